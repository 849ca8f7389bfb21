/*
 * Wraps a SOAP reply that carries a list of user beans or one of two failures, access denied or
 * validation, as a ksoap2 KvmSerializable. The constructor copies each optional child element,
 * looked up by name, into its typed field. getProperty and getPropertyInfo map index 0 to the
 * users, 1 to the access failure and 2 to the validation failure, matching the count of 3.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/** Eine Klasse, die soap Objekte kapselt */

public class GetUnsynchronisedUsersResult implements KvmSerializable
{
	public VectorUserBean users;
	public AccessDeniedFailure accessDeniedFailure;
	public ValidationFailure validationFailure;

	// Standard Konstruktor
	public GetUnsynchronisedUsersResult()
	{
	}

	// Constuktor um das Objekt mit dem SoapObjekt zu fuellen
	public GetUnsynchronisedUsersResult(SoapObject inObj)
	{
		// A null reply leaves all three fields null.
		if (inObj == null)
			return;
		// A missing element leaves its field null, and several fields may be set together; each
		// present element must be a SoapObject or the cast throws ClassCastException.
		if (inObj.hasProperty("users"))
		{
			SoapObject property = (SoapObject) inObj.getProperty("users");
			users = new VectorUserBean(property);
		}
		if (inObj.hasProperty("accessDeniedFailure"))
		{
			SoapObject property = (SoapObject) inObj.getProperty("accessDeniedFailure");
			accessDeniedFailure = new AccessDeniedFailure(property);
		}
		if (inObj.hasProperty("validationFailure"))
		{
			SoapObject property = (SoapObject) inObj.getProperty("validationFailure");
			validationFailure = new ValidationFailure(property);
		}
	}

	@Override
	public Object getProperty(int propertyIndex)
	{
		if (propertyIndex == 0)
		{
			return users;
		}
		if (propertyIndex == 1)
		{
			return accessDeniedFailure;
		}
		if (propertyIndex == 2)
		{
			return validationFailure;
		}
		return null;
	}

	@Override
	public int getPropertyCount()
	{
		// Must match the indices 0 to 2 handled in getProperty and getPropertyInfo.
		return 3;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void getPropertyInfo(int propertyIndex, Hashtable properties, PropertyInfo info)
	{
		if (propertyIndex == 0)
		{
			// The user list is described as the generic vector type; any index above 2 leaves info
			// untouched.
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "users";
		} else if (propertyIndex == 1)
		{
			info.type = AccessDeniedFailure.class;
			info.name = "accessDeniedFailure";
		} else if (propertyIndex == 2)
		{
			info.type = ValidationFailure.class;
			info.name = "validationFailure";
		}
	}

	@Override
	public void setProperty(int index, Object value)
	{
	}

}
