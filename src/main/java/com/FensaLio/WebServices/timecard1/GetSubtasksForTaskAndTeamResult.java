/*
 * Wraps a SOAP reply that carries a list of subtasks or one of three failures, access denied, team
 * not found or task not found, as a ksoap2 KvmSerializable. The constructor copies each optional
 * child element, looked up by name, into its typed field. getProperty and getPropertyInfo map
 * indices 0 to 3 to the same four fields in the same order, and getPropertyCount returns 4, so the
 * three methods must be changed together.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/** Eine Klasse, die soap Objekte kapselt */

public class GetSubtasksForTaskAndTeamResult implements KvmSerializable
{
	public VectorString subtasks;
	public AccessDeniedFailure accessDeniedFailure;
	public TeamNotFoundFailure teamNotFoundFailure;
	public TaskNotFoundFailure taskNotFoundFailure;

	// Standard Konstruktor
	public GetSubtasksForTaskAndTeamResult()
	{
	}

	// Constuktor um das Objekt mit dem SoapObjekt zu fuellen
	public GetSubtasksForTaskAndTeamResult(SoapObject inObj)
	{
		// A null reply leaves all four fields null.
		if (inObj == null)
			return;
		// Each element is checked on its own, so a missing one leaves its field null and several
		// may be set at once; a present element that is not a SoapObject makes the cast throw
		// ClassCastException.
		if (inObj.hasProperty("subtasks"))
		{
			SoapObject property = (SoapObject) inObj.getProperty("subtasks");
			subtasks = new VectorString(property);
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
		if (inObj.hasProperty("taskNotFoundFailure"))
		{
			SoapObject property = (SoapObject) inObj.getProperty("taskNotFoundFailure");
			taskNotFoundFailure = new TaskNotFoundFailure(property);
		}
	}

	@Override
	public Object getProperty(int propertyIndex)
	{
		// For example index 2 yields teamNotFoundFailure, and any index outside 0 to 3 yields
		// null.
		if (propertyIndex == 0)
		{
			return subtasks;
		}
		if (propertyIndex == 1)
		{
			return accessDeniedFailure;
		}
		if (propertyIndex == 2)
		{
			return teamNotFoundFailure;
		}
		if (propertyIndex == 3)
		{
			return taskNotFoundFailure;
		}
		return null;
	}

	@Override
	public int getPropertyCount()
	{
		return 4;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void getPropertyInfo(int propertyIndex, Hashtable properties, PropertyInfo info)
	{
		// Same index-to-field mapping as getProperty; the subtasks list is described as the
		// generic vector type and an unknown index leaves info untouched.
		if (propertyIndex == 0)
		{
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "subtasks";
		} else if (propertyIndex == 1)
		{
			info.type = AccessDeniedFailure.class;
			info.name = "accessDeniedFailure";
		} else if (propertyIndex == 2)
		{
			info.type = TeamNotFoundFailure.class;
			info.name = "teamNotFoundFailure";
		} else if (propertyIndex == 3)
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
