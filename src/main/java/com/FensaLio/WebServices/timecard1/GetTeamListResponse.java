/*
 * Wraps a SOAP reply that carries a team list or an access-denied failure, as a ksoap2
 * KvmSerializable. The constructor accepts the team list in two shapes, an existing Vector or a
 * SoapObject, and normalises both into a VectorString. The indexed accessors expose the list at 0
 * and the failure at 1.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/** Eine Klasse, die soap Objekte kapselt */

public class GetTeamListResponse implements KvmSerializable
{
	public VectorString teamList;
	public AccessDeniedFailure accessDeniedFailure;

	// Standard Konstruktor
	public GetTeamListResponse()
	{
	}

	// Constuktor um das Objekt mit dem SoapObjekt zu fuellen
	@SuppressWarnings("unchecked")
	public GetTeamListResponse(SoapObject inObj)
	{
		// A null reply leaves both fields null.
		if (inObj == null)
			return;
		if (inObj.hasProperty("teamList"))
		{
			Object property = inObj.getProperty("teamList");
			// Only here does the list element get a type check first; a Vector is copied element
			// by element into a fresh VectorString, so teamList is a new object, not the reply's
			// own vector.
			if (property instanceof Vector)
			{
				// The cast is unchecked, so elements are not verified as Strings at this point and
				// a non-String element only fails later, when it is read as a String.
				Vector<String> tmp = (Vector<String>) property;
				teamList = new VectorString();
				teamList.addAll(tmp);
			} else
			{
				// Anything that is not a Vector is taken to be a SoapObject; any other type throws
				// ClassCastException here.
				SoapObject soapProperty = (SoapObject) property;
				teamList = new VectorString(soapProperty);
			}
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
			return teamList;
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
			// Whichever shape the list arrived in, it is described as the generic vector type;
			// other indices leave info untouched.
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "teamList";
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
