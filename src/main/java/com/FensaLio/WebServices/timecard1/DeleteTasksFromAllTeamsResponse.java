/*
 * Carries the outcome of removing tasks from every team as a single access-denied failure. It is
 * read from a ksoap2 SoapObject and exposed at index 0 for serialization. The field stays null
 * when the response is null or does not contain that property.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class DeleteTasksFromAllTeamsResponse implements KvmSerializable{
    public AccessDeniedFailure accessDeniedFailure;

    public DeleteTasksFromAllTeamsResponse() {}

    public DeleteTasksFromAllTeamsResponse(SoapObject soapObject)
    {
        if (soapObject == null)
            return;

        if (soapObject.hasProperty("accessDeniedFailure"))
        {
            // The property has to be a nested SoapObject; any other value type makes the cast
            // throw ClassCastException.
            SoapObject property = (SoapObject) soapObject.getProperty("accessDeniedFailure");
            accessDeniedFailure = new AccessDeniedFailure(property);
        }
    }
    @Override
    public Object getProperty(int propertyIndex) {
        // Only index 0 is valid, in line with the count of 1 and the single case in
        // getPropertyInfo; other indexes give null.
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
