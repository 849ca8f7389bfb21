/*
 * Builds a typed holder from a SOAP response node for a list of team task event beans and an
 * access-denied failure. It exposes both to ksoap2 through the KvmSerializable index protocol,
 * with index 0 as events and index 1 as accessDeniedFailure.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

@SuppressWarnings("rawtypes")

public class GetLastUserTeamEventsResult implements KvmSerializable {
	
	public VectorTeamTaskEventBean events;
	
	public AccessDeniedFailure accessDeniedFailure;
	
	public GetLastUserTeamEventsResult(){}
	
	/**
	 * A null node returns at once, and each field stays null unless its element is present.
	 */
	public GetLastUserTeamEventsResult(SoapObject soapObject)
	{
		if (soapObject == null)
			return;
		if (soapObject.hasProperty("events"))
		{
			// The events value is tested for java.util.Vector first and built from that. Any other
			// value is cast to SoapObject and read by the node-based VectorTeamTaskEventBean
			// constructor.
			Object element = soapObject.getProperty("events");
			if (element instanceof Vector){
				events = new VectorTeamTaskEventBean ((Vector)element);
			}
			else{
				SoapObject property =(SoapObject) soapObject.getProperty("events");
				events = new VectorTeamTaskEventBean (property);
			}
		}	
		if (soapObject.hasProperty("accessDeniedFailure"))
		{
			SoapObject property =(SoapObject) soapObject.getProperty("accessDeniedFailure");
			accessDeniedFailure = new AccessDeniedFailure (property);
		}
	}
	@Override
	public Object getProperty(int index) {
		
		// Any index outside 0..1 returns null.
		switch(index){
		case 0:
			return events;
		case 1:
			return accessDeniedFailure;
		}
		return null;
	}
	
	@Override
	public int getPropertyCount() {
		return 2;
	}
	
	@Override
	public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo info) {
		switch(index){
		case 0:
			// The event list is described as a vector type so it is handled as repeated elements.
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "events";
			break;
		case 1:
			info.type = AccessDeniedFailure.class;
			info.name = "accessDeniedFailure";
			break;
		}
	}
	@Override
	public void setProperty(int index, Object value) {
	}
	
}
