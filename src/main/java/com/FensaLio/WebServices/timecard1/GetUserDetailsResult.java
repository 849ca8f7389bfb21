/*
 * Wraps the reply of a user-details SOAP call: a list of users and an access-denied failure,
 * either of which may stay null. The SoapObject constructor fills both fields from the parsed
 * response. ksoap2 then reads them through the KvmSerializable methods, which share one index
 * order: 0 for userDetails and 1 for accessDeniedFailure.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class GetUserDetailsResult implements KvmSerializable
{
    public VectorUserBean userDetails;
    public AccessDeniedFailure accessDeniedFailure;
    
    public GetUserDetailsResult()
    {
    }
    
    /**
     * A null response returns at once, and an absent element leaves its field null. A present
     * element is cast to SoapObject, so any other value throws ClassCastException.
     */
    public GetUserDetailsResult(SoapObject soapObject)
    {
        if (soapObject == null)
            return;
        if (soapObject.hasProperty("userDetails"))
        {
            SoapObject property = (SoapObject) soapObject.getProperty("userDetails");
            userDetails = new VectorUserBean(property);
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
            return userDetails;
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
        if (propertyIndex == 0)
        {
            info.type = PropertyInfo.VECTOR_CLASS;
            info.name = "userDetails";
        }
        else if (propertyIndex == 1)
        {
            info.type = AccessDeniedFailure.class;
            info.name = "accessDeniedFailure";
        }
    }
    
    /**
     * Fields are set only by the SoapObject constructor; this method leaves them as they are.
     */
    @Override
    public void setProperty(int index, Object value)
    {
    }
    
}
