/*
 * Builds a typed holder from a SOAP response node for a detailed task list and an access-denied
 * failure. It exposes the same two values to ksoap2 through the KvmSerializable index protocol.
 * The constructor finds each child element by name and wraps it in its own typed class.
 * getPropertyCount, getProperty and getPropertyInfo must all treat index 0 as taskList and index 1
 * as accessDeniedFailure.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

@SuppressWarnings("rawtypes")

public class GetDetailedTaskListResponse implements KvmSerializable {
    
    public VectorDetailedTask taskList;

    public AccessDeniedFailure accessDeniedFailure;
    
    public GetDetailedTaskListResponse(){}
    
    /**
     * A null node returns at once with both fields null, and any element absent from the node
     * leaves its field null, so callers must null-check both.
     */
    public GetDetailedTaskListResponse(SoapObject soapObject)
    {
        if (soapObject == null)
            return;
        if (soapObject.hasProperty("taskList"))
        {
            SoapObject property =(SoapObject) soapObject.getProperty("taskList");
            taskList = new VectorDetailedTask (property);
        }
        if (soapObject.hasProperty("accessDeniedFailure"))
        {
            SoapObject property =(SoapObject) soapObject.getProperty("accessDeniedFailure");
            accessDeniedFailure = new AccessDeniedFailure (property);
        }
    }
    @Override
    public Object getProperty(int index) {
        
        // An index other than 0 or 1 falls through the switch and returns null.
        switch(index){
        case 0:
            return taskList;
        case 1:
            return accessDeniedFailure;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        return 2;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo info) {
        switch(index){
        case 0:
            // taskList is described as a vector type, not a single nested object, so the
            // serializer handles it as a list.
            info.type = PropertyInfo.VECTOR_CLASS;
            info.name = "taskList";
            break;
        case 1:
            info.type = AccessDeniedFailure.class;
            info.name = "accessDeniedFailure";
            break;
        }
    }
    @Override
    public void setProperty(int index, Object value) {
    }

}
