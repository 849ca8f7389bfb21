/*
 * Pairs a detailed task with its list of subtask strings, each built from the nested SoapObject of
 * the same element. Absent elements leave the field null. ksoap2 sees the task at index 0 and the
 * subtasks at index 1.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class TaskSubtaskBean implements KvmSerializable{
	
	public DetailedTask task;
    public VectorString subtasks;
   
    public TaskSubtaskBean()
    {
    	
    }
    
    public TaskSubtaskBean(SoapObject soapObject)
    {
    	if (soapObject == null)
    		return;
    	if (soapObject.hasProperty("task"))
        {
            // The cast requires a nested object; a primitive value throws ClassCastException.
            SoapObject j = (SoapObject) soapObject.getProperty("task");
			task = new DetailedTask(j);
        }
    	if (soapObject.hasProperty("subtasks"))
        {
            SoapObject j = (SoapObject) soapObject.getProperty("subtasks");
			subtasks = new VectorString(j);
        }
    }

    @Override
    public Object getProperty(int index) {
        switch(index){
        case 0:
            return task;
        case 1:
            return subtasks;
        }
        // Indices other than 0 and 1 yield null.
        return null;
    }

    @Override
    public int getPropertyCount() {
        return 2;
    }

    @Override
    public void getPropertyInfo(int index,Hashtable properties, PropertyInfo info) {
        switch(index){
        case 0:
            info.type = DetailedTask.class;
            info.name = "task";
            break;
        case 1:
            // Typed as VECTOR_CLASS rather than VectorString.class, so ksoap2 treats the subtasks
            // as a vector.
            info.type = PropertyInfo.VECTOR_CLASS;
            info.name = "subtasks";
            break;
        }
    }

    @Override
    public void setProperty(int index, Object value) {
	}

}
