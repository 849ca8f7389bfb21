/*
 * Carries the outcome of deleting a break type as up to two failure objects, access denied and
 * break type not found. They are built from a ksoap2 SoapObject and exposed by index for
 * serialization. Each field stays null unless the response contains that property. Index 0 and
 * index 1 must name the same failure in getProperty and in getPropertyInfo.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class DeleteBreakTypeResult implements KvmSerializable{
    public AccessDeniedFailure accessDeniedFailure;

    public BreakTypeNotFoundFailure breakTypeNotFoundFailure;

    public DeleteBreakTypeResult() {}

    /**
     * A null response leaves both failures null. Each property is checked on its own, so both
     * failures can be set at once.
     */
    public DeleteBreakTypeResult(SoapObject soapObject)
    {
        if (soapObject == null)
            return;

        if (soapObject.hasProperty("accessDeniedFailure"))
        {
            // The property must be a nested SoapObject; a primitive value here makes the cast
            // throw ClassCastException.
            SoapObject property = (SoapObject) soapObject.getProperty("accessDeniedFailure");
            accessDeniedFailure = new AccessDeniedFailure(property);
        }
        if (soapObject.hasProperty("breakTypeNotFoundFailure"))
        {
            SoapObject property = (SoapObject) soapObject.getProperty("breakTypeNotFoundFailure");
            breakTypeNotFoundFailure = new BreakTypeNotFoundFailure(property);
        }
    }
    @Override
    public Object getProperty(int propertyIndex) {
        switch (propertyIndex){
            case 0:
                return accessDeniedFailure;
            case 1:
                return breakTypeNotFoundFailure;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        return 2;
    }

    /**
     * Writes by index are ignored; the fields are filled only by the constructor or by direct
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
                info.type = BreakTypeNotFoundFailure.class;
                info.name = "breakTypeNotFoundFailure";
                break;
        }
    }
}
