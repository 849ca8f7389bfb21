/*
 * Maps the response of a user deletion onto four optional failure objects and hands them back to
 * the ksoap2 serializer by position. The SoapObject constructor builds each nested failure from
 * the property of the same name, so any failure the response does not carry stays null.
 * getProperty, getPropertyInfo and getPropertyCount share the fixed order 0 to 3, and setProperty
 * ignores its arguments.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class DeleteUserResult implements KvmSerializable
{
	/**
	 * Each of the four fields stays null unless the response carries a property of the same name,
	 * so a caller can test which failure, if any, was reported.
	 */
	public AccessDeniedFailure accessDeniedFailure;
	public UserNotFoundFailure userNotFoundFailure;
	public ValidationFailure validationFailure;
	public ConcurrentUpdateFailure concurrentUpdateFailure;
	
	public DeleteUserResult() { }
	
	public DeleteUserResult(SoapObject soapObject)
	{
		// A null response leaves all four failures null, the same state as the no-argument
		// constructor.
		if (soapObject == null)
			return;
		if (soapObject.hasProperty("accessDeniedFailure"))
		{
			// The cast expects the property to be a nested SoapObject; any other value type throws
			// ClassCastException here.
			SoapObject obj = (SoapObject)soapObject.getProperty("accessDeniedFailure");
			accessDeniedFailure = new AccessDeniedFailure(obj);
		}
		if (soapObject.hasProperty("userNotFoundFailure"))
		{
			SoapObject obj = (SoapObject)soapObject.getProperty("userNotFoundFailure");
			userNotFoundFailure = new UserNotFoundFailure(obj);
		}
		if (soapObject.hasProperty("validationFailure"))
		{
			SoapObject obj = (SoapObject)soapObject.getProperty("validationFailure");
			validationFailure = new ValidationFailure(obj);
		}
		if (soapObject.hasProperty("concurrentUpdateFailure"))
		{
			SoapObject obj = (SoapObject)soapObject.getProperty("concurrentUpdateFailure");
			concurrentUpdateFailure = new ConcurrentUpdateFailure(obj);
		}
	}
	
	@Override
	public Object getProperty(int index)
	{
		// Indexes outside 0 to 3 fall through and return null.
		switch(index)
		{
		case 0:
			return accessDeniedFailure;
		case 1:
			return userNotFoundFailure;
		case 2:
			return validationFailure;
		case 3:
			return concurrentUpdateFailure;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		// Must equal the four cases handled by getProperty and getPropertyInfo, where index i
		// names the same field in both.
		return 4;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo info)
	{
		switch(index)
		{
		case 0:
			info.type = AccessDeniedFailure.class;
			info.name = "accessDeniedFailure";
			break;
		case 1:
			info.type = UserNotFoundFailure.class;
			info.name = "userNotFoundFailure";
			break;
		case 2:
			info.type = ValidationFailure.class;
			info.name = "validationFailure";
			break;
		case 3:
			info.type = ConcurrentUpdateFailure.class;
			info.name = "concurrentUpdateFailure";
			break;
		default:break;
		}
	}

	@Override
	public void setProperty(int index, Object value)
	{
	}
}
