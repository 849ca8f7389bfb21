/*
 * Turns a synchronisation acknowledgement reply into up to three failure objects, one for each
 * failure part the SoapObject carries, and exposes them to ksoap2 by index. getProperty,
 * getPropertyInfo and getPropertyCount share the order 0 accessDeniedFailure, 1 validationFailure,
 * 2 eventNotFoundFailure, so a new field has to be added to all three at the same position. A
 * field whose part is missing from the reply stays null.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class AckUserEventSynchronisationResult implements KvmSerializable {

    public AccessDeniedFailure accessDeniedFailure;
    public ValidationFailure validationFailure;
    public EventNotFoundFailure eventNotFoundFailure;

    public AckUserEventSynchronisationResult()
    {
        super();
    }

    public AckUserEventSynchronisationResult(SoapObject soapObject)
    {
        super();
        if (soapObject == null)
            return;
        if (soapObject.hasProperty("accessDeniedFailure"))
        {
            // The value is cast straight to SoapObject; a null value still casts, and the nested
            // constructor then returns early with its fields left null.
            SoapObject property = (SoapObject) soapObject.getProperty("accessDeniedFailure");
            accessDeniedFailure = new AccessDeniedFailure(property);
        }
        if (soapObject.hasProperty("validationFailure"))
        {
            SoapObject property = (SoapObject) soapObject.getProperty("validationFailure");
            validationFailure = new ValidationFailure(property);
        }
        if (soapObject.hasProperty("eventNotFoundFailure"))
        {
            SoapObject property = (SoapObject) soapObject.getProperty("eventNotFoundFailure");
            eventNotFoundFailure = new EventNotFoundFailure(property);
        }

    }

    @Override
    public Object getProperty(int index) {
        // Indexes outside 0 to 2 reach the final return and give null.
        switch(index){
            case 0:
                return accessDeniedFailure;
            case 1:
                return validationFailure;
            case 2:
                return eventNotFoundFailure;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {

        return 3;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        // Each case pairs the element name with the failure class as its type, and uses the same
        // index order as getProperty.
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
                info.type = EventNotFoundFailure.class;
                info.name = "eventNotFoundFailure";
                break;
            default:
                break;
        }
    }

    @Override
    public void setProperty(int index, Object value) {
    }

}
