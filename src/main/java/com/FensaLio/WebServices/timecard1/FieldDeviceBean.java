/*
 * Maps one field-device record from a kSOAP2 SoapObject into public fields, and exposes them again
 * through the KvmSerializable index interface. The SoapObject constructor copies each named
 * element it finds, turning text into an int or boolean where the field needs it. getProperty and
 * getPropertyInfo describe the same nine fields under the same indices 0 to 8, so the serializer
 * can pair each value with its name and type. A field whose element is absent keeps its Java
 * default: null for strings, 0 for updateIndex, and false for the two flags.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class FieldDeviceBean implements KvmSerializable {

    public String primaryKey;

    /**
     * Stays 0 when the response has no updateIndex element, so a real 0 looks the same as a
     * missing value.
     */
    public int updateIndex;

    public String deviceID;

    public String name;

    public String userPK;

    public String description;

    /**
     * Both flags default to false, so an absent element reads the same as an explicit false.
     */
    public boolean isDisabled;

    public boolean isDeleted;

    public String whenLastUpdated;

    /**
     * Leaves every field at its Java default so the caller can set the public fields directly.
     */
    public FieldDeviceBean(){ }

    /**
     * Each element is read on its own. A missing element, a null value, or a value of any other
     * type skips that field without error, so a partial response gives a partly filled bean.
     */
    public FieldDeviceBean(SoapObject soapObject)
    {
        // A null SoapObject gives the same all-default bean as the no-argument constructor.
        if (soapObject == null)
            return;
        if (soapObject.hasProperty("primaryKey"))
        {
            Object obj = soapObject.getProperty("primaryKey");
            // The class test is exact, so only a plain SoapPrimitive takes this branch and its
            // text becomes the value; a raw String value is taken as it is.
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) obj;
                primaryKey = primitive.toString();
            }else if (obj!= null && obj instanceof String){
                primaryKey = (String)obj;
            }

        }
        if (soapObject.hasProperty("updateIndex"))
        {
            Object obj = soapObject.getProperty("updateIndex");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) obj;
                // Integer.parseInt turns "42" into 42, but it throws NumberFormatException for
                // text such as "" or "12.0", and that exception leaves the constructor.
                updateIndex = Integer.parseInt(primitive.toString());
            }else if (obj != null && obj instanceof Number){
                // Covers a value that is already held as a number rather than as SOAP text.
                updateIndex = (Integer)obj;
            }

        }
        if (soapObject.hasProperty("deviceID"))
        {
            Object obj = soapObject.getProperty("deviceID");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) obj;
                deviceID = primitive.toString();
            }else if (obj!= null && obj instanceof String){
                deviceID = (String)obj;
            }

        }
        if (soapObject.hasProperty("name"))
        {
            Object obj = soapObject.getProperty("name");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) obj;
                name = primitive.toString();
            }else if (obj!= null && obj instanceof String){
                name = (String)obj;
            }

        }
        if (soapObject.hasProperty("userPK"))
        {
            Object obj = soapObject.getProperty("userPK");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) obj;
                userPK = primitive.toString();
            }else if (obj!= null && obj instanceof String){
                userPK = (String)obj;
            }

        }
        if (soapObject.hasProperty("description"))
        {
            Object obj = soapObject.getProperty("description");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) obj;
                description = primitive.toString();
            }else if (obj!= null && obj instanceof String){
                description = (String)obj;
            }

        }
        if (soapObject.hasProperty("isDisabled"))
        {
            Object obj = soapObject.getProperty("isDisabled");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) obj;
                // Boolean.parseBoolean returns true only for "true" in any letter case, so "TRUE"
                // gives true while "1" or "yes" give false.
                isDisabled = Boolean.parseBoolean(primitive.toString());
            }else if (obj != null && obj instanceof Boolean){
                isDisabled = (Boolean)obj;
            }

        }
        if (soapObject.hasProperty("isDeleted"))
        {
            Object obj = soapObject.getProperty("isDeleted");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) obj;
                isDeleted = Boolean.parseBoolean(primitive.toString());
            }else if (obj != null && obj instanceof Boolean){
                isDeleted = (Boolean)obj;
            }

        }
        if (soapObject.hasProperty("whenLastUpdated"))
        {
            Object obj = soapObject.getProperty("whenLastUpdated");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) obj;
                whenLastUpdated = primitive.toString();
            }else if (obj!= null && obj instanceof String){
                whenLastUpdated = (String)obj;
            }

        }
    }

    @Override
    public Object getProperty(int propertyIndex) {

        // These indices must stay in step with getPropertyInfo and getPropertyCount, because the
        // serializer reads a value and its name and type by the same index; the int and boolean
        // fields come back boxed.
        switch(propertyIndex){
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
        // Any index outside 0 to 8 returns null.
        return null;
    }

    @Override
    public int getPropertyCount() {
        // Must equal the number of cases in getProperty and getPropertyInfo; adding a field means
        // raising this count and adding a case to both.
        return 9;
    }

    @Override
    public void getPropertyInfo(int propertyIndex,  Hashtable propertyTable, PropertyInfo propertyInfo) {

        // Fills the caller's PropertyInfo in place with the element name and type for the index;
        // STRING_CLASS, INTEGER_CLASS and BOOLEAN_CLASS match the Java type of each field.
        switch(propertyIndex)
        {
            case 0:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "primaryKey";
                break;
            case 1:
                propertyInfo.type = PropertyInfo.INTEGER_CLASS;
                propertyInfo.name = "updateIndex";
                break;
            case 2:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "deviceID";
                break;
            case 3:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "name";
                break;
            case 4:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "userPK";
                break;
            case 5:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "description";
                break;
            case 6:
                propertyInfo.type = PropertyInfo.BOOLEAN_CLASS;
                propertyInfo.name = "isDisabled";
                break;
            case 7:
                propertyInfo.type = PropertyInfo.BOOLEAN_CLASS;
                propertyInfo.name = "isDeleted";
                break;
            case 8:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "whenLastUpdated";
                break;
            // An unknown index leaves propertyInfo as the caller passed it.
            default:break;
        }
    }

    @Override
    public void setProperty(int propertyIndex, Object value) {
    }

}
