/*
 * Holds the permissionArea text read from a ksoap2 SoapObject reply and hands it back to ksoap2
 * through the KvmSerializable index methods. Index 0 stands for permissionArea in getProperty,
 * getPropertyInfo and getPropertyCount alike.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class AccessDeniedFailure implements KvmSerializable {

    public String permissionArea;

    public AccessDeniedFailure()
    {
        super();
    }

    /**
     * Leaves permissionArea null when soapObject is null or lacks the property. A SoapPrimitive
     * becomes its toString text, a plain String is kept as is, and any other value type is
     * ignored.
     */
    public AccessDeniedFailure(SoapObject soapObject)
    {
        super();
        if (soapObject == null)
            return;
        if (soapObject.hasProperty("permissionArea"))
        {
            Object obj = soapObject.getProperty("permissionArea");
            // getClass().equals matches SoapPrimitive exactly, so a subclass of it does not match
            // here and reaches the String check instead.
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) obj;
                permissionArea = primitive.toString();
            }
            else if (obj!= null && obj instanceof String)
            {
                permissionArea = (String) obj;
            }

        }

    }

    @Override
    public Object getProperty(int index) {
        // Only index 0 is mapped; any other index falls through to null, which fits the count of
        // 1.
        switch(index){
            case 0:
                return permissionArea;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {

        return 1;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        switch(index){
            case 0:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "permissionArea";
                break;
            default:
                break;
        }
    }

    @Override
    public void setProperty(int index, Object value) {
    }

}
