/*
 * Maps a SOAP result with two optional nested failure elements, accessDeniedFailure and
 * validationFailure, onto a KvmSerializable bean. Each element present is handed to its failure
 * class's SoapObject constructor, and absent ones leave the field null. The bean exposes both
 * fields at indices 0 and 1.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

@SuppressWarnings("serial")
public class UpdateTaskResult implements KvmSerializable
{

    public AccessDeniedFailure accessDeniedFailure;

    public ValidationFailure validationFailure;

    public UpdateTaskResult()
    {


    }

    public UpdateTaskResult(SoapObject soapObject)
    {

        if (soapObject == null)
            return;
        // Cast straight to SoapObject, so the element must be structured rather than a primitive.
        if (soapObject.hasProperty("accessDeniedFailure"))
        {
            SoapObject j =(SoapObject) soapObject.getProperty("accessDeniedFailure");
            accessDeniedFailure = new AccessDeniedFailure(j);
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

        // Returns null for an absent failure and for any index other than 0 or 1.
        switch(index){
            case 0:
                return accessDeniedFailure;
            case 1:
                return validationFailure;

        }
        return null;
    }

    @Override
    public int getPropertyCount()
    {
        return 2;
    }

    @Override
    public void getPropertyInfo(int index, @SuppressWarnings("rawtypes") Hashtable properties, PropertyInfo info)
    {
        switch(index){
            case 0:
                // The class as type marks the property as a nested serializable object.
                info.type = AccessDeniedFailure.class;
                info.name = "accessDeniedFailure";
                break;
            case 1:
                info.type = ValidationFailure.class;
                info.name = "validationFailure";
                break;
            default:break;
        }

    }

    @Override
    public void setProperty(int index, Object value)
    {

    }

}
