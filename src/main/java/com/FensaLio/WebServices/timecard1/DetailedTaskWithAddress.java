/*
 * Carries one task with six address strings, a task name, a team name and a custom-field vector
 * between ksoap2 and Java. The SoapObject constructor copies each property it finds by name,
 * accepting a SoapPrimitive or a String for text, and leaves the rest null. On the way out, ksoap2
 * gets 9 from getPropertyCount, then calls getPropertyInfo and getProperty for each index from 0
 * to 8. The address strings take indexes 0 to 5, ahead of taskName and teamName at 6 and 7 and
 * customFieldArray at 8. The three tables must keep the same order, and setProperty drops what it
 * is given.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class DetailedTaskWithAddress implements KvmSerializable {
    
    /**
     * Index 0. address2 through country follow at indexes 1 to 5, in declaration order.
     */
    public String address1;

    public String address2;

    public String city;

    public String state;

    public String postCode;

    public String country;

    public String taskName;

    public String teamName;

    public VectorCustomField customFieldArray;

    public DetailedTaskWithAddress()  {
    }

    /**
     * A null inObj returns an instance with all nine fields null. Each property is looked up by
     * the same name that getPropertyInfo writes, so the reading side and the writing side agree on
     * names.
     */
    public DetailedTaskWithAddress(SoapObject inObj)  {
        if (inObj == null)
            return;
        if (inObj.hasProperty("address1"))
        {
            Object obj = inObj.getProperty("address1");
            // The class test is an exact match on SoapPrimitive. A value that is neither that nor
            // a String, such as a nested SoapObject, is skipped and address1 stays null.
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class))
            {
                address1 = ((SoapPrimitive) obj).toString();
            }
            else if (obj!= null && obj instanceof String){
                address1 = (String) obj;
            }
        }
        if (inObj.hasProperty("address2"))
        {
            Object obj = inObj.getProperty("address2");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class))
            {
                address2 = ((SoapPrimitive) obj).toString();
            }
            else if (obj!= null && obj instanceof String){
                address2 = (String) obj;
            }
        }
        if (inObj.hasProperty("city"))
        {
            Object obj = inObj.getProperty("city");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class))
            {
                city = ((SoapPrimitive) obj).toString();
            }
            else if (obj!= null && obj instanceof String){
                city = (String) obj;
            }
        }
        if (inObj.hasProperty("state"))
        {
            Object obj = inObj.getProperty("state");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class))
            {
                state = ((SoapPrimitive) obj).toString();
            }
            else if (obj!= null && obj instanceof String){
                state = (String) obj;
            }
        }
        if (inObj.hasProperty("postCode"))
        {
            Object obj = inObj.getProperty("postCode");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class))
            {
                postCode = ((SoapPrimitive) obj).toString();
            }
            else if (obj!= null && obj instanceof String){
                postCode = (String) obj;
            }
        }
        if (inObj.hasProperty("country"))
        {
            Object obj = inObj.getProperty("country");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class))
            {
                country = ((SoapPrimitive) obj).toString();
            }
            else if (obj!= null && obj instanceof String){
                country = (String) obj;
            }
        }
        if (inObj.hasProperty("taskName"))
        {
            Object obj = inObj.getProperty("taskName");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class))
            {
                taskName = ((SoapPrimitive) obj).toString();
            }
            else if (obj!= null && obj instanceof String){
                taskName = (String) obj;
            }
        }
        if (inObj.hasProperty("teamName"))
        {
            Object obj = inObj.getProperty("teamName");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class))
            {
                teamName = ((SoapPrimitive) obj).toString();
            }
            else if (obj!= null && obj instanceof String){
                teamName = (String) obj;
            }
        }
        if (inObj.hasProperty("customFieldArray"))
        {
            // The property must be a nested SoapObject or null. Any other value type throws
            // ClassCastException here.
            SoapObject obj = (SoapObject)inObj.getProperty("customFieldArray");
            customFieldArray = new VectorCustomField(obj);
        }
    }

    /**
     * The index order must match getPropertyInfo, and anything outside 0 to 8 returns null.
     */
    public Object getProperty(int arg0) {
        switch (arg0) {
            case 0:
                return this.address1;
            case 1:
                return this.address2;
            case 2:
                return this.city;
            case 3:
                return this.state;
            case 4:
                return this.postCode;
            case 5:
                return this.country;
            case 6:
                return this.taskName;
            case 7:
                return this.teamName;
            case 8:
                return this.customFieldArray;
        }
        return null;
    }

    public int getPropertyCount() {
        // Equals the nine indexes handled by getProperty and getPropertyInfo, so changing the
        // field list means changing this number too.
        return 9;
    }

    /**
     * Values handed in through the interface are not stored.
     */
    public void setProperty(int index, Object arg1) {
        return;
    }

    /**
     * Sets only the name and type for an index. The Hashtable is not read, and an out-of-range
     * index leaves info unchanged.
     */
    @SuppressWarnings("unchecked")
    public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo info)
    {
        switch(propertyIndex){
            case 0:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "address1";
                break;
                
            case 1:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "address2";
                break;
                
            case 2:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "city";
                break;
                
            case 3:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "state";
                break;
                
            case 4:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "postCode";
                break;
                
            case 5:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "country";
                break;
                
            case 6:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "taskName";
                break;
                
            case 7:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "teamName";
                break;
                
            case 8:
                // Marks index 8 as a vector, so the VectorCustomField from getProperty is written
                // as a list.
                info.type = PropertyInfo.VECTOR_CLASS;
                info.name = "customFieldArray";
                break;
        }
    }
}
