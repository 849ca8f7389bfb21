/*
 * Groups errors under one property name: a property string and a VectorErrorBean collection built
 * from the errors child. The SoapObject constructor fills both. The serialization members expose
 * them as index 0, a string, and index 1, a vector, in the same order.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class ErrorsBean implements KvmSerializable
{

    public String property;
    
    public VectorErrorBean errors;
    
    /**
    * Simple constructor
    */
    public ErrorsBean()
    {
    }
    
    
    /**
    * Constructor to create an object of ErrorsBean from SoapObject
    */
    public ErrorsBean(SoapObject _soapObject)
    {
        // A null source leaves property and errors null.
        if (_soapObject == null)
        {
            return;
        }

        if (_soapObject.hasProperty("property"))
        {
            Object obj = _soapObject.getProperty("property");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j =(SoapPrimitive) _soapObject.getProperty("property");
                property = j.toString();
            }
            else if (obj!= null && obj instanceof String)
            {
                property = (String)obj;
            }
        }
        // The child is cast directly to SoapObject and passed to VectorErrorBean. When it is
        // absent, errors stays null.
        if (_soapObject.hasProperty("errors"))
        {
            SoapObject j =(SoapObject) _soapObject.getProperty("errors");
            errors = new VectorErrorBean(j);
        }
    }
    
    public Object getProperty(int propertyIndex)
    {
        switch (propertyIndex)
        {
         	case 0:
                return property;
         	case 1:
                return errors;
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
                info.name = "property";
                break;
         	case 1:
                info.type = PropertyInfo.VECTOR_CLASS;
                info.name = "errors";
                break;
        }
    }
    
}
