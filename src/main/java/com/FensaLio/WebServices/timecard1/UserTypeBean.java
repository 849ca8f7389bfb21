/*
 * Carries one SOAP complex value of three fields, a key, a description and a deleted flag, between
 * ksoap2 and Java. The SoapObject constructor fills the fields by name. getPropertyCount,
 * getPropertyInfo and getProperty expose them by index 0 to 2 in one fixed order for
 * serialization.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class UserTypeBean  implements KvmSerializable  {
    public  String primaryKey;
    public  String description;
    public  boolean deleted;

    public UserTypeBean() {}

    /**
     * A null argument or absent properties leave primaryKey and description null and deleted
     * false.
     */
    public UserTypeBean(SoapObject soapObject1) {
        if(soapObject1 == null)
        {
            return;
        }
        if(soapObject1.hasProperty("primaryKey"))
        {
            final Object primaryKey = soapObject1.getProperty("primaryKey");
            if ((primaryKey) != null && (primaryKey).getClass().equals(SoapPrimitive.class))
            {
                this.primaryKey = ((SoapPrimitive)primaryKey).toString();
            }
            else if ((primaryKey) != null && (primaryKey) instanceof String)
            {
                this.primaryKey = (String)(primaryKey);
            }
        }
        if(soapObject1.hasProperty("description"))
        {
            final Object description = soapObject1.getProperty("description");
            if ((description) != null && (description).getClass().equals(SoapPrimitive.class))
            {
                this.description = ((SoapPrimitive)description).toString();
            }
            else if ((description) != null && (description) instanceof String)
            {
                this.description = (String)(description);
            }
        }
        if(soapObject1.hasProperty("deleted"))
        {
            final Object deleted = soapObject1.getProperty("deleted");
            if ((deleted) != null && (deleted).getClass().equals(SoapPrimitive.class))
            {
                // Boolean.parseBoolean is true only for the text "true" in any letter case: "TRUE"
                // gives true, while "1" or "yes" give false without any error.
                this.deleted = Boolean.parseBoolean(((SoapPrimitive)deleted).toString());
            }
            else if ((deleted) != null && (deleted) instanceof Boolean)
            {
                this.deleted = (Boolean)(deleted);
            }
        }
    }
    @Override
    public Object getProperty(int i) {
        switch(i){
            case 0: return this.primaryKey;
            case 1: return this.description;
            // deleted is autoboxed to Boolean; indexes other than 0 to 2 return null.
            case 2: return this.deleted;
        }
        return null;
    }
    @Override
    public int getPropertyCount() { 
        return 3;
    }
    /**
     * The BOOLEAN_CLASS type at index 2 matches the Boolean returned by getProperty(2), and the
     * other slots must likewise line up with getProperty.
     */
    @Override
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo propertyInfo) {
        switch(i){
            case 0: propertyInfo.type = PropertyInfo.STRING_CLASS; propertyInfo.name = "primaryKey";  break;
            case 1: propertyInfo.type = PropertyInfo.STRING_CLASS; propertyInfo.name = "description";  break;
            case 2: propertyInfo.type = PropertyInfo.BOOLEAN_CLASS; propertyInfo.name = "deleted";  break;

        }
    }
    @Override
    public void setProperty(int i, Object o) { 
    }
}
