/*
 * Maps a SOAP element that holds one unionCode string onto a KvmSerializable bean for ksoap2. The
 * SoapObject constructor sets the field, and getProperty, getPropertyCount and getPropertyInfo
 * present it as the single property at index 0.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

@SuppressWarnings("serial")
public class UnionCodeNotFoundFailure implements KvmSerializable
{

    public String unionCode;

    public UnionCodeNotFoundFailure()
    {


    }

    public UnionCodeNotFoundFailure(SoapObject soapObject)
    {

        if (soapObject == null)
            return;
        if (soapObject.hasProperty("unionCode"))
        {
            Object obj = soapObject.getProperty("unionCode");
            // Takes the text of a SoapPrimitive or a plain String value. A missing property, or a
            // value of any other type, leaves unionCode null.
            if (obj != null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j =(SoapPrimitive) soapObject.getProperty("unionCode");
                unionCode = j.toString();
            }
            else if (obj!= null && obj instanceof String)
            {
                unionCode = (String)obj;
            }
        }

    }
    @Override
    public Object getProperty(int index)
    {

        switch(index){
            case 0:
                return unionCode;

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
        // Any index other than 0 leaves info unchanged.
        switch(index){
            case 0:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "unionCode";
                break;
            default:break;
        }

    }

    @Override
    public void setProperty(int index, Object value)
    {

    }

}
