/*
 * Wraps a SOAP reply that carries the tasks of a team or one of two failures, access denied or
 * team not found, as a ksoap2 KvmSerializable. The constructor copies each optional child element,
 * looked up by name, into its field. getProperty and getPropertyInfo map index 0 to the task list,
 * 1 to the access failure and 2 to the team failure, matching the count of 3.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/** Eine Klasse, die soap Objekte kapselt */

public class GetTasksForTeamResult implements KvmSerializable
{
	public VectorString tasks;
	public AccessDeniedFailure accessDeniedFailure;
	public TeamNotFoundFailure teamNotFoundFailure;

	// Standard Konstruktor
	public GetTasksForTeamResult()
	{
	}

	// Constuktor um das Objekt mit dem SoapObjekt zu fuellen
	public GetTasksForTeamResult(SoapObject inObj)
	{
		// A null reply leaves all three fields null.
		if (inObj == null)
			return;
		// A missing element leaves its field null, and several fields may be set at once; a
		// present element that is not a SoapObject makes the cast throw ClassCastException.
		if (inObj.hasProperty("tasks"))
		{
			SoapObject property = (SoapObject) inObj.getProperty("tasks");
			tasks = new VectorString(property);
		}
		if (inObj.hasProperty("accessDeniedFailure"))
		{
			SoapObject property = (SoapObject) inObj.getProperty("accessDeniedFailure");
			accessDeniedFailure = new AccessDeniedFailure(property);
		}
		if (inObj.hasProperty("teamNotFoundFailure"))
		{
			SoapObject property = (SoapObject) inObj.getProperty("teamNotFoundFailure");
			teamNotFoundFailure = new TeamNotFoundFailure(property);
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
			return teamNotFoundFailure;
		}
		return null;
	}

	@Override
	public int getPropertyCount()
	{
		// Kept equal to the indices 0 to 2 handled below.
		return 3;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void getPropertyInfo(int propertyIndex, Hashtable properties, PropertyInfo info)
	{
		if (propertyIndex == 0)
		{
			// The task list is described as the generic vector type; an unknown index leaves info
			// untouched.
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "tasks";
		} else if (propertyIndex == 1)
		{
			info.type = AccessDeniedFailure.class;
			info.name = "accessDeniedFailure";
		} else if (propertyIndex == 2)
		{
			info.type = TeamNotFoundFailure.class;
			info.name = "teamNotFoundFailure";
		}
	}

	@Override
	public void setProperty(int index, Object value)
	{
	}

}
