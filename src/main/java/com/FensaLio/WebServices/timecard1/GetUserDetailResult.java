/*
 * Wraps a SOAP reply that carries one user's details or an access-denied failure, as a ksoap2
 * KvmSerializable. The constructor reads each optional child element by name into its typed field,
 * and the indexed accessors expose the user bean at 0 and the failure at 1.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/** Eine Klasse, die soap Objekte kapselt */

public class GetUserDetailResult implements KvmSerializable
{
	public UserBean userDetails;
	public AccessDeniedFailure accessDeniedFailure;

	// Standard Konstruktor
	public GetUserDetailResult()
	{
	}

	// Constuktor um das Objekt mit dem SoapObjekt zu fuellen
	public GetUserDetailResult(SoapObject inObj)
	{
		// A null reply leaves both fields null.
		if (inObj == null)
			return;
		// A missing element leaves its field null; a present one must be a SoapObject or the cast
		// throws ClassCastException.
		if (inObj.hasProperty("userDetails"))
		{
			SoapObject property = (SoapObject) inObj.getProperty("userDetails");
			userDetails = new UserBean(property);
		}
		if (inObj.hasProperty("accessDeniedFailure"))
		{
			SoapObject property = (SoapObject) inObj.getProperty("accessDeniedFailure");
			accessDeniedFailure = new AccessDeniedFailure(property);
		}
	}

	@Override
	public Object getProperty(int propertyIndex)
	{
		if (propertyIndex == 0)
		{
			return userDetails;
		}
		if (propertyIndex == 1)
		{
			return accessDeniedFailure;
		}
		return null;
	}

	@Override
	public int getPropertyCount()
	{
		// Matches the two indices handled in getProperty and getPropertyInfo.
		return 2;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void getPropertyInfo(int propertyIndex, Hashtable properties, PropertyInfo info)
	{
		if (propertyIndex == 0)
		{
			// Unlike the list results, the single user is described by its own bean class; an
			// index other than 0 or 1 leaves info untouched.
			info.type = UserBean.class;
			info.name = "userDetails";
		} else if (propertyIndex == 1)
		{
			info.type = AccessDeniedFailure.class;
			info.name = "accessDeniedFailure";
		}
	}

	@Override
	public void setProperty(int index, Object value)
	{
	}

}
