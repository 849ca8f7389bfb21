/*
 * Describes a boolean custom field with five values read from a SoapObject: default value, name,
 * device property, order index and primary key. It exposes these to ksoap2 through the
 * KvmSerializable index methods at 0 to 4. In the constructor, each value is accepted either as a
 * SoapPrimitive, parsed from its text, or as an already typed Java object, and a value of any
 * other type is ignored. getPropertyInfo declares deviceProperty as a string, which matches
 * getProperty returning the enum's toString text.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class BooleanCustomField implements KvmSerializable {

    /**
     * Being a primitive, this stays false when the reply lacks it.
     */
    public boolean defaultValue;
    public String name;
    public WS_Enums.FieldDeviceProperty deviceProperty;
    /**
     * Stays 0 when the reply has no orderIndex.
     */
    public int orderIndex;
    public String primaryKey;

    public BooleanCustomField()
    {
        super();
    }

    public BooleanCustomField(SoapObject soapObject)
    {
        super();
        // With a null reply, the object keeps the defaults: false, 0 and nulls.
        if (soapObject == null)
            return;
        if (soapObject.hasProperty("defaultValue"))
        {
            Object obj = soapObject.getProperty("defaultValue");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) obj;
                // Boolean.parseBoolean returns true only for the text "true", in any letter case.
                // So "TRUE" gives true, while "1" or "yes" give false.
                defaultValue = Boolean.parseBoolean(primitive.toString());
            }
            else if (obj!= null && obj instanceof Boolean)
            {
                defaultValue = (Boolean) obj;
            }

        }
        if (soapObject.hasProperty("name"))
        {
            Object obj = soapObject.getProperty("name");
            // As in the other branches, getClass().equals matches SoapPrimitive exactly rather
            // than any subclass.
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) obj;
                name = primitive.toString();
            }
            else if (obj!= null && obj instanceof String)
            {
                name = (String) obj;
            }

        }
        if (soapObject.hasProperty("deviceProperty"))
        {
            Object obj = soapObject.getProperty("deviceProperty");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) obj;
                // Unlike the other values, deviceProperty is read only from a SoapPrimitive. A
                // value of any other type leaves it null.
                deviceProperty = WS_Enums.FieldDeviceProperty.fromString(primitive.toString());
            }

        }
        if (soapObject.hasProperty("orderIndex"))
        {
            Object obj = soapObject.getProperty("orderIndex");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) obj;
                // Integer.parseInt turns "7" into 7. Text that is not a whole number, such as
                // "7.5" or an empty string, throws NumberFormatException out of the constructor.
                orderIndex = Integer.parseInt(primitive.toString());
            }
            else if (obj!= null && obj instanceof Number)
            {
                orderIndex = (Integer) obj;
            }

        }
        if (soapObject.hasProperty("primaryKey"))
        {
            Object obj = soapObject.getProperty("primaryKey");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) obj;
                primaryKey = primitive.toString();
            }
            else if (obj!= null && obj instanceof String)
            {
                primaryKey = (String) obj;
            }

        }

    }

    @Override
    public Object getProperty(int index) {
        // defaultValue and orderIndex are returned boxed as Boolean and Integer.
        switch(index){
            case 0:
                return defaultValue;
            case 1:
                return name;
            case 2:
                // Returns null when deviceProperty was never set, as when the reply lacks it.
                return deviceProperty == null ? null : deviceProperty.toString();
            case 3:
                return orderIndex;
            case 4:
                return primaryKey;
        }
        // Indexes outside 0 to 4 give null.
        return null;
    }

    @Override
    public int getPropertyCount() {

        return 5;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        // The types here follow getProperty: boolean at 0, integer at 3, and strings elsewhere,
        // including the enum at 2.
        switch(index){
            case 0:
                info.type = PropertyInfo.BOOLEAN_CLASS;
                info.name = "defaultValue";
                break;
            case 1:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "name";
                break;
            case 2:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "deviceProperty";
                break;
            case 3:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "orderIndex";
                break;
            case 4:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "primaryKey";
                break;
            default:
                break;
        }
    }

    @Override
    public void setProperty(int index, Object value) {
    }

}
