/*
 * Holds the reply that lists detailed field devices: a VectorDetailedFieldDevice built from the
 * deviceList child object, and an AccessDeniedFailure. Each is created only when the kSOAP2
 * response has that element; index 0 exposes the list to the serializer and index 1 the failure.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class GetDetailedFieldDeviceListResponse implements KvmSerializable {

    public VectorDetailedFieldDevice deviceList;

    public AccessDeniedFailure accessDeniedFailure;

    public GetDetailedFieldDeviceListResponse(){ }

    public GetDetailedFieldDeviceListResponse(SoapObject soapObject)
    {
        if (soapObject == null)
            return;
        // The element must be a SoapObject for the cast to succeed; when it is absent, deviceList
        // stays null.
        if (soapObject.hasProperty("deviceList"))
        {
            SoapObject nested =(SoapObject) soapObject.getProperty("deviceList");
            deviceList = new VectorDetailedFieldDevice(nested);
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
                return deviceList;
            case 1:
                return accessDeniedFailure;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        // Keep this equal to the number of cases shared by getProperty and getPropertyInfo.
        return 2;
    }

    @Override
    public void getPropertyInfo(int propertyIndex,  Hashtable propertyTable, PropertyInfo propertyInfo) {

        switch(propertyIndex)
        {
            case 0:
                // Typed as VECTOR_CLASS, so the serializer treats the device list as a list.
                propertyInfo.type = PropertyInfo.VECTOR_CLASS;
                propertyInfo.name = "deviceList";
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
