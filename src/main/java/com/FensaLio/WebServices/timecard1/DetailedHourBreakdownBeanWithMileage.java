/*
 * Converts one timecard hour-breakdown record between a ksoap2 SoapObject and plain Java fields,
 * and exposes those fields to ksoap2 through the KvmSerializable interface. The SoapObject
 * constructor looks up each property by name and keeps defaults for anything absent. For outgoing
 * messages, getPropertyCount, getProperty and getPropertyInfo describe the same 24 properties by
 * position 0 to 23. Those two switches and the count must agree, because ksoap2 pairs the value at
 * an index with the name and type reported for that same index.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Each public field matches one SOAP property of the same name, so the wire names written in
 * getPropertyInfo and read in the constructor follow these field names exactly.
 */
public class DetailedHourBreakdownBeanWithMileage implements KvmSerializable {
	public String eventStartPK;
	/**
	 * Whole number only; the constructor parses it with Integer.parseInt, so a decimal value in
	 * the response cannot be stored here.
	 */
	public int mileage;
	public String userPrimaryKey;
	public String userType;
	public String userName;
	public String deviceID;
	public String dateStart;
	public String dateEnd;
	/**
	 * Kept as the raw text from the response; nothing in this class parses or checks its format.
	 */
	public String timeZoneOffset;
	/**
	 * Stored as enums, but sent on the wire as their toString text and typed STRING_CLASS.
	 */
	public WS_Enums.EventType startEventType;
	public WS_Enums.EventType endEventType;
	public String teamName;
	public String taskName;
	public String subtaskName;
	/**
	 * Each duration is split into separate hour, minute and second ints; nothing here normalises
	 * them, so a value such as 90 minutes is kept as given.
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
	 * Stays null unless the response has a customFieldArray property; getProperty index 23 then
	 * returns null.
	 */
	public VectorCustomField customFieldArray;
	/**
	 * Leaves every String and enum null and every int zero, so callers can fill in fields before
	 * the bean is serialized.
	 */
	public DetailedHourBreakdownBeanWithMileage(){}
	/**
	 * Decodes a response object by property name, so the order of properties in the response does
	 * not matter.
	 */
	public DetailedHourBreakdownBeanWithMileage(SoapObject soapObject)
	{
		// A null input yields the same empty bean as the no-argument constructor.
		if (soapObject == null)
			return;
		// A property that is missing keeps its default, so a zero int can mean either a real zero
		// or a value that was never sent.
		if (soapObject.hasProperty("eventStartPK"))
		{
			java.lang.Object obj = soapObject.getProperty("eventStartPK");
			// The exact class match means only a SoapPrimitive itself takes this branch; a plain
			// String value is handled by the else-if below, and any other type leaves the field
			// unset.
			if (obj != null &&  obj.getClass().equals(SoapPrimitive.class))
		{
			SoapPrimitive primitive =(SoapPrimitive) obj;
			eventStartPK = primitive.toString();
		}
		else if (obj != null && obj instanceof java.lang.String){
			eventStartPK = (java.lang.String) obj;
		}
		}
		if (soapObject.hasProperty("mileage"))
		{
			java.lang.Object obj = soapObject.getProperty("mileage");
			if (obj != null &&  obj.getClass().equals(SoapPrimitive.class))
		{
			SoapPrimitive primitive =(SoapPrimitive) obj;
			// The primitive text is parsed as a base-10 int, so "42" becomes 42, while text such
			// as "4.5" or an empty value throws NumberFormatException out of the constructor and
			// no bean is returned.
			mileage =Integer.parseInt(primitive.toString());
		}
		else if (obj != null && obj instanceof Number){
			// This branch covers values that ksoap2 has already turned into numbers instead of
			// SoapPrimitive text.
			mileage = (Integer) obj;
		}
		}
		if (soapObject.hasProperty("userPrimaryKey"))
		{
			java.lang.Object obj = soapObject.getProperty("userPrimaryKey");
			if (obj != null &&  obj.getClass().equals(SoapPrimitive.class))
		{
			SoapPrimitive primitive =(SoapPrimitive) obj;
			userPrimaryKey = primitive.toString();
		}
		else if (obj != null && obj instanceof java.lang.String){
			userPrimaryKey = (java.lang.String) obj;
		}
		}
		if (soapObject.hasProperty("userType"))
		{
			java.lang.Object obj = soapObject.getProperty("userType");
			if (obj != null &&  obj.getClass().equals(SoapPrimitive.class))
		{
			SoapPrimitive primitive =(SoapPrimitive) obj;
			userType = primitive.toString();
		}
		else if (obj != null && obj instanceof java.lang.String){
			userType = (java.lang.String) obj;
		}
		}
		if (soapObject.hasProperty("userName"))
		{
			java.lang.Object obj = soapObject.getProperty("userName");
			if (obj != null &&  obj.getClass().equals(SoapPrimitive.class))
		{
			SoapPrimitive primitive =(SoapPrimitive) obj;
			userName = primitive.toString();
		}
		else if (obj != null && obj instanceof java.lang.String){
			userName = (java.lang.String) obj;
		}
		}
		if (soapObject.hasProperty("deviceID"))
		{
			java.lang.Object obj = soapObject.getProperty("deviceID");
			if (obj != null &&  obj.getClass().equals(SoapPrimitive.class))
		{
			SoapPrimitive primitive =(SoapPrimitive) obj;
			deviceID = primitive.toString();
		}
		else if (obj != null && obj instanceof java.lang.String){
			deviceID = (java.lang.String) obj;
		}
		}
		if (soapObject.hasProperty("dateStart"))
		{
			java.lang.Object obj = soapObject.getProperty("dateStart");
			if (obj != null &&  obj.getClass().equals(SoapPrimitive.class))
		{
			SoapPrimitive primitive =(SoapPrimitive) obj;
			dateStart = primitive.toString();
		}
		else if (obj != null && obj instanceof java.lang.String){
			dateStart = (java.lang.String) obj;
		}
		}
		if (soapObject.hasProperty("dateEnd"))
		{
			java.lang.Object obj = soapObject.getProperty("dateEnd");
			if (obj != null &&  obj.getClass().equals(SoapPrimitive.class))
		{
			SoapPrimitive primitive =(SoapPrimitive) obj;
			dateEnd = primitive.toString();
		}
		else if (obj != null && obj instanceof java.lang.String){
			dateEnd = (java.lang.String) obj;
		}
		}
		if (soapObject.hasProperty("timeZoneOffset"))
		{
			java.lang.Object obj = soapObject.getProperty("timeZoneOffset");
			if (obj != null &&  obj.getClass().equals(SoapPrimitive.class))
		{
			SoapPrimitive primitive =(SoapPrimitive) obj;
			timeZoneOffset = primitive.toString();
		}
		else if (obj != null && obj instanceof java.lang.String){
			timeZoneOffset = (java.lang.String) obj;
		}
		}
		if (soapObject.hasProperty("startEventType"))
		{
			java.lang.Object obj = soapObject.getProperty("startEventType");
			// Unlike the String fields, only a SoapPrimitive is read here; any other value leaves
			// startEventType null.
			if (obj != null &&  obj.getClass().equals(SoapPrimitive.class))
		{
			SoapPrimitive primitive =(SoapPrimitive) obj;
			// WS_Enums.EventType.fromString turns the wire text back into the enum, the reverse of
			// the toString used in getProperty index 9.
			startEventType = WS_Enums.EventType.fromString(primitive.toString());
		}
		}
		if (soapObject.hasProperty("endEventType"))
		{
			java.lang.Object obj = soapObject.getProperty("endEventType");
			if (obj != null &&  obj.getClass().equals(SoapPrimitive.class))
		{
			SoapPrimitive primitive =(SoapPrimitive) obj;
			endEventType = WS_Enums.EventType.fromString(primitive.toString());
		}
		}
		if (soapObject.hasProperty("teamName"))
		{
			java.lang.Object obj = soapObject.getProperty("teamName");
			if (obj != null &&  obj.getClass().equals(SoapPrimitive.class))
		{
			SoapPrimitive primitive =(SoapPrimitive) obj;
			teamName = primitive.toString();
		}
		else if (obj != null && obj instanceof java.lang.String){
			teamName = (java.lang.String) obj;
		}
		}
		if (soapObject.hasProperty("taskName"))
		{
			java.lang.Object obj = soapObject.getProperty("taskName");
			if (obj != null &&  obj.getClass().equals(SoapPrimitive.class))
		{
			SoapPrimitive primitive =(SoapPrimitive) obj;
			taskName = primitive.toString();
		}
		else if (obj != null && obj instanceof java.lang.String){
			taskName = (java.lang.String) obj;
		}
		}
		if (soapObject.hasProperty("subtaskName"))
		{
			java.lang.Object obj = soapObject.getProperty("subtaskName");
			if (obj != null &&  obj.getClass().equals(SoapPrimitive.class))
		{
			SoapPrimitive primitive =(SoapPrimitive) obj;
			subtaskName = primitive.toString();
		}
		else if (obj != null && obj instanceof java.lang.String){
			subtaskName = (java.lang.String) obj;
		}
		}
		if (soapObject.hasProperty("normalHours"))
		{
			java.lang.Object obj = soapObject.getProperty("normalHours");
			if (obj != null &&  obj.getClass().equals(SoapPrimitive.class))
		{
			SoapPrimitive primitive =(SoapPrimitive) obj;
			// Same parsing as mileage: for example "8" gives 8 normal hours, and non-numeric text
			// ends construction with an exception.
			normalHours =Integer.parseInt(primitive.toString());
		}
		else if (obj != null && obj instanceof Number){
			normalHours = (Integer) obj;
		}
		}
		if (soapObject.hasProperty("normalMinutes"))
		{
			java.lang.Object obj = soapObject.getProperty("normalMinutes");
			if (obj != null &&  obj.getClass().equals(SoapPrimitive.class))
		{
			SoapPrimitive primitive =(SoapPrimitive) obj;
			normalMinutes =Integer.parseInt(primitive.toString());
		}
		else if (obj != null && obj instanceof Number){
			normalMinutes = (Integer) obj;
		}
		}
		if (soapObject.hasProperty("normalSeconds"))
		{
			java.lang.Object obj = soapObject.getProperty("normalSeconds");
			if (obj != null &&  obj.getClass().equals(SoapPrimitive.class))
		{
			SoapPrimitive primitive =(SoapPrimitive) obj;
			normalSeconds =Integer.parseInt(primitive.toString());
		}
		else if (obj != null && obj instanceof Number){
			normalSeconds = (Integer) obj;
		}
		}
		if (soapObject.hasProperty("overTimeHours"))
		{
			java.lang.Object obj = soapObject.getProperty("overTimeHours");
			if (obj != null &&  obj.getClass().equals(SoapPrimitive.class))
		{
			SoapPrimitive primitive =(SoapPrimitive) obj;
			overTimeHours =Integer.parseInt(primitive.toString());
		}
		else if (obj != null && obj instanceof Number){
			overTimeHours = (Integer) obj;
		}
		}
		if (soapObject.hasProperty("overTimeMinutes"))
		{
			java.lang.Object obj = soapObject.getProperty("overTimeMinutes");
			if (obj != null &&  obj.getClass().equals(SoapPrimitive.class))
		{
			SoapPrimitive primitive =(SoapPrimitive) obj;
			overTimeMinutes =Integer.parseInt(primitive.toString());
		}
		else if (obj != null && obj instanceof Number){
			overTimeMinutes = (Integer) obj;
		}
		}
		if (soapObject.hasProperty("overTimeSeconds"))
		{
			java.lang.Object obj = soapObject.getProperty("overTimeSeconds");
			if (obj != null &&  obj.getClass().equals(SoapPrimitive.class))
		{
			SoapPrimitive primitive =(SoapPrimitive) obj;
			overTimeSeconds =Integer.parseInt(primitive.toString());
		}
		else if (obj != null && obj instanceof Number){
			overTimeSeconds = (Integer) obj;
		}
		}
		if (soapObject.hasProperty("extraHours"))
		{
			java.lang.Object obj = soapObject.getProperty("extraHours");
			if (obj != null &&  obj.getClass().equals(SoapPrimitive.class))
		{
			SoapPrimitive primitive =(SoapPrimitive) obj;
			extraHours =Integer.parseInt(primitive.toString());
		}
		else if (obj != null && obj instanceof Number){
			extraHours = (Integer) obj;
		}
		}
		if (soapObject.hasProperty("extraMinutes"))
		{
			java.lang.Object obj = soapObject.getProperty("extraMinutes");
			if (obj != null &&  obj.getClass().equals(SoapPrimitive.class))
		{
			SoapPrimitive primitive =(SoapPrimitive) obj;
			extraMinutes =Integer.parseInt(primitive.toString());
		}
		else if (obj != null && obj instanceof Number){
			extraMinutes = (Integer) obj;
		}
		}
		if (soapObject.hasProperty("extraSeconds"))
		{
			java.lang.Object obj = soapObject.getProperty("extraSeconds");
			if (obj != null &&  obj.getClass().equals(SoapPrimitive.class))
		{
			SoapPrimitive primitive =(SoapPrimitive) obj;
			extraSeconds =Integer.parseInt(primitive.toString());
		}
		else if (obj != null && obj instanceof Number){
			extraSeconds = (Integer) obj;
		}
		}
		if (soapObject.hasProperty("customFieldArray"))
		{
			// The value is cast straight to SoapObject and handed to VectorCustomField, which
			// decodes the nested list of custom fields.
			SoapObject customFields = (SoapObject) soapObject.getProperty("customFieldArray");
			customFieldArray = new VectorCustomField(customFields);
		}
	}
	@Override
	public java.lang.Object getProperty(int propertyIndex) {
		// Returns the value ksoap2 writes for an index; each case must stay in step with the same
		// index in getPropertyInfo.
		switch(propertyIndex)
			{
			case 0:
				return eventStartPK;
			case 1:
				// The int is autoboxed to an Integer, matching the INTEGER_CLASS type reported for
				// index 1.
				return mileage;
			case 2:
				return userPrimaryKey;
			case 3:
				return userType;
			case 4:
				return userName;
			case 5:
				return deviceID;
			case 6:
				return dateStart;
			case 7:
				return dateEnd;
			case 8:
				return timeZoneOffset;
			case 9:
				// Sent as text to match STRING_CLASS at index 9; a null enum stays null instead of
				// calling toString on it.
				return startEventType == null ? null : startEventType.toString();
			case 10:
				return endEventType == null ? null : endEventType.toString();
			case 11:
				return teamName;
			case 12:
				return taskName;
			case 13:
				return subtaskName;
			case 14:
				// Hours, minutes and seconds keep the order 14 to 22 used in getPropertyInfo;
				// moving one shifts names onto the wrong values.
				return normalHours;
			case 15:
				return normalMinutes;
			case 16:
				return normalSeconds;
			case 17:
				return overTimeHours;
			case 18:
				return overTimeMinutes;
			case 19:
				return overTimeSeconds;
			case 20:
				return extraHours;
			case 21:
				return extraMinutes;
			case 22:
				return extraSeconds;
			case 23:
				return customFieldArray;
			// Indexes past 23 return null; ksoap2 only asks for 0 to getPropertyCount minus one.
			default:
				return null;
			}
	}
	@Override
	public int getPropertyCount() {
		// Equals the number of cases 0 to 23 in both switches; adding a field means raising this
		// count and adding a case to each switch.
		return 24;
	}
	@Override
	public void getPropertyInfo(int propertyIndex, Hashtable hashtable, PropertyInfo info) {
		switch(propertyIndex){
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "eventStartPK";
			break;
		case 1:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "mileage";
			break;
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "userPrimaryKey";
			break;
		case 3:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "userType";
			break;
		case 4:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "userName";
			break;
		case 5:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "deviceID";
			break;
		case 6:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "dateStart";
			break;
		case 7:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "dateEnd";
			break;
		case 8:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "timeZoneOffset";
			break;
		case 9:
			// Reported as a string because getProperty returns the enum's text, not the enum
			// itself.
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "startEventType";
			break;
		case 10:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "endEventType";
			break;
		case 11:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "teamName";
			break;
		case 12:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "taskName";
			break;
		case 13:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "subtaskName";
			break;
		case 14:
			// The int fields from index 14 on use INTEGER_CLASS so they are written as numbers,
			// matching the boxed ints from getProperty.
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "normalHours";
			break;
		case 15:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "normalMinutes";
			break;
		case 16:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "normalSeconds";
			break;
		case 17:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "overTimeHours";
			break;
		case 18:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "overTimeMinutes";
			break;
		case 19:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "overTimeSeconds";
			break;
		case 20:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "extraHours";
			break;
		case 21:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "extraMinutes";
			break;
		case 22:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "extraSeconds";
			break;
		case 23:
			// VECTOR_CLASS tells ksoap2 to write the custom fields as a list, using the
			// VectorCustomField value from getProperty index 23.
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "customFieldArray";
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
	}
}
