/*
 * Carries a custom field's name and value as two strings, read from a SOAP element and written
 * back through ksoap2 as string properties at indexes 0 and 1. The constructor, getProperty,
 * getPropertyInfo and the count of 2 from getPropertyCount must agree on that order.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class CustomField implements KvmSerializable
{
    public String name;
    public String value;
    public CustomField()
    {
    }

    /**
     * value is stored as text whatever the field's kind. A null soapObject, an absent element, or
     * a value that is neither an exact SoapPrimitive nor a String leaves name or value null.
     */
    public CustomField(SoapObject soapObject)
    {
        if (soapObject == null)
            return;
        if (soapObject.hasProperty("name"))
        {
            Object obj = soapObject.getProperty("name");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) obj;
                name = primitive.toString();
            }
            else if (obj!= null && obj instanceof String){
                name = (String)obj;
            }

        }
        if (soapObject.hasProperty("value"))
        {
            Object obj = soapObject.getProperty("value");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) obj;
                // SoapPrimitive.toString gives the element's text, so a numeric field like 3.5
                // arrives here as "3.5".
                value = primitive.toString();
            }
            else if (obj!= null && obj instanceof String){
                value = (String)obj;
            }

        }
    }
    @Override
    public Object getProperty(int index) {
        switch(index){
            case 0:
                return name;
            case 1:
                return value;

        }
        // Indexes other than 0 and 1 return null.
        return null;
    }

    @Override
    public int getPropertyCount() {
        return 2;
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
                // Both properties are declared as STRING_CLASS, so value is always sent as text.
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "value";
                break;
            default:break;
        }
    }

    @Override
    public void setProperty(int index, Object newValue) {

    }
}
