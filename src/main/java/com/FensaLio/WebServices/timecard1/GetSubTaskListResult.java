/*
 * Wraps a SOAP reply that carries a task list or one of two failures, access denied or task not
 * found, as a ksoap2 KvmSerializable. The constructor fills each field only if the child element
 * of that name is present, and getProperty and getPropertyInfo list the three fields in one shared
 * order: list at 0, access failure at 1, task failure at 2. getPropertyCount returns that count.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/** Eine Klasse, die soap Objekte kapselt */

public class GetSubTaskListResult implements KvmSerializable
{
	public VectorString taskList;
	public AccessDeniedFailure accessDeniedFailure;
	public TaskNotFoundFailure taskNotFoundFailure;

	// Standard Konstruktor
	public GetSubTaskListResult()
	{
	}

	// Constuktor um das Objekt mit dem SoapObjekt zu fuellen
	public GetSubTaskListResult(SoapObject inObj)
	{
		// A null reply leaves all three fields null.
		if (inObj == null)
			return;
		// The three checks are independent, so any mix of fields may be set; each present element
		// must be a SoapObject or the cast throws ClassCastException.
		if (inObj.hasProperty("taskList"))
		{
			SoapObject property = (SoapObject) inObj.getProperty("taskList");
			taskList = new VectorString(property);
		}
		if (inObj.hasProperty("accessDeniedFailure"))
		{
			SoapObject property = (SoapObject) inObj.getProperty("accessDeniedFailure");
			accessDeniedFailure = new AccessDeniedFailure(property);
		}
		if (inObj.hasProperty("taskNotFoundFailure"))
		{
			SoapObject property = (SoapObject) inObj.getProperty("taskNotFoundFailure");
			taskNotFoundFailure = new TaskNotFoundFailure(property);
		}
	}

	@Override
	public Object getProperty(int propertyIndex)
	{
		if (propertyIndex == 0)
		{
			return taskList;
		}
		if (propertyIndex == 1)
		{
			return accessDeniedFailure;
		}
		if (propertyIndex == 2)
		{
			return taskNotFoundFailure;
		}
		return null;
	}

	@Override
	public int getPropertyCount()
	{
		// Must match the indices 0 to 2 handled in getProperty and getPropertyInfo; adding a field
		// means changing all three methods together.
		return 3;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void getPropertyInfo(int propertyIndex, Hashtable properties, PropertyInfo info)
	{
		if (propertyIndex == 0)
		{
			// The list is described as the generic vector type; an index above 2 leaves info
			// untouched.
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "taskList";
		} else if (propertyIndex == 1)
		{
			info.type = AccessDeniedFailure.class;
			info.name = "accessDeniedFailure";
		} else if (propertyIndex == 2)
		{
			info.type = TaskNotFoundFailure.class;
			info.name = "taskNotFoundFailure";
		}
	}

	@Override
	public void setProperty(int index, Object value)
	{
	}

}
