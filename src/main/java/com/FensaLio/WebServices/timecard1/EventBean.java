/*
 * Holds one event record decoded from SOAP: when it occurred and its ID as text, an event type
 * from WS_Enums, the user and device involved, and an integer updateIndex. The SoapObject
 * constructor reads each child by name. eventType is turned into an enum value through
 * WS_Enums.EventType.fromString. On output, getProperty hands eventType back as its toString text,
 * so on the wire it is a plain string. Eight properties share one index order across
 * getPropertyCount, getProperty and getPropertyInfo.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class EventBean implements KvmSerializable
{

    /**
     * The element name whenOccured is used verbatim in the constructor lookup and in
     * getPropertyInfo. Renaming it in only one place would break the match with the SOAP element.
     */
    public String whenOccured;
    
    public String eventID;
    
    /**
     * Null when the child is missing or the source is null.
     */
    public WS_Enums.EventType eventType;
    
    public String userName;
    
    public String deviceID;
    
    public String userPK;
    
    public String userType;
    
    /**
     * Stays 0 when absent, because an int has no null state.
     */
    public int updateIndex;
    
    /**
    * Simple constructor
    */
    public EventBean()
    {
    }
    
    
    /**
    * Constructor to create an object of EventBean from SoapObject
    */
    public EventBean(SoapObject _soapObject)
    {
        // A null source leaves every reference field null and updateIndex at 0.
        if (_soapObject == null)
        {
            return;
        }

        if (_soapObject.hasProperty("whenOccured"))
        {
            Object obj = _soapObject.getProperty("whenOccured");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j =(SoapPrimitive) _soapObject.getProperty("whenOccured");
                whenOccured = j.toString();
            }
            else if (obj!= null && obj instanceof String)
            {
                whenOccured = (String)obj;
            }
        }
        if (_soapObject.hasProperty("eventID"))
        {
            Object obj = _soapObject.getProperty("eventID");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j =(SoapPrimitive) _soapObject.getProperty("eventID");
                eventID = j.toString();
            }
            else if (obj!= null && obj instanceof String)
            {
                eventID = (String)obj;
            }
        }
        // Only an exact SoapPrimitive is converted, by passing its text to
        // WS_Enums.EventType.fromString. Any other value type leaves eventType null.
        if (_soapObject.hasProperty("eventType"))
        {
            Object obj = _soapObject.getProperty("eventType");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j =(SoapPrimitive) _soapObject.getProperty("eventType");
                eventType = WS_Enums.EventType.fromString(j.toString());
            } 
        }
        if (_soapObject.hasProperty("userName"))
        {
            Object obj = _soapObject.getProperty("userName");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j =(SoapPrimitive) _soapObject.getProperty("userName");
                userName = j.toString();
            }
            else if (obj!= null && obj instanceof String)
            {
                userName = (String)obj;
            }
        }
        if (_soapObject.hasProperty("deviceID"))
        {
            Object obj = _soapObject.getProperty("deviceID");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j =(SoapPrimitive) _soapObject.getProperty("deviceID");
                deviceID = j.toString();
            }
            else if (obj!= null && obj instanceof String)
            {
                deviceID = (String)obj;
            }
        }
        if (_soapObject.hasProperty("userPK"))
        {
            Object obj = _soapObject.getProperty("userPK");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j =(SoapPrimitive) _soapObject.getProperty("userPK");
                userPK = j.toString();
            }
            else if (obj!= null && obj instanceof String)
            {
                userPK = (String)obj;
            }
        }
        if (_soapObject.hasProperty("userType"))
        {
            Object obj = _soapObject.getProperty("userType");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j =(SoapPrimitive) _soapObject.getProperty("userType");
                userType = j.toString();
            }
            else if (obj!= null && obj instanceof String)
            {
                userType = (String)obj;
            }
        }
        // Primitive text is parsed as a decimal int, so "17" becomes 17. Non-integer text throws
        // NumberFormatException out of the constructor. An already-decoded number is cast to
        // Integer.
        if (_soapObject.hasProperty("updateIndex"))
        {
            Object obj = _soapObject.getProperty("updateIndex");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j =(SoapPrimitive) _soapObject.getProperty("updateIndex");
                updateIndex = Integer.parseInt(j.toString());
            }
            else if (obj!= null && obj instanceof Number)
            {
                updateIndex = (Integer)obj;
            }
        }
    }
    
    public Object getProperty(int propertyIndex)
    {
        // Indices follow declaration order, and an index outside 0..7 returns null.
        switch (propertyIndex)
        {
         	case 0:
                return whenOccured;
         	case 1:
                return eventID;
         	case 2:
                // Sends the enum's toString text so the value matches the STRING_CLASS type
                // declared for index 2. A null eventType is passed on as null.
                return eventType != null ? eventType.toString() : null;
         	case 3:
                return userName;
         	case 4:
                return deviceID;
         	case 5:
                return userPK;
         	case 6:
                return userType;
         	case 7:
                // Boxed to Integer to fit the Object return type.
                return updateIndex;
        }
        return null;
    }
    
    public int getPropertyCount()
    {
        // Eight, one for each case in getProperty and getPropertyInfo.
        return 8;
    }
    
    public void setProperty(int propertyIndex, Object value) 
    {
    }
    
    public void getPropertyInfo(int propertyIndex, Hashtable properties, PropertyInfo info) 
    {
        // Every index is STRING_CLASS except updateIndex at 7, which is INTEGER_CLASS. eventType
        // is declared a string because getProperty hands out its text. An unknown index leaves
        // info unchanged.
        switch (propertyIndex)
        {
         	case 0:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "whenOccured";
                break;
         	case 1:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "eventID";
                break;
         	case 2:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "eventType";
                break;
         	case 3:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "userName";
                break;
         	case 4:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "deviceID";
                break;
         	case 5:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "userPK";
                break;
         	case 6:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "userType";
                break;
         	case 7:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "updateIndex";
                break;
        }
    }
    
}
