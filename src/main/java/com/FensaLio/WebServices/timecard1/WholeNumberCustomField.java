/*
 * Reads a whole-number custom field definition from a SOAP object and hands the same seven values
 * back to the ksoap2 serializer by index. The constructor copies each named property only when it
 * is present. It keeps text as strings, turns deviceProperty into a WS_Enums value and parses
 * orderIndex into an int. Anything missing or of an unexpected type leaves the field at its Java
 * default: null, or 0 for orderIndex. getProperty and getPropertyInfo share one index order, from
 * 0 for defaultValue to 6 for primaryKey, and getPropertyCount returns 7 to cover exactly those
 * indices.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class WholeNumberCustomField implements KvmSerializable {
    public String defaultValue;
    public String minimum;
    public String maximum;
    public String name;
    public WS_Enums.FieldDeviceProperty deviceProperty;
    /**
     * Stays 0 when the reply has no orderIndex, which cannot be told apart from a real index of 0.
     */
    public int orderIndex;
    public String primaryKey;
    public WholeNumberCustomField() {
    }
    public WholeNumberCustomField(SoapObject inObj) {
         // A null input leaves every field at its default rather than throwing.
         if (inObj == null) return;
         Object j__defaultValue;
         Object j__minimum;
         Object j__maximum;
         Object j__name;
         Object j__deviceProperty;
         Object j__orderIndex;
         Object j__primaryKey;
        if (inObj.hasProperty("defaultValue")) {
            j__defaultValue=inObj.getProperty("defaultValue");
            // The class must be exactly SoapPrimitive; a plain String is also accepted below,
            // while any other type leaves defaultValue null.
            if (j__defaultValue!= null && j__defaultValue.getClass().equals(SoapPrimitive.class)) {
                defaultValue = ((SoapPrimitive) j__defaultValue).toString();
          }
          else if (j__defaultValue != null && j__defaultValue instanceof String){
            defaultValue = (String)j__defaultValue;
          }
        }
        // minimum and maximum are kept as the received text and are not checked as numbers here,
        // so "10" stays the string "10".
        if (inObj.hasProperty("minimum")) {
            j__minimum=inObj.getProperty("minimum");
            if (j__minimum!= null && j__minimum.getClass().equals(SoapPrimitive.class)) {
                minimum = ((SoapPrimitive) j__minimum).toString();
          }
          else if (j__minimum != null && j__minimum instanceof String){
            minimum = (String)j__minimum;
          }
        }
        if (inObj.hasProperty("maximum")) {
            j__maximum=inObj.getProperty("maximum");
            if (j__maximum!= null && j__maximum.getClass().equals(SoapPrimitive.class)) {
                maximum = ((SoapPrimitive) j__maximum).toString();
          }
          else if (j__maximum != null && j__maximum instanceof String){
            maximum = (String)j__maximum;
          }
        }
        if (inObj.hasProperty("name")) {
            j__name=inObj.getProperty("name");
            if (j__name!= null && j__name.getClass().equals(SoapPrimitive.class)) {
                name = ((SoapPrimitive) j__name).toString();
          }
          else if (j__name != null && j__name instanceof String){
            name = (String)j__name;
          }
        }
        if (inObj.hasProperty("deviceProperty")) {
            j__deviceProperty=inObj.getProperty("deviceProperty");
            // Only a SoapPrimitive is converted; its text is passed to
            // FieldDeviceProperty.fromString.
            if (j__deviceProperty!= null && j__deviceProperty.getClass().equals(SoapPrimitive.class)) {
                deviceProperty =WS_Enums.FieldDeviceProperty.fromString(((SoapPrimitive) j__deviceProperty).toString());
            }
        }
        if (inObj.hasProperty("orderIndex")) {
            j__orderIndex=inObj.getProperty("orderIndex");
            if (j__orderIndex!= null && j__orderIndex.getClass().equals(SoapPrimitive.class)) {
                // Integer.parseInt turns the text "7" into 7, but non-numeric or out-of-range text
                // throws NumberFormatException out of the constructor.
                orderIndex = Integer.parseInt(((SoapPrimitive) j__orderIndex).toString());
          }
          else if (j__orderIndex != null && j__orderIndex instanceof Number){
            orderIndex = (Integer) j__orderIndex;
          }
        }
        if (inObj.hasProperty("primaryKey")) {
            j__primaryKey=inObj.getProperty("primaryKey");
            if (j__primaryKey!= null && j__primaryKey.getClass().equals(SoapPrimitive.class)) {
                primaryKey = ((SoapPrimitive) j__primaryKey).toString();
          }
          else if (j__primaryKey != null && j__primaryKey instanceof String){
            primaryKey = (String)j__primaryKey;
          }
        }
    }

    
     @Override
     public Object getProperty(int propertyIndex) {
             switch(propertyIndex) {
             case 0: 
                 return defaultValue;
             case 1: 
                 return minimum;
             case 2: 
                 return maximum;
             case 3: 
                 return name;
             case 4: 
                 // Returns null when deviceProperty was never set by the constructor.
                 return deviceProperty == null ? null : deviceProperty.toString();
             case 5: 
                 // The int is autoboxed, so this index always yields an Integer, which is 0 if the
                 // value was never read.
                 return orderIndex;
             case 6: 
                 return primaryKey;
             default:return null;
         }
     }

     @Override
     public int getPropertyCount() {
         return 7;
     }

     @SuppressWarnings("rawtypes")
     @Override
     public void getPropertyInfo(int propertyIndex, Hashtable properties, PropertyInfo info) {
         // Each case must match the same index in getProperty; reordering one without the other
         // would pair names with the wrong values.
         switch (propertyIndex) {
         case 0:
             info.type = PropertyInfo.STRING_CLASS;
             info.name = "defaultValue";
             break;
         case 1:
             info.type = PropertyInfo.STRING_CLASS;
             info.name = "minimum";
             break;
         case 2:
             info.type = PropertyInfo.STRING_CLASS;
             info.name = "maximum";
             break;
         case 3:
             info.type = PropertyInfo.STRING_CLASS;
             info.name = "name";
             break;
         case 4:
             // deviceProperty is typed as a string because getProperty returns the enum's toString
             // form, not the enum itself.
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
         default:
             break;
         }
     }

     @Override
     public void setProperty(int index, Object value) {
     }
}
