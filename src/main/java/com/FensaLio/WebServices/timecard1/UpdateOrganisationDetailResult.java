/*
 * Maps a SOAP update response with three optional nested failure elements onto a KvmSerializable
 * bean. The constructor passes each element that is present to the matching failure class's
 * SoapObject constructor and leaves the rest null. The KvmSerializable methods expose the three
 * fields at indices 0 to 2, typed by their bean classes.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

@SuppressWarnings("serial")
public class UpdateOrganisationDetailResult implements KvmSerializable
{

    public AccessDeniedFailure accessDeniedFailure;

    public ValidationFailure validationFailure;

    public ConcurrentUpdateFailure concurrentUpdateFailure;

    public UpdateOrganisationDetailResult()
    {


    }

    public UpdateOrganisationDetailResult(SoapObject soapObject)
    {

        if (soapObject == null)
            return;
        // The nested element is cast directly to SoapObject, so it has to be a structured element,
        // not a primitive value, for the cast to succeed.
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

        if (soapObject.hasProperty("concurrentUpdateFailure"))
        {
            SoapObject j =(SoapObject) soapObject.getProperty("concurrentUpdateFailure");
            concurrentUpdateFailure = new ConcurrentUpdateFailure(j);
        }

    }
    @Override
    public Object getProperty(int index)
    {

        // A failure that was absent in the response yields null at its index, as does any index
        // above 2.
        switch(index){
            case 0:
                return accessDeniedFailure;
            case 1:
                return validationFailure;
            case 2:
                return concurrentUpdateFailure;

        }
        return null;
    }

    @Override
    public int getPropertyCount()
    {
        // Must stay equal to the number of cases in getProperty and getPropertyInfo.
        return 3;
    }

    @Override
    public void getPropertyInfo(int index, @SuppressWarnings("rawtypes") Hashtable properties, PropertyInfo info)
    {
        switch(index){
            case 0:
                info.type = AccessDeniedFailure.class;
                info.name = "accessDeniedFailure";
                break;
            case 1:
                info.type = ValidationFailure.class;
                info.name = "validationFailure";
                break;
            case 2:
                info.type = ConcurrentUpdateFailure.class;
                info.name = "concurrentUpdateFailure";
                break;
            // Other indices leave info as passed in.
            default:break;
        }

    }

    @Override
    public void setProperty(int index, Object value)
    {

    }

}
