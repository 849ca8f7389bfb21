/*
 * Builds a task event from a ksoap2 SoapObject by filling the task name declared here plus the
 * event fields declared in EventBean. Each element is read only if present, taking a
 * SoapPrimitive's text or an existing String. The event type is converted through
 * WS_Enums.EventType.fromString and the update index is parsed as an int. For serialisation the
 * class overrides the parent's index methods with a nine-slot layout that puts taskName at index
 * 0, ahead of the inherited fields, so getProperty, getPropertyInfo and getPropertyCount must
 * change together.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class TaskEventBean  extends EventBean{
	
	public String taskName;
   
    /**
     * Leaves taskName null and the inherited fields at whatever EventBean gives them.
     */
    public TaskEventBean()
    {
    	
    }
    
    public TaskEventBean(SoapObject soapObject)
    {
    	// Returns before reading anything, so a null input behaves like the no-argument
    	// constructor.
    	if (soapObject == null)
    		return;
    	if (soapObject.hasProperty("taskName"))
        {
            Object j =  soapObject.getProperty("taskName");
            // instanceof is false for null, so a present but null element leaves the field
            // unchanged.
            if (j!=null && j.getClass().equals(SoapPrimitive.class))
            	taskName = ((SoapPrimitive)j).toString();
            else if (j instanceof String)
            	taskName = (String)j;
        }
    	// The element name is spelled "whenOccured" to match the field and the name sent back in
    	// getPropertyInfo.
    	if (soapObject.hasProperty("whenOccured"))
        {
            Object j =  soapObject.getProperty("whenOccured");
            if (j!=null && j.getClass().equals(SoapPrimitive.class))
            	whenOccured = ((SoapPrimitive)j).toString();
            else if (j instanceof String)
            	whenOccured = (String)j;
        }
    	if (soapObject.hasProperty("eventID"))
        {
            Object j =  soapObject.getProperty("eventID");
            if (j!=null && j.getClass().equals(SoapPrimitive.class))
            	eventID = ((SoapPrimitive)j).toString();
            else if (j instanceof String)
            	eventID = (String)j;
        }
    	if (soapObject.hasProperty("eventType"))
        {
            Object j =  soapObject.getProperty("eventType");
            // Unlike the other elements, only a SoapPrimitive is accepted here; a String or any
            // other value leaves eventType unset.
            if (j!=null && j.getClass().equals(SoapPrimitive.class))
            	eventType = WS_Enums.EventType.fromString(((SoapPrimitive)j).toString());
        }
    	if (soapObject.hasProperty("userName"))
        {
            Object j =  soapObject.getProperty("userName");
            if (j!=null && j.getClass().equals(SoapPrimitive.class))
            	userName = ((SoapPrimitive)j).toString();
            else if (j instanceof String)
            	userName = (String)j;
        }
    	if (soapObject.hasProperty("deviceID"))
        {
            Object j =  soapObject.getProperty("deviceID");
            if (j!=null && j.getClass().equals(SoapPrimitive.class))
            	deviceID = ((SoapPrimitive)j).toString();
            else if (j instanceof String)
            	deviceID = (String)j;
        } 
    	if (soapObject.hasProperty("userPK"))
        {
            Object j =  soapObject.getProperty("userPK");
            if (j!=null && j.getClass().equals(SoapPrimitive.class))
            	userPK = ((SoapPrimitive)j).toString();
            else if (j instanceof String)
            	userPK = (String)j;
        } 
    	if (soapObject.hasProperty("userType"))
        {
            Object j =  soapObject.getProperty("userType");
            if (j!=null && j.getClass().equals(SoapPrimitive.class))
            	userType = ((SoapPrimitive)j).toString();
            else if (j instanceof String)
            	userType = (String)j;
        } 
    	// Text like "3" parses to 3; text that is not an integer throws NumberFormatException.
    	if (soapObject.hasProperty("updateIndex"))
        {
            Object j =  soapObject.getProperty("updateIndex");
            if (j!=null && j.getClass().equals(SoapPrimitive.class))
            	updateIndex = Integer.parseInt(((SoapPrimitive)j).toString());
            else if (j instanceof Number)
            	updateIndex = (Integer)j;
        } 
    }

    @Override
    public Object getProperty(int index) {
        // Order must match getPropertyInfo case by case; the enum goes out in its string form so
        // it fits the STRING_CLASS type declared for slot 3.
        switch(index){
        case 0:
            return taskName;
        case 1:
            return whenOccured;
        case 2:
            return eventID;
        case 3:
            // Returns null when eventType was never set, for example with a null input or a
            // missing property.
            return eventType == null ? null : eventType.toString();
        case 4:
            return userName;
        case 5:
            return deviceID;
        case 6:
            return userPK;
        case 7:
            return userType;
        case 8:
            return updateIndex;
        }
        // Indices outside 0 to 8 yield null.
        return null;
    }

    @Override
    public int getPropertyCount() {
        // Counts taskName plus the eight inherited fields serialised here.
        return 9;
    }

    @Override
    public void getPropertyInfo(int index,Hashtable properties, PropertyInfo info) {
        switch(index){
        case 0:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "taskName";
            break;
        case 1:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "whenOccured";
            break;
        case 2:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "eventID";
            break;
        case 3:
            // Declared as a string because getProperty sends the enum's toString form.
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "eventType";
            break;
        case 4:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "userName";
            break;
        case 5:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "deviceID";
            break;
        case 6:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "userPK";
            break;
        case 7:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "userType";
            break;
        case 8:
            // The only numeric slot; the rest are sent as text.
            info.type = PropertyInfo.INTEGER_CLASS;
            info.name = "updateIndex";
            break;
        }
    }

    /**
     * Reads nothing in; values arrive through the SoapObject constructor.
     */
    @Override
    public void setProperty(int index, Object value) {
	}

}
