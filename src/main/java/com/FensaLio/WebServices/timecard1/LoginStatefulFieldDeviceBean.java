/*
 * Holds one device record as read from a ksoap2 SoapObject: three boolean flags, one whole number
 * and six text values. The constructor fills each field by property name. It parses SoapPrimitive
 * text with Boolean.parseBoolean or Integer.parseInt, or takes a value that already has the Java
 * type. A field stays false, 0 or null when its property is missing or has another type.
 * getProperty and getPropertyInfo list the ten properties in one fixed index order from 0 to 9,
 * and getPropertyCount reports that size. All three must change together for ksoap2 to serialize
 * the object correctly.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class LoginStatefulFieldDeviceBean implements KvmSerializable 
{
    /**
     * The boolean fields default to false, so an absent flag is read the same as an explicit
     * false.
     */
    public boolean isLoggedIn;
    public String primaryKey;
    /**
     * Defaults to 0 when absent, which cannot be told apart from a reported 0.
     */
    public int updateIndex;
    public String deviceID;
    public String name;
    public String userPK;
    public String description;
    public boolean isDisabled;
    public boolean isDeleted;
    /**
     * Kept as the raw text of the response, with no date parsing, so its format is whatever the
     * service sends.
     */
    public String whenLastUpdated;

    public LoginStatefulFieldDeviceBean () {}

    public LoginStatefulFieldDeviceBean (SoapObject soapObject){
    // A null SoapObject leaves every field at its Java default.
    if (soapObject == null) return;

    // Deserialization of primitive Type boolean

    if (soapObject.hasProperty("isLoggedIn")){
        Object j = soapObject.getProperty("isLoggedIn");
        if (j != null && j.getClass().equals(SoapPrimitive.class)) {
			String temp = ((SoapPrimitive)j).toString();
			// Only "true", in any letter case, sets the flag, so a response of "1" leaves it
			// false.
			isLoggedIn = Boolean.parseBoolean(temp);
        }else if (j != null && j instanceof java.lang.Boolean){
            isLoggedIn = (boolean)j;
        }
    }

    // Deserialization of primitive Type String

    if (soapObject.hasProperty("primaryKey")){
        Object j = soapObject.getProperty("primaryKey");
        if (j != null && j.getClass().equals(SoapPrimitive.class)) {              
            primaryKey = ((SoapPrimitive)j).toString();
        }else if (j != null && j instanceof java.lang.String){
            primaryKey = (String)j;
        }
    }

    // Deserialization of primitive Type Integer

    if (soapObject.hasProperty("updateIndex")){
        Object j = soapObject.getProperty("updateIndex");
        if (j != null && j.getClass().equals(SoapPrimitive.class)) {
		            String temp = ((SoapPrimitive)j).toString();
		            // Integer.parseInt throws NumberFormatException on text such as "12.0" or an
		            // empty element. The constructor then fails, and no later properties are read.
		            updateIndex = Integer.parseInt(temp);
        }else if (j != null && j instanceof java.lang.Number){
            // The cast works only when the Number is an Integer, and another Number subtype throws
            // ClassCastException.
            updateIndex = (Integer) j;
        }
    }

    // Deserialization of primitive Type String

    if (soapObject.hasProperty("deviceID")){
        Object j = soapObject.getProperty("deviceID");
        if (j != null && j.getClass().equals(SoapPrimitive.class)) {              
            deviceID = ((SoapPrimitive)j).toString();
        }else if (j != null && j instanceof java.lang.String){
            deviceID = (String)j;
        }
    }

    // Deserialization of primitive Type String

    if (soapObject.hasProperty("name")){
        Object j = soapObject.getProperty("name");
        if (j != null && j.getClass().equals(SoapPrimitive.class)) {              
            name = ((SoapPrimitive)j).toString();
        }else if (j != null && j instanceof java.lang.String){
            name = (String)j;
        }
    }

    // Deserialization of primitive Type String

    if (soapObject.hasProperty("userPK")){
        Object j = soapObject.getProperty("userPK");
        if (j != null && j.getClass().equals(SoapPrimitive.class)) {              
            userPK = ((SoapPrimitive)j).toString();
        }else if (j != null && j instanceof java.lang.String){
            userPK = (String)j;
        }
    }

    // Deserialization of primitive Type String

    if (soapObject.hasProperty("description")){
        Object j = soapObject.getProperty("description");
        if (j != null && j.getClass().equals(SoapPrimitive.class)) {              
            description = ((SoapPrimitive)j).toString();
        }else if (j != null && j instanceof java.lang.String){
            description = (String)j;
        }
    }

    // Deserialization of primitive Type boolean

    if (soapObject.hasProperty("isDisabled")){
        Object j = soapObject.getProperty("isDisabled");
        if (j != null && j.getClass().equals(SoapPrimitive.class)) {
			String temp = ((SoapPrimitive)j).toString();
			isDisabled = Boolean.parseBoolean(temp);
        }else if (j != null && j instanceof java.lang.Boolean){
            // Takes a value that a ksoap2 mapping has already turned into a Boolean. Any other
            // non-primitive type leaves the flag at false.
            isDisabled = (boolean)j;
        }
    }

    // Deserialization of primitive Type boolean

    if (soapObject.hasProperty("isDeleted")){
        Object j = soapObject.getProperty("isDeleted");
        if (j != null && j.getClass().equals(SoapPrimitive.class)) {
			String temp = ((SoapPrimitive)j).toString();
			isDeleted = Boolean.parseBoolean(temp);
        }else if (j != null && j instanceof java.lang.Boolean){
            isDeleted = (boolean)j;
        }
    }

    // Deserialization of primitive Type String

    if (soapObject.hasProperty("whenLastUpdated")){
        Object j = soapObject.getProperty("whenLastUpdated");
        if (j != null && j.getClass().equals(SoapPrimitive.class)) {              
            whenLastUpdated = ((SoapPrimitive)j).toString();
        }else if (j != null && j instanceof java.lang.String){
            whenLastUpdated = (String)j;
        }
    }

    }
  @Override
    public Object getProperty(int index) 
    {
        // The bound of 9 follows from the ten cases below, and an out-of-range index gives null,
        // not an exception.
        if (index < 0 || index > 9)
            return null;

        switch (index) 
        {
            // The boolean and int fields return boxed, and only the six String fields can return
            // null here.
            case 0: return isLoggedIn;
            case 1: return primaryKey;
            case 2: return updateIndex;
            case 3: return deviceID;
            case 4: return name;
            case 5: return userPK;
            case 6: return description;
            case 7: return isDisabled;
            case 8: return isDeleted;
            case 9: return whenLastUpdated;
        }
        return null;
    }
    @Override
    public int getPropertyCount() 
    {   
        // Ten matches the cases in getProperty and getPropertyInfo, and ksoap2 uses it to decide
        // how many indices to walk.
        return 10;
    }
    @Override
    @SuppressWarnings("rawtypes")
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) 
    {
        // Each index must pair a name and type with the value getProperty returns at the same
        // index. An unlisted index leaves info as given, and the properties table is ignored.
        switch (index) 
        {
            case 0: 
                // BOOLEAN_CLASS at indices 0, 7 and 8 matches the boxed Boolean values that
                // getProperty returns there.
                info.type = PropertyInfo.BOOLEAN_CLASS;
                info.name = "isLoggedIn";
                break;
            case 1: 
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "primaryKey";
                break;
            case 2: 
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
    @Override
    public void setProperty(int arg0, Object arg1) {
    }

}
