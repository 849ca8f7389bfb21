/*
 * Carries the key of a field device that a service call could not find; it is read from a kSOAP2
 * SoapObject and given to the serializer as one string property at index 0.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class FieldDeviceNotFoundFailure implements KvmSerializable {

    public String fieldDevicePK;

    public FieldDeviceNotFoundFailure(){ }

    /**
     * fieldDevicePK stays null if the SoapObject is null, if the fieldDevicePK element is missing,
     * or if the value is neither a SoapPrimitive nor a String.
     */
    public FieldDeviceNotFoundFailure(SoapObject soapObject)
    {
        if (soapObject == null)
            return;
        if (soapObject.hasProperty("fieldDevicePK"))
        {
            Object obj = soapObject.getProperty("fieldDevicePK");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) obj;
                fieldDevicePK = primitive.toString();
            }else if (obj!= null && obj instanceof String){
                fieldDevicePK = (String)obj;
            }

        }
    }

    @Override
    public Object getProperty(int propertyIndex) {

        // Only index 0 is defined; every other index returns null, which matches the property
        // count of 1.
        switch(propertyIndex){
            case 0:
                return fieldDevicePK;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        return 1;
    }

    @Override
    public void getPropertyInfo(int propertyIndex,  Hashtable propertyTable, PropertyInfo propertyInfo) {

        switch(propertyIndex)
        {
            case 0:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "fieldDevicePK";
                break;
            default:break;
        }
    }

    @Override
    public void setProperty(int propertyIndex, Object value) {
    }

}
