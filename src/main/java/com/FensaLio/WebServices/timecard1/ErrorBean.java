/*
 * Decodes one error entry from a SOAP response: a key string plus a nested list of values built
 * through VectorString. The two are exposed to ksoap2 serialization as properties 0 and 1, with
 * values declared as a vector.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class ErrorBean implements KvmSerializable
{

    public String key;
    
    public VectorString values;
    
    /**
    * Simple constructor
    */
    public ErrorBean()
    {
    }
    
    
    /**
    * Constructor to create an object of ErrorBean from SoapObject
    */
    public ErrorBean(SoapObject _soapObject)
    {
        // A null source leaves both key and values null.
        if (_soapObject == null)
        {
            return;
        }

        if (_soapObject.hasProperty("key"))
        {
            Object obj = _soapObject.getProperty("key");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j =(SoapPrimitive) _soapObject.getProperty("key");
                key = j.toString();
            }
            else if (obj!= null && obj instanceof String)
            {
                key = (String)obj;
            }
        }
        // The child is cast directly to SoapObject and handed to VectorString. When it is absent,
        // values stays null, so readers must check for null first.
        if (_soapObject.hasProperty("values"))
        {
            SoapObject j =(SoapObject) _soapObject.getProperty("values");
            values = new VectorString(j);
        }
    }
    
    public Object getProperty(int propertyIndex)
    {
        switch (propertyIndex)
        {
         	case 0:
                return key;
         	case 1:
                return values;
        }
        // Any index other than 0 or 1 yields null.
        return null;
    }
    
    public int getPropertyCount()
    {
        // Two, matching the cases in getProperty and getPropertyInfo.
        return 2;
    }
    
    public void setProperty(int propertyIndex, Object value) 
    {
    }
    
    public void getPropertyInfo(int propertyIndex, Hashtable properties, PropertyInfo info) 
    {
        switch (propertyIndex)
        {
         	case 0:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "key";
                break;
         	case 1:
                info.type = PropertyInfo.VECTOR_CLASS;
                info.name = "values";
                break;
        }
    }
    
}
