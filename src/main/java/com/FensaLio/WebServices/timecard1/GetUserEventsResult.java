/*
 * Carries the reply of a user-events SOAP call: an events list plus three failure elements for
 * denied access, an unknown user and failed validation, any of which may be null. The constructor
 * reads each element independently from the response. The four KvmSerializable methods expose the
 * fields to ksoap2 in one shared index order from 0 to 3. events is declared as a raw Vector so
 * that it can hold either the Vector ksoap2 produced or a VectorEventBean built from a list
 * element.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class GetUserEventsResult implements KvmSerializable
{
    public Vector events;
    public AccessDeniedFailure accessDeniedFailure;
    public UserNotFoundFailure userNotFoundFailure;
    public ValidationFailure validationFailure;
    
    public GetUserEventsResult()
    {
    }
    
    /**
     * A null response leaves all four fields null. Each failure element, when present, must be a
     * SoapObject or its cast throws ClassCastException.
     */
    public GetUserEventsResult(SoapObject soapObject)
    {
        if (soapObject == null)
            return;
        if (soapObject.hasProperty("events"))
        {
            Object obj = soapObject.getProperty("events");
            // events is kept as is when ksoap2 already parsed it as a Vector; a list element
            // (a SoapObject) is read into EventBeans; any other shape leaves events null.
            if (obj instanceof Vector)
            {
                events = (Vector) obj;
            }
            else if (obj instanceof SoapObject)
            {
                events = new VectorEventBean((SoapObject) obj);
            }
        }
        if (soapObject.hasProperty("accessDeniedFailure"))
        {
            SoapObject property = (SoapObject) soapObject.getProperty("accessDeniedFailure");
            accessDeniedFailure = new AccessDeniedFailure(property);
        }
        if (soapObject.hasProperty("userNotFoundFailure"))
        {
            SoapObject property = (SoapObject) soapObject.getProperty("userNotFoundFailure");
            userNotFoundFailure = new UserNotFoundFailure(property);
        }
        if (soapObject.hasProperty("validationFailure"))
        {
            SoapObject property = (SoapObject) soapObject.getProperty("validationFailure");
            validationFailure = new ValidationFailure(property);
        }
    }
    
    @Override
    public Object getProperty(int propertyIndex)
    {
        // The order events, accessDeniedFailure, userNotFoundFailure, validationFailure must match
        // getPropertyInfo and the count of 4, because ksoap2 pairs the value at an index with the
        // name and type given for it. Indexes outside 0 to 3 return null.
        if (propertyIndex == 0)
        {
            return events;
        }
        if (propertyIndex == 1)
        {
            return accessDeniedFailure;
        }
        if (propertyIndex == 2)
        {
            return userNotFoundFailure;
        }
        if (propertyIndex == 3)
        {
            return validationFailure;
        }
        return null;
    }
    
    @Override
    public int getPropertyCount()
    {
        return 4;
    }
    
    @SuppressWarnings("rawtypes")
    @Override
    public void getPropertyInfo(int propertyIndex, Hashtable properties, PropertyInfo info)
    {
        if (propertyIndex == 0)
        {
            // events is described as a vector whichever of its two shapes it holds.
            info.type = PropertyInfo.VECTOR_CLASS;
            info.name = "events";
        }
        else if (propertyIndex == 1)
        {
            info.type = AccessDeniedFailure.class;
            info.name = "accessDeniedFailure";
        }
        else if (propertyIndex == 2)
        {
            info.type = UserNotFoundFailure.class;
            info.name = "userNotFoundFailure";
        }
        else if (propertyIndex == 3)
        {
            info.type = ValidationFailure.class;
            info.name = "validationFailure";
        }
    }
    
    @Override
    public void setProperty(int index, Object value)
    {
    }
    
}
