/*
 * Holds one time breakdown record for a user: identity and device text, start and end dates with a
 * zone offset, start and end event types, team, task and subtask names, normal, overtime and extra
 * durations each split into hours, minutes and seconds, and custom fields. The SoapObject
 * constructor reads each value by property name, parsing the durations to int and the event types
 * to WS_Enums.EventType. getProperty and getPropertyInfo expose the 22 values to the ksoap2
 * serializer in one shared index order, turning the enums back into strings.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class DetailedHourBreakdownBean implements KvmSerializable
{
	public String userPrimaryKey;
	public String userType;
	public String userName;
	public String deviceID;
	public String dateStart;
	public String dateEnd;
	public String timeZoneOffset;
	/**
	 * Null unless the response carried the property as a SoapPrimitive; a plain String value is
	 * not converted.
	 */
	public WS_Enums.EventType startEventType;
	public WS_Enums.EventType endEventType;
	public String teamName;
	public String taskName;
	public String subtaskName;
	/**
	 * Durations default to 0 when the response omits them, which cannot be told apart from an
	 * explicit zero; the three parts are stored as sent and not normalised, so 90 minutes stays 90
	 * minutes.
	 */
	public int normalHours;
	public int normalMinutes;
	public int normalSeconds;
	public int overTimeHours;
	public int overTimeMinutes;
	public int overTimeSeconds;
	public int extraHours;
	public int extraMinutes;
	public int extraSeconds;
	/**
	 * Stays null when the response has no customFieldArray property.
	 */
	public VectorCustomField customFieldArray;
	
	public DetailedHourBreakdownBean() { }

	public DetailedHourBreakdownBean(SoapObject soapObject) {
		// A null response leaves strings, enums and the custom field list null and all durations
		// 0.
		if (soapObject == null)
			return;
		if (soapObject.hasProperty("userPrimaryKey")) {
			Object obj = soapObject.getProperty("userPrimaryKey");
			// String fields accept an exact SoapPrimitive, via its text, or an already-converted
			// String; any other value leaves the field null.
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive primitive =(SoapPrimitive) obj;
				userPrimaryKey = primitive.toString();
			}
			else if (obj != null && obj instanceof String){
				userPrimaryKey = (String)obj;
			}
		}
		if (soapObject.hasProperty("userType")) {
			Object obj = soapObject.getProperty("userType");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive primitive =(SoapPrimitive) obj;
				userType = primitive.toString();
			}
			else if (obj != null && obj instanceof String){
				userType = (String)obj;
			}
		}
		if (soapObject.hasProperty("userName")) {
			Object obj = soapObject.getProperty("userName");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive primitive =(SoapPrimitive) obj;
				userName = primitive.toString();
			}
			else if (obj != null && obj instanceof String){
				userName = (String)obj;
			}
		}
		if (soapObject.hasProperty("deviceID")) {
			Object obj = soapObject.getProperty("deviceID");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive primitive =(SoapPrimitive) obj;
				deviceID = primitive.toString();
			}
			else if (obj != null && obj instanceof String){
				deviceID = (String)obj;
			}
		}
		// Dates and offset are stored as the response text; no date parsing or zone arithmetic
		// happens in this class.
		if (soapObject.hasProperty("dateStart")) {
			Object obj = soapObject.getProperty("dateStart");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive primitive =(SoapPrimitive) obj;
				dateStart = primitive.toString();
			}
			else if (obj != null && obj instanceof String){
				dateStart = (String)obj;
			}
		}
		if (soapObject.hasProperty("dateEnd")) {
			Object obj = soapObject.getProperty("dateEnd");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive primitive =(SoapPrimitive) obj;
				dateEnd = primitive.toString();
			}
			else if (obj != null && obj instanceof String){
				dateEnd = (String)obj;
			}
		}
		if (soapObject.hasProperty("timeZoneOffset")) {
			Object obj = soapObject.getProperty("timeZoneOffset");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive primitive =(SoapPrimitive) obj;
				timeZoneOffset = primitive.toString();
			}
			else if (obj != null && obj instanceof String){
				timeZoneOffset = (String)obj;
			}
		}
		if (soapObject.hasProperty("startEventType")) {
			Object obj = soapObject.getProperty("startEventType");
			// Unlike the string fields there is no String branch, so only a SoapPrimitive is
			// converted; its text goes through WS_Enums.EventType.fromString.
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive primitive =(SoapPrimitive) obj;
				startEventType = WS_Enums.EventType.fromString(primitive.toString());
			}
		}
		if (soapObject.hasProperty("endEventType")) {
			Object obj = soapObject.getProperty("endEventType");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive primitive =(SoapPrimitive) obj;
				endEventType = WS_Enums.EventType.fromString(primitive.toString());
			}
		}
		if (soapObject.hasProperty("teamName")) {
			Object obj = soapObject.getProperty("teamName");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive primitive =(SoapPrimitive) obj;
				teamName = primitive.toString();
			}
			else if (obj != null && obj instanceof String){
				teamName = (String)obj;
			}
		}
		if (soapObject.hasProperty("taskName")) {
			Object obj = soapObject.getProperty("taskName");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive primitive =(SoapPrimitive) obj;
				taskName = primitive.toString();
			}
			else if (obj != null && obj instanceof String){
				taskName = (String)obj;
			}
		}
		if (soapObject.hasProperty("subtaskName")) {
			Object obj = soapObject.getProperty("subtaskName");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive primitive =(SoapPrimitive) obj;
				subtaskName = primitive.toString();
			}
			else if (obj != null && obj instanceof String){
				subtaskName = (String)obj;
			}
		}
		// Each of the nine duration parts follows the same two-branch pattern, and a property that
		// is present but null leaves the field at 0.
		if (soapObject.hasProperty("normalHours")) {
			Object obj = soapObject.getProperty("normalHours");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive primitive =(SoapPrimitive) obj;
				// Integer.parseInt throws NumberFormatException for text that is not a plain
				// decimal int: "8" gives 8, but "8.0" throws and aborts the whole constructor.
				normalHours = Integer.parseInt(primitive.toString());
			}
			else if (obj != null && obj instanceof Number) {
				normalHours = (Integer) obj;
			}
		}
		if (soapObject.hasProperty("normalMinutes")) {
			Object obj = soapObject.getProperty("normalMinutes");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive primitive =(SoapPrimitive) obj;
				normalMinutes = Integer.parseInt(primitive.toString());
			}
			else if (obj != null && obj instanceof Number) {
				normalMinutes = (Integer) obj;
			}
		}
		if (soapObject.hasProperty("normalSeconds")) {
			Object obj = soapObject.getProperty("normalSeconds");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive primitive =(SoapPrimitive) obj;
				normalSeconds = Integer.parseInt(primitive.toString());
			}
			else if (obj != null && obj instanceof Number) {
				normalSeconds = (Integer) obj;
			}
		}
		if (soapObject.hasProperty("overTimeHours")) {
			Object obj = soapObject.getProperty("overTimeHours");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive primitive =(SoapPrimitive) obj;
				overTimeHours = Integer.parseInt(primitive.toString());
			}
			else if (obj != null && obj instanceof Number) {
				overTimeHours = (Integer) obj;
			}
		}
		if (soapObject.hasProperty("overTimeMinutes")) {
			Object obj = soapObject.getProperty("overTimeMinutes");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive primitive =(SoapPrimitive) obj;
				overTimeMinutes = Integer.parseInt(primitive.toString());
			}
			else if (obj != null && obj instanceof Number) {
				overTimeMinutes = (Integer) obj;
			}
		}
		if (soapObject.hasProperty("overTimeSeconds")) {
			Object obj = soapObject.getProperty("overTimeSeconds");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive primitive =(SoapPrimitive) obj;
				overTimeSeconds = Integer.parseInt(primitive.toString());
			}
			else if (obj != null && obj instanceof Number) {
				overTimeSeconds = (Integer) obj;
			}
		}
		if (soapObject.hasProperty("extraHours")) {
			Object obj = soapObject.getProperty("extraHours");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive primitive =(SoapPrimitive) obj;
				extraHours = Integer.parseInt(primitive.toString());
			}
			else if (obj != null && obj instanceof Number) {
				extraHours = (Integer) obj;
			}
		}
		if (soapObject.hasProperty("extraMinutes")) {
			Object obj = soapObject.getProperty("extraMinutes");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive primitive =(SoapPrimitive) obj;
				extraMinutes = Integer.parseInt(primitive.toString());
			}
			else if (obj != null && obj instanceof Number) {
				extraMinutes = (Integer) obj;
			}
		}
		if (soapObject.hasProperty("extraSeconds")) {
			Object obj = soapObject.getProperty("extraSeconds");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive primitive =(SoapPrimitive) obj;
				extraSeconds = Integer.parseInt(primitive.toString());
			}
			else if (obj != null && obj instanceof Number) {
				extraSeconds = (Integer) obj;
			}
		}
		if (soapObject.hasProperty("customFieldArray"))
		{
			// The cast expects a nested SoapObject; any other value type throws ClassCastException
			// here.
			SoapObject obj = (SoapObject)soapObject.getProperty("customFieldArray");
			customFieldArray = new VectorCustomField(obj);
		}
	}

	@Override
	public Object getProperty(int index) {
		// Index order is 0-6 identity, dates and offset, 7-8 event types, 9-11 names, 12-20
		// durations as hours, minutes and seconds for normal, then overtime, then extra, and 21
		// custom fields; it must match getPropertyInfo.
		switch(index)
		{
		case 0: return userPrimaryKey;
		case 1: return userType;
		case 2: return userName;
		case 3: return deviceID;
		case 4: return dateStart;
		case 5: return dateEnd;
		case 6: return timeZoneOffset;
		// Enums are handed out as their toString text, with null kept null, which is why indexes 7
		// and 8 are declared as strings in getPropertyInfo.
		case 7: return startEventType == null ? null : startEventType.toString();
		case 8: return endEventType == null ? null : endEventType.toString();
		case 9: return teamName;
		case 10: return taskName;
		case 11: return subtaskName;
		// The int durations are autoboxed to Integer, so these indexes never return null even when
		// the response omitted them.
		case 12: return normalHours;
		case 13: return normalMinutes;
		case 14: return normalSeconds;
		case 15: return overTimeHours;
		case 16: return overTimeMinutes;
		case 17: return overTimeSeconds;
		case 18: return extraHours;
		case 19: return extraMinutes;
		case 20: return extraSeconds;
		case 21: return customFieldArray;
		}
		// Indexes outside 0 to 21 return null.
		return null;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo info)
	{
		// Each case sets the wire name, identical to the property name the constructor reads, and
		// a type matching what getProperty returns at the same index.
		switch(index)
		{
			case 0:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "userPrimaryKey";
				break;
			case 1:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "userType";
				break;
			case 2:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "userName";
				break;
			case 3:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "deviceID";
				break;
			case 4:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "dateStart";
				break;
			case 5:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "dateEnd";
				break;
			case 6:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "timeZoneOffset";
				break;
			case 7:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "startEventType";
				break;
			case 8:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "endEventType";
				break;
			case 9:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "teamName";
				break;
			case 10:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "taskName";
				break;
			case 11:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "subtaskName";
				break;
			case 12:
				// Duration parts are declared as integers, matching the boxed ints from
				// getProperty.
				info.type = PropertyInfo.INTEGER_CLASS;
				info.name = "normalHours";
				break;
			case 13:
				info.type = PropertyInfo.INTEGER_CLASS;
				info.name = "normalMinutes";
				break;
			case 14:
				info.type = PropertyInfo.INTEGER_CLASS;
				info.name = "normalSeconds";
				break;
			case 15:
				info.type = PropertyInfo.INTEGER_CLASS;
				info.name = "overTimeHours";
				break;
			case 16:
				info.type = PropertyInfo.INTEGER_CLASS;
				info.name = "overTimeMinutes";
				break;
			case 17:
				info.type = PropertyInfo.INTEGER_CLASS;
				info.name = "overTimeSeconds";
				break;
			case 18:
				info.type = PropertyInfo.INTEGER_CLASS;
				info.name = "extraHours";
				break;
			case 19:
				info.type = PropertyInfo.INTEGER_CLASS;
				info.name = "extraMinutes";
				break;
			case 20:
				info.type = PropertyInfo.INTEGER_CLASS;
				info.name = "extraSeconds";
				break;
			case 21:
				// Declared as a generic vector although the field holds a VectorCustomField.
				info.type = PropertyInfo.VECTOR_CLASS;
				info.name = "customFieldArray";
				break;
			// Out-of-range indexes leave info untouched.
			default:break;
		}
	}

	/**
	 * 22 is the last index, 21, plus one; adding a field needs a new case in getProperty and
	 * getPropertyInfo, a read in the constructor and a higher count here.
	 */
	@Override
	public int getPropertyCount() {return 22;}

	/**
	 * Values passed in by index are discarded; fields are set only by the constructor or by direct
	 * assignment to the public fields.
	 */
	@Override
	public void setProperty(int index, Object value)
	{
	}
}
