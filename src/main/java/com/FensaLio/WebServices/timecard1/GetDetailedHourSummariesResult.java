/*
 * Holds the reply to a detailed hour summary request: a VectorDetailedHourBreakdownBean of
 * per-user hours, plus up to three failure objects for access denied, user not found and
 * validation. The SoapObject constructor builds each one from its child object when present.
 * getProperty and getPropertyInfo expose the four fields under the same indices 0 to 3 for kSOAP2
 * serialization.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class GetDetailedHourSummariesResult implements KvmSerializable {

    public VectorDetailedHourBreakdownBean userHours;

    public AccessDeniedFailure accessDeniedFailure;

    public UserNotFoundFailure userNotFoundFailure;

    public ValidationFailure validationFailure;

    public GetDetailedHourSummariesResult(){ }

    /**
     * The four elements are each optional and read in order, none depending on another; if the
     * response carries several of them, several fields end up set at once.
     */
    public GetDetailedHourSummariesResult(SoapObject soapObject)
    {
        if (soapObject == null)
            return;
        if (soapObject.hasProperty("userHours"))
        {
            // A present userHours element must be a SoapObject; otherwise the cast throws
            // ClassCastException and none of the later elements are read.
            SoapObject nested =(SoapObject) soapObject.getProperty("userHours");
            userHours = new VectorDetailedHourBreakdownBean(nested);
        }
        if (soapObject.hasProperty("accessDeniedFailure"))
        {
            SoapObject nested =(SoapObject) soapObject.getProperty("accessDeniedFailure");
            accessDeniedFailure = new AccessDeniedFailure(nested);
        }
        if (soapObject.hasProperty("userNotFoundFailure"))
        {
            SoapObject nested =(SoapObject) soapObject.getProperty("userNotFoundFailure");
            userNotFoundFailure = new UserNotFoundFailure(nested);
        }
        if (soapObject.hasProperty("validationFailure"))
        {
            SoapObject nested =(SoapObject) soapObject.getProperty("validationFailure");
            validationFailure = new ValidationFailure(nested);
        }
    }

    @Override
    public Object getProperty(int propertyIndex) {

        switch(propertyIndex){
            case 0:
                return userHours;
            case 1:
                return accessDeniedFailure;
            case 2:
                return userNotFoundFailure;
            case 3:
                return validationFailure;
        }
        // Indices outside 0 to 3 return null.
        return null;
    }

    @Override
    public int getPropertyCount() {
        return 4;
    }

    @Override
    public void getPropertyInfo(int propertyIndex,  Hashtable propertyTable, PropertyInfo propertyInfo) {

        switch(propertyIndex)
        {
            case 0:
                // The hours list is typed VECTOR_CLASS, and the failures use their own classes, in
                // the same order as getProperty.
                propertyInfo.type = PropertyInfo.VECTOR_CLASS;
                propertyInfo.name = "userHours";
                break;
            case 1:
                propertyInfo.type = AccessDeniedFailure.class;
                propertyInfo.name = "accessDeniedFailure";
                break;
            case 2:
                propertyInfo.type = UserNotFoundFailure.class;
                propertyInfo.name = "userNotFoundFailure";
                break;
            case 3:
                propertyInfo.type = ValidationFailure.class;
                propertyInfo.name = "validationFailure";
                break;
            default:break;
        }
    }

    @Override
    public void setProperty(int propertyIndex, Object value) {
    }

}
