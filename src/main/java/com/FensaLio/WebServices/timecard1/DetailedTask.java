/*
 * Carries a task name, a team name and a custom-field vector between a ksoap2 SoapObject and Java
 * fields. The SoapObject constructor reads them by name, and the KvmSerializable methods write
 * them out at indexes 0 to 2 with matching names and types. setProperty keeps nothing, so the
 * constructor is the path that fills an instance.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class DetailedTask implements KvmSerializable {
    
    public String taskName;

    public String teamName;

    public VectorCustomField customFieldArray;

    public DetailedTask()  {
    }

    /**
     * Text fields accept a SoapPrimitive or a plain String value. Anything else, or a missing
     * property, leaves the field null, and a null inObj gives an empty task.
     */
    public DetailedTask(SoapObject inObj)  {
        if (inObj == null)
            return;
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
            // The property must be a nested SoapObject or null, or the cast throws
            // ClassCastException.
            SoapObject obj = (SoapObject)inObj.getProperty("customFieldArray");
            customFieldArray = new VectorCustomField(obj);
        }
    }

    /**
     * Any index other than 0, 1 or 2 returns null. The order must match getPropertyInfo.
     */
    public Object getProperty(int arg0) {
        switch (arg0) {
            case 0:
                return this.taskName;
            case 1:
                return this.teamName;
            case 2:
                return this.customFieldArray;
        }
        return null;
    }

    /**
     * Kept equal to the three cases in getProperty and getPropertyInfo.
     */
    public int getPropertyCount() {
        return 3;
    }

    /**
     * Values handed in through the interface are discarded.
     */
    public void setProperty(int index, Object arg1) {
        return;
    }

    @SuppressWarnings("unchecked")
    public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo info)
    {
        switch(propertyIndex){
            case 0:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "taskName";
                break;
                
            case 1:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "teamName";
                break;
                
            case 2:
                info.type = PropertyInfo.VECTOR_CLASS;
                info.name = "customFieldArray";
                break;
        }
    }
}
