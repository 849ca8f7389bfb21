/*
 * Builds a typed holder from a SOAP response node for a field device key and an access-denied
 * failure. The key is looked up by name and stored as a string. It exposes both values to ksoap2
 * through the KvmSerializable index protocol, with index 0 as fieldDevicePK and index 1 as
 * accessDeniedFailure.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

@SuppressWarnings("rawtypes")

public class GetFieldDevicePKForNameResult implements KvmSerializable {
    
    public String fieldDevicePK;

    public AccessDeniedFailure accessDeniedFailure;
    
    public GetFieldDevicePKForNameResult(){}
    
    /**
     * A null node returns at once, leaving both fields null.
     */
    public GetFieldDevicePKForNameResult(SoapObject soapObject)
    {
        if (soapObject == null)
            return;
        if (soapObject.hasProperty("fieldDevicePK"))
        {
        	// Two forms of the key are accepted. A SoapPrimitive contributes its toString text,
        	// for example a primitive holding 42 gives "42", and a String is used as is. Anything
        	// else leaves the field null.
        	Object obj = soapObject.getProperty("fieldDevicePK");
        	// equals on the class matches SoapPrimitive exactly, so a subclass instance skips this
        	// branch and reaches the String check.
        	if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
        		SoapPrimitive primitive =(SoapPrimitive) soapObject.getProperty("fieldDevicePK");
                fieldDevicePK = primitive.toString();
        	}
            else if (obj!= null && obj instanceof String){
            	fieldDevicePK = (String) obj;
            }
        }
        if (soapObject.hasProperty("accessDeniedFailure"))
        {
            // The failure element is cast to SoapObject before AccessDeniedFailure reads it.
            SoapObject property =(SoapObject) soapObject.getProperty("accessDeniedFailure");
            accessDeniedFailure = new AccessDeniedFailure (property);
        }
    }
    @Override
    public Object getProperty(int index) {
        
        // An index outside 0..1 returns null.
        switch(index){
        case 0:
            return fieldDevicePK;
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
            // The string type here must stay consistent with the String value returned for index
            // 0.
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "fieldDevicePK";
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
