/*
 * Holds one record of four text values and nine whole-number values, filled from a ksoap2
 * SoapObject and handed back to ksoap2 through the KvmSerializable index interface. The SoapObject
 * constructor looks up each property by name. It reads a SoapPrimitive from its text, or takes a
 * value that already has the Java type. A field stays at its Java default when the property is
 * missing or has any other type. getProperty, getPropertyInfo and getPropertyCount share one fixed
 * index order from 0 to 12, which the serializer walks to write the object out, so all three must
 * change together.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class HourBreakdownBean implements KvmSerializable 
{
    /**
     * String fields stay null unless the response carries them as a SoapPrimitive or a String.
     */
    public String userPK;
    public String userType;
    public String userName;
    public String deviceID;
    /**
     * Each int field stays 0 when its property is absent or unusable, so a missing value reads the
     * same as a real zero.
     */
    public int normalHours;
    public int normalMinutes;
    public int normalSeconds;
    public int overTimeHours;
    public int overTimeMinutes;
    public int overTimeSeconds;
    public int extraHours;
    public int extraMinutes;
    public int extraSeconds;

    /**
     * Leaves every field at its Java default, for code that fills the fields itself before passing
     * the object to ksoap2.
     */
    public HourBreakdownBean () {}

    public HourBreakdownBean (SoapObject soapObject){
    // A null SoapObject yields the same all-default object as the no-argument constructor.
    if (soapObject == null) return;

    // Deserialization of primitive Type String

    if (soapObject.hasProperty("userPK")){
        Object j = soapObject.getProperty("userPK");
        // The exact class match means a subclass of SoapPrimitive does not take this branch, and a
        // non-String value is dropped, leaving the field null.
        if (j != null && j.getClass().equals(SoapPrimitive.class)) {              
            // toString on a SoapPrimitive gives the element's text, so the field keeps the wire
            // text unchanged.
            userPK = ((SoapPrimitive)j).toString();
        }else if (j != null && j instanceof java.lang.String){
            userPK = (String)j;
        }
    }

    // Deserialization of primitive Type String

    if (soapObject.hasProperty("userType")){
        Object j = soapObject.getProperty("userType");
        if (j != null && j.getClass().equals(SoapPrimitive.class)) {              
            userType = ((SoapPrimitive)j).toString();
        }else if (j != null && j instanceof java.lang.String){
            userType = (String)j;
        }
    }

    // Deserialization of primitive Type String

    if (soapObject.hasProperty("userName")){
        Object j = soapObject.getProperty("userName");
        if (j != null && j.getClass().equals(SoapPrimitive.class)) {              
            userName = ((SoapPrimitive)j).toString();
        }else if (j != null && j instanceof java.lang.String){
            userName = (String)j;
        }
    }

    // Deserialization of primitive Type String

    if (soapObject.hasProperty("deviceID")){
        Object j = soapObject.getProperty("deviceID");
        if (j != null && j.getClass().equals(SoapPrimitive.class)) {              
            deviceID = ((SoapPrimitive)j).toString();
        }else if (j != null && j instanceof java.lang.String){
            deviceID = (String)j;
        }
    }

    // Deserialization of primitive Type Integer

    if (soapObject.hasProperty("normalHours")){
        Object j = soapObject.getProperty("normalHours");
        // The text branch is tried first because primitives arrive as text unless a mapping has
        // already converted them to Java types.
        if (j != null && j.getClass().equals(SoapPrimitive.class)) {
		            String temp = ((SoapPrimitive)j).toString();
		            // Integer.parseInt accepts only a plain signed decimal, so "8" becomes 8,
		            // while "8.0", " 8" or an empty element throw NumberFormatException. The
		            // exception leaves the constructor, and no later fields are read.
		            normalHours = Integer.parseInt(temp);
        }else if (j != null && j instanceof java.lang.Number){
            // This cast succeeds only for an Integer instance, because any other Number subtype
            // throws ClassCastException here.
            normalHours = (Integer) j;
        }
    }

    // Deserialization of primitive Type Integer

    if (soapObject.hasProperty("normalMinutes")){
        Object j = soapObject.getProperty("normalMinutes");
        if (j != null && j.getClass().equals(SoapPrimitive.class)) {
		            String temp = ((SoapPrimitive)j).toString();
		            normalMinutes = Integer.parseInt(temp);
        }else if (j != null && j instanceof java.lang.Number){
            normalMinutes = (Integer) j;
        }
    }

    // Deserialization of primitive Type Integer

    if (soapObject.hasProperty("normalSeconds")){
        Object j = soapObject.getProperty("normalSeconds");
        if (j != null && j.getClass().equals(SoapPrimitive.class)) {
		            String temp = ((SoapPrimitive)j).toString();
		            normalSeconds = Integer.parseInt(temp);
        }else if (j != null && j instanceof java.lang.Number){
            normalSeconds = (Integer) j;
        }
    }

    // Deserialization of primitive Type Integer

    if (soapObject.hasProperty("overTimeHours")){
        Object j = soapObject.getProperty("overTimeHours");
        if (j != null && j.getClass().equals(SoapPrimitive.class)) {
		            String temp = ((SoapPrimitive)j).toString();
		            overTimeHours = Integer.parseInt(temp);
        }else if (j != null && j instanceof java.lang.Number){
            overTimeHours = (Integer) j;
        }
    }

    // Deserialization of primitive Type Integer

    if (soapObject.hasProperty("overTimeMinutes")){
        Object j = soapObject.getProperty("overTimeMinutes");
        if (j != null && j.getClass().equals(SoapPrimitive.class)) {
		            String temp = ((SoapPrimitive)j).toString();
		            overTimeMinutes = Integer.parseInt(temp);
        }else if (j != null && j instanceof java.lang.Number){
            overTimeMinutes = (Integer) j;
        }
    }

    // Deserialization of primitive Type Integer

    if (soapObject.hasProperty("overTimeSeconds")){
        Object j = soapObject.getProperty("overTimeSeconds");
        if (j != null && j.getClass().equals(SoapPrimitive.class)) {
		            String temp = ((SoapPrimitive)j).toString();
		            overTimeSeconds = Integer.parseInt(temp);
        }else if (j != null && j instanceof java.lang.Number){
            overTimeSeconds = (Integer) j;
        }
    }

    // Deserialization of primitive Type Integer

    if (soapObject.hasProperty("extraHours")){
        Object j = soapObject.getProperty("extraHours");
        if (j != null && j.getClass().equals(SoapPrimitive.class)) {
		            String temp = ((SoapPrimitive)j).toString();
		            extraHours = Integer.parseInt(temp);
        }else if (j != null && j instanceof java.lang.Number){
            extraHours = (Integer) j;
        }
    }

    // Deserialization of primitive Type Integer

    if (soapObject.hasProperty("extraMinutes")){
        Object j = soapObject.getProperty("extraMinutes");
        if (j != null && j.getClass().equals(SoapPrimitive.class)) {
		            String temp = ((SoapPrimitive)j).toString();
		            extraMinutes = Integer.parseInt(temp);
        }else if (j != null && j instanceof java.lang.Number){
            extraMinutes = (Integer) j;
        }
    }

    // Deserialization of primitive Type Integer

    if (soapObject.hasProperty("extraSeconds")){
        Object j = soapObject.getProperty("extraSeconds");
        if (j != null && j.getClass().equals(SoapPrimitive.class)) {
		            String temp = ((SoapPrimitive)j).toString();
		            extraSeconds = Integer.parseInt(temp);
        }else if (j != null && j instanceof java.lang.Number){
            extraSeconds = (Integer) j;
        }
    }

    }
  @Override
    public Object getProperty(int index) 
    {
        // An index outside 0 to 12 returns null before the switch, matching the count of 13
        // reported by getPropertyCount.
        if (index < 0 || index > 12)
            return null;

        switch (index) 
        {
            case 0: return userPK;
            case 1: return userType;
            case 2: return userName;
            case 3: return deviceID;
            // The int fields are autoboxed to Integer here, so a field never set comes back as 0,
            // never as null.
            case 4: return normalHours;
            case 5: return normalMinutes;
            case 6: return normalSeconds;
            case 7: return overTimeHours;
            case 8: return overTimeMinutes;
            case 9: return overTimeSeconds;
            case 10: return extraHours;
            case 11: return extraMinutes;
            case 12: return extraSeconds;
        }
        return null;
    }
    @Override
    public int getPropertyCount() 
    {   
        // Must equal the number of cases in getProperty and getPropertyInfo, since ksoap2 asks for
        // indices from 0 up to this count minus one.
        return 13;
    }
    @Override
    @SuppressWarnings("rawtypes")
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) 
    {
        // Each index sets the element name and type that ksoap2 uses when writing the matching
        // getProperty value. An index not listed leaves info untouched, and the properties table
        // is not read.
        switch (index) 
        {
            case 0: 
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "userPK";
                break;
            case 1: 
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "userType";
                break;
            case 2: 
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "userName";
                break;
            case 3: 
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "deviceID";
                break;
            case 4: 
                // The INTEGER_CLASS type matches the boxed Integer that getProperty returns for
                // indices 4 to 12.
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "normalHours";
                break;
            case 5: 
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "normalMinutes";
                break;
            case 6: 
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "normalSeconds";
                break;
            case 7: 
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "overTimeHours";
                break;
            case 8: 
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "overTimeMinutes";
                break;
            case 9: 
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "overTimeSeconds";
                break;
            case 10: 
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "extraHours";
                break;
            case 11: 
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "extraMinutes";
                break;
            case 12: 
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "extraSeconds";
                break;
        }
    }
    @Override
    public void setProperty(int arg0, Object arg1) {
    }

}
