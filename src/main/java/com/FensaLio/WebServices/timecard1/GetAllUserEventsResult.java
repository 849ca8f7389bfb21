/*
 * Holds the reply to a request for a user's events: a VectorEventBean list plus up to three
 * failure objects. Each one is built from its own child SoapObject when the kSOAP2 response
 * includes it. getProperty, getPropertyCount and getPropertyInfo expose the four fields under
 * indices 0 to 3, so the serializer can write them back with names and types.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class GetAllUserEventsResult implements KvmSerializable {

    public VectorEventBean events;

    public AccessDeniedFailure accessDeniedFailure;

    public UserNotFoundFailure userNotFoundFailure;

    public ValidationFailure validationFailure;

    public GetAllUserEventsResult(){ }

    /**
     * Every element is optional and read on its own, and an absent one leaves its field null. So
     * events may be null either because a failure was returned or because the list element was
     * left out.
     */
    public GetAllUserEventsResult(SoapObject soapObject)
    {
        if (soapObject == null)
            return;
        if (soapObject.hasProperty("events"))
        {
            // The cast needs a SoapObject; any other value type throws ClassCastException before
            // the list is built, and the later elements are not read.
            SoapObject nested =(SoapObject) soapObject.getProperty("events");
            events = new VectorEventBean(nested);
        }
        if (soapObject.hasProperty("accessDeniedFailure"))
        {
            SoapObject nested =(SoapObject) soapObject.getProperty("accessDeniedFailure");
            accessDeniedFailure = new AccessDeniedFailure(nested);
        }
        if (soapObject.hasProperty("userNotFoundFailure"))
        {
            SoapObject nested =(SoapObject) soapObject.getProperty("userNotFoundFailure");
            userNotFoundFailure = new UserNotFoundFailure(nested);
        }
        if (soapObject.hasProperty("validationFailure"))
        {
            SoapObject nested =(SoapObject) soapObject.getProperty("validationFailure");
            validationFailure = new ValidationFailure(nested);
        }
    }

    @Override
    public Object getProperty(int propertyIndex) {

        switch(propertyIndex){
            case 0:
                return events;
            case 1:
                return accessDeniedFailure;
            case 2:
                return userNotFoundFailure;
            case 3:
                return validationFailure;
        }
        // Any index above 3 gives null.
        return null;
    }

    @Override
    public int getPropertyCount() {
        return 4;
    }

    @Override
    public void getPropertyInfo(int propertyIndex,  Hashtable propertyTable, PropertyInfo propertyInfo) {

        switch(propertyIndex)
        {
            case 0:
                // The list is described to the serializer as VECTOR_CLASS rather than as its own
                // class.
                propertyInfo.type = PropertyInfo.VECTOR_CLASS;
                propertyInfo.name = "events";
                break;
            case 1:
                propertyInfo.type = AccessDeniedFailure.class;
                propertyInfo.name = "accessDeniedFailure";
                break;
            case 2:
                propertyInfo.type = UserNotFoundFailure.class;
                propertyInfo.name = "userNotFoundFailure";
                break;
            case 3:
                propertyInfo.type = ValidationFailure.class;
                propertyInfo.name = "validationFailure";
                break;
            default:break;
        }
    }

    @Override
    public void setProperty(int propertyIndex, Object value) {
    }

}
