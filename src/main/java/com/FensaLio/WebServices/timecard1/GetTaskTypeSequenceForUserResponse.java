/*
 * Wraps a SOAP reply that carries a sequence of task and subtask entries or one of two failures,
 * access denied or user not found, as a ksoap2 KvmSerializable. The constructor fills each field
 * only when the child element of that name is present. getProperty and getPropertyInfo share one
 * order, tasks at 0, access failure at 1, user failure at 2, and getPropertyCount returns that
 * count of 3.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/** Eine Klasse, die soap Objekte kapselt */

public class GetTaskTypeSequenceForUserResponse implements KvmSerializable
{
	public VectorTaskSubtaskBean tasks;
	public AccessDeniedFailure accessDeniedFailure;
	public UserNotFoundFailure userNotFoundFailure;

	// Standard Konstruktor
	public GetTaskTypeSequenceForUserResponse()
	{
	}

	// Constuktor um das Objekt mit dem SoapObjekt zu fuellen
	public GetTaskTypeSequenceForUserResponse(SoapObject inObj)
	{
		// A null reply leaves all three fields null.
		if (inObj == null)
			return;
		// The checks are independent, so any combination of fields may be set; each present
		// element must be a SoapObject or the cast throws ClassCastException.
		if (inObj.hasProperty("tasks"))
		{
			SoapObject property = (SoapObject) inObj.getProperty("tasks");
			tasks = new VectorTaskSubtaskBean(property);
		}
		if (inObj.hasProperty("accessDeniedFailure"))
		{
			SoapObject property = (SoapObject) inObj.getProperty("accessDeniedFailure");
			accessDeniedFailure = new AccessDeniedFailure(property);
		}
		if (inObj.hasProperty("userNotFoundFailure"))
		{
			SoapObject property = (SoapObject) inObj.getProperty("userNotFoundFailure");
			userNotFoundFailure = new UserNotFoundFailure(property);
		}
	}

	@Override
	public Object getProperty(int propertyIndex)
	{
		if (propertyIndex == 0)
		{
			return tasks;
		}
		if (propertyIndex == 1)
		{
			return accessDeniedFailure;
		}
		if (propertyIndex == 2)
		{
			return userNotFoundFailure;
		}
		return null;
	}

	@Override
	public int getPropertyCount()
	{
		// Must stay equal to the indices 0 to 2 handled by both accessors.
		return 3;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void getPropertyInfo(int propertyIndex, Hashtable properties, PropertyInfo info)
	{
		if (propertyIndex == 0)
		{
			// The task sequence is described as the generic vector type even though it is parsed
			// into its own list class; an index above 2 leaves info untouched.
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "tasks";
		} else if (propertyIndex == 1)
		{
			info.type = AccessDeniedFailure.class;
			info.name = "accessDeniedFailure";
		} else if (propertyIndex == 2)
		{
			info.type = UserNotFoundFailure.class;
			info.name = "userNotFoundFailure";
		}
	}

	@Override
	public void setProperty(int index, Object value)
	{
	}

}
