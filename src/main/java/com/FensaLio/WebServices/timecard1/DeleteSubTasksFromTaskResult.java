/*
 * Carries the outcome of removing subtasks from a task as up to four failure objects: access
 * denied, validation, team not found and task not found. The constructor reads each one from the
 * ksoap2 response only when a property of that name is present, so absent failures stay null. The
 * four are exposed by index for serialization. That order, 0 through 3, must match between
 * getProperty and getPropertyInfo, and the count must stay 4.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class DeleteSubTasksFromTaskResult implements KvmSerializable{
    public AccessDeniedFailure accessDeniedFailure;

    public ValidationFailure validationFailure;

    public TeamNotFoundFailure teamNotFoundFailure;

    public TaskNotFoundFailure taskNotFoundFailure;

    public DeleteSubTasksFromTaskResult() {}

    /**
     * A null response leaves every failure null. Because each property is checked separately,
     * several failures can be set together.
     */
    public DeleteSubTasksFromTaskResult(SoapObject soapObject)
    {
        if (soapObject == null)
            return;

        if (soapObject.hasProperty("accessDeniedFailure"))
        {
            // Each failure must arrive as a nested SoapObject; a primitive value makes this cast
            // throw ClassCastException.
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
        if (soapObject.hasProperty("taskNotFoundFailure"))
        {
            SoapObject property = (SoapObject) soapObject.getProperty("taskNotFoundFailure");
            taskNotFoundFailure = new TaskNotFoundFailure(property);
        }
    }

    /**
     * Index 2 is the team failure and 3 the task failure, matching getPropertyInfo; indexes
     * outside 0 to 3 return null.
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
            case 3:
                return taskNotFoundFailure;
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
                info.type = ValidationFailure.class;
                info.name = "validationFailure";
                break;
            case 2:
                info.type = TeamNotFoundFailure.class;
                info.name = "teamNotFoundFailure";
                break;
            case 3:
                info.type = TaskNotFoundFailure.class;
                info.name = "taskNotFoundFailure";
                break;
        }
    }
}
