/*
 * Describes a custom field without a typed value: its name, FieldDeviceProperty, order index and
 * primary key. The SoapObject constructor pulls each one by element name. getProperty,
 * getPropertyInfo and getPropertyCount expose them to ksoap2 at indexes 0 to 3 in the same order.
 * The enum crosses as text, parsed with FieldDeviceProperty.fromString and written with toString.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class CustomFieldBean implements KvmSerializable
{
    public String name;
    public WS_Enums.FieldDeviceProperty deviceProperty;
    public int orderIndex;
    public String primaryKey;
    public CustomFieldBean()
    {
    }

    /**
     * Missing elements, or a null soapObject, leave name, deviceProperty and primaryKey null and
     * orderIndex 0.
     */
    public CustomFieldBean(SoapObject soapObject)
    {
        if (soapObject == null)
            return;
        if (soapObject.hasProperty("name"))
        {
            Object obj = soapObject.getProperty("name");
            // Exact SoapPrimitive text or a plain String sets name. Other value types leave it
            // null.
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) obj;
                name = primitive.toString();
            }
            else if (obj!= null && obj instanceof String){
                name = (String)obj;
            }

        }
        if (soapObject.hasProperty("deviceProperty"))
        {
            Object obj = soapObject.getProperty("deviceProperty");
            // Only an exact SoapPrimitive sets deviceProperty; otherwise it stays null and
            // getProperty index 1 sends null.
            if (obj != null && obj.getClass().equals(SoapPrimitive.class))
            {SoapPrimitive primitive =(SoapPrimitive) obj;
                deviceProperty = WS_Enums.FieldDeviceProperty.fromString(primitive.toString());
            }

        }
        if (soapObject.hasProperty("orderIndex"))
        {
            Object obj = soapObject.getProperty("orderIndex");
            // Text such as "3" becomes orderIndex 3. Text that is not an integer throws
            // NumberFormatException from Integer.parseInt and stops the constructor before
            // primaryKey is read.
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) obj;
                orderIndex = Integer.parseInt(primitive.toString());
            }
            else if (obj!= null && obj instanceof Number){
                orderIndex = (Integer)obj;
            }

        }
        if (soapObject.hasProperty("primaryKey"))
        {
            Object obj = soapObject.getProperty("primaryKey");
            // primaryKey is kept as text and is not parsed.
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) obj;
                primaryKey = primitive.toString();
            }
            else if (obj!= null && obj instanceof String){
                primaryKey = (String)obj;
            }

        }
    }
    @Override
    public Object getProperty(int index) {
        switch(index){
            case 0:
                return name;
            case 1:
                // Returns null when deviceProperty was never set.
                return deviceProperty == null ? null : deviceProperty.toString();
            case 2:
                // orderIndex is returned boxed as an Integer, which fits the INTEGER_CLASS
                // declared for index 2.
                return orderIndex;
            case 3:
                return primaryKey;

        }
        // Indexes outside 0 to 3 return null.
        return null;
    }

    @Override
    public int getPropertyCount() {
        // This count of 4 must match the cases in getProperty and getPropertyInfo, because ksoap2
        // walks indexes 0 to 3.
        return 4;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        switch(index){
            case 0:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "name";
                break;

            case 1:
                // deviceProperty is declared as a string because getProperty sends its toString
                // text.
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "deviceProperty";
                break;

            case 2:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "orderIndex";
                break;

            case 3:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "primaryKey";
                break;
            default:break;
        }
    }

    @Override
    public void setProperty(int index, Object value) {

    }
}
