/*
 * Wraps a SOAP reply that carries a list of task events or one of two failures, access denied or
 * validation, as a ksoap2 KvmSerializable. The constructor fills each field only when the child
 * element of that name is present. getProperty and getPropertyInfo share one order, events at 0,
 * access failure at 1, validation failure at 2, and getPropertyCount returns 3.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/** Eine Klasse, die soap Objekte kapselt */

public class GetUnsynchronisedUserEventsResult implements KvmSerializable
{
	public VectorTaskEventBean events;
	public AccessDeniedFailure accessDeniedFailure;
	public ValidationFailure validationFailure;

	// Standard Konstruktor
	public GetUnsynchronisedUserEventsResult()
	{
	}

	// Constuktor um das Objekt mit dem SoapObjekt zu fuellen
	public GetUnsynchronisedUserEventsResult(SoapObject inObj)
	{
		// A null reply leaves all three fields null.
		if (inObj == null)
			return;
		// The checks are independent, so any combination of fields may be set; a present element
		// that is not a SoapObject makes the cast throw ClassCastException.
		if (inObj.hasProperty("events"))
		{
			SoapObject property = (SoapObject) inObj.getProperty("events");
			events = new VectorTaskEventBean(property);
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
			return events;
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
		// Kept equal to the indices 0 to 2 handled by both accessors; a new field needs changes in
		// all three methods.
		return 3;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void getPropertyInfo(int propertyIndex, Hashtable properties, PropertyInfo info)
	{
		if (propertyIndex == 0)
		{
			// The event list is described as the generic vector type, not its own list class; an
			// unknown index leaves info untouched.
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "events";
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
