/*
 * Holds the reply of a user-hours-summary SOAP call: one hour-breakdown bean and three failure
 * elements for denied access, an unknown user and failed validation, each left null when absent.
 * The SoapObject constructor populates the fields. ksoap2 reads them back through the
 * KvmSerializable methods, which agree on the order userHours, accessDeniedFailure,
 * userNotFoundFailure, validationFailure for indexes 0 to 3.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class GetUserHoursSummaryResult implements KvmSerializable
{
    public HourBreakdownBean userHours;
    public AccessDeniedFailure accessDeniedFailure;
    public UserNotFoundFailure userNotFoundFailure;
    public ValidationFailure validationFailure;
    
    public GetUserHoursSummaryResult()
    {
    }
    
    /**
     * Every element is optional and read on its own. Each one present must be a SoapObject,
     * otherwise the cast throws ClassCastException. A null response leaves all fields null.
     */
    public GetUserHoursSummaryResult(SoapObject soapObject)
    {
        if (soapObject == null)
            return;
        if (soapObject.hasProperty("userHours"))
        {
            SoapObject property = (SoapObject) soapObject.getProperty("userHours");
            userHours = new HourBreakdownBean(property);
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
        // Indexes outside 0 to 3 yield null, matching the count of 4.
        if (propertyIndex == 0)
        {
            return userHours;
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
            // Index 0 names a single bean class rather than PropertyInfo.VECTOR_CLASS, since
            // userHours is one HourBreakdownBean and not a collection.
            info.type = HourBreakdownBean.class;
            info.name = "userHours";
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
    
    /**
     * Only the constructor assigns fields; values passed here are ignored.
     */
    @Override
    public void setProperty(int index, Object value)
    {
    }
    
}
