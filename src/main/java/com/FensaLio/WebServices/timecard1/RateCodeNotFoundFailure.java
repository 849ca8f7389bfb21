package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Failure detail for a user and task that have no rate code; each field stays null if its
 * element is absent.
 */
public class RateCodeNotFoundFailure implements KvmSerializable
{
    public String userPK;
    public String taskName;

    public RateCodeNotFoundFailure()
    {
    }

    public RateCodeNotFoundFailure(SoapObject soapObject)
    {
        // A null SoapObject leaves both fields null.
        if (soapObject == null)
            return;
        if (soapObject.hasProperty("userPK"))
        {
            Object obj = soapObject.getProperty("userPK");
            // Only an exact SoapPrimitive or a String is read. Any other value, such as a nested
            // SoapObject or a SoapPrimitive subclass, leaves the field null.
            if (obj != null && obj.getClass().equals(SoapPrimitive.class))
            {
                userPK = ((SoapPrimitive) obj).toString();
            }
            else if (obj != null && obj instanceof String)
            {
                userPK = (String) obj;
            }
        }
        if (soapObject.hasProperty("taskName"))
        {
            Object obj = soapObject.getProperty("taskName");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class))
            {
                taskName = ((SoapPrimitive) obj).toString();
            }
            else if (obj != null && obj instanceof String)
            {
                taskName = (String) obj;
            }
        }
    }

    @Override
    public Object getProperty(int index)
    {
        // The indices must match getPropertyInfo: 0 is userPK and 1 is taskName. Any other index
        // gives null.
        switch(index){
            case 0:
                return userPK;
            case 1:
                return taskName;
        }
        return null;
    }

    @Override
    public int getPropertyCount()
    {
        // This must equal the number of indices handled in getProperty and getPropertyInfo.
        return 2;
    }

    @Override
    public void getPropertyInfo(int index, @SuppressWarnings("rawtypes") Hashtable properties, PropertyInfo info)
    {
        switch(index){
            case 0:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "userPK";
                break;
            case 1:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "taskName";
                break;
            default:break;
        }
    }

    /**
     * Ignores every index and value. The fields change only through the constructor or by direct
     * assignment.
     */
    @Override
    public void setProperty(int index, Object value)
    {
    }

}
