/*
 * Carries an overtime rule, a flag plus two nested HoursPeriodBean values, read from a SoapObject
 * and exposed to the ksoap2 serializer by index. Indexes 0 to 2 must line up across getProperty,
 * getPropertyCount and getPropertyInfo, and setProperty stores nothing.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class OverTimeBean implements KvmSerializable {
    
    public boolean applicable;

    public HoursPeriodBean hoursPerDay;

    public HoursPeriodBean hoursPerWeek;

    public OverTimeBean(){}

    public OverTimeBean(SoapObject soapObject)
    {
        // A null source leaves applicable false and both periods null.
        if (soapObject == null)
            return;
        if (soapObject.hasProperty("applicable"))
        {
            Object obj = soapObject.getProperty("applicable");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) obj;
                // Only "true", ignoring case, yields true; "1" or "yes" yield false.
                applicable = Boolean.parseBoolean(primitive.toString());
                }
            else if (obj!= null && obj instanceof Boolean){
                applicable = (Boolean) obj;
            }
        }
        if (soapObject.hasProperty("hoursPerDay"))
        {
            // The cast requires the child to be a SoapObject, so a value of any other type throws
            // ClassCastException; an absent key leaves the field null.
            SoapObject child  = (SoapObject)soapObject.getProperty("hoursPerDay");
            hoursPerDay = new HoursPeriodBean(child);
        }
        if (soapObject.hasProperty("hoursPerWeek"))
        {
            SoapObject child  = (SoapObject)soapObject.getProperty("hoursPerWeek");
            hoursPerWeek = new HoursPeriodBean(child);
        }
    }

    @Override
    public Object getProperty(int index) {
        switch(index){
            case 0:
                return applicable;
            case 1:
                return hoursPerDay;
            case 2:
                return hoursPerWeek;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        return 3;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        switch(index){
            case 0:
                info.type = PropertyInfo.BOOLEAN_CLASS;
                info.name = "applicable";
                break;
            case 1:
                // The type is the nested bean class itself rather than a PropertyInfo constant,
                // matching the field it describes.
                info.type = HoursPeriodBean.class;
                info.name = "hoursPerDay";
                break;
            case 2:
                info.type = HoursPeriodBean.class;
                info.name = "hoursPerWeek";
                break;
        }
    }

    /**
     * Values offered by index are ignored; only the constructor or direct writes set fields.
     */
    @Override
    public void setProperty(int index, Object value) {}

}
