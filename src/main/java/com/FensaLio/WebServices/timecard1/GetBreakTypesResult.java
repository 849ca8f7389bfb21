/*
 * Holds the reply that lists break types: a VectorString built from the breakTypes child object,
 * and an AccessDeniedFailure. Each is present only when the kSOAP2 response carries that element,
 * and the two fields are exposed to the serializer at indices 0 and 1.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class GetBreakTypesResult implements KvmSerializable {

    public VectorString breakTypes;

    public AccessDeniedFailure accessDeniedFailure;

    public GetBreakTypesResult(){ }

    public GetBreakTypesResult(SoapObject soapObject)
    {
        if (soapObject == null)
            return;
        // An absent element leaves its field null; a present element must be a SoapObject, or the
        // cast throws ClassCastException.
        if (soapObject.hasProperty("breakTypes"))
        {
            SoapObject nested =(SoapObject) soapObject.getProperty("breakTypes");
            breakTypes = new VectorString(nested);
        }
        if (soapObject.hasProperty("accessDeniedFailure"))
        {
            SoapObject nested =(SoapObject) soapObject.getProperty("accessDeniedFailure");
            accessDeniedFailure = new AccessDeniedFailure(nested);
        }
    }

    @Override
    public Object getProperty(int propertyIndex) {

        switch(propertyIndex){
            case 0:
                return breakTypes;
            case 1:
                return accessDeniedFailure;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        return 2;
    }

    @Override
    public void getPropertyInfo(int propertyIndex,  Hashtable propertyTable, PropertyInfo propertyInfo) {

        switch(propertyIndex)
        {
            case 0:
                // The string list is typed as VECTOR_CLASS, while index 1 carries the failure's
                // own class.
                propertyInfo.type = PropertyInfo.VECTOR_CLASS;
                propertyInfo.name = "breakTypes";
                break;
            case 1:
                propertyInfo.type = AccessDeniedFailure.class;
                propertyInfo.name = "accessDeniedFailure";
                break;
            default:break;
        }
    }

    @Override
    public void setProperty(int propertyIndex, Object value) {
    }

}
