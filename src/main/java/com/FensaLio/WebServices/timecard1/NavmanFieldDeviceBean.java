/*
 * Maps a SOAP record of nine properties onto public fields and back for the ksoap2 serializer.
 * Reading goes through the SoapObject constructor, which copies each property it finds by name and
 * leaves the rest at Java defaults. Writing goes through getPropertyCount, getProperty and
 * getPropertyInfo, which the serializer calls by index from 0 to 8, so all three must list the
 * same fields in the same order. setProperty assigns nothing, so fields change only through that
 * constructor or by direct writes.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class NavmanFieldDeviceBean implements KvmSerializable {
    
    /**
     * Stays null if the source lacks primaryKey or holds a value that is neither a SoapPrimitive
     * nor a String.
     */
    public String primaryKey;

    /**
     * Stays 0 when updateIndex is absent, which reads the same as a real 0 sent by the service.
     */
    public int updateIndex;

    public String deviceID;

    public String name;

    public String userPK;

    public String description;

    /**
     * Both flags default to false when absent, so a missing value cannot be told apart from an
     * explicit false.
     */
    public boolean isDisabled;

    public boolean isDeleted;

    /**
     * Kept as the raw text received; no date parsing happens here.
     */
    public String whenLastUpdated;

    /**
     * An instance built this way holds null strings, 0 and false until its fields are set
     * directly.
     */
    public NavmanFieldDeviceBean(){}

    public NavmanFieldDeviceBean(SoapObject soapObject)
    {
        // A null source gives the same empty bean as the no-argument constructor instead of an
        // exception.
        if (soapObject == null)
            return;
        // Each block repeats one pattern: a SoapPrimitive, matched by exact class so subclasses do
        // not count, is converted from its text, a plain String is taken as is, and any other
        // value, or null, leaves the field unchanged.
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
                // Parses the text as a decimal int, so "42" gives 42, while text such as "" or
                // "4.2" throws NumberFormatException out of the constructor.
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
                // Boolean.parseBoolean returns true only for "true" in any letter case, so "TRUE"
                // gives true while "1" or "yes" give false.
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
        // Index order is the wire order, 0 primaryKey through 8 whenLastUpdated, and must match
        // getPropertyInfo case for case; int and boolean fields come back boxed.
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
        // Any index outside 0 to 8 falls through to null.
        return null;
    }

    @Override
    public int getPropertyCount() {
        // Must equal the number of cases in getProperty and getPropertyInfo, since indexes 0 up to
        // this count minus one are asked for.
        return 9;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        // Sets only the name and type for the given index; the properties table is never read, and
        // an index outside 0 to 8 leaves info untouched.
        switch(index){
            case 0:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "primaryKey";
                break;
            case 1:
                // Integer type here matches the int field that getProperty boxes for index 1.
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
     * Values handed back by index are dropped; fields are filled only by the SoapObject
     * constructor or direct writes.
     */
    @Override
    public void setProperty(int index, Object value) {}

}
