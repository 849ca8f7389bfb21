/*
 * Carries one synchronisation record tied to an event: four string fields and an integer
 * updateIndex, read from a ksoap2 SoapObject and exposed back by index for serialization. The
 * constructor reads the properties in index order 0 to 4: eventID, synchronisationID, updateIndex,
 * synchronisationReference, synchronisationData. This differs from the order the fields are
 * declared in. getPropertyCount returns 5, so the constructor, getProperty and getPropertyInfo
 * must change together.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class UserEventSynchronisationBean  implements KvmSerializable {
    public String eventID;
    public String synchronisationData;
    public String synchronisationID;
    public String synchronisationReference;
    public int updateIndex;

    public UserEventSynchronisationBean(){}

    /**
     * A null soapObject or an absent property leaves the strings null and updateIndex 0.
     */
    public UserEventSynchronisationBean(SoapObject soapObject)
    {
        if (soapObject == null)
            return;
		if (soapObject.hasProperty("eventID"))
		{
			Object obj = soapObject.getProperty("eventID");
            // The class must be exactly SoapPrimitive to take its text; a plain String is copied
            // as is, and any other object leaves the field unset.
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
			SoapPrimitive primitive =(SoapPrimitive) obj;
			eventID= primitive.toString();
            }
			else if (obj!= null && obj instanceof String){
			eventID = (String) obj;
			}
		}

		if (soapObject.hasProperty("synchronisationID"))
		{
			Object obj = soapObject.getProperty("synchronisationID");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
			SoapPrimitive primitive =(SoapPrimitive) obj;
			synchronisationID= primitive.toString();
            }
			else if (obj!= null && obj instanceof String){
			synchronisationID = (String) obj;
			}
		}

		if (soapObject.hasProperty("updateIndex"))
		{
			Object obj = soapObject.getProperty("updateIndex");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
			SoapPrimitive primitive =(SoapPrimitive) obj;
			// Text such as "3" parses to 3, while non-numeric or empty text throws
			// NumberFormatException out of the constructor.
			updateIndex= Integer.parseInt(primitive.toString());
            }
			else if (obj!= null && obj instanceof Number){
			// The cast unboxes through Integer, so a Long or another Number subtype throws
			// ClassCastException.
			updateIndex = (int) obj;
			}
		}

		if (soapObject.hasProperty("synchronisationReference"))
		{
			Object obj = soapObject.getProperty("synchronisationReference");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
			SoapPrimitive primitive =(SoapPrimitive) obj;
			synchronisationReference= primitive.toString();
            }
			else if (obj!= null && obj instanceof String){
			synchronisationReference = (String) obj;
			}
		}

		if (soapObject.hasProperty("synchronisationData"))
		{
			Object obj = soapObject.getProperty("synchronisationData");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
			SoapPrimitive primitive =(SoapPrimitive) obj;
			synchronisationData= primitive.toString();
            }
			else if (obj!= null && obj instanceof String){
			synchronisationData = (String) obj;
			}
		}

    }

	/**
	 * Out-of-range indexes return null, and updateIndex comes back boxed as an Integer.
	 */
	public Object getProperty(int propertyIndex) {
		switch(propertyIndex){
            case 0:
            return eventID;
            case 1:
            return synchronisationID;
            case 2:
            return updateIndex;
            case 3:
            return synchronisationReference;
            case 4:
            return synchronisationData;
		}
	return null;
	}

	public int getPropertyCount() {
		return 5;
	}

	public void setProperty(int index, Object value) {
	}

	@SuppressWarnings("rawtypes")
	
	public void getPropertyInfo(int propertyIndex, Hashtable properties, PropertyInfo info) {
		switch(propertyIndex){
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "eventID";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "synchronisationID";
			break;
		case 2:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "updateIndex";
			break;
		case 3:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "synchronisationReference";
			break;
		case 4:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "synchronisationData";
			break;
		default:
			break;
		}

	}

}
