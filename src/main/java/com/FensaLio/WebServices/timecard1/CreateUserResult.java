/*
 * Maps the reply to creating a user into an optional PrimaryKeyUpdateIndex plus access-denied and
 * validation failure objects, each read from the child element of the same name. getProperty,
 * getPropertyInfo and getPropertyCount present these three to ksoap2 at indexes 0 to 2, and all
 * three methods must keep that order.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class CreateUserResult implements KvmSerializable
{
    public PrimaryKeyUpdateIndex primaryKeyUpdateIndex;
    public AccessDeniedFailure accessDeniedFailure;
    public ValidationFailure validationFailure;
    public CreateUserResult()
    {
    }

    /**
     * Slots are filled independently, so a reply may set any mix of them, and slots without an
     * element stay null. Each child is cast to SoapObject, so an element holding a primitive
     * throws ClassCastException.
     */
    public CreateUserResult(SoapObject soapObject)
    {
        if (soapObject == null)
            return;
        if (soapObject.hasProperty("primaryKeyUpdateIndex"))
        {
            SoapObject child = (SoapObject) soapObject.getProperty("primaryKeyUpdateIndex");
            primaryKeyUpdateIndex = new PrimaryKeyUpdateIndex(child);
        }
        if (soapObject.hasProperty("accessDeniedFailure"))
        {
            SoapObject child = (SoapObject) soapObject.getProperty("accessDeniedFailure");
            accessDeniedFailure = new AccessDeniedFailure(child);
        }
        if (soapObject.hasProperty("validationFailure"))
        {
            SoapObject child = (SoapObject) soapObject.getProperty("validationFailure");
            // Parsing of the validation details is left to ValidationFailure's own constructor.
            validationFailure = new ValidationFailure(child);
        }

    }
    @Override
    public Object getProperty(int index) {
        switch(index){
            case 0:
                return primaryKeyUpdateIndex;
            case 1:
                return accessDeniedFailure;
            case 2:
                return validationFailure;

        }
        // Unknown indexes return null.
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
                info.type = PrimaryKeyUpdateIndex.class;
                info.name = "primaryKeyUpdateIndex";
                break;

            case 1:
                info.type = AccessDeniedFailure.class;
                info.name = "accessDeniedFailure";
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
