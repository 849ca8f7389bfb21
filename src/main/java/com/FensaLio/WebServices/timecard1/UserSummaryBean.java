/*
 * Holds a reduced view of a user, with only primaryKey, name and description, read by name from a
 * ksoap2 SoapObject and exposed at indexes 0 to 2 for serialization. The constructor, getProperty
 * and getPropertyInfo all use the same order, and getPropertyCount returns 3 to match.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class UserSummaryBean  implements KvmSerializable {
    public String description;
    public String name;
    public String primaryKey;

    public UserSummaryBean(){}

    /**
     * Null input or absent properties leave the fields null. Each value is read from the text of
     * an exact SoapPrimitive or from a plain String, and any other type is ignored.
     */
    public UserSummaryBean(SoapObject soapObject)
    {
        if (soapObject == null)
            return;
		if (soapObject.hasProperty("primaryKey"))
		{
			Object obj = soapObject.getProperty("primaryKey");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
			SoapPrimitive primitive =(SoapPrimitive) obj;
			primaryKey= primitive.toString();
            }
			else if (obj!= null && obj instanceof String){
			primaryKey = (String) obj;
			}
		}

		if (soapObject.hasProperty("name"))
		{
			Object obj = soapObject.getProperty("name");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
			SoapPrimitive primitive =(SoapPrimitive) obj;
			name= primitive.toString();
            }
			else if (obj!= null && obj instanceof String){
			name = (String) obj;
			}
		}

		if (soapObject.hasProperty("description"))
		{
			Object obj = soapObject.getProperty("description");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
			SoapPrimitive primitive =(SoapPrimitive) obj;
			description= primitive.toString();
            }
			else if (obj!= null && obj instanceof String){
			description = (String) obj;
			}
		}

    }

	/**
	 * Indexes other than 0 to 2 return null.
	 */
	public Object getProperty(int propertyIndex) {
		switch(propertyIndex){
            case 0:
            return primaryKey;
            case 1:
            return name;
            case 2:
            return description;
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
			info.name = "primaryKey";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "name";
			break;
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "description";
			break;
		default:
			break;
		}

	}

}
