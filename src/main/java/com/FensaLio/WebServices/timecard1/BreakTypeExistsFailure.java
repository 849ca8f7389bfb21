/*
 * Holds the breakType text from a SOAP failure element and exposes it to ksoap2 as a
 * KvmSerializable with one property. The SoapObject constructor fills the field, and getProperty
 * and getPropertyInfo both use index 0 for it, so the two must stay in step.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class BreakTypeExistsFailure implements KvmSerializable
{
    public String breakType;
    public BreakTypeExistsFailure()
    {
    }

    /**
     * A null soapObject, a missing breakType element, or a value that is neither an exact
     * SoapPrimitive nor a String leaves breakType null.
     */
    public BreakTypeExistsFailure(SoapObject soapObject)
    {
        if (soapObject == null)
            return;
        if (soapObject.hasProperty("breakType"))
        {
            Object obj = soapObject.getProperty("breakType");
            // getClass().equals matches SoapPrimitive exactly, so a subclass of it falls through
            // to the String check.
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) obj;
                breakType = primitive.toString();
            }
            else if (obj!= null && obj instanceof String){
                breakType = (String)obj;
            }

        }
    }
    @Override
    public Object getProperty(int index) {
        switch(index){
            case 0:
                return breakType;

        }
        // Any index other than 0 gives null.
        return null;
    }

    @Override
    public int getPropertyCount() {
        return 1;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        switch(index){
            case 0:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "breakType";
                break;
            default:break;
        }
    }

    @Override
    public void setProperty(int index, Object value) {

    }
}
