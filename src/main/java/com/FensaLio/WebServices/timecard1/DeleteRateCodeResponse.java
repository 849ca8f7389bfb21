/*
 * Carries the outcome of deleting a rate code as up to three failure objects: rate code not found,
 * user not found and access denied. The constructor fills each from the ksoap2 response when a
 * property of that name exists. The same three are exposed by index for serialization. Here access
 * denied sits at index 2, not 0, and getProperty and getPropertyInfo must keep that same order.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class DeleteRateCodeResponse implements KvmSerializable{
    public RateCodeNotFoundFailure rateCodeNotFoundFailure;

    public UserNotFoundFailure userNotFoundFailure;

    public AccessDeniedFailure accessDeniedFailure;

    public DeleteRateCodeResponse() {}

    /**
     * A null response or a missing property leaves the matching failure null; the three checks are
     * independent of one another.
     */
    public DeleteRateCodeResponse(SoapObject soapObject)
    {
        if (soapObject == null)
            return;

        if (soapObject.hasProperty("rateCodeNotFoundFailure"))
        {
            // The property has to be a nested SoapObject, or the cast throws ClassCastException.
            SoapObject property = (SoapObject) soapObject.getProperty("rateCodeNotFoundFailure");
            rateCodeNotFoundFailure = new RateCodeNotFoundFailure(property);
        }
        if (soapObject.hasProperty("userNotFoundFailure"))
        {
            SoapObject property = (SoapObject) soapObject.getProperty("userNotFoundFailure");
            userNotFoundFailure = new UserNotFoundFailure(property);
        }
        if (soapObject.hasProperty("accessDeniedFailure"))
        {
            SoapObject property = (SoapObject) soapObject.getProperty("accessDeniedFailure");
            accessDeniedFailure = new AccessDeniedFailure(property);
        }
    }
    /**
     * Index 0 is the rate code failure, 1 the user failure and 2 access denied; any other index
     * returns null.
     */
    @Override
    public Object getProperty(int propertyIndex) {
        switch (propertyIndex){
            case 0:
                return rateCodeNotFoundFailure;
            case 1:
                return userNotFoundFailure;
            case 2:
                return accessDeniedFailure;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        return 3;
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
                info.type = RateCodeNotFoundFailure.class;
                info.name = "rateCodeNotFoundFailure";
                break;
            case 1:
                info.type = UserNotFoundFailure.class;
                info.name = "userNotFoundFailure";
                break;
            case 2:
                info.type = AccessDeniedFailure.class;
                info.name = "accessDeniedFailure";
                break;
        }
    }
}
