/*
 * Carries a field device key and its custom field list, read from a ksoap2 SoapObject and exposed
 * to the serializer by index, with 0 the key and 1 the list.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class DetailedFieldDevice implements KvmSerializable
{
	public String fieldDevicePK;
	public VectorCustomField customFieldArray;
	
	public DetailedFieldDevice() { }
	
	public DetailedFieldDevice(SoapObject soapObject)
	{
		if (soapObject == null)
			return;
		if (soapObject.hasProperty("fieldDevicePK"))
		{
			Object obj = soapObject.getProperty("fieldDevicePK");
			// getClass().equals matches only an exact SoapPrimitive, whose toString gives the text
			// value; an already-converted String is taken as is, and any other type leaves the key
			// null.
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive primitive =(SoapPrimitive) obj;
				fieldDevicePK = primitive.toString();
			}
			else if (obj != null && obj instanceof String){
				fieldDevicePK = (String)obj;
			}
		}
		if (soapObject.hasProperty("customFieldArray"))
		{
			SoapObject obj = (SoapObject)soapObject.getProperty("customFieldArray");
			customFieldArray = new VectorCustomField(obj);
		}
	}
	
	@Override
	public Object getProperty(int index)
	{
		switch(index)
		{
		case 0:
			return fieldDevicePK;
		case 1:
			return customFieldArray;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 2;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo info)
	{
		switch(index)
		{
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "fieldDevicePK";
			break;
		case 1:
			// The list is declared to the serializer as a generic vector type rather than as
			// VectorCustomField.
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "customFieldArray";
			break;
		default:break;
		}
	}

	@Override
	public void setProperty(int index, Object value)
	{
	}
}
