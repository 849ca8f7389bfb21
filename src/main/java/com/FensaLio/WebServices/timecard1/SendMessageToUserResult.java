/*
 * Holds the outcome of a send-to-user call as three optional failure objects, each built from the
 * nested SoapObject of the same element name. Fields whose element is absent stay null.
 * getProperty, getPropertyInfo and getPropertyCount present the three fields to ksoap2 in one
 * fixed order.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class SendMessageToUserResult implements KvmSerializable{
	public AccessDeniedFailure accessDeniedFailure;
	public FieldDeviceNotFoundFailure fieldDeviceNotFoundFailure;
    public ValidationFailure validationFailure;
   
    public SendMessageToUserResult()
    {
    	
    }
    
    public SendMessageToUserResult(SoapObject soapObject)
    {
    	// A null response leaves all three failures null.
    	if (soapObject == null)
    		return;
    	if (soapObject.hasProperty("accessDeniedFailure"))
        {
            SoapObject j = (SoapObject) soapObject.getProperty("accessDeniedFailure");
			accessDeniedFailure = new AccessDeniedFailure(j);
        }
    	if (soapObject.hasProperty("fieldDeviceNotFoundFailure"))
        {
            // The cast throws ClassCastException if the element arrived as a primitive instead of
            // a nested object.
            SoapObject j = (SoapObject) soapObject.getProperty("fieldDeviceNotFoundFailure");
            fieldDeviceNotFoundFailure = new FieldDeviceNotFoundFailure(j);
        }
    	if (soapObject.hasProperty("validationFailure"))
        {
            SoapObject j = (SoapObject) soapObject.getProperty("validationFailure");
            validationFailure = new ValidationFailure(j);
        }
    }

    @Override
    public Object getProperty(int index) {
        switch(index){
        case 0:
            return accessDeniedFailure;
        case 1:
            return fieldDeviceNotFoundFailure;
        case 2:
            return validationFailure;
        }
        // Any index outside 0 to 2 yields null.
        return null;
    }

    @Override
    public int getPropertyCount() {
        return 3;
    }

    @Override
    public void getPropertyInfo(int index,Hashtable properties, PropertyInfo info) {
        // Slot order must match getProperty: 0 is access denied, 1 is field device not found, 2 is
        // validation.
        switch(index){
        case 0:
            info.type = AccessDeniedFailure.class;
            info.name = "accessDeniedFailure";
            break;
        case 1:
            info.type = FieldDeviceNotFoundFailure.class;
            info.name = "fieldDeviceNotFoundFailure";
            break;
        case 2:
            info.type = ValidationFailure.class;
            info.name = "validationFailure";
            break;
        }
    }

    /**
     * Stores nothing; the failures are set only through the constructor or by direct assignment.
     */
    @Override
    public void setProperty(int index, Object value) {
	}

}
