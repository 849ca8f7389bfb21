/*
 * Carries two optional failure objects read from a ksoap2 SoapObject and exposes them to ksoap2 as
 * a two-property KvmSerializable. The constructor fills each field only when the matching named
 * child is present. getProperty and getPropertyInfo both map index 0 to accessDeniedFailure and
 * index 1 to fieldDeviceNotFoundFailure, so their index order must stay in step.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class WakeFieldDeviceResult implements KvmSerializable
{
    public AccessDeniedFailure accessDeniedFailure;
    
    public FieldDeviceNotFoundFailure fieldDeviceNotFoundFailure;
    
    public WakeFieldDeviceResult(){}

    public WakeFieldDeviceResult(SoapObject inObj)
    {
        if (inObj == null)
            return;
        SoapObject property;
        // Each child is looked up by name and cast to SoapObject, so a present child of another
        // type throws ClassCastException. An absent child leaves its field null.
        if (inObj.hasProperty("accessDeniedFailure"))
        {
            property = (SoapObject)inObj.getProperty("accessDeniedFailure");
            accessDeniedFailure = new AccessDeniedFailure(property);
        }
        if (inObj.hasProperty("fieldDeviceNotFoundFailure"))
        {
            property = (SoapObject)inObj.getProperty("fieldDeviceNotFoundFailure");
            fieldDeviceNotFoundFailure = new FieldDeviceNotFoundFailure(property);
        }
    }

    public Object getProperty(int index) 
    {
        switch(index)
        {
            case 0:
                return accessDeniedFailure;
            case 1:
                return fieldDeviceNotFoundFailure;
        }
        // Indexes other than 0 and 1 give null instead of throwing.
        return null;
    }

    public int getPropertyCount() 
    {
         // Fixed at two, even when both fields are null.
         return 2;
    }

    public void setProperty(int index, Object value)
    {

    }
    
    @SuppressWarnings("unchecked")
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        switch(index)
        {
            case 0:
                info.type = AccessDeniedFailure.class;
                info.name = "accessDeniedFailure";
                break;
            case 1:
                info.type = FieldDeviceNotFoundFailure.class;
                info.name = "fieldDeviceNotFoundFailure";
                break;
        }
    }

}
