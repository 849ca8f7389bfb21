/*
 * Carries the outcome of deleting a custom field as a single access-denied failure. It is read
 * from a ksoap2 SoapObject and exposed at index 0 for serialization. The field stays null when the
 * response is null or lacks that property.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class DeleteCustomFieldResult implements KvmSerializable{
    public AccessDeniedFailure accessDeniedFailure;

    public DeleteCustomFieldResult() {}

    public DeleteCustomFieldResult(SoapObject soapObject)
    {
        if (soapObject == null)
            return;

        if (soapObject.hasProperty("accessDeniedFailure"))
        {
            // The cast requires the property to be a nested SoapObject; any other value type
            // throws ClassCastException.
            SoapObject property = (SoapObject) soapObject.getProperty("accessDeniedFailure");
            accessDeniedFailure = new AccessDeniedFailure(property);
        }
    }
    @Override
    public Object getProperty(int propertyIndex) {
        // Index 0 is the only valid index, matching the count of 1 and the single case in
        // getPropertyInfo; any other index returns null.
        switch (propertyIndex){
            case 0:
                return accessDeniedFailure;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        return 1;
    }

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
        }
    }
}
