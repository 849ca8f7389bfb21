/*
 * Holds one GPS report of a device as seven text fields, filled from a ksoap2 SoapObject and
 * exposed back to the serializer by index. Latitude, longitude, speed, direction and fix time are
 * kept exactly as the response text and never parsed into numbers or dates, so callers do their
 * own conversion. Each field is read the same way and stays null when the property is absent or is
 * neither a SoapPrimitive nor a String. getProperty, getPropertyInfo and getPropertyCount agree on
 * the order deviceID, latitude, longitude, speed, direction, whenFixTime, event.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class DetailedGPSInfoBean implements KvmSerializable
{
	public String deviceID;
	public String latitude;
	public String longitude;
	public String speed;
	public String direction;
	public String whenFixTime;
	public String event;
	
	public DetailedGPSInfoBean() { }
	
	public DetailedGPSInfoBean(SoapObject soapObject)
	{
		// A null response leaves every field null.
		if (soapObject == null)
			return;
		if (soapObject.hasProperty("deviceID"))
		{
			Object obj = soapObject.getProperty("deviceID");
			// For example a latitude primitive holding the text -33.5 is stored as the string
			// "-33.5"; no range or format check is made.
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive primitive =(SoapPrimitive) obj;
				deviceID = primitive.toString();
			}
			else if (obj != null && obj instanceof String){
				deviceID = (String)obj;
			}
		}
		if (soapObject.hasProperty("latitude"))
		{
			Object obj = soapObject.getProperty("latitude");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive primitive =(SoapPrimitive) obj;
				latitude = primitive.toString();
			}
			else if (obj != null && obj instanceof String){
				latitude = (String)obj;
			}
		}
		if (soapObject.hasProperty("longitude"))
		{
			Object obj = soapObject.getProperty("longitude");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive primitive =(SoapPrimitive) obj;
				longitude = primitive.toString();
			}
			else if (obj != null && obj instanceof String){
				longitude = (String)obj;
			}
		}
		if (soapObject.hasProperty("speed"))
		{
			Object obj = soapObject.getProperty("speed");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive primitive =(SoapPrimitive) obj;
				speed = primitive.toString();
			}
			else if (obj != null && obj instanceof String){
				speed = (String)obj;
			}
		}
		if (soapObject.hasProperty("direction"))
		{
			Object obj = soapObject.getProperty("direction");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive primitive =(SoapPrimitive) obj;
				direction = primitive.toString();
			}
			else if (obj != null && obj instanceof String){
				direction = (String)obj;
			}
		}
		if (soapObject.hasProperty("whenFixTime"))
		{
			Object obj = soapObject.getProperty("whenFixTime");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive primitive =(SoapPrimitive) obj;
				whenFixTime = primitive.toString();
			}
			else if (obj != null && obj instanceof String){
				whenFixTime = (String)obj;
			}
		}
		if (soapObject.hasProperty("event"))
		{
			Object obj = soapObject.getProperty("event");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive primitive =(SoapPrimitive) obj;
				event = primitive.toString();
			}
			else if (obj != null && obj instanceof String){
				event = (String)obj;
			}
		}
	}
	
	@Override
	public Object getProperty(int index)
	{
		// Indexes 0 to 6 return the stored strings, possibly null; any other index returns null.
		switch(index)
		{
		case 0:
			return deviceID;
		case 1:
			return latitude;
		case 2:
			return longitude;
		case 3:
			return speed;
		case 4:
			return direction;
		case 5:
			return whenFixTime;
		case 6:
			return event;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		// Must match the seven indexes handled in getProperty and getPropertyInfo.
		return 7;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo info)
	{
		// Every field is declared as a string, matching the types the constructor stores; an index
		// outside 0 to 6 leaves info unchanged.
		switch(index)
		{
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "deviceID";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "latitude";
			break;
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "longitude";
			break;
		case 3:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "speed";
			break;
		case 4:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "direction";
			break;
		case 5:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "whenFixTime";
			break;
		case 6:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "event";
			break;
		default:break;
		}
	}

	/**
	 * Values passed in by index are discarded, so the public fields are set only by the
	 * constructor or by direct assignment.
	 */
	@Override
	public void setProperty(int index, Object value)
	{
	}
}
