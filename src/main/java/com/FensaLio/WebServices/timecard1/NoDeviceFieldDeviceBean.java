/*
 * Converts a nine-property SOAP record to public fields and exposes them again to the ksoap2
 * serializer. The SoapObject constructor copies each property present by name and leaves the
 * others at their Java defaults. getPropertyCount, getProperty and getPropertyInfo are read
 * together by index from 0 to 8, so their orders must stay in step. setProperty stores nothing, so
 * values arrive only through the constructor or direct field writes.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class NoDeviceFieldDeviceBean implements KvmSerializable {
    
    /**
     * Null when primaryKey is missing or its value is neither a SoapPrimitive nor a String.
     */
    public String primaryKey;

    /**
     * Defaults to 0 when updateIndex is absent, the same as a 0 actually received.
     */
    public int updateIndex;

    public String deviceID;

    public String name;

    public String userPK;

    public String description;

    /**
     * These flags stay false when absent, so absence and an explicit false look alike.
     */
    public boolean isDisabled;

    public boolean isDeleted;

    /**
     * Held as received text; nothing here parses it as a date.
     */
    public String whenLastUpdated;

    /**
     * Leaves null strings, 0 and false until fields are assigned directly.
     */
    public NoDeviceFieldDeviceBean(){}

    public NoDeviceFieldDeviceBean(SoapObject soapObject)
    {
        // Null input yields an empty bean rather than an exception.
        if (soapObject == null)
            return;
        // Every block follows one rule: a value whose class is exactly SoapPrimitive is converted
        // from its text, a String is used directly, and anything else, including null, leaves the
        // field as it was.
        if (soapObject.hasProperty("primaryKey"))
        {
            Object obj = soapObject.getProperty("primaryKey");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) obj;
                primaryKey = primitive.toString();
                }
            else if (obj!= null && obj instanceof String){
                primaryKey = (String)obj;
            }
        }
        if (soapObject.hasProperty("updateIndex"))
        {
            Object obj = soapObject.getProperty("updateIndex");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) obj;
                // Decimal parse of the text, e.g. "7" gives 7; non-integer text such as "" or
                // "7.5" throws NumberFormatException from the constructor.
                updateIndex = Integer.parseInt(primitive.toString());
                }
            else if (obj!= null && obj instanceof Number){
                updateIndex = (Integer) obj;
            }
        }
        if (soapObject.hasProperty("deviceID"))
        {
            Object obj = soapObject.getProperty("deviceID");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) obj;
                deviceID = primitive.toString();
                }
            else if (obj!= null && obj instanceof String){
                deviceID = (String)obj;
            }
        }
        if (soapObject.hasProperty("name"))
        {
            Object obj = soapObject.getProperty("name");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) obj;
                name = primitive.toString();
                }
            else if (obj!= null && obj instanceof String){
                name = (String)obj;
            }
        }
        if (soapObject.hasProperty("userPK"))
        {
            Object obj = soapObject.getProperty("userPK");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) obj;
                userPK = primitive.toString();
                }
            else if (obj!= null && obj instanceof String){
                userPK = (String)obj;
            }
        }
        if (soapObject.hasProperty("description"))
        {
            Object obj = soapObject.getProperty("description");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) obj;
                description = primitive.toString();
                }
            else if (obj!= null && obj instanceof String){
                description = (String)obj;
            }
        }
        if (soapObject.hasProperty("isDisabled"))
        {
            Object obj = soapObject.getProperty("isDisabled");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) obj;
                // Only "true", ignoring case, parses to true; "1" or "yes" parse to false.
                isDisabled = Boolean.parseBoolean(primitive.toString());
                }
            else if (obj!= null && obj instanceof Boolean){
                isDisabled = (Boolean) obj;
            }
        }
        if (soapObject.hasProperty("isDeleted"))
        {
            Object obj = soapObject.getProperty("isDeleted");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) obj;
                isDeleted = Boolean.parseBoolean(primitive.toString());
                }
            else if (obj!= null && obj instanceof Boolean){
                isDeleted = (Boolean) obj;
            }
        }
        if (soapObject.hasProperty("whenLastUpdated"))
        {
            Object obj = soapObject.getProperty("whenLastUpdated");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) obj;
                whenLastUpdated = primitive.toString();
                }
            else if (obj!= null && obj instanceof String){
                whenLastUpdated = (String)obj;
            }
        }
    }

    @Override
    public Object getProperty(int index) {
        // Order runs from 0 primaryKey to 8 whenLastUpdated and must line up with getPropertyInfo;
        // int and boolean values are returned boxed.
        switch(index){
            case 0:
                return primaryKey;
            case 1:
                return updateIndex;
            case 2:
                return deviceID;
            case 3:
                return name;
            case 4:
                return userPK;
            case 5:
                return description;
            case 6:
                return isDisabled;
            case 7:
                return isDeleted;
            case 8:
                return whenLastUpdated;
        }
        // Indexes outside 0 to 8 return null.
        return null;
    }

    @Override
    public int getPropertyCount() {
        // Has to match the case count of getProperty and getPropertyInfo, because indexes 0 to
        // this value minus one are requested.
        return 9;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        // Writes just the name and type for one index; properties is not consulted, and an unknown
        // index changes nothing in info.
        switch(index){
            case 0:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "primaryKey";
                break;
            case 1:
                // Integer type matches the boxed int returned for index 1.
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "updateIndex";
                break;
            case 2:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "deviceID";
                break;
            case 3:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "name";
                break;
            case 4:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "userPK";
                break;
            case 5:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "description";
                break;
            case 6:
                info.type = PropertyInfo.BOOLEAN_CLASS;
                info.name = "isDisabled";
                break;
            case 7:
                info.type = PropertyInfo.BOOLEAN_CLASS;
                info.name = "isDeleted";
                break;
            case 8:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "whenLastUpdated";
                break;
        }
    }

    /**
     * Incoming values are ignored; only the SoapObject constructor or direct writes set fields.
     */
    @Override
    public void setProperty(int index, Object value) {}

}
