/*
 * Holds the credentials and service version sent to the web service: userName, password and a
 * WS_Enums.NADSWebserviceVersion value. The constructor fills them by property name from a ksoap2
 * SoapObject. getProperty and getPropertyInfo expose them at indexes 0 to 2, with version written
 * in its string form.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class UserIDBean  implements KvmSerializable {
    public String password;
    public String userName;
    public WS_Enums.NADSWebserviceVersion version;

    public UserIDBean(){}

    /**
     * A null soapObject or absent properties leave all three fields null.
     */
    public UserIDBean(SoapObject soapObject)
    {
        if (soapObject == null)
            return;
		if (soapObject.hasProperty("password"))
		{
			Object obj = soapObject.getProperty("password");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
			SoapPrimitive primitive =(SoapPrimitive) obj;
			password= primitive.toString();
            }
			else if (obj!= null && obj instanceof String){
			password = (String) obj;
			}
		}

		if (soapObject.hasProperty("userName"))
		{
			Object obj = soapObject.getProperty("userName");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
			SoapPrimitive primitive =(SoapPrimitive) obj;
			userName= primitive.toString();
            }
			else if (obj!= null && obj instanceof String){
			userName = (String) obj;
			}
		}

		if (soapObject.hasProperty("version"))
		{
			Object obj = soapObject.getProperty("version");
            // version is set only when the property is a SoapPrimitive, by passing its text to
            // fromString; any other form leaves version null.
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
			SoapPrimitive primitive =(SoapPrimitive) obj;
			version = WS_Enums.NADSWebserviceVersion.fromString(primitive.toString());
            }
		}

    }

	public Object getProperty(int propertyIndex) {
		switch(propertyIndex){
            case 0:
            return password;
            case 1:
            return userName;
            case 2:
            // Needs version to be non-null, since toString is called on it. getPropertyInfo
            // reports this index as STRING_CLASS to match the text returned here.
            return version.toString();
		}
	return null;
	}

	public int getPropertyCount() {
		return 3;
	}

	public void setProperty(int index, Object value) {
	}

	@SuppressWarnings("rawtypes")
	
	public void getPropertyInfo(int propertyIndex, Hashtable properties, PropertyInfo info) {
		switch(propertyIndex){
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "password";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "userName";
			break;
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "version";
			break;
		default:
			break;
		}

	}

}
