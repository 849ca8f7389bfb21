/*
 * Reads the reply to adding a sub-task into three optional failure objects (access denied,
 * validation, task not found) and exposes them to ksoap2 in that index order. The constructor
 * creates a failure object only for each property the reply holds, so a field left null means that
 * part was absent. Index positions must agree across getProperty, getPropertyInfo and
 * getPropertyCount.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class AddNewSubTaskResult implements KvmSerializable {

    public AccessDeniedFailure accessDeniedFailure;
    public ValidationFailure validationFailure;
    public TaskNotFoundFailure taskNotFoundFailure;

    public AddNewSubTaskResult()
    {
        super();
    }

    public AddNewSubTaskResult(SoapObject soapObject)
    {
        super();
        // A null reply yields an object whose three fields are all null, the same as the
        // no-argument constructor.
        if (soapObject == null)
            return;
        if (soapObject.hasProperty("accessDeniedFailure"))
        {
            // The property is cast to SoapObject and passed to the failure class, which pulls out
            // its own fields.
            SoapObject property = (SoapObject) soapObject.getProperty("accessDeniedFailure");
            accessDeniedFailure = new AccessDeniedFailure(property);
        }
        if (soapObject.hasProperty("validationFailure"))
        {
            SoapObject property = (SoapObject) soapObject.getProperty("validationFailure");
            validationFailure = new ValidationFailure(property);
        }
        if (soapObject.hasProperty("taskNotFoundFailure"))
        {
            SoapObject property = (SoapObject) soapObject.getProperty("taskNotFoundFailure");
            taskNotFoundFailure = new TaskNotFoundFailure(property);
        }

    }

    @Override
    public Object getProperty(int index) {
        // Returns the stored failure object itself; index 3 or any other unmapped value gives
        // null.
        switch(index){
            case 0:
                return accessDeniedFailure;
            case 1:
                return validationFailure;
            case 2:
                return taskNotFoundFailure;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {

        return 3;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        // The order here, 0 access, 1 validation, 2 task not found, mirrors getProperty.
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
                info.type = TaskNotFoundFailure.class;
                info.name = "taskNotFoundFailure";
                break;
            default:
                break;
        }
    }

    @Override
    public void setProperty(int index, Object value) {
    }

}
