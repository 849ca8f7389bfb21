/*
 * Holds the reply to a detailed hour summary request that includes rate codes: a
 * VectorDetailedHourBreakdownBeanWithRateCode plus access-denied and validation failures. Each is
 * built from its child SoapObject when the kSOAP2 response has it. The three fields are given to
 * the serializer at indices 0 to 2, in the same order in getProperty and getPropertyInfo.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class GetDetailedHourSummariesWithRateCodeResult implements KvmSerializable {

    public VectorDetailedHourBreakdownBeanWithRateCode summaries;

    public AccessDeniedFailure accessDeniedFailure;

    public ValidationFailure validationFailure;

    public GetDetailedHourSummariesWithRateCodeResult(){ }

    /**
     * Absent elements leave their fields null; a present element that is not a SoapObject throws
     * ClassCastException, and the elements after it are not read.
     */
    public GetDetailedHourSummariesWithRateCodeResult(SoapObject soapObject)
    {
        if (soapObject == null)
            return;
        if (soapObject.hasProperty("summaries"))
        {
            SoapObject nested =(SoapObject) soapObject.getProperty("summaries");
            summaries = new VectorDetailedHourBreakdownBeanWithRateCode(nested);
        }
        if (soapObject.hasProperty("accessDeniedFailure"))
        {
            SoapObject nested =(SoapObject) soapObject.getProperty("accessDeniedFailure");
            accessDeniedFailure = new AccessDeniedFailure(nested);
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
                return summaries;
            case 1:
                return accessDeniedFailure;
            case 2:
                return validationFailure;
        }
        // Any index other than 0, 1 or 2 returns null.
        return null;
    }

    @Override
    public int getPropertyCount() {
        // Must match the three cases in getProperty and getPropertyInfo; a field added to one
        // place needs a case in both and a higher count here.
        return 3;
    }

    @Override
    public void getPropertyInfo(int propertyIndex,  Hashtable propertyTable, PropertyInfo propertyInfo) {

        switch(propertyIndex)
        {
            case 0:
                // summaries is typed VECTOR_CLASS, so the serializer treats it as a list; the
                // failures keep their own classes.
                propertyInfo.type = PropertyInfo.VECTOR_CLASS;
                propertyInfo.name = "summaries";
                break;
            case 1:
                propertyInfo.type = AccessDeniedFailure.class;
                propertyInfo.name = "accessDeniedFailure";
                break;
            case 2:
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
