/*
 * Builds the result of a user synchronisation acknowledgement from a SoapObject reply, with four
 * failure parts: access denied, user not found, too many, and validation. The constructor fills
 * only the fields whose property appears in the reply and leaves the rest null. The three
 * KvmSerializable methods use the fixed order 0 to 3 for these fields, which ksoap2 relies on when
 * it walks the object by index.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class AckUserSynchronisationResult implements KvmSerializable {

    public AccessDeniedFailure accessDeniedFailure;
    public UserNotFoundFailure userNotFoundFailure;
    public TooManyFailure tooManyFailure;
    public ValidationFailure validationFailure;

    public AckUserSynchronisationResult()
    {
        super();
    }

    public AckUserSynchronisationResult(SoapObject soapObject)
    {
        super();
        if (soapObject == null)
            return;
        // Checks run one after another rather than as alternatives, so a reply carrying several
        // failure parts fills several fields.
        if (soapObject.hasProperty("accessDeniedFailure"))
        {
            // This cast assumes the element is a nested SoapObject; the failure constructor copes
            // with a null value by leaving its own fields unset.
            SoapObject property = (SoapObject) soapObject.getProperty("accessDeniedFailure");
            accessDeniedFailure = new AccessDeniedFailure(property);
        }
        if (soapObject.hasProperty("userNotFoundFailure"))
        {
            SoapObject property = (SoapObject) soapObject.getProperty("userNotFoundFailure");
            userNotFoundFailure = new UserNotFoundFailure(property);
        }
        if (soapObject.hasProperty("tooManyFailure"))
        {
            SoapObject property = (SoapObject) soapObject.getProperty("tooManyFailure");
            tooManyFailure = new TooManyFailure(property);
        }
        if (soapObject.hasProperty("validationFailure"))
        {
            SoapObject property = (SoapObject) soapObject.getProperty("validationFailure");
            validationFailure = new ValidationFailure(property);
        }

    }

    @Override
    public Object getProperty(int index) {
        // For example, getProperty(2) returns tooManyFailure. Any index from 4 upwards, or below
        // 0, yields null.
        switch(index){
            case 0:
                return accessDeniedFailure;
            case 1:
                return userNotFoundFailure;
            case 2:
                return tooManyFailure;
            case 3:
                return validationFailure;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {

        // Must equal the number of cases handled in getProperty and getPropertyInfo, which here is
        // four.
        return 4;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        // Unknown indexes leave info unchanged through the default branch.
        switch(index){
            case 0:
                info.type = AccessDeniedFailure.class;
                info.name = "accessDeniedFailure";
                break;
            case 1:
                info.type = UserNotFoundFailure.class;
                info.name = "userNotFoundFailure";
                break;
            case 2:
                info.type = TooManyFailure.class;
                info.name = "tooManyFailure";
                break;
            case 3:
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
