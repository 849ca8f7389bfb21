/*
 * Builds a typed holder from a SOAP response node for user hour breakdowns and three failure
 * kinds: access denied, user not found and validation. It lists the four values to ksoap2 through
 * the KvmSerializable index protocol. The constructor reads each element by name into its typed
 * class. Every accessor method uses the order 0 userHours, 1 accessDeniedFailure, 2
 * userNotFoundFailure, 3 validationFailure.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

@SuppressWarnings("rawtypes")

public class GetHourSummariesResult implements KvmSerializable {
	
	public VectorHourBreakdownBean userHours;
	
	public AccessDeniedFailure accessDeniedFailure;
	
	public UserNotFoundFailure userNotFoundFailure;
	
	public ValidationFailure validationFailure;
	
	public GetHourSummariesResult(){}
	
	/**
	 * A null node leaves all four fields null, and any element absent by name leaves its field
	 * null.
	 */
	public GetHourSummariesResult(SoapObject soapObject)
	{
		if (soapObject == null)
			return;
		if (soapObject.hasProperty("userHours"))
		{
			// The breakdown list is cast to SoapObject and handed to VectorHourBreakdownBean to
			// read its entries.
			SoapObject property =(SoapObject) soapObject.getProperty("userHours");
			userHours = new VectorHourBreakdownBean (property);
		}
		if (soapObject.hasProperty("accessDeniedFailure"))
		{
			SoapObject property =(SoapObject) soapObject.getProperty("accessDeniedFailure");
			accessDeniedFailure = new AccessDeniedFailure (property);
		}
		if (soapObject.hasProperty("userNotFoundFailure"))
		{
			SoapObject property =(SoapObject) soapObject.getProperty("userNotFoundFailure");
			userNotFoundFailure = new UserNotFoundFailure (property);
		}
		if (soapObject.hasProperty("validationFailure"))
		{
			SoapObject property =(SoapObject) soapObject.getProperty("validationFailure");
			validationFailure = new ValidationFailure (property);
		}
	}
	@Override
	public Object getProperty(int index) {
		
		// An index outside 0..3 returns null.
		switch(index){
		case 0:
			return userHours;
		case 1:
			return accessDeniedFailure;
		case 2:
			return userNotFoundFailure;
		case 3:
			return validationFailure;
		}
		return null;
	}
	
	@Override
	public int getPropertyCount() {
		// This count of four must match the cases in the two switch methods.
		return 4;
	}
	
	@Override
	public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo info) {
		switch(index){
		case 0:
			// userHours is declared as a vector type so the serializer treats it as repeated
			// elements.
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "userHours";
			break;
		case 1:
			info.type = AccessDeniedFailure.class;
			info.name = "accessDeniedFailure";
			break;
		case 2:
			info.type = UserNotFoundFailure.class;
			info.name = "userNotFoundFailure";
			break;
		case 3:
			info.type = ValidationFailure.class;
			info.name = "validationFailure";
			break;
		}
	}
	@Override
	public void setProperty(int index, Object value) {
	}
	
}
