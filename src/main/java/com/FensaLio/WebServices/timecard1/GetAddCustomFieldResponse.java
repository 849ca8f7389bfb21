/*
 * Holds what the response to adding a custom field returned: an access-denied failure, a
 * validation failure and the new field's key, each set only when its element is present. The
 * SoapObject constructor builds the two nested failure objects from child SoapObjects and reads
 * customFieldPK as text. getProperty and getPropertyInfo then expose the three fields under
 * indices 0 to 2.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class GetAddCustomFieldResponse implements KvmSerializable {

    public AccessDeniedFailure accessDeniedFailure;

    public ValidationFailure validationFailure;

    public String customFieldPK;

    public GetAddCustomFieldResponse(){ }

    /**
     * A field whose element is absent stays null, so callers tell success from failure by which
     * fields are non-null; the constructor does not check that only one of them is set.
     */
    public GetAddCustomFieldResponse(SoapObject soapObject)
    {
        if (soapObject == null)
            return;
        if (soapObject.hasProperty("accessDeniedFailure"))
        {
            // The cast needs the element to be a SoapObject, and any other value type throws
            // ClassCastException; a null value is passed on to the nested constructor unchanged.
            SoapObject nested =(SoapObject) soapObject.getProperty("accessDeniedFailure");
            accessDeniedFailure = new AccessDeniedFailure(nested);
        }
        if (soapObject.hasProperty("validationFailure"))
        {
            SoapObject nested =(SoapObject) soapObject.getProperty("validationFailure");
            validationFailure = new ValidationFailure(nested);
        }
        if (soapObject.hasProperty("customFieldPK"))
        {
            Object obj = soapObject.getProperty("customFieldPK");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) obj;
                // Only an exact SoapPrimitive or a String sets customFieldPK; any other value
                // leaves it null.
                customFieldPK = primitive.toString();
            }else if (obj!= null && obj instanceof String){
                customFieldPK = (String)obj;
            }

        }
    }

    @Override
    public Object getProperty(int propertyIndex) {

        switch(propertyIndex){
            case 0:
                return accessDeniedFailure;
            case 1:
                return validationFailure;
            case 2:
                return customFieldPK;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        return 3;
    }

    @Override
    public void getPropertyInfo(int propertyIndex,  Hashtable propertyTable, PropertyInfo propertyInfo) {

        // Each nested failure reports its own class as its type, while the key reports
        // STRING_CLASS; the indices must match getProperty.
        switch(propertyIndex)
        {
            case 0:
                propertyInfo.type = AccessDeniedFailure.class;
                propertyInfo.name = "accessDeniedFailure";
                break;
            case 1:
                propertyInfo.type = ValidationFailure.class;
                propertyInfo.name = "validationFailure";
                break;
            case 2:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "customFieldPK";
                break;
            default:break;
        }
    }

    @Override
    public void setProperty(int propertyIndex, Object value) {
    }

}
