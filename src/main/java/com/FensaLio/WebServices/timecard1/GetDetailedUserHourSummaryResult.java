/*
 * Builds a typed holder from a SOAP response node for a user's detailed hour breakdowns and three
 * failure kinds: access denied, user not found and validation. It also lists those four values to
 * ksoap2 through the KvmSerializable index protocol. The constructor reads each child element by
 * name and hands it to that element's own class. The accessor methods must keep the same order,
 * which runs 0 userHours, 1 accessDeniedFailure, 2 userNotFoundFailure, 3 validationFailure.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

@SuppressWarnings("rawtypes")

public class GetDetailedUserHourSummaryResult implements KvmSerializable {
    
    public VectorDetailedHourBreakdownBean userHours;

    public AccessDeniedFailure accessDeniedFailure;
    
    public UserNotFoundFailure userNotFoundFailure;
    
    public ValidationFailure validationFailure;
    
    public GetDetailedUserHourSummaryResult(){}
    
    /**
     * A null node returns at once with all four fields null, and each field stays null unless its
     * element is present by that exact name.
     */
    public GetDetailedUserHourSummaryResult(SoapObject soapObject)
    {
        if (soapObject == null)
            return;
        if (soapObject.hasProperty("userHours"))
        {
            // The cast assumes the element arrived as a nested SoapObject, which is the form
            // VectorDetailedHourBreakdownBean is built from here.
            SoapObject property =(SoapObject) soapObject.getProperty("userHours");
            userHours = new VectorDetailedHourBreakdownBean (property);
        }
        if (soapObject.hasProperty("accessDeniedFailure"))
        {
            SoapObject property =(SoapObject) soapObject.getProperty("accessDeniedFailure");
            accessDeniedFailure = new AccessDeniedFailure (property);
        }
        if (soapObject.hasProperty("userNotFoundFailure"))
        {
            SoapObject property =(SoapObject) soapObject.getProperty("userNotFoundFailure");
            userNotFoundFailure = new UserNotFoundFailure (property);
        }
        if (soapObject.hasProperty("validationFailure"))
        {
            SoapObject property =(SoapObject) soapObject.getProperty("validationFailure");
            validationFailure = new ValidationFailure (property);
        }
    }
    @Override
    public Object getProperty(int index) {
        
        // An index outside 0..3 returns null.
        switch(index){
        case 0:
            return userHours;
        case 1:
            return accessDeniedFailure;
        case 2:
            return userNotFoundFailure;
        case 3:
            return validationFailure;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        // This count must match the number of cases in getProperty and getPropertyInfo, or the
        // serializer will ask for indexes that yield null or no type.
        return 4;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo info) {
        // For an index outside 0..3, info is left untouched, so its type and name keep whatever
        // the caller put in them.
        switch(index){
        case 0:
            info.type = PropertyInfo.VECTOR_CLASS;
            info.name = "userHours";
            break;
        case 1:
            info.type = AccessDeniedFailure.class;
            info.name = "accessDeniedFailure";
            break;
        case 2:
            info.type = UserNotFoundFailure.class;
            info.name = "userNotFoundFailure";
            break;
        case 3:
            info.type = ValidationFailure.class;
            info.name = "validationFailure";
            break;
        }
    }
    @Override
    public void setProperty(int index, Object value) {
    }

}
