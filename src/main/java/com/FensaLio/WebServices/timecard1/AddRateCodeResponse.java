/*
 * Unpacks the reply to adding a rate code into two optional failure parts, access denied and user
 * not found. Each part becomes a failure object only when the SoapObject has that property, and
 * stays null otherwise. The KvmSerializable methods expose the pair by index: 0 for
 * accessDeniedFailure and 1 for userNotFoundFailure.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class AddRateCodeResponse implements KvmSerializable {

    public AccessDeniedFailure accessDeniedFailure;
    public UserNotFoundFailure userNotFoundFailure;

    public AddRateCodeResponse()
    {
        super();
    }

    public AddRateCodeResponse(SoapObject soapObject)
    {
        super();
        // With a null reply both fields stay null.
        if (soapObject == null)
            return;
        if (soapObject.hasProperty("accessDeniedFailure"))
        {
            // The nested element is cast to SoapObject and handed to the failure constructor,
            // which reads its own properties.
            SoapObject property = (SoapObject) soapObject.getProperty("accessDeniedFailure");
            accessDeniedFailure = new AccessDeniedFailure(property);
        }
        if (soapObject.hasProperty("userNotFoundFailure"))
        {
            SoapObject property = (SoapObject) soapObject.getProperty("userNotFoundFailure");
            userNotFoundFailure = new UserNotFoundFailure(property);
        }

    }

    @Override
    public Object getProperty(int index) {
        // Any index except 0 or 1 falls through to null.
        switch(index){
            case 0:
                return accessDeniedFailure;
            case 1:
                return userNotFoundFailure;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {

        // Two, matching the cases in getProperty and getPropertyInfo.
        return 2;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        switch(index){
            case 0:
                info.type = AccessDeniedFailure.class;
                info.name = "accessDeniedFailure";
                break;
            case 1:
                info.type = UserNotFoundFailure.class;
                info.name = "userNotFoundFailure";
                break;
            default:
                break;
        }
    }

    @Override
    public void setProperty(int index, Object value) {
    }

}
