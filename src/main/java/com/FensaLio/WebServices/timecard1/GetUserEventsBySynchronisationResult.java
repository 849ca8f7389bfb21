/*
 * Carries the reply of an event-synchronisation SOAP call: the events list and an access-denied
 * failure, each null when the response lacks it. The constructor maps the response elements onto
 * the fields. getProperty, getPropertyInfo and getPropertyCount expose them to ksoap2 in a fixed
 * order: events at 0, accessDeniedFailure at 1.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class GetUserEventsBySynchronisationResult implements KvmSerializable
{
    public VectorEventBean events;
    public AccessDeniedFailure accessDeniedFailure;
    
    public GetUserEventsBySynchronisationResult()
    {
    }
    
    /**
     * Both elements are optional and read independently. A present events element is cast to
     * SoapObject and handed to VectorEventBean, so a value of another type fails the cast.
     */
    public GetUserEventsBySynchronisationResult(SoapObject soapObject)
    {
        if (soapObject == null)
            return;
        if (soapObject.hasProperty("events"))
        {
            SoapObject property = (SoapObject) soapObject.getProperty("events");
            events = new VectorEventBean(property);
        }
        if (soapObject.hasProperty("accessDeniedFailure"))
        {
            SoapObject property = (SoapObject) soapObject.getProperty("accessDeniedFailure");
            accessDeniedFailure = new AccessDeniedFailure(property);
        }
    }
    
    @Override
    public Object getProperty(int propertyIndex)
    {
        if (propertyIndex == 0)
        {
            return events;
        }
        if (propertyIndex == 1)
        {
            return accessDeniedFailure;
        }
        return null;
    }
    
    @Override
    public int getPropertyCount()
    {
        return 2;
    }
    
    @SuppressWarnings("rawtypes")
    @Override
    public void getPropertyInfo(int propertyIndex, Hashtable properties, PropertyInfo info)
    {
        // Indexes other than 0 and 1 leave info unchanged, in line with the count of 2 reported by
        // getPropertyCount.
        if (propertyIndex == 0)
        {
            info.type = PropertyInfo.VECTOR_CLASS;
            info.name = "events";
        }
        else if (propertyIndex == 1)
        {
            info.type = AccessDeniedFailure.class;
            info.name = "accessDeniedFailure";
        }
    }
    
    @Override
    public void setProperty(int index, Object value)
    {
    }
    
}
