/*
 * Builds a typed holder from a SOAP response node for rate-coded hour breakdown summaries, an
 * access-denied failure and a validation failure. It reports the same three values to ksoap2
 * through the KvmSerializable index protocol. The constructor reads each element by name and wraps
 * it in its matching class. The accessor methods rely on one fixed order: 0 summaries, 1
 * accessDeniedFailure, 2 validationFailure.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

@SuppressWarnings("rawtypes")

public class GetDetailedUserHourSummaryWithRateCodeResult implements KvmSerializable {
    
    public VectorDetailedHourBreakdownBeanWithRateCode summaries;

    public AccessDeniedFailure accessDeniedFailure;
    
    public ValidationFailure validationFailure;
    
    public GetDetailedUserHourSummaryWithRateCodeResult(){}
    
    /**
     * A null node leaves every field null, and each field is set only when the node holds an
     * element with that exact name.
     */
    public GetDetailedUserHourSummaryWithRateCodeResult(SoapObject soapObject)
    {
        if (soapObject == null)
            return;
        if (soapObject.hasProperty("summaries"))
        {
            // The element is cast to SoapObject, so it must arrive as a nested structure rather
            // than a primitive value.
            SoapObject property =(SoapObject) soapObject.getProperty("summaries");
            summaries = new VectorDetailedHourBreakdownBeanWithRateCode (property);
        }
        if (soapObject.hasProperty("accessDeniedFailure"))
        {
            SoapObject property =(SoapObject) soapObject.getProperty("accessDeniedFailure");
            accessDeniedFailure = new AccessDeniedFailure (property);
        }
        if (soapObject.hasProperty("validationFailure"))
        {
            SoapObject property =(SoapObject) soapObject.getProperty("validationFailure");
            validationFailure = new ValidationFailure (property);
        }
    }
    @Override
    public Object getProperty(int index) {
        
        // An index other than 0, 1 or 2 returns null.
        switch(index){
        case 0:
            return summaries;
        case 1:
            return accessDeniedFailure;
        case 2:
            return validationFailure;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        // This count must stay equal to the number of indexed cases below.
        return 3;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo info) {
        switch(index){
        case 0:
            // summaries is described as a vector type so the serializer treats it as a list of
            // elements.
            info.type = PropertyInfo.VECTOR_CLASS;
            info.name = "summaries";
            break;
        case 1:
            info.type = AccessDeniedFailure.class;
            info.name = "accessDeniedFailure";
            break;
        case 2:
            info.type = ValidationFailure.class;
            info.name = "validationFailure";
            break;
        }
    }
    @Override
    public void setProperty(int index, Object value) {
    }

}
