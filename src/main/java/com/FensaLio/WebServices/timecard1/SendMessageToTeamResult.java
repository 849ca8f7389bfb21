/*
 * Holds the outcome of a send-to-team call as two optional failure objects read from a ksoap2
 * SoapObject. Each failure field is set only when its element is present. The index methods expose
 * them to ksoap2 in a fixed order: access denied first, then team not found.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class SendMessageToTeamResult implements KvmSerializable{
	public AccessDeniedFailure accessDeniedFailure;
	public TeamNotFoundFailure teamNotFoundFailure;
    
    public SendMessageToTeamResult()
    {
    	
    }
    
    public SendMessageToTeamResult(SoapObject soapObject)
    {
    	if (soapObject == null)
    		return;
    	if (soapObject.hasProperty("accessDeniedFailure"))
        {
            // The element must be a SoapObject; a primitive value here makes the cast throw
            // ClassCastException.
            SoapObject j = (SoapObject) soapObject.getProperty("accessDeniedFailure");
			accessDeniedFailure = new AccessDeniedFailure(j);
        }
    	if (soapObject.hasProperty("teamNotFoundFailure"))
        {
            SoapObject j = (SoapObject) soapObject.getProperty("teamNotFoundFailure");
			teamNotFoundFailure = new TeamNotFoundFailure(j);
        }
    }

    @Override
    public Object getProperty(int index) {
        switch(index){
        case 0:
            return accessDeniedFailure;
        case 1:
            return teamNotFoundFailure;
        }
        // Indices other than 0 and 1 yield null.
        return null;
    }

    @Override
    public int getPropertyCount() {
        return 2;
    }

    @Override
    public void getPropertyInfo(int index,Hashtable properties, PropertyInfo info) {
        switch(index){
        case 0:
            // Declaring the failure class lets ksoap2 serialise the nested object as a complex
            // type.
            info.type = AccessDeniedFailure.class;
            info.name = "accessDeniedFailure";
            break;
        case 1:
            info.type = TeamNotFoundFailure.class;
            info.name = "teamNotFoundFailure";
            break;
        }
    }

    @Override
    public void setProperty(int index, Object value) {
	}

}
