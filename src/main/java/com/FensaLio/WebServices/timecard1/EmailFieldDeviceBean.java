/*
 * Carries one email-field device record from a SOAP response: string identifiers and text, an
 * integer updateIndex, two boolean flags and a last-updated time kept as text. The SoapObject
 * constructor pulls each child by name. It converts primitive text with Integer.parseInt for the
 * number and Boolean.parseBoolean for the flags, and takes strings as they are. getPropertyCount,
 * getProperty and getPropertyInfo describe the same nine properties in one index order. ksoap2
 * relies on that order when it writes the object into a request.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class EmailFieldDeviceBean implements KvmSerializable
{

    public String primaryKey;
    
    /**
     * Stays 0 when the child is absent or the source is null, since an int has no null state.
     */
    public int updateIndex;
    
    public String deviceID;
    
    public String name;
    
    public String userPK;
    
    public String description;
    
    /**
     * Defaults to false, so a missing flag reads the same as an explicit false; the same holds for
     * isDeleted.
     */
    public boolean isDisabled;
    
    public boolean isDeleted;
    
    public String whenLastUpdated;
    
    /**
    * Simple constructor
    */
    public EmailFieldDeviceBean()
    {
    }
    
    
    /**
    * Constructor to create an object of EmailFieldDeviceBean from SoapObject
    */
    public EmailFieldDeviceBean(SoapObject _soapObject)
    {
        // A null source leaves the strings null, updateIndex at 0 and both flags false.
        if (_soapObject == null)
        {
            return;
        }

        // String fields accept an exact SoapPrimitive, converted with toString, or a String. Any
        // other type, or a missing child, leaves the field untouched.
        if (_soapObject.hasProperty("primaryKey"))
        {
            Object obj = _soapObject.getProperty("primaryKey");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j =(SoapPrimitive) _soapObject.getProperty("primaryKey");
                primaryKey = j.toString();
            }
            else if (obj!= null && obj instanceof String)
            {
                primaryKey = (String)obj;
            }
        }
        // Primitive text is parsed as a decimal int, so "42" gives 42. Text that is not a valid
        // int, such as empty text or "4.2", throws NumberFormatException out of the constructor. A
        // value already decoded as a number is cast to Integer instead.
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
        if (_soapObject.hasProperty("name"))
        {
            Object obj = _soapObject.getProperty("name");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j =(SoapPrimitive) _soapObject.getProperty("name");
                name = j.toString();
            }
            else if (obj!= null && obj instanceof String)
            {
                name = (String)obj;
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
        if (_soapObject.hasProperty("description"))
        {
            Object obj = _soapObject.getProperty("description");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j =(SoapPrimitive) _soapObject.getProperty("description");
                description = j.toString();
            }
            else if (obj!= null && obj instanceof String)
            {
                description = (String)obj;
            }
        }
        // Boolean.parseBoolean gives true only for "true" in any letter case. "1", "yes" or empty
        // text all give false. A value already decoded as a Boolean is unboxed directly.
        if (_soapObject.hasProperty("isDisabled"))
        {
            Object obj = _soapObject.getProperty("isDisabled");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j =(SoapPrimitive) _soapObject.getProperty("isDisabled");
                isDisabled = Boolean.parseBoolean(j.toString());
            }
            else if (obj!= null && obj instanceof Boolean)
            {
                isDisabled = (Boolean)obj;
            }
        }
        // Same conversion rules as isDisabled.
        if (_soapObject.hasProperty("isDeleted"))
        {
            Object obj = _soapObject.getProperty("isDeleted");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j =(SoapPrimitive) _soapObject.getProperty("isDeleted");
                isDeleted = Boolean.parseBoolean(j.toString());
            }
            else if (obj!= null && obj instanceof Boolean)
            {
                isDeleted = (Boolean)obj;
            }
        }
        if (_soapObject.hasProperty("whenLastUpdated"))
        {
            Object obj = _soapObject.getProperty("whenLastUpdated");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j =(SoapPrimitive) _soapObject.getProperty("whenLastUpdated");
                whenLastUpdated = j.toString();
            }
            else if (obj!= null && obj instanceof String)
            {
                whenLastUpdated = (String)obj;
            }
        }
    }
    
    /**
     * Indices follow declaration order. The int and boolean fields come back boxed as Integer and
     * Boolean. An index outside 0..8 returns null.
     */
    public Object getProperty(int propertyIndex)
    {
        switch (propertyIndex)
        {
         	case 0:
                return primaryKey;
         	case 1:
                return updateIndex;
         	case 2:
                return deviceID;
         	case 3:
                return name;
         	case 4:
                return userPK;
         	case 5:
                return description;
         	case 6:
                return isDisabled;
         	case 7:
                return isDeleted;
         	case 8:
                return whenLastUpdated;
        }
        return null;
    }
    
    public int getPropertyCount()
    {
        // Nine, one for each case in getProperty and getPropertyInfo. The three members must
        // change together.
        return 9;
    }
    
    public void setProperty(int propertyIndex, Object value) 
    {
    }
    
    public void getPropertyInfo(int propertyIndex, Hashtable properties, PropertyInfo info) 
    {
        // Index 1 is declared INTEGER_CLASS, and indices 6 and 7 are declared BOOLEAN_CLASS, so
        // ksoap2 writes them with those types. All other indices are strings. An unknown index
        // leaves info unchanged.
        switch (propertyIndex)
        {
         	case 0:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "primaryKey";
                break;
         	case 1:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "updateIndex";
                break;
         	case 2:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "deviceID";
                break;
         	case 3:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "name";
                break;
         	case 4:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "userPK";
                break;
         	case 5:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "description";
                break;
         	case 6:
                info.type = PropertyInfo.BOOLEAN_CLASS;
                info.name = "isDisabled";
                break;
         	case 7:
                info.type = PropertyInfo.BOOLEAN_CLASS;
                info.name = "isDeleted";
                break;
         	case 8:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "whenLastUpdated";
                break;
        }
    }
    
}
