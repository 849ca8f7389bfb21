/*
 * Wraps a SOAP reply that carries the teams and users under a supervisor or an access-denied
 * failure, as a ksoap2 KvmSerializable. The constructor reads each optional child element by name,
 * turning the two lists into VectorString instances. getProperty and getPropertyInfo list users
 * before teams, the reverse of the order in which the constructor reads them, and getPropertyCount
 * returns 3.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/** Eine Klasse, die soap Objekte kapselt */

public class GetTeamsAndUsersForSupervisorResult implements KvmSerializable
{
	/**
	 * Declared as Vector<String>, yet the constructor assigns VectorString instances, which the
	 * compiler therefore accepts as Vector<String>.
	 */
	public Vector<String> teams;
	public Vector<String> users;
	public AccessDeniedFailure accessDeniedFailure;

	// Standard Konstruktor
	public GetTeamsAndUsersForSupervisorResult()
	{
	}

	// Constuktor um das Objekt mit dem SoapObjekt zu fuellen
	@SuppressWarnings("unchecked")
	public GetTeamsAndUsersForSupervisorResult(SoapObject inObj)
	{
		// A null reply leaves all three fields null.
		if (inObj == null)
			return;
		if (inObj.hasProperty("teams"))
		{
			// The list element's text items are read into a VectorString.
			teams = new VectorString((SoapObject) inObj.getProperty("teams"));
		}
		// A missing element leaves its list null; the cast throws ClassCastException if the
		// element is not a SoapObject.
		if (inObj.hasProperty("users"))
		{
			users = new VectorString((SoapObject) inObj.getProperty("users"));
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
		// Index 0 is users and index 1 is teams; getPropertyInfo uses the same mapping, so the
		// pair must be changed together.
		if (propertyIndex == 0)
		{
			return users;
		}
		if (propertyIndex == 1)
		{
			return teams;
		}
		if (propertyIndex == 2)
		{
			return accessDeniedFailure;
		}
		return null;
	}

	@Override
	public int getPropertyCount()
	{
		// Must match the indices 0 to 2 handled in both accessors.
		return 3;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void getPropertyInfo(int propertyIndex, Hashtable properties, PropertyInfo info)
	{
		if (propertyIndex == 0)
		{
			// Both lists are described as the generic vector type; an index above 2 leaves info
			// untouched.
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "users";
		} else if (propertyIndex == 1)
		{
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "teams";
		} else if (propertyIndex == 2)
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
