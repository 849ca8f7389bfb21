/*
 * Turns the reply to adding a user to a team into five optional failure objects: access denied,
 * team not found, user not found, user already in team, and validation. The constructor creates an
 * object only for each part the SoapObject carries and leaves the others null. getProperty,
 * getPropertyInfo and getPropertyCount expose the five fields at the fixed indexes 0 to 4, which
 * ksoap2 walks when it reads the object, so all three must change together.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class AddUserToTeamResult implements KvmSerializable {

    public AccessDeniedFailure accessDeniedFailure;
    public TeamNotFoundFailure teamNotFoundFailure;
    public UserNotFoundFailure userNotFoundFailure;
    public UserAlreadyInTeamFailure userAlreadyInTeamFailure;
    public ValidationFailure validationFailure;

    public AddUserToTeamResult()
    {
        super();
    }

    public AddUserToTeamResult(SoapObject soapObject)
    {
        super();
        // If the reply is null, all five fields keep their null default.
        if (soapObject == null)
            return;
        // Each property is tested on its own, so a reply carrying, say, both userNotFoundFailure
        // and validationFailure sets fields 2 and 4.
        if (soapObject.hasProperty("accessDeniedFailure"))
        {
            // Casts the nested element to SoapObject for the failure constructor, which reads that
            // element's own properties.
            SoapObject property = (SoapObject) soapObject.getProperty("accessDeniedFailure");
            accessDeniedFailure = new AccessDeniedFailure(property);
        }
        if (soapObject.hasProperty("teamNotFoundFailure"))
        {
            SoapObject property = (SoapObject) soapObject.getProperty("teamNotFoundFailure");
            teamNotFoundFailure = new TeamNotFoundFailure(property);
        }
        if (soapObject.hasProperty("userNotFoundFailure"))
        {
            SoapObject property = (SoapObject) soapObject.getProperty("userNotFoundFailure");
            userNotFoundFailure = new UserNotFoundFailure(property);
        }
        if (soapObject.hasProperty("userAlreadyInTeamFailure"))
        {
            // userAlreadyInTeamFailure is read in the same way as the other parts, and it sits at
            // index 3 in the index methods.
            SoapObject property = (SoapObject) soapObject.getProperty("userAlreadyInTeamFailure");
            userAlreadyInTeamFailure = new UserAlreadyInTeamFailure(property);
        }
        if (soapObject.hasProperty("validationFailure"))
        {
            SoapObject property = (SoapObject) soapObject.getProperty("validationFailure");
            validationFailure = new ValidationFailure(property);
        }

    }

    @Override
    public Object getProperty(int index) {
        // For example, index 3 returns userAlreadyInTeamFailure and index 4 returns
        // validationFailure. Any index outside 0 to 4 yields null.
        switch(index){
            case 0:
                return accessDeniedFailure;
            case 1:
                return teamNotFoundFailure;
            case 2:
                return userNotFoundFailure;
            case 3:
                return userAlreadyInTeamFailure;
            case 4:
                return validationFailure;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {

        // Five, so ksoap2 asks for indexes 0 through 4.
        return 5;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        // Types here are the failure classes, listed in the same index order as getProperty.
        switch(index){
            case 0:
                info.type = AccessDeniedFailure.class;
                info.name = "accessDeniedFailure";
                break;
            case 1:
                info.type = TeamNotFoundFailure.class;
                info.name = "teamNotFoundFailure";
                break;
            case 2:
                info.type = UserNotFoundFailure.class;
                info.name = "userNotFoundFailure";
                break;
            case 3:
                info.type = UserAlreadyInTeamFailure.class;
                info.name = "userAlreadyInTeamFailure";
                break;
            case 4:
                info.type = ValidationFailure.class;
                info.name = "validationFailure";
                break;
            default:
                break;
        }
    }

    @Override
    public void setProperty(int index, Object value) {
    }

}
