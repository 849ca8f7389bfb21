/*
 * Holds the task value reported by a not-found failure, read from the "task" element of a ksoap2
 * SoapObject and exposed to ksoap2 as a single string property at index 0.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class TaskNotFoundFailure implements KvmSerializable{
	
	public String task;
   
    public TaskNotFoundFailure()
    {
    	
    }
    
    public TaskNotFoundFailure(SoapObject soapObject)
    {
    	// With a null input or no "task" element, task stays null.
    	if (soapObject == null)
    		return;
    	if (soapObject.hasProperty("task"))
        {
            Object j =  soapObject.getProperty("task");
            // A SoapPrimitive gives its text, a String is used directly, and any other value
            // leaves task null.
            if (j!=null && j.getClass().equals(SoapPrimitive.class))
            	task = ((SoapPrimitive)j).toString();
            else if (j instanceof String)
            	task = (String)j;
        }
    }

    @Override
    public Object getProperty(int index) {
        switch(index){
        case 0:
            return task;
        }
        // Every index other than 0 yields null.
        return null;
    }

    @Override
    public int getPropertyCount() {
        return 1;
    }

    @Override
    public void getPropertyInfo(int index,Hashtable properties, PropertyInfo info) {
        switch(index){
        case 0:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "task";
            break;
        }
    }

    @Override
    public void setProperty(int index, Object value) {
	}

}
