/*
 * Maps one field-device record between a ksoap2 SoapObject and plain public fields. The SoapObject
 * constructor copies each named element it finds into the matching field, converting text to an
 * int or a boolean where the field needs one. For outgoing requests ksoap2 walks the object by
 * index: getPropertyCount gives the count, getPropertyInfo names and types each index, and
 * getProperty supplies its value. All three must therefore keep the same ten-slot order.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class SMSFieldDeviceBean implements KvmSerializable{
	
    /**
     * String fields stay null, the int stays 0 and the booleans stay false whenever the matching
     * element is absent from the response.
     */
    public String phoneNumber;
    public String primaryKey;
    public int updateIndex;
    public String deviceID;
    public String name;
    public String userPK;
    public String description;
    public boolean isDisabled;
    public boolean isDeleted;
    /**
     * Kept as the raw text the server sent; no date parsing happens here.
     */
    public String whenLastUpdated;
    
    /**
     * Leaves every field at its default so a request object can be built and then filled field by
     * field.
     */
    public SMSFieldDeviceBean()
    {
    }
    
    public SMSFieldDeviceBean(SoapObject soapObject)
    {
		// A null response yields an object with all defaults instead of throwing.
		if (soapObject == null)
			return;
		if (soapObject.hasProperty("phoneNumber"))
		{
			Object obj = soapObject.getProperty("phoneNumber");
			// Matches SoapPrimitive by exact class, so a subclass falls through to the String test
			// and, failing that, leaves the field unset.
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				phoneNumber = j.toString();
				}
			else if (obj!= null && obj instanceof String){
				phoneNumber = (String)obj;
				}
		}
		if (soapObject.hasProperty("primaryKey"))
		{
			Object obj = soapObject.getProperty("primaryKey");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				primaryKey = j.toString();
				}
			else if (obj!= null && obj instanceof String){
				primaryKey = (String)obj;
				}
		}
		if (soapObject.hasProperty("updateIndex"))
		{
			Object obj = soapObject.getProperty("updateIndex");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				// parseInt throws NumberFormatException on text that is not a whole number, for
				// example "12a", so a bad value aborts the whole constructor.
				updateIndex = Integer.parseInt(j.toString());
				}
			else if (obj!= null && obj instanceof Number){
				updateIndex = (Integer)obj;
				}
		}
		if (soapObject.hasProperty("deviceID"))
		{
			Object obj = soapObject.getProperty("deviceID");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				deviceID = j.toString();
				}
			else if (obj!= null && obj instanceof String){
				deviceID = (String)obj;
				}
		}
		if (soapObject.hasProperty("name"))
		{
			Object obj = soapObject.getProperty("name");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				name = j.toString();
				}
			else if (obj!= null && obj instanceof String){
				name = (String)obj;
				}
		}
		if (soapObject.hasProperty("userPK"))
		{
			Object obj = soapObject.getProperty("userPK");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				userPK = j.toString();
				}
			else if (obj!= null && obj instanceof String){
				userPK = (String)obj;
				}
		}
		if (soapObject.hasProperty("description"))
		{
			Object obj = soapObject.getProperty("description");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				description = j.toString();
				}
			else if (obj!= null && obj instanceof String){
				description = (String)obj;
				}
		}
		if (soapObject.hasProperty("isDisabled"))
		{
			Object obj = soapObject.getProperty("isDisabled");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				// parseBoolean gives true only for "true" in any letter case; "1" or "yes" becomes
				// false.
				isDisabled = Boolean.parseBoolean(j.toString());
				}
			else if (obj!= null && obj instanceof Boolean){
				isDisabled = (Boolean)obj;
				}
		}
		if (soapObject.hasProperty("isDeleted"))
		{
			Object obj = soapObject.getProperty("isDeleted");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				isDeleted = Boolean.parseBoolean(j.toString());
				}
			else if (obj!= null && obj instanceof Boolean){
				isDeleted = (Boolean)obj;
				}
		}
		if (soapObject.hasProperty("whenLastUpdated"))
		{
			Object obj = soapObject.getProperty("whenLastUpdated");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				whenLastUpdated = j.toString();
				}
			else if (obj!= null && obj instanceof String){
				whenLastUpdated = (String)obj;
				}
		}
		
    }
   
	 /**
	  * Index order here must match getPropertyInfo, since ksoap2 pairs the value at index i with
	  * the name and type given for i; the int and boolean fields are boxed on return.
	  */
	 @Override
	    public Object getProperty(int index) {
	        switch(index){
	        case 0:
	            return phoneNumber;
	        case 1:
	            return primaryKey;
	        case 2:
	            return updateIndex;
	        case 3:
	            return deviceID;
	        case 4:
	            return name;
	        case 5:
	            return userPK;
	        case 6:
	            return description;
	        case 7:
	            return isDisabled;
	        case 8:
	            return isDeleted;
	        case 9:
	            return whenLastUpdated;
	        }
	        // Any index outside 0 to 9 yields null.
	        return null;
	    }

	    @Override
	    public int getPropertyCount() {
	        // Must equal the number of cases handled in getProperty and getPropertyInfo.
	        return 10;
	    }

	    @Override
	    public void getPropertyInfo(int index,Hashtable properties, PropertyInfo info) {
	        switch(index){
	        case 0:
	            info.type = PropertyInfo.STRING_CLASS;
	            info.name = "phoneNumber";
	            break;
	        case 1:
	            info.type = PropertyInfo.STRING_CLASS;
	            info.name = "primaryKey";
	            break;
	        case 2:
	            // Declared as an integer so updateIndex is written as a number rather than as
	            // text.
	            info.type = PropertyInfo.INTEGER_CLASS;
	            info.name = "updateIndex";
	            break;
	        case 3:
	            info.type = PropertyInfo.STRING_CLASS;
	            info.name = "deviceID";
	            break;
	        case 4:
	            info.type = PropertyInfo.STRING_CLASS;
	            info.name = "name";
	            break;
	        case 5:
	            info.type = PropertyInfo.STRING_CLASS;
	            info.name = "userPK";
	            break;
	        case 6:
	            info.type = PropertyInfo.STRING_CLASS;
	            info.name = "description";
	            break;
	        case 7:
	            info.type = PropertyInfo.BOOLEAN_CLASS;
	            info.name = "isDisabled";
	            break;
	        case 8:
	            info.type = PropertyInfo.BOOLEAN_CLASS;
	            info.name = "isDeleted";
	            break;
	        case 9:
	            info.type = PropertyInfo.STRING_CLASS;
	            info.name = "whenLastUpdated";
	            break;
	        }
	    }

	    /**
	     * Stores nothing; fields are filled only by the SoapObject constructor or by direct
	     * assignment.
	     */
	    @Override
	    public void setProperty(int index, Object value) {
		}
	
}
