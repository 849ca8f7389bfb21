/*
 * Reads the reply to adding sub-tasks to a task into four optional failure parts: access denied,
 * validation, team not found and task not found. The constructor builds a failure object for each
 * part found in the SoapObject. ksoap2 then reads the same four fields back through the
 * KvmSerializable methods at indexes 0 to 3. Those methods share one fixed order, so a change to
 * one must be matched in the others, and a part missing from the reply leaves its field null.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class AddSubTasksToTaskResult implements KvmSerializable {

    public AccessDeniedFailure accessDeniedFailure;
    public ValidationFailure validationFailure;
    public TeamNotFoundFailure teamNotFoundFailure;
    public TaskNotFoundFailure taskNotFoundFailure;

    public AddSubTasksToTaskResult()
    {
        super();
    }

    public AddSubTasksToTaskResult(SoapObject soapObject)
    {
        super();
        // Returning early keeps all four fields null, as after the no-argument constructor.
        if (soapObject == null)
            return;
        // Each check is separate, so a reply can fill any mix of the four fields. Their order here
        // does not affect the index order.
        if (soapObject.hasProperty("accessDeniedFailure"))
        {
            // The cast expects a nested SoapObject, and the failure class copes with a null one by
            // leaving its fields unset.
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

    @Override
    public Object getProperty(int index) {
        // For example, index 2 gives teamNotFoundFailure and index 3 gives taskNotFoundFailure.
        // Any other index returns null.
        switch(index){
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

        // This count tells ksoap2 to visit indexes 0 to 3 only.
        return 4;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        // The names and types set here must line up with the values getProperty returns at the
        // same index.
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
            case 3:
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
