/*
 * Builds a typed holder from a SOAP response node for one field device's details and an
 * access-denied failure. It presents both values to ksoap2 as indexed properties through
 * KvmSerializable. The constructor reads each element by name. The accessor methods use index 0
 * for fieldDeviceDetail and index 1 for accessDeniedFailure.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

@SuppressWarnings("rawtypes")

public class GetFieldDeviceDetailResult implements KvmSerializable {
    
    public FieldDeviceBean fieldDeviceDetail;

    public AccessDeniedFailure accessDeniedFailure;
    
    public GetFieldDeviceDetailResult(){}
    
    /**
     * A null node, or an element missing by name, leaves the matching field null.
     */
    public GetFieldDeviceDetailResult(SoapObject soapObject)
    {
        if (soapObject == null)
            return;
        if (soapObject.hasProperty("fieldDeviceDetail"))
        {
            // The cast expects the device detail as a nested SoapObject, which FieldDeviceBean is
            // then built from.
            SoapObject property =(SoapObject) soapObject.getProperty("fieldDeviceDetail");
            fieldDeviceDetail = new FieldDeviceBean (property);
        }
        if (soapObject.hasProperty("accessDeniedFailure"))
        {
            SoapObject property =(SoapObject) soapObject.getProperty("accessDeniedFailure");
            accessDeniedFailure = new AccessDeniedFailure (property);
        }
    }
    @Override
    public Object getProperty(int index) {
        
        // An index other than 0 or 1 yields null.
        switch(index){
        case 0:
            return fieldDeviceDetail;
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
            // Unlike the list results, this property is declared as a single FieldDeviceBean
            // object, not as a vector.
            info.type = FieldDeviceBean.class;
            info.name = "fieldDeviceDetail";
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
