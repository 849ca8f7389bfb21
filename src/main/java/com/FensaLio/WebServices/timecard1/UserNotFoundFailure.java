/*
 * Carries the single userPK string, read from a ksoap2 SoapObject and exposed at index 0 for
 * serialization.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class UserNotFoundFailure  implements KvmSerializable {
    public String userPK;

    public UserNotFoundFailure(){}

    public UserNotFoundFailure(SoapObject soapObject)
    {
        if (soapObject == null)
            return;
		if (soapObject.hasProperty("userPK"))
		{
			Object obj = soapObject.getProperty("userPK");
            // userPK is taken from the text of an object whose class is exactly SoapPrimitive, or
            // from a plain String. A null soapObject, an absent property or any other type leaves
            // it null.
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
			SoapPrimitive primitive =(SoapPrimitive) obj;
			userPK= primitive.toString();
            }
			else if (obj!= null && obj instanceof String){
			userPK = (String) obj;
			}
		}

    }

	/**
	 * Index 0 returns userPK and every other index returns null, matching the getPropertyCount of
	 * 1.
	 */
	public Object getProperty(int propertyIndex) {
		switch(propertyIndex){
            case 0:
            return userPK;
		}
	return null;
	}

	public int getPropertyCount() {
		return 1;
	}

	public void setProperty(int index, Object value) {
	}

	@SuppressWarnings("rawtypes")
	
	public void getPropertyInfo(int propertyIndex, Hashtable properties, PropertyInfo info) {
		switch(propertyIndex){
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "userPK";
			break;
		default:
			break;
		}

	}

}
