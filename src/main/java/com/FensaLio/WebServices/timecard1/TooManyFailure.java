/*
 * Maps a SOAP element carrying one integer, limit, onto a KvmSerializable bean. The SoapObject
 * constructor fills the field, and the three KvmSerializable methods expose it as property index 0
 * of integer type.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

@SuppressWarnings("serial")
public class TooManyFailure implements KvmSerializable
{

    /**
     * Stays 0 when the response omits it or the constructor receives null.
     */
    public int limit;

    public TooManyFailure()
    {


    }

    public TooManyFailure(SoapObject soapObject)
    {

        if (soapObject == null)
            return;
        if (soapObject.hasProperty("limit"))
        {
            Object obj = soapObject.getProperty("limit");
            // A SoapPrimitive is parsed from its text, so "50" gives 50; non-numeric text throws
            // NumberFormatException from the constructor.
            if (obj != null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j =(SoapPrimitive) soapObject.getProperty("limit");
                limit = Integer.parseInt(j.toString());
            }
            else if (obj!= null && obj instanceof Number){
                limit = (Integer)obj;
            }
        }

    }
    @Override
    public Object getProperty(int index)
    {

        switch(index){
            case 0:
                // Autoboxed to Integer; other indices give null.
                return limit;

        }
        return null;
    }

    @Override
    public int getPropertyCount()
    {
        return 1;
    }

    @Override
    public void getPropertyInfo(int index, @SuppressWarnings("rawtypes") Hashtable properties, PropertyInfo info)
    {
        switch(index){
            case 0:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "limit";
                break;
            default:break;
        }

    }

    @Override
    public void setProperty(int index, Object value)
    {

    }

}
