/*
 * Maps a SOAP element that carries a single teamName string onto a KvmSerializable bean, so ksoap2
 * can read it from a response and write it back. The SoapObject constructor fills the field, and
 * getProperty, getPropertyCount and getPropertyInfo describe it as property index 0.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

@SuppressWarnings("serial")
public class TeamNotFoundFailure implements KvmSerializable
{

    public String teamName;

    public TeamNotFoundFailure()
    {


    }

    public TeamNotFoundFailure(SoapObject soapObject)
    {

        if (soapObject == null)
            return;
        if (soapObject.hasProperty("teamName"))
        {
            Object obj = soapObject.getProperty("teamName");
            // The value is accepted either as a SoapPrimitive, whose text is taken, or as a plain
            // String. Any other type, or a missing property, leaves teamName null.
            if (obj != null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j =(SoapPrimitive) soapObject.getProperty("teamName");
                teamName = j.toString();
            }
            else if (obj!= null && obj instanceof String)
            {
                teamName = (String)obj;
            }
        }

    }
    @Override
    public Object getProperty(int index)
    {

        // Any index other than 0 yields null.
        switch(index){
            case 0:
                return teamName;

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
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "teamName";
                break;
            default:break;
        }

    }

    @Override
    public void setProperty(int index, Object value)
    {

    }

}
