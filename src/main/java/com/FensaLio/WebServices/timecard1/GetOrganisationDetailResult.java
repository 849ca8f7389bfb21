/*
 * Wraps a SOAP reply that carries either organisation details or an access-denied failure, as a
 * ksoap2 KvmSerializable. The SoapObject constructor copies the named child elements into typed
 * fields, and getProperty, getPropertyCount and getPropertyInfo expose those same fields by index
 * to the ksoap2 serializer, with index 0 for the details and index 1 for the failure.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/** Eine Klasse, die soap Objekte kapselt */

public class GetOrganisationDetailResult implements KvmSerializable
{
	public OrganisationDetailsBean organisationDetails;
	public AccessDeniedFailure accessDeniedFailure;

	// Standard Konstruktor
	public GetOrganisationDetailResult()
	{
	}

	// Constuktor um das Objekt mit dem SoapObjekt zu fuellen
	public GetOrganisationDetailResult(SoapObject inObj)
	{
		// A null reply leaves both fields null, the same state the no-argument constructor gives.
		if (inObj == null)
			return;
		// Each child element is optional and a missing one leaves its field null, so either, both
		// or neither field may end up set; the cast throws ClassCastException if the element is
		// not a SoapObject.
		if (inObj.hasProperty("organisationDetails"))
		{
			SoapObject property = (SoapObject) inObj.getProperty("organisationDetails");
			organisationDetails = new OrganisationDetailsBean(property);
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
			return organisationDetails;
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
		// Must equal the number of indices handled by getProperty and getPropertyInfo, here 0 and
		// 1.
		return 2;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void getPropertyInfo(int propertyIndex, Hashtable properties, PropertyInfo info)
	{
		// An index other than 0 or 1 leaves info untouched.
		if (propertyIndex == 0)
		{
			info.type = OrganisationDetailsBean.class;
			info.name = "organisationDetails";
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
