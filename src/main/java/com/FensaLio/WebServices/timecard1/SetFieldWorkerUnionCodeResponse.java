/*
 * Wraps the reply to a set-union-code request as up to three failure objects parsed from a ksoap2
 * SoapObject. Each field is filled from the nested object of its element and left null when that
 * element is missing. The three index methods report the fields to ksoap2 in the same order.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class SetFieldWorkerUnionCodeResponse implements KvmSerializable{
	
	public AccessDeniedFailure accessDeniedFailure;
    public UserNotFoundFailure userNotFoundFailure;
    /**
     * Typed as UnionCodeNotFoundFailure but read from and written under the element name
     * "unionCodeFailure", so renaming either side alone breaks the mapping.
     */
    public UnionCodeNotFoundFailure unionCodeFailure;

	public SetFieldWorkerUnionCodeResponse()
	{
		
	}
	
	public SetFieldWorkerUnionCodeResponse(SoapObject soapObject)
	{
		if (soapObject == null)
			return;
		if (soapObject.hasProperty("accessDeniedFailure"))
		{
			SoapObject j = (SoapObject) soapObject.getProperty("accessDeniedFailure");
			accessDeniedFailure = new AccessDeniedFailure(j);
		}
		if (soapObject.hasProperty("userNotFoundFailure"))
	    {
	        SoapObject j = (SoapObject) soapObject.getProperty("userNotFoundFailure");
	        userNotFoundFailure = new UserNotFoundFailure(j);
	    }
		if (soapObject.hasProperty("unionCodeFailure"))
	    {
	        SoapObject j = (SoapObject) soapObject.getProperty("unionCodeFailure");
	        unionCodeFailure = new UnionCodeNotFoundFailure(j);
	    } 
	}
	
	@Override
	public Object getProperty(int index) {
	    switch(index){
	    case 0:
	        return accessDeniedFailure;
	    case 1:
	        return userNotFoundFailure;
	    case 2:
	        return unionCodeFailure;
	    }
	    // Indices other than 0, 1 and 2 yield null.
	    return null;
	}

	@Override
	public int getPropertyCount() {
	    return 3;
	}

	@Override
	public void getPropertyInfo(int index,Hashtable properties, PropertyInfo info) {
	    switch(index){
	    case 0:
	        info.type = AccessDeniedFailure.class;
	        info.name = "accessDeniedFailure";
	        break;
	    case 1:
	        info.type = UserNotFoundFailure.class;
	        info.name = "userNotFoundFailure";
	        break;
	    case 2:
	        info.type = UnionCodeNotFoundFailure.class;
	        info.name = "unionCodeFailure";
	        break;
	    }
	}

	@Override
	public void setProperty(int index, Object value) {
	}

}
