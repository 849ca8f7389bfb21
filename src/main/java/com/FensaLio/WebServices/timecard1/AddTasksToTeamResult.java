/*
 * Builds the outcome of adding tasks to a team from a SoapObject reply with three optional failure
 * parts: access denied, validation and team not found. Each field is filled only when the reply
 * has that property and is left null otherwise. Through KvmSerializable, ksoap2 reads these fields
 * at indexes 0, 1 and 2, in the same order in all three index methods.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class AddTasksToTeamResult implements KvmSerializable {

    public AccessDeniedFailure accessDeniedFailure;
    public ValidationFailure validationFailure;
    public TeamNotFoundFailure teamNotFoundFailure;

    public AddTasksToTeamResult()
    {
        super();
    }

    public AddTasksToTeamResult(SoapObject soapObject)
    {
        super();
        // A null reply gives an object whose fields are all null.
        if (soapObject == null)
            return;
        // The checks are not exclusive, so more than one failure field can be set from a single
        // reply.
        if (soapObject.hasProperty("accessDeniedFailure"))
        {
            // The property is cast to SoapObject before the failure class reads its own fields
            // from it.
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

    @Override
    public Object getProperty(int index) {
        // Index 3 and above, or a negative index, return null.
        switch(index){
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

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        // Each index gets its element name and failure class, in the order getProperty uses.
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
                info.type = TeamNotFoundFailure.class;
                info.name = "teamNotFoundFailure";
                break;
            default:
                break;
        }
    }

    @Override
    public void setProperty(int index, Object value) {
    }

}
