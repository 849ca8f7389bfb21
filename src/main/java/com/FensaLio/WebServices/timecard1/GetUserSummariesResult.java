/*
 * Holds the reply of a user-summaries SOAP call: a collection of user summaries and an
 * access-denied failure, each null when missing. The constructor accepts the summaries either as a
 * Vector already parsed by ksoap2 or as a SoapObject element. The KvmSerializable methods expose
 * userSummaries at index 0 and accessDeniedFailure at index 1.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class GetUserSummariesResult implements KvmSerializable
{
    public VectorUserSummaryBean userSummaries;
    public AccessDeniedFailure accessDeniedFailure;
    
    public GetUserSummariesResult()
    {
    }
    
    public GetUserSummariesResult(SoapObject soapObject)
    {
        if (soapObject == null)
            return;
        if (soapObject.hasProperty("userSummaries"))
        {
            Object obj = soapObject.getProperty("userSummaries");
            // A parsed Vector is not kept: its elements are added to a new VectorUserSummaryBean,
            // so userSummaries always has that type.
            if (obj instanceof Vector)
            {
                userSummaries = new VectorUserSummaryBean();
                userSummaries.addAll((Vector) obj);
            }
            else
            {
                // Any non-Vector value is cast to SoapObject here, so a value of another type
                // throws ClassCastException.
                SoapObject property = (SoapObject) soapObject.getProperty("userSummaries");
                userSummaries = new VectorUserSummaryBean(property);
            }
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
            return userSummaries;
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
            info.name = "userSummaries";
        }
        else if (propertyIndex == 1)
        {
            info.type = AccessDeniedFailure.class;
            info.name = "accessDeniedFailure";
        }
    }
    
    /**
     * Fields come only from the constructor; this method ignores its arguments.
     */
    @Override
    public void setProperty(int index, Object value)
    {
    }
    
}
