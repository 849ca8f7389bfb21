/*
 * Carries the outcome of deleting a field device as up to four failure objects: access denied,
 * device not found, validation and concurrent update. The constructor fills each one only when the
 * ksoap2 response has a property of that name, leaving the rest null. getProperty, getPropertyInfo
 * and getPropertyCount expose the four by index. Their order, 0 through 3, must be the same in
 * both switch statements.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class DeleteFieldDeviceResult implements KvmSerializable{
    public AccessDeniedFailure accessDeniedFailure;

    public FieldDeviceNotFoundFailure fieldDeviceNotFoundFailure;

    public ValidationFailure validationFailure;

    public ConcurrentUpdateFailure concurrentUpdateFailure;

    public DeleteFieldDeviceResult() {}

    /**
     * Each property is tested separately, so any combination of the four failures can be present;
     * a null response leaves all four null.
     */
    public DeleteFieldDeviceResult(SoapObject soapObject)
    {
        if (soapObject == null)
            return;

        if (soapObject.hasProperty("accessDeniedFailure"))
        {
            // The cast requires a nested SoapObject; a primitive value for this property throws
            // ClassCastException and stops the constructor before later failures are read.
            SoapObject property = (SoapObject) soapObject.getProperty("accessDeniedFailure");
            accessDeniedFailure = new AccessDeniedFailure(property);
        }
        if (soapObject.hasProperty("fieldDeviceNotFoundFailure"))
        {
            SoapObject property = (SoapObject) soapObject.getProperty("fieldDeviceNotFoundFailure");
            fieldDeviceNotFoundFailure = new FieldDeviceNotFoundFailure(property);
        }
        if (soapObject.hasProperty("validationFailure"))
        {
            SoapObject property = (SoapObject) soapObject.getProperty("validationFailure");
            validationFailure = new ValidationFailure(property);
        }
        if (soapObject.hasProperty("concurrentUpdateFailure"))
        {
            SoapObject property = (SoapObject) soapObject.getProperty("concurrentUpdateFailure");
            concurrentUpdateFailure = new ConcurrentUpdateFailure(property);
        }
    }
    /**
     * For example, index 2 returns validationFailure, which getPropertyInfo also names at index 2;
     * indexes outside 0 to 3 return null.
     */
    @Override
    public Object getProperty(int propertyIndex) {
        switch (propertyIndex){
            case 0:
                return accessDeniedFailure;
            case 1:
                return fieldDeviceNotFoundFailure;
            case 2:
                return validationFailure;
            case 3:
                return concurrentUpdateFailure;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        return 4;
    }

    /**
     * Writes by index are ignored; the fields are set only by the constructor or by direct
     * assignment.
     */
    @Override
    public void setProperty(int arg0, Object arg1) {

    }

    @Override
    public void getPropertyInfo(int propertyIndex,
            @SuppressWarnings("rawtypes") Hashtable arg1, PropertyInfo info) {
        switch(propertyIndex)
        {
            case 0:
                info.type = AccessDeniedFailure.class;
                info.name = "accessDeniedFailure";
                break;
            case 1:
                info.type = FieldDeviceNotFoundFailure.class;
                info.name = "fieldDeviceNotFoundFailure";
                break;
            case 2:
                info.type = ValidationFailure.class;
                info.name = "validationFailure";
                break;
            case 3:
                info.type = ConcurrentUpdateFailure.class;
                info.name = "concurrentUpdateFailure";
                break;
        }
    }
}
