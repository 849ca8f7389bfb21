/*
 * Decodes a failure result that names one event by its eventPK string, the only data it carries.
 * The constructor reads that child, and serialization exposes it as property 0, typed as a string.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class EventNotFoundFailure implements KvmSerializable
{

    public String eventPK;
    
    /**
    * Simple constructor
    */
    public EventNotFoundFailure()
    {
    }
    
    
    /**
    * Constructor to create an object of EventNotFoundFailure from SoapObject
    */
    public EventNotFoundFailure(SoapObject _soapObject)
    {
        // A null source leaves eventPK null.
        if (_soapObject == null)
        {
            return;
        }

        // Accepts an exact SoapPrimitive, converted with toString, or a String. Any other type, or
        // a missing child, leaves eventPK null.
        if (_soapObject.hasProperty("eventPK"))
        {
            Object obj = _soapObject.getProperty("eventPK");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j =(SoapPrimitive) _soapObject.getProperty("eventPK");
                eventPK = j.toString();
            }
            else if (obj!= null && obj instanceof String)
            {
                eventPK = (String)obj;
            }
        }
    }
    
    public Object getProperty(int propertyIndex)
    {
        // Only index 0 is mapped. Any other index yields null here, and getPropertyInfo leaves
        // info untouched for it.
        switch (propertyIndex)
        {
         	case 0:
                return eventPK;
        }
        return null;
    }
    
    public int getPropertyCount()
    {
        // One, matching the single case in getProperty and getPropertyInfo.
        return 1;
    }
    
    public void setProperty(int propertyIndex, Object value) 
    {
    }
    
    public void getPropertyInfo(int propertyIndex, Hashtable properties, PropertyInfo info) 
    {
        switch (propertyIndex)
        {
         	case 0:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "eventPK";
                break;
        }
    }
    
}
