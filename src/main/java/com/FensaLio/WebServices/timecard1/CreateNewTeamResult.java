/*
 * Turns the reply to creating a team into three optional failure objects: access denied,
 * validation and user not found. Each is parsed from the child element with the matching name.
 * ksoap2 reads them back at indexes 0 to 2 through getProperty and getPropertyInfo, which must
 * keep the same order as each other and the count of 3.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class CreateNewTeamResult implements KvmSerializable
{
    public AccessDeniedFailure accessDeniedFailure;
    public ValidationFailure validationFailure;
    public UserNotFoundFailure userNotFoundFailure;
    public CreateNewTeamResult()
    {
    }

    /**
     * A null soapObject leaves all three slots null, and so does any element that is missing. A
     * child that is present must be a SoapObject, because of the cast.
     */
    public CreateNewTeamResult(SoapObject soapObject)
    {
        if (soapObject == null)
            return;
        if (soapObject.hasProperty("accessDeniedFailure"))
        {
            SoapObject child = (SoapObject) soapObject.getProperty("accessDeniedFailure");
            accessDeniedFailure = new AccessDeniedFailure(child);
        }
        if (soapObject.hasProperty("validationFailure"))
        {
            SoapObject child = (SoapObject) soapObject.getProperty("validationFailure");
            validationFailure = new ValidationFailure(child);
        }
        if (soapObject.hasProperty("userNotFoundFailure"))
        {
            SoapObject child = (SoapObject) soapObject.getProperty("userNotFoundFailure");
            // The child element is passed whole to UserNotFoundFailure's constructor, which reads
            // its fields.
            userNotFoundFailure = new UserNotFoundFailure(child);
        }

    }
    @Override
    public Object getProperty(int index) {
        switch(index){
            case 0:
                return accessDeniedFailure;
            case 1:
                return validationFailure;
            case 2:
                return userNotFoundFailure;

        }
        // Any index outside 0 to 2 returns null.
        return null;
    }

    @Override
    public int getPropertyCount() {
        return 3;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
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
                info.type = UserNotFoundFailure.class;
                info.name = "userNotFoundFailure";
                break;
            default:break;
        }
    }

    @Override
    public void setProperty(int index, Object value) {

    }
}
