/*
 * Describes a currency-valued custom field: its default and allowed range as doubles, a name, a
 * FieldDeviceProperty, an order index and a primary key. The SoapObject constructor reads each
 * property by name. getProperty, getPropertyInfo and getPropertyCount expose the same seven values
 * to ksoap2 at indexes 0 to 6. The enum travels as text both ways, through
 * FieldDeviceProperty.fromString on read and toString on write.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class CurrencyCustomField implements KvmSerializable
{
    /**
     * defaultValue, minimum and maximum stay 0.0 when their elements are absent. The constructor
     * sets each one independently and does not compare them with each other.
     */
    public double defaultValue;
    public double minimum;
    public double maximum;
    public String name;
    public WS_Enums.FieldDeviceProperty deviceProperty;
    public int orderIndex;
    public String primaryKey;
    public CurrencyCustomField()
    {
    }

    /**
     * A null soapObject leaves every field at its Java default: null for name, deviceProperty and
     * primaryKey, 0.0 for the doubles, and 0 for orderIndex.
     */
    public CurrencyCustomField(SoapObject soapObject)
    {
        if (soapObject == null)
            return;
        if (soapObject.hasProperty("defaultValue"))
        {
            Object obj = soapObject.getProperty("defaultValue");
            // Text such as "12.50" parses to 12.5. Text that is not a number makes
            // Double.parseDouble throw NumberFormatException, so the rest of the fields are not
            // read.
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) obj;
                defaultValue = Double.parseDouble(primitive.toString());
            }
            else if (obj!= null && obj instanceof Number){
                defaultValue = (Double)obj;
            }

        }
        if (soapObject.hasProperty("minimum"))
        {
            Object obj = soapObject.getProperty("minimum");
            // minimum follows the same path as defaultValue: exact SoapPrimitive text is parsed,
            // and with no element the field stays 0.0.
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) obj;
                minimum = Double.parseDouble(primitive.toString());
            }
            else if (obj!= null && obj instanceof Number){
                minimum = (Double)obj;
            }

        }
        if (soapObject.hasProperty("maximum"))
        {
            Object obj = soapObject.getProperty("maximum");
            // maximum is read the same way, and a value like "1e3" parses to 1000.0.
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) obj;
                maximum = Double.parseDouble(primitive.toString());
            }
            else if (obj!= null && obj instanceof Number){
                maximum = (Double)obj;
            }

        }
        if (soapObject.hasProperty("name"))
        {
            Object obj = soapObject.getProperty("name");
            // Exact SoapPrimitive text or a plain String sets name. Any other value leaves it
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
            // getProperty index 4 sends null.
            if (obj != null && obj.getClass().equals(SoapPrimitive.class))
            {SoapPrimitive primitive =(SoapPrimitive) obj;
                deviceProperty = WS_Enums.FieldDeviceProperty.fromString(primitive.toString());
            }

        }
        if (soapObject.hasProperty("orderIndex"))
        {
            Object obj = soapObject.getProperty("orderIndex");
            // Text such as "2" becomes orderIndex 2. Text that is not an integer throws
            // NumberFormatException from Integer.parseInt.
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
            // primaryKey is kept as text, taken from exact SoapPrimitive text or a String.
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
                // The doubles come back boxed. getPropertyInfo declares them as Double.class
                // rather than as a PropertyInfo constant.
                return defaultValue;
            case 1:
                return minimum;
            case 2:
                return maximum;
            case 3:
                return name;
            case 4:
                // Returns null when deviceProperty was never set.
                return deviceProperty == null ? null : deviceProperty.toString();
            case 5:
                // orderIndex is boxed to Integer, matching INTEGER_CLASS at index 5.
                return orderIndex;
            case 6:
                return primaryKey;

        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        // This count must equal the number of cases in getProperty and getPropertyInfo, because
        // ksoap2 asks for indexes 0 up to count minus 1.
        return 7;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        switch(index){
            case 0:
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
                // deviceProperty is declared as a string, matching the toString text that
                // getProperty returns for index 4.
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
            default:break;
        }
    }

    @Override
    public void setProperty(int index, Object value) {

    }
}
