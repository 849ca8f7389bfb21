/*
 * Carries the outcome of removing tasks from one team as up to three failure objects: access
 * denied, validation and team not found. The constructor fills each from the ksoap2 response when
 * a property of that name is present, leaving the others null. The same three are exposed by
 * index, 0 through 2, for serialization. That order must match in getProperty and getPropertyInfo,
 * and the count must stay 3.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class DeleteTasksFromTeamResult implements KvmSerializable{
    public AccessDeniedFailure accessDeniedFailure;

    public ValidationFailure validationFailure;

    public TeamNotFoundFailure teamNotFoundFailure;

    public DeleteTasksFromTeamResult() {}

    /**
     * A null response leaves all three failures null; each property is tested on its own, so more
     * than one can be set.
     */
    public DeleteTasksFromTeamResult(SoapObject soapObject)
    {
        if (soapObject == null)
            return;

        if (soapObject.hasProperty("accessDeniedFailure"))
        {
            // Each failure must be a nested SoapObject; a primitive value makes the cast throw
            // ClassCastException.
            SoapObject property = (SoapObject) soapObject.getProperty("accessDeniedFailure");
            accessDeniedFailure = new AccessDeniedFailure(property);
        }
        if (soapObject.hasProperty("validationFailure"))
        {
            SoapObject property = (SoapObject) soapObject.getProperty("validationFailure");
            validationFailure = new ValidationFailure(property);
        }
        if (soapObject.hasProperty("teamNotFoundFailure"))
        {
            SoapObject property = (SoapObject) soapObject.getProperty("teamNotFoundFailure");
            teamNotFoundFailure = new TeamNotFoundFailure(property);
        }
    }
    /**
     * Index 1 is the validation failure and 2 the team failure, matching getPropertyInfo; any
     * other index returns null.
     */
    @Override
    public Object getProperty(int propertyIndex) {
        switch (propertyIndex){
            case 0:
                return accessDeniedFailure;
            case 1:
                return validationFailure;
            case 2:
                return teamNotFoundFailure;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        return 3;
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
                info.type = ValidationFailure.class;
                info.name = "validationFailure";
                break;
            case 2:
                info.type = TeamNotFoundFailure.class;
                info.name = "teamNotFoundFailure";
                break;
        }
    }
}
