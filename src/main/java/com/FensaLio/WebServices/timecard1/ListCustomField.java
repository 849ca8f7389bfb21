/*
 * Holds one field definition made of text values, a nested collection, an enum value and an order
 * number, built from a ksoap2 SoapObject and exposed back through the KvmSerializable index
 * interface. Scalar properties follow the same pattern as the other beans: use the text of a
 * SoapPrimitive, otherwise take an already-typed value. The collection is handed to VectorString
 * as a nested SoapObject, and the enum is resolved from its text through
 * WS_Enums.FieldDeviceProperty.fromString. For output, getProperty turns the enum back into a
 * string, and getPropertyInfo declares that index as a string type to match.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class ListCustomField implements KvmSerializable 
{
    public String defaultValue;
    /**
     * Stays null unless the response contains a list property.
     */
    public VectorString list;
    public String name;
    public WS_Enums.FieldDeviceProperty deviceProperty;
    public int orderIndex;
    public String primaryKey;

    public ListCustomField () {}

    public ListCustomField (SoapObject soapObject){
    if (soapObject == null) return;

    // Deserialization of primitive Type String

    if (soapObject.hasProperty("defaultValue")){
        Object j = soapObject.getProperty("defaultValue");
        if (j != null && j.getClass().equals(SoapPrimitive.class)) {              
            defaultValue = ((SoapPrimitive)j).toString();
        }else if (j != null && j instanceof java.lang.String){
            defaultValue = (String)j;
        }
    }

    // Deserialization of Collection Type VectorString

    if (soapObject.hasProperty("list")){
        // The cast requires the list property to be a SoapObject, and a primitive value in its
        // place throws ClassCastException. A present property that is null is passed on to
        // VectorString as null.
        SoapObject j = (SoapObject) soapObject.getProperty("list");
        list = new VectorString(j);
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

    // Deserialization of Enum Type FieldDeviceProperty

    if (soapObject.hasProperty("deviceProperty")){
        Object j = soapObject.getProperty("deviceProperty");
        // Only a SoapPrimitive is converted. An enum value delivered in any other form leaves
        // deviceProperty null.
        if (j != null && j.getClass().equals(SoapPrimitive.class)) {              
            deviceProperty = WS_Enums.FieldDeviceProperty.fromString(((SoapPrimitive)j).toString());
        }
    }

    // Deserialization of primitive Type Integer

    if (soapObject.hasProperty("orderIndex")){
        Object j = soapObject.getProperty("orderIndex");
        // An order number in text such as "3" is parsed to 3. A non-numeric text throws
        // NumberFormatException and stops the constructor.
        if (j != null && j.getClass().equals(SoapPrimitive.class)) {
		            String temp = ((SoapPrimitive)j).toString();
		            orderIndex = Integer.parseInt(temp);
        }else if (j != null && j instanceof java.lang.Number){
            orderIndex = (Integer) j;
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

    }
  @Override
    public Object getProperty(int index) 
    {
        // Indices above 5 return null. Six properties exist, and this bound must track
        // getPropertyCount.
        if (index < 0 || index > 5)
            return null;

        switch (index) 
        {
            case 0: return defaultValue;
            case 1: return list;
            case 2: return name;
            // deviceProperty is null when it was never set, for example when it was absent from
            // the response.
            case 3: return deviceProperty == null ? null : deviceProperty.toString();
            case 4: return orderIndex;
            case 5: return primaryKey;
        }
        return null;
    }
    @Override
    public int getPropertyCount() 
    {   
        return 6;
    }
    @Override
    @SuppressWarnings("rawtypes")
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) 
    {
        switch (index) 
        {
            case 0: 
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "defaultValue";
                break;
            case 1: 
                // VECTOR_CLASS tells ksoap2 to write the VectorString at index 1 as a repeated
                // collection rather than as one value.
                info.type = PropertyInfo.VECTOR_CLASS;
                info.name = "list";
                break;
            case 2: 
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "name";
                break;
            case 3: 
                // Declared as a string because getProperty returns the enum's toString text at
                // index 3, not the enum object.
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "deviceProperty";
                break;
            case 4: 
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "orderIndex";
                break;
            case 5: 
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "primaryKey";
                break;
        }
    }
    @Override
    public void setProperty(int arg0, Object arg1) {
    }

}
