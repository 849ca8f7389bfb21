/*
 * Holds the reply of a user-GPS SOAP call: a collection of detailed GPS entries and three failure
 * elements for denied access, an unknown user and failed validation, each null when the response
 * omits it. The constructor fills the fields from the parsed response. getProperty,
 * getPropertyInfo and getPropertyCount then present them to ksoap2 under indexes 0 to 3, in the
 * order the fields are declared.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class GetUserGPSResult implements KvmSerializable
{
    public VectorDetailedGPSInfoBean userGPSInfo;
    public AccessDeniedFailure accessDeniedFailure;
    public UserNotFoundFailure userNotFoundFailure;
    public ValidationFailure validationFailure;
    
    public GetUserGPSResult()
    {
    }
    
    /**
     * With a null response the constructor returns at once and every field stays null.
     */
    public GetUserGPSResult(SoapObject soapObject)
    {
        if (soapObject == null)
            return;
        // Like the failure fields, userGPSInfo is built only when present; the
        // element may arrive either as a Vector or as a SoapObject, and each shape has its own
        // constructor.
        if (soapObject.hasProperty("userGPSInfo") && soapObject.getProperty("userGPSInfo") instanceof Vector)
        {
            Vector userGPSInfoCollection = (Vector) soapObject.getProperty("userGPSInfo");
            userGPSInfo = new VectorDetailedGPSInfoBean(userGPSInfoCollection);
        }
        else if (soapObject.hasProperty("userGPSInfo"))
        {
            SoapObject property = (SoapObject) soapObject.getProperty("userGPSInfo");
            userGPSInfo = new VectorDetailedGPSInfoBean(property);
        }
        // The failure elements are read independently of userGPSInfo and of each other, so a
        // response may set several of them at once.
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
        // The index order must stay in step with getPropertyInfo and the count of 4; any other
        // index returns null.
        if (propertyIndex == 0)
        {
            return userGPSInfo;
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
            // userGPSInfo is described as a vector whichever of its two constructors built it.
            info.type = PropertyInfo.VECTOR_CLASS;
            info.name = "userGPSInfo";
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
