/*
 * Carries the outcome of deleting a team as up to two failure objects, access denied and team not
 * found. Both are built from a ksoap2 SoapObject and exposed by index for serialization. A field
 * stays null when the response lacks that property. Index 0 and index 1 must refer to the same
 * failure in getProperty and getPropertyInfo.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class DeleteTeamResult implements KvmSerializable{
    public AccessDeniedFailure accessDeniedFailure;

    public TeamNotFoundFailure teamNotFoundFailure;

    public DeleteTeamResult() {}

    /**
     * A null response leaves both failures null; the two checks are independent, so both can be
     * set at once.
     */
    public DeleteTeamResult(SoapObject soapObject)
    {
        if (soapObject == null)
            return;

        if (soapObject.hasProperty("accessDeniedFailure"))
        {
            // The cast requires a nested SoapObject; a primitive value throws ClassCastException.
            SoapObject property = (SoapObject) soapObject.getProperty("accessDeniedFailure");
            accessDeniedFailure = new AccessDeniedFailure(property);
        }
        if (soapObject.hasProperty("teamNotFoundFailure"))
        {
            SoapObject property = (SoapObject) soapObject.getProperty("teamNotFoundFailure");
            teamNotFoundFailure = new TeamNotFoundFailure(property);
        }
    }
    @Override
    public Object getProperty(int propertyIndex) {
        switch (propertyIndex){
            case 0:
                return accessDeniedFailure;
            case 1:
                return teamNotFoundFailure;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        return 2;
    }

    /**
     * Writes by index are ignored; the fields change only through the constructor or direct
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
                info.type = TeamNotFoundFailure.class;
                info.name = "teamNotFoundFailure";
                break;
        }
    }
}
