/*
 * Wraps a SOAP reply that carries a list of overtime rules or an access-denied failure, as a
 * ksoap2 KvmSerializable. The constructor reads each optional child element by name into its typed
 * field, and the indexed accessors hand the same two fields to the serializer in a fixed order,
 * rules at 0 and failure at 1.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/** Eine Klasse, die soap Objekte kapselt */

public class GetOvertimeRulesBeanResult implements KvmSerializable
{
	public VectorOverTimeRuleBean overTimeRules;
	public AccessDeniedFailure accessDeniedFailure;

	// Standard Konstruktor
	public GetOvertimeRulesBeanResult()
	{
	}

	// Constuktor um das Objekt mit dem SoapObjekt zu fuellen
	public GetOvertimeRulesBeanResult(SoapObject inObj)
	{
		// A null reply leaves both fields null, as after the no-argument constructor.
		if (inObj == null)
			return;
		// A missing element leaves its field null; a present one must be a SoapObject or the cast
		// throws ClassCastException.
		if (inObj.hasProperty("overTimeRules"))
		{
			SoapObject property = (SoapObject) inObj.getProperty("overTimeRules");
			overTimeRules = new VectorOverTimeRuleBean(property);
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
			return overTimeRules;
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
		// Kept equal to the indices 0 and 1 handled by both accessors below.
		return 2;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void getPropertyInfo(int propertyIndex, Hashtable properties, PropertyInfo info)
	{
		if (propertyIndex == 0)
		{
			// The rules list is declared to ksoap2 as the generic vector type, not as its own
			// class, while the failure at index 1 uses its concrete class; other indices leave
			// info untouched.
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "overTimeRules";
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
