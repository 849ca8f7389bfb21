/*
 * Maps a SOAP element with five named properties onto a KvmSerializable bean: defaultValue, name,
 * deviceProperty, orderIndex and primaryKey. Each property is read by name in the SoapObject
 * constructor when present. getProperty and getPropertyInfo expose the properties at the same
 * fixed indices, 0 to 4, and getPropertyCount reports that count.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

@SuppressWarnings("serial")
public class TimeCustomField implements KvmSerializable
{

    public String defaultValue;

    public String name;

    public WS_Enums.FieldDeviceProperty deviceProperty;

    /**
     * Stays 0 if the element is absent, because an int has no null state.
     */
    public int orderIndex;

    public String primaryKey;

    public TimeCustomField()
    {


    }

    public TimeCustomField(SoapObject soapObject)
    {

        // With no soapObject, the strings and deviceProperty remain null and orderIndex remains 0.
        if (soapObject == null)
            return;
        if (soapObject.hasProperty("defaultValue"))
        {
            Object obj = soapObject.getProperty("defaultValue");
            // Text is taken from a SoapPrimitive or a plain String; a value of another type leaves
            // the field null.
            if (obj != null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j =(SoapPrimitive) soapObject.getProperty("defaultValue");
                defaultValue = j.toString();
            }
            else if (obj!= null && obj instanceof String){
                defaultValue = (String)obj;
            }
        }

        if (soapObject.hasProperty("name"))
        {
            Object obj = soapObject.getProperty("name");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j =(SoapPrimitive) soapObject.getProperty("name");
                name = j.toString();
            }
            else if (obj!= null && obj instanceof String){
                name = (String)obj;
            }
        }

        if (soapObject.hasProperty("deviceProperty"))
        {
            Object obj = soapObject.getProperty("deviceProperty");
            // Only a SoapPrimitive is converted, through WS_Enums.FieldDeviceProperty.fromString
            // on its text. A value of any other type keeps deviceProperty null.
            if (obj != null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j =(SoapPrimitive) soapObject.getProperty("deviceProperty");
                deviceProperty = WS_Enums.FieldDeviceProperty.fromString(j.toString());
            }

        }

        if (soapObject.hasProperty("orderIndex"))
        {
            Object obj = soapObject.getProperty("orderIndex");
            // The primitive's text goes through Integer.parseInt, so "2" yields 2 and non-numeric
            // text throws NumberFormatException from the constructor. When absent, orderIndex
            // keeps 0.
            if (obj != null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j =(SoapPrimitive) soapObject.getProperty("orderIndex");
                orderIndex = Integer.parseInt(j.toString());
            }
            else if (obj!= null && obj instanceof Number){
                orderIndex = (Integer)obj;
            }
        }

        if (soapObject.hasProperty("primaryKey"))
        {
            Object obj = soapObject.getProperty("primaryKey");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j =(SoapPrimitive) soapObject.getProperty("primaryKey");
                primaryKey = j.toString();
            }
            else if (obj!= null && obj instanceof String){
                primaryKey = (String)obj;
            }
        }

    }
    @Override
    public Object getProperty(int index)
    {

        switch(index){
            case 0:
                return defaultValue;
            case 1:
                return name;
            case 2:
                // Returns null when deviceProperty is null.
                return deviceProperty != null ? deviceProperty.toString() : null;
            case 3:
                // Autoboxed to Integer before being handed to the serializer.
                return orderIndex;
            case 4:
                return primaryKey;
        }
        return null;
    }

    @Override
    public int getPropertyCount()
    {
        // Has to equal the number of indices the two other methods handle.
        return 5;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info)
    {
        switch(index){
            case 0:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "defaultValue";
                break;
            case 1:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "name";
                break;
            case 2:
                // Typed as a string to match the toString value getProperty returns for the enum.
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
            // Any other index leaves info as it was.
            default:break;
        }

    }

    /**
     * Writes are ignored; values come only from the SoapObject constructor or direct field
     * assignment.
     */
    @Override
    public void setProperty(int index, Object value)
    {

    }

}
