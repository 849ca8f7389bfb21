/*
 * Holds one task record decoded from a SOAP response with ksoap2: start and end text, a postal
 * address, task and team names, and a nested custom-field collection. The SoapObject constructor
 * looks up each child element by name and copies it into the matching public field. Any child that
 * is absent leaves its field null. For serialization, ksoap2 walks indices 0 to
 * getPropertyCount()-1. At each index it asks getPropertyInfo for the element name and wire type,
 * and getProperty for the value. For that reason, getPropertyCount, getProperty and
 * getPropertyInfo must all keep one index order.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class DetailedTaskWithAddressAndTime implements KvmSerializable
{

    /**
     * Kept as the raw text the service sent. No date or time parsing happens here, so callers
     * interpret the format themselves.
     */
    public String start;
    
    public String end;
    
    public String address1;
    
    public String address2;
    
    public String city;
    
    public String state;
    
    public String postCode;
    
    public String country;
    
    public String taskName;
    
    public String teamName;
    
    /**
     * Nested collection built from the customFieldArray child. It is the only field at index 10
     * and the only one declared as VECTOR_CLASS rather than STRING_CLASS.
     */
    public VectorCustomField customFieldArray;
    
    /**
    * Simple constructor
    */
    public DetailedTaskWithAddressAndTime()
    {
    }
    
    
    /**
    * Constructor to create an object of DetailedTaskWithAddressAndTime from SoapObject
    */
    public DetailedTaskWithAddressAndTime(SoapObject _soapObject)
    {
        // A null source returns at once and leaves every field null, the same state the
        // no-argument constructor gives.
        if (_soapObject == null)
        {
            return;
        }

        // Every string field follows this pattern. The field is read only if the child exists. The
        // text of a SoapPrimitive or a plain String is then taken as it is. The class test is
        // exact, so a subclass of SoapPrimitive does not match the first branch. Any other value
        // type, or a null value, leaves the field unchanged. Example: a start child whose
        // primitive text is "08:00" sets start to "08:00".
        if (_soapObject.hasProperty("start"))
        {
            Object obj = _soapObject.getProperty("start");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class))
            {
                // This fetches the same child again that obj already holds, so j and obj refer to
                // the one value.
                SoapPrimitive j =(SoapPrimitive) _soapObject.getProperty("start");
                start = j.toString();
            }
            else if (obj!= null && obj instanceof String)
            {
                start = (String)obj;
            }
        }
        if (_soapObject.hasProperty("end"))
        {
            Object obj = _soapObject.getProperty("end");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j =(SoapPrimitive) _soapObject.getProperty("end");
                end = j.toString();
            }
            else if (obj!= null && obj instanceof String)
            {
                end = (String)obj;
            }
        }
        if (_soapObject.hasProperty("address1"))
        {
            Object obj = _soapObject.getProperty("address1");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j =(SoapPrimitive) _soapObject.getProperty("address1");
                address1 = j.toString();
            }
            else if (obj!= null && obj instanceof String)
            {
                address1 = (String)obj;
            }
        }
        if (_soapObject.hasProperty("address2"))
        {
            Object obj = _soapObject.getProperty("address2");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j =(SoapPrimitive) _soapObject.getProperty("address2");
                address2 = j.toString();
            }
            else if (obj!= null && obj instanceof String)
            {
                address2 = (String)obj;
            }
        }
        if (_soapObject.hasProperty("city"))
        {
            Object obj = _soapObject.getProperty("city");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j =(SoapPrimitive) _soapObject.getProperty("city");
                city = j.toString();
            }
            else if (obj!= null && obj instanceof String)
            {
                city = (String)obj;
            }
        }
        if (_soapObject.hasProperty("state"))
        {
            Object obj = _soapObject.getProperty("state");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j =(SoapPrimitive) _soapObject.getProperty("state");
                state = j.toString();
            }
            else if (obj!= null && obj instanceof String)
            {
                state = (String)obj;
            }
        }
        if (_soapObject.hasProperty("postCode"))
        {
            Object obj = _soapObject.getProperty("postCode");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j =(SoapPrimitive) _soapObject.getProperty("postCode");
                postCode = j.toString();
            }
            else if (obj!= null && obj instanceof String)
            {
                postCode = (String)obj;
            }
        }
        if (_soapObject.hasProperty("country"))
        {
            Object obj = _soapObject.getProperty("country");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j =(SoapPrimitive) _soapObject.getProperty("country");
                country = j.toString();
            }
            else if (obj!= null && obj instanceof String)
            {
                country = (String)obj;
            }
        }
        if (_soapObject.hasProperty("taskName"))
        {
            Object obj = _soapObject.getProperty("taskName");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j =(SoapPrimitive) _soapObject.getProperty("taskName");
                taskName = j.toString();
            }
            else if (obj!= null && obj instanceof String)
            {
                taskName = (String)obj;
            }
        }
        if (_soapObject.hasProperty("teamName"))
        {
            Object obj = _soapObject.getProperty("teamName");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j =(SoapPrimitive) _soapObject.getProperty("teamName");
                teamName = j.toString();
            }
            else if (obj!= null && obj instanceof String)
            {
                teamName = (String)obj;
            }
        }
        // The child is cast directly to SoapObject and handed to the VectorCustomField
        // constructor. When the child is absent, customFieldArray stays null.
        if (_soapObject.hasProperty("customFieldArray"))
        {
            SoapObject j =(SoapObject) _soapObject.getProperty("customFieldArray");
            customFieldArray = new VectorCustomField(j);
        }
    }
    
    public Object getProperty(int propertyIndex)
    {
        // Indices follow declaration order, from 0 for start up to 10 for customFieldArray. An
        // index outside 0..10 drops out of the switch and yields null.
        switch (propertyIndex)
        {
         	case 0:
                return start;
         	case 1:
                return end;
         	case 2:
                return address1;
         	case 3:
                return address2;
         	case 4:
                return city;
         	case 5:
                return state;
         	case 6:
                return postCode;
         	case 7:
                return country;
         	case 8:
                return taskName;
         	case 9:
                return teamName;
         	case 10:
                return customFieldArray;
        }
        return null;
    }
    
    public int getPropertyCount()
    {
        // Must equal the number of cases in getProperty and getPropertyInfo. Raising it without
        // adding cases would leave the extra indices with null values and with whatever info the
        // caller passed in.
        return 11;
    }
    
    public void setProperty(int propertyIndex, Object value) 
    {
    }
    
    public void getPropertyInfo(int propertyIndex, Hashtable properties, PropertyInfo info) 
    {
        // Supplies the element name and wire type for each index, matching getProperty. For
        // example, index 6 gives postCode typed as a string, and index 10 gives customFieldArray
        // typed as a vector. An unknown index leaves info exactly as it was passed in.
        switch (propertyIndex)
        {
         	case 0:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "start";
                break;
         	case 1:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "end";
                break;
         	case 2:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "address1";
                break;
         	case 3:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "address2";
                break;
         	case 4:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "city";
                break;
         	case 5:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "state";
                break;
         	case 6:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "postCode";
                break;
         	case 7:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "country";
                break;
         	case 8:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "taskName";
                break;
         	case 9:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "teamName";
                break;
         	case 10:
                info.type = PropertyInfo.VECTOR_CLASS;
                info.name = "customFieldArray";
                break;
        }
    }
    
}
