/*
 * Decodes a SOAP concurrent-update failure into a source enum and two int indexes, and gives them
 * back to ksoap2 at indexes 0 to 2. The constructor fills the fields from the element by name.
 * getProperty and getPropertyInfo must list the same order and names, and getPropertyCount must
 * match their count of 3.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class ConcurrentUpdateFailure implements KvmSerializable
{
    public WS_Enums.ConcurrentUpdateSource source;
    public int serverUpdateIndex;
    public int requestUpdateIndex;
    public ConcurrentUpdateFailure()
    {
    }

    /**
     * Elements that are absent keep the defaults: source stays null and both indexes stay 0.
     */
    public ConcurrentUpdateFailure(SoapObject soapObject)
    {
        if (soapObject == null)
            return;
        if (soapObject.hasProperty("source"))
        {
            Object obj = soapObject.getProperty("source");
            // source is set only from an exact SoapPrimitive, converted by
            // ConcurrentUpdateSource.fromString on its text.
            if (obj != null && obj.getClass().equals(SoapPrimitive.class))
                source = WS_Enums.ConcurrentUpdateSource.fromString(((SoapPrimitive)obj).toString());
        }
        if (soapObject.hasProperty("serverUpdateIndex"))
        {
            Object obj = soapObject.getProperty("serverUpdateIndex");
            // Text such as "42" parses to 42. Text that is not a number makes Integer.parseInt
            // throw NumberFormatException out of the constructor.
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) obj;
                serverUpdateIndex = Integer.parseInt(primitive.toString());
            }
            else if (obj!= null && obj instanceof Number){
                serverUpdateIndex = (Integer)obj;
            }

        }
        if (soapObject.hasProperty("requestUpdateIndex"))
        {
            Object obj = soapObject.getProperty("requestUpdateIndex");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) obj;
                requestUpdateIndex = Integer.parseInt(primitive.toString());
            }
            else if (obj!= null && obj instanceof Number){
                requestUpdateIndex = (Integer)obj;
            }

        }
    }
    @Override
    public Object getProperty(int index) {
        switch(index){
            case 0:
                // The enum goes out as its toString text, which matches the STRING_CLASS type that
                // getPropertyInfo declares for index 0.
                return source.toString();
            case 1:
                return serverUpdateIndex;
            case 2:
                return requestUpdateIndex;

        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        return 3;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        switch(index){
            case 0:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "source";
                break;

            case 1:
                // The int fields are boxed when getProperty returns them and are declared here as
                // INTEGER_CLASS.
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "serverUpdateIndex";
                break;

            case 2:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "requestUpdateIndex";
                break;
            default:break;
        }
    }

    @Override
    public void setProperty(int index, Object value) {

    }
}
