/*
 * Holds one record of a boolean flag and two whole numbers, read from a ksoap2 SoapObject by
 * property name and exposed again through the KvmSerializable index interface. Missing or unusable
 * properties leave false or 0, and indices 0 to 2 have the same order in getProperty and
 * getPropertyInfo.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class HoursPeriodBean implements KvmSerializable 
{
    public boolean applicable;
    public int hours;
    public int minutes;

    public HoursPeriodBean () {}

    public HoursPeriodBean (SoapObject soapObject){
    if (soapObject == null) return;

    // Deserialization of primitive Type boolean

    if (soapObject.hasProperty("applicable")){
        Object j = soapObject.getProperty("applicable");
        if (j != null && j.getClass().equals(SoapPrimitive.class)) {
			String temp = ((SoapPrimitive)j).toString();
			// Boolean.parseBoolean gives true only for "true" in any letter case, so "TRUE"
			// becomes true, while "1", "yes" or an empty element become false without an error.
			applicable = Boolean.parseBoolean(temp);
        }else if (j != null && j instanceof java.lang.Boolean){
            // Unboxes a value that already has Java type Boolean.
            applicable = (boolean)j;
        }
    }

    // Deserialization of primitive Type Integer

    if (soapObject.hasProperty("hours")){
        Object j = soapObject.getProperty("hours");
        if (j != null && j.getClass().equals(SoapPrimitive.class)) {
			String temp = ((SoapPrimitive)j).toString();
			hours = Integer.parseInt(temp);
        }else if (j != null && j instanceof java.lang.Number){
            hours = (Integer) j;
        }
    }

    // Deserialization of primitive Type Integer

    if (soapObject.hasProperty("minutes")){
        Object j = soapObject.getProperty("minutes");
        if (j != null && j.getClass().equals(SoapPrimitive.class)) {
			String temp = ((SoapPrimitive)j).toString();
			minutes = Integer.parseInt(temp);
        }else if (j != null && j instanceof java.lang.Number){
            minutes = (Integer) j;
        }
    }

    }
  @Override
    public Object getProperty(int index) 
    {
        // Indices outside 0 to 2 give null, in agreement with getPropertyCount returning 3.
        if (index < 0 || index > 2)
            return null;

        switch (index) 
        {
            // The primitive fields are boxed, so callers get a Boolean or Integer and never null
            // for a valid index.
            case 0: return applicable;
            case 1: return hours;
            case 2: return minutes;
        }
        return null;
    }
    @Override
    public int getPropertyCount() 
    {   
        return 3;
    }
    @Override
    @SuppressWarnings("rawtypes")
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) 
    {
        switch (index) 
        {
            case 0: 
                // BOOLEAN_CLASS matches the Boolean that getProperty returns at index 0.
                info.type = PropertyInfo.BOOLEAN_CLASS;
                info.name = "applicable";
                break;
            case 1: 
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "hours";
                break;
            case 2: 
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "minutes";
                break;
        }
    }
    @Override
    public void setProperty(int arg0, Object arg1) {
    }

}
