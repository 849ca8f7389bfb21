/*
 * Builds a typed holder from a SOAP response node for a list of field device beans and an
 * access-denied failure. It exposes both to ksoap2 as indexed properties through KvmSerializable.
 * The constructor reads each element by name and wraps it in its typed class. Index 0 means
 * fieldDeviceDetails and index 1 means accessDeniedFailure in every accessor method.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

@SuppressWarnings("rawtypes")

public class GetFieldDeviceDetailsResult implements KvmSerializable {
    
    public VectorFieldDeviceBean fieldDeviceDetails;

    public AccessDeniedFailure accessDeniedFailure;
    
    public GetFieldDeviceDetailsResult(){}
    
    /**
     * A null node returns with both fields null, and an absent element leaves its field null.
     */
    public GetFieldDeviceDetailsResult(SoapObject soapObject)
    {
        if (soapObject == null)
            return;
        if (soapObject.hasProperty("fieldDeviceDetails"))
        {
            // The list element is cast to SoapObject, so it must arrive as a nested node for
            // VectorFieldDeviceBean to read.
            SoapObject property =(SoapObject) soapObject.getProperty("fieldDeviceDetails");
            fieldDeviceDetails = new VectorFieldDeviceBean (property);
        }
        if (soapObject.hasProperty("accessDeniedFailure"))
        {
            SoapObject property =(SoapObject) soapObject.getProperty("accessDeniedFailure");
            accessDeniedFailure = new AccessDeniedFailure (property);
        }
    }
    @Override
    public Object getProperty(int index) {
        
        // An index outside 0..1 returns null.
        switch(index){
        case 0:
            return fieldDeviceDetails;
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
    public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo info) {
        switch(index){
        case 0:
            // The device list is declared as a vector type so the serializer handles it as
            // repeated elements.
            info.type = PropertyInfo.VECTOR_CLASS;
            info.name = "fieldDeviceDetails";
            break;
        case 1:
            info.type = AccessDeniedFailure.class;
            info.name = "accessDeniedFailure";
            break;
        }
    }
    @Override
    public void setProperty(int index, Object value) {
    }

}
