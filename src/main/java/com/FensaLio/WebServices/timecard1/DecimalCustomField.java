/*
 * Holds the settings of one decimal-valued custom field (default, lowest and highest value, name,
 * device property, order index and primary key) and maps them to and from ksoap2 SOAP objects. The
 * SoapObject constructor copies each property it finds by name into the public fields.
 * getProperty, getPropertyInfo and getPropertyCount expose the same seven values by index for
 * serialization. The index order, 0 for defaultValue through 6 for primaryKey, must match in both
 * switch statements, and the count must stay 7, or a value is written under the wrong name or
 * dropped.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class DecimalCustomField implements KvmSerializable{
    //<summary>
    //The default value for this custom field.
    //</summary>
    public double defaultValue;

    //<summary>
    //The lowest value allowed for this custom field.
    //</summary>
    public double minimum;

    //<summary>
    //The highest value allowed for this custom field.
    //</summary>
    public double maximum;

    //<summary>
    //The name for this custom field.
    //</summary>
    public String name;

    //<summary>
    //This custom field's device property
    //</summary>
    public WS_Enums.FieldDeviceProperty deviceProperty;

    //<summary>
    //The order index for this custom field.
    //</summary>
    public int orderIndex;

    //<summary>
    //The primary key of this custom field.
    //</summary>
    public String primaryKey;

    /**
     * Leaves every field at its Java default: 0.0 for the three limits, 0 for orderIndex, and null
     * for name, primaryKey and deviceProperty.
     */
    public DecimalCustomField() {}

    /**
     * Reads each property on its own, so a response that lacks some of them still builds an object
     * with those fields at their defaults. A present value that is neither a SoapPrimitive nor a
     * matching Java type is also skipped.
     */
    public DecimalCustomField(SoapObject soapObject)
    {
        // A null response gives the same object as the no-argument constructor.
        if (soapObject == null)
            return;

        if (soapObject.hasProperty("defaultValue"))
        {
            Object obj = soapObject.getProperty("defaultValue");
            // A primitive carries its value as text, so the text is parsed: 12.5 becomes 12.5.
            // Text that is not a number makes parseDouble throw NumberFormatException, which ends
            // the constructor.
            if (obj !=null && obj.getClass().equals(SoapPrimitive.class)){
                    defaultValue = Double.parseDouble(((SoapPrimitive) obj).toString());
            }
            else if(obj!= null && obj instanceof Number){
                // Reached when the value already arrives as a Java number rather than a
                // SoapPrimitive; the cast unboxes it into the field.
                defaultValue = (Double) obj;
            }
        }
        if (soapObject.hasProperty("minimum"))
        {
            Object obj = soapObject.getProperty("minimum");
            if (obj !=null && obj.getClass().equals(SoapPrimitive.class)){
                    minimum = Double.parseDouble(((SoapPrimitive) obj).toString());
            }
            else if(obj!= null && obj instanceof Number){
                minimum = (Double) obj;
            }
        }
        if (soapObject.hasProperty("maximum"))
        {
            Object obj = soapObject.getProperty("maximum");
            if (obj !=null && obj.getClass().equals(SoapPrimitive.class)){
                    maximum = Double.parseDouble(((SoapPrimitive) obj).toString());
            }
            else if(obj!= null && obj instanceof Number){
                maximum = (Double) obj;
            }
        }
        if (soapObject.hasProperty("name"))
        {
            Object obj = soapObject.getProperty("name");
            if (obj !=null && obj.getClass().equals(SoapPrimitive.class)){
                    name = ((SoapPrimitive) obj).toString();
            }
            else if(obj!= null && obj instanceof String){
                name = (String) obj;
            }
        }
        if (soapObject.hasProperty("deviceProperty"))
        {
            Object obj = soapObject.getProperty("deviceProperty");
            if (obj !=null && obj.getClass().equals(SoapPrimitive.class)){
                    // Unlike the other properties, deviceProperty is read only from a
                    // SoapPrimitive; any other value leaves the field null.
                    deviceProperty = WS_Enums.FieldDeviceProperty.fromString(((SoapPrimitive) obj).toString());
            }
        }
        if (soapObject.hasProperty("orderIndex"))
        {
            Object obj = soapObject.getProperty("orderIndex");
            if (obj !=null && obj.getClass().equals(SoapPrimitive.class)){
                    // The text must be a whole number, such as 3; text like 3.0 makes parseInt
                    // throw NumberFormatException.
                    orderIndex = Integer.parseInt(((SoapPrimitive) obj).toString());
            }
            else if(obj!= null && obj instanceof Number){
                orderIndex = (Integer) obj;
            }
        }
        if (soapObject.hasProperty("primaryKey"))
        {
            Object obj = soapObject.getProperty("primaryKey");
            if (obj !=null && obj.getClass().equals(SoapPrimitive.class)){
                    primaryKey = ((SoapPrimitive) obj).toString();
            }
            else if(obj!= null && obj instanceof String){
                primaryKey = (String) obj;
            }
        }
    }
    /**
     * Returns the value for one serialization index, with numbers boxed; an index outside 0 to 6
     * gives null.
     */
    @Override
    public Object getProperty(int propertyIndex) {
        switch (propertyIndex){
            case 0:
                return defaultValue;
            case 1:
                return minimum;
            case 2:
                return maximum;
            case 3:
                return name;
            case 4:
                // Returns null when deviceProperty was never set, because the constructor leaves
                // it null when the property is absent.
                return deviceProperty == null ? null : deviceProperty.toString();
            case 5:
                return orderIndex;
            case 6:
                return primaryKey;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        return 7;
    }

    /**
     * Writes by index are ignored, so the fields are filled only by the SoapObject constructor or
     * by direct assignment.
     */
    @Override
    public void setProperty(int arg0, Object arg1) {

    }

    @Override
    public void getPropertyInfo(int propertyIndex,
            @SuppressWarnings("rawtypes") Hashtable arg1, PropertyInfo info) {
        switch(propertyIndex)
        {
            case 0:
                // Doubles are declared by their class, while strings and the integer use the
                // ksoap2 PropertyInfo type constants; an index outside 0 to 6 leaves info
                // unchanged.
                info.type = Double.class;
                info.name = "defaultValue";
                break;
            case 1:
                info.type = Double.class;
                info.name = "minimum";
                break;
            case 2:
                info.type = Double.class;
                info.name = "maximum";
                break;
            case 3:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "name";
                break;
            case 4:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "deviceProperty";
                break;
            case 5:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "orderIndex";
                break;
            case 6:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "primaryKey";
                break;
        }
    }
}
