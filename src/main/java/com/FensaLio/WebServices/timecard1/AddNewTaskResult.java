/*
 * Reads the reply to adding a task into two optional failure parts, access denied and validation,
 * and exposes them to ksoap2 by index. Each field is set only when the reply holds the matching
 * property and stays null otherwise. Index 0 is accessDeniedFailure and index 1 is
 * validationFailure in every KvmSerializable method.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class AddNewTaskResult implements KvmSerializable {

    public AccessDeniedFailure accessDeniedFailure;
    public ValidationFailure validationFailure;

    public AddNewTaskResult()
    {
        super();
    }

    public AddNewTaskResult(SoapObject soapObject)
    {
        super();
        if (soapObject == null)
            return;
        // The two checks run independently, so both fields can be filled from one reply.
        if (soapObject.hasProperty("accessDeniedFailure"))
        {
            SoapObject property = (SoapObject) soapObject.getProperty("accessDeniedFailure");
            accessDeniedFailure = new AccessDeniedFailure(property);
        }
        if (soapObject.hasProperty("validationFailure"))
        {
            SoapObject property = (SoapObject) soapObject.getProperty("validationFailure");
            validationFailure = new ValidationFailure(property);
        }

    }

    @Override
    public Object getProperty(int index) {
        // Indexes other than 0 and 1 return null.
        switch(index){
            case 0:
                return accessDeniedFailure;
            case 1:
                return validationFailure;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {

        return 2;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        // Both entries use the failure class as the type so that ksoap2 can map each element to
        // its class.
        switch(index){
            case 0:
                info.type = AccessDeniedFailure.class;
                info.name = "accessDeniedFailure";
                break;
            case 1:
                info.type = ValidationFailure.class;
                info.name = "validationFailure";
                break;
            default:
                break;
        }
    }

    @Override
    public void setProperty(int index, Object value) {
    }

}
