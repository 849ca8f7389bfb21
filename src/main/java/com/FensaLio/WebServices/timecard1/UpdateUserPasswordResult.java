/*
 * Maps a SOAP result holding an integer updateIndex and three optional nested failures (access
 * denied, user not found, validation) onto a KvmSerializable bean. The constructor parses
 * updateIndex and passes each nested element present to its failure class's SoapObject
 * constructor; absent ones stay null. The KvmSerializable methods expose the four values at fixed
 * indices 0 to 3 in the same order.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

@SuppressWarnings("serial")
public class UpdateUserPasswordResult implements KvmSerializable
{

    /**
     * Left at 0 when the response omits it.
     */
    public int updateIndex;

    public AccessDeniedFailure accessDeniedFailure;

    public UserNotFoundFailure userNotFoundFailure;

    public ValidationFailure validationFailure;

    public UpdateUserPasswordResult()
    {


    }

    public UpdateUserPasswordResult(SoapObject soapObject)
    {

        if (soapObject == null)
            return;
        if (soapObject.hasProperty("updateIndex"))
        {
            Object obj = soapObject.getProperty("updateIndex");
            // A SoapPrimitive's text goes through Integer.parseInt, so "7" gives 7, while
            // non-numeric text throws NumberFormatException out of the constructor.
            if (obj != null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j =(SoapPrimitive) soapObject.getProperty("updateIndex");
                updateIndex = Integer.parseInt(j.toString());
            }
            else if (obj!= null && obj instanceof Number){
                updateIndex = (Integer)obj;
            }
        }

        // Each nested element is cast directly to SoapObject and must therefore be a structured
        // element for the cast to succeed.
        if (soapObject.hasProperty("accessDeniedFailure"))
        {
            SoapObject j =(SoapObject) soapObject.getProperty("accessDeniedFailure");
            accessDeniedFailure = new AccessDeniedFailure(j);
        }

        if (soapObject.hasProperty("userNotFoundFailure"))
        {
            SoapObject j =(SoapObject) soapObject.getProperty("userNotFoundFailure");
            userNotFoundFailure = new UserNotFoundFailure(j);
        }

        if (soapObject.hasProperty("validationFailure"))
        {
            SoapObject j =(SoapObject) soapObject.getProperty("validationFailure");
            validationFailure = new ValidationFailure(j);
        }

    }
    @Override
    public Object getProperty(int index)
    {

        switch(index){
            case 0:
                // Autoboxed to Integer; failure fields that were absent return null.
                return updateIndex;
            case 1:
                return accessDeniedFailure;
            case 2:
                return userNotFoundFailure;
            case 3:
                return validationFailure;

        }
        return null;
    }

    @Override
    public int getPropertyCount()
    {
        // Has to match the four indices handled by getProperty and getPropertyInfo.
        return 4;
    }

    @Override
    public void getPropertyInfo(int index, @SuppressWarnings("rawtypes") Hashtable properties, PropertyInfo info)
    {
        switch(index){
            case 0:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "updateIndex";
                break;
            case 1:
                info.type = AccessDeniedFailure.class;
                info.name = "accessDeniedFailure";
                break;
            case 2:
                info.type = UserNotFoundFailure.class;
                info.name = "userNotFoundFailure";
                break;
            case 3:
                info.type = ValidationFailure.class;
                info.name = "validationFailure";
                break;
            // Indices outside 0 to 3 leave info unchanged.
            default:break;
        }

    }

    /**
     * Writes are ignored; fields are filled only by the SoapObject constructor or directly.
     */
    @Override
    public void setProperty(int index, Object value)
    {

    }

}
