/*
 * Holds the reply that lists custom fields: a VectorCustomFieldBean built from the customFields
 * child object, and an AccessDeniedFailure. Each is set only if the kSOAP2 response includes it,
 * and both are given to the serializer by index, 0 for the list and 1 for the failure.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class GetCustomFieldListResult implements KvmSerializable {

    public VectorCustomFieldBean customFields;

    public AccessDeniedFailure accessDeniedFailure;

    public GetCustomFieldListResult(){ }

    public GetCustomFieldListResult(SoapObject soapObject)
    {
        if (soapObject == null)
            return;
        // A missing element leaves its field null, so a null customFields does not by itself mean
        // a failure; accessDeniedFailure must be checked as well.
        if (soapObject.hasProperty("customFields"))
        {
            SoapObject nested =(SoapObject) soapObject.getProperty("customFields");
            customFields = new VectorCustomFieldBean(nested);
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
                return customFields;
            case 1:
                return accessDeniedFailure;
        }
        // Indices other than 0 and 1 return null.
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
                // The list is declared as VECTOR_CLASS, matching index 0 in getProperty.
                propertyInfo.type = PropertyInfo.VECTOR_CLASS;
                propertyInfo.name = "customFields";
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
