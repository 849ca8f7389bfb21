/*
 * Maps a SOAP update response onto a KvmSerializable bean holding an integer updateIndex and four
 * nested failure beans. The constructor reads updateIndex as a number and hands each nested
 * element present to the matching failure class's SoapObject constructor; absent elements leave
 * their field null. getProperty and getPropertyInfo expose the five values at fixed indices 0 to
 * 4, with the nested ones typed by their bean classes rather than as primitives.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

@SuppressWarnings("serial")
public class UpdateFieldDeviceResult implements KvmSerializable
{

    /**
     * 0 when the element is absent, since an int has no null.
     */
    public int updateIndex;

    public AccessDeniedFailure accessDeniedFailure;

    public FieldDeviceNotFoundFailure fieldDeviceNotFoundFailure;

    public ValidationFailure validationFailure;

    public ConcurrentUpdateFailure concurrentUpdateFailure;

    public UpdateFieldDeviceResult()
    {


    }

    public UpdateFieldDeviceResult(SoapObject soapObject)
    {

        if (soapObject == null)
            return;
        if (soapObject.hasProperty("updateIndex"))
        {
            Object obj = soapObject.getProperty("updateIndex");
            // The text of a SoapPrimitive is parsed with Integer.parseInt, so "12" gives 12;
            // non-numeric text throws NumberFormatException and stops construction.
            if (obj != null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j =(SoapPrimitive) soapObject.getProperty("updateIndex");
                updateIndex = Integer.parseInt(j.toString());
            }
            else if (obj!= null && obj instanceof Number){
                updateIndex = (Integer)obj;
            }
        }

        // Each nested element is cast straight to SoapObject, so it must arrive as a structured
        // element rather than a primitive for the cast to succeed.
        if (soapObject.hasProperty("accessDeniedFailure"))
        {
            SoapObject j =(SoapObject) soapObject.getProperty("accessDeniedFailure");
            accessDeniedFailure = new AccessDeniedFailure(j);
        }

        if (soapObject.hasProperty("fieldDeviceNotFoundFailure"))
        {
            SoapObject j =(SoapObject) soapObject.getProperty("fieldDeviceNotFoundFailure");
            fieldDeviceNotFoundFailure = new FieldDeviceNotFoundFailure(j);
        }

        if (soapObject.hasProperty("validationFailure"))
        {
            SoapObject j =(SoapObject) soapObject.getProperty("validationFailure");
            validationFailure = new ValidationFailure(j);
        }

        if (soapObject.hasProperty("concurrentUpdateFailure"))
        {
            SoapObject j =(SoapObject) soapObject.getProperty("concurrentUpdateFailure");
            concurrentUpdateFailure = new ConcurrentUpdateFailure(j);
        }

    }
    @Override
    public Object getProperty(int index)
    {

        // Failure fields not present in the response come back as null here.
        switch(index){
            case 0:
                return updateIndex;
            case 1:
                return accessDeniedFailure;
            case 2:
                return fieldDeviceNotFoundFailure;
            case 3:
                return validationFailure;
            case 4:
                return concurrentUpdateFailure;

        }
        return null;
    }

    @Override
    public int getPropertyCount()
    {
        return 5;
    }

    @Override
    public void getPropertyInfo(int index, @SuppressWarnings("rawtypes") Hashtable properties, PropertyInfo info)
    {
        switch(index){
            case 0:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "updateIndex";
                break;
            case 1:
                // Using the bean class as the type tells ksoap2 that this property is a nested
                // KvmSerializable object.
                info.type = AccessDeniedFailure.class;
                info.name = "accessDeniedFailure";
                break;
            case 2:
                info.type = FieldDeviceNotFoundFailure.class;
                info.name = "fieldDeviceNotFoundFailure";
                break;
            case 3:
                info.type = ValidationFailure.class;
                info.name = "validationFailure";
                break;
            case 4:
                info.type = ConcurrentUpdateFailure.class;
                info.name = "concurrentUpdateFailure";
                break;
            // Other indices leave info unchanged.
            default:break;
        }

    }

    /**
     * Ignores writes, so values come only from the SoapObject constructor or direct field
     * assignment.
     */
    @Override
    public void setProperty(int index, Object value)
    {

    }

}
