/*
 * Models the reply to creating a break type as three optional failure slots: access denied, break
 * type exists and validation. Each slot is parsed from the child SOAP element of the same name.
 * getProperty and getPropertyInfo expose them at indexes 0 to 2 with the nested classes as types,
 * so ksoap2 writes each slot as its own object.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class CreateBreakTypeResult implements KvmSerializable
{
    public AccessDeniedFailure accessDeniedFailure;
    public BreakTypeExistsFailure breakTypeExistsFailure;
    public ValidationFailure validationFailure;
    public CreateBreakTypeResult()
    {
    }

    /**
     * Each slot is filled on its own, so their order here does not matter. A slot whose element is
     * absent stays null. Each child is cast to SoapObject, so the element must hold a complex
     * object.
     */
    public CreateBreakTypeResult(SoapObject soapObject)
    {
        if (soapObject == null)
            return;
        if (soapObject.hasProperty("accessDeniedFailure"))
        {
            SoapObject child = (SoapObject) soapObject.getProperty("accessDeniedFailure");
            accessDeniedFailure = new AccessDeniedFailure(child);
        }
        if (soapObject.hasProperty("breakTypeExistsFailure"))
        {
            SoapObject child = (SoapObject) soapObject.getProperty("breakTypeExistsFailure");
            // If the child is null, BreakTypeExistsFailure's constructor returns early, so the
            // slot becomes a non-null object whose breakType is null.
            breakTypeExistsFailure = new BreakTypeExistsFailure(child);
        }
        if (soapObject.hasProperty("validationFailure"))
        {
            SoapObject child = (SoapObject) soapObject.getProperty("validationFailure");
            validationFailure = new ValidationFailure(child);
        }

    }
    @Override
    public Object getProperty(int index) {
        switch(index){
            case 0:
                return accessDeniedFailure;
            case 1:
                return breakTypeExistsFailure;
            case 2:
                return validationFailure;

        }
        // Indexes outside 0 to 2 return null.
        return null;
    }

    @Override
    public int getPropertyCount() {
        return 3;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        switch(index){
            case 0:
                info.type = AccessDeniedFailure.class;
                info.name = "accessDeniedFailure";
                break;

            case 1:
                info.type = BreakTypeExistsFailure.class;
                info.name = "breakTypeExistsFailure";
                break;

            case 2:
                info.type = ValidationFailure.class;
                info.name = "validationFailure";
                break;
            default:break;
        }
    }

    @Override
    public void setProperty(int index, Object value) {

    }
}
