/*
 * Builds a typed holder from a SOAP response node for a list of field device beans, an
 * access-denied failure and a too-many failure. It exposes all three to ksoap2 as indexed
 * properties through KvmSerializable. The constructor reads each element by name and wraps it in
 * its typed class. The accessor methods keep the order 0 fieldDeviceDetails, 1
 * accessDeniedFailure, 2 tooManyFailure.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

@SuppressWarnings("rawtypes")

public class GetFieldDeviceDetailsUpdatedSinceResult implements KvmSerializable {
    
    public VectorFieldDeviceBean fieldDeviceDetails;

    public AccessDeniedFailure accessDeniedFailure;
    
    public TooManyFailure tooManyFailure;
    
    public GetFieldDeviceDetailsUpdatedSinceResult(){}
    
    /**
     * A null node leaves every field null, and each field is filled only when its element is
     * present by that exact name.
     */
    public GetFieldDeviceDetailsUpdatedSinceResult(SoapObject soapObject)
    {
        if (soapObject == null)
            return;
        if (soapObject.hasProperty("fieldDeviceDetails"))
        {
            SoapObject property =(SoapObject) soapObject.getProperty("fieldDeviceDetails");
            fieldDeviceDetails = new VectorFieldDeviceBean (property);
        }
        if (soapObject.hasProperty("accessDeniedFailure"))
        {
            SoapObject property =(SoapObject) soapObject.getProperty("accessDeniedFailure");
            accessDeniedFailure = new AccessDeniedFailure (property);
        }
        if (soapObject.hasProperty("tooManyFailure"))
        {
            // Like the other elements, the too-many failure is cast to SoapObject before its own
            // class reads it.
            SoapObject property =(SoapObject) soapObject.getProperty("tooManyFailure");
            tooManyFailure = new TooManyFailure (property);
        }
    }
    @Override
    public Object getProperty(int index) {
        
        // An index outside 0..2 returns null.
        switch(index){
        case 0:
            return fieldDeviceDetails;
        case 1:
            return accessDeniedFailure;
        case 2:
            return tooManyFailure;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        // Keep this count equal to the cases handled in getProperty and getPropertyInfo.
        return 3;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo info) {
        // For an unknown index, info is not written, so it keeps the caller's values.
        switch(index){
        case 0:
            info.type = PropertyInfo.VECTOR_CLASS;
            info.name = "fieldDeviceDetails";
            break;
        case 1:
            info.type = AccessDeniedFailure.class;
            info.name = "accessDeniedFailure";
            break;
        case 2:
            info.type = TooManyFailure.class;
            info.name = "tooManyFailure";
            break;
        }
    }
    @Override
    public void setProperty(int index, Object value) {
    }

}
