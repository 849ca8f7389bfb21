/*
 * Holds the outcome of removing a task, read from a ksoap2 SOAP response. Its one field is a
 * nested AccessDeniedFailure, which is built only when the response has that element. The field is
 * exposed through the KvmSerializable interface at index 0.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class RemoveTaskResult implements KvmSerializable { 
    public RemoveTaskResult(){
    }
    /**
     * Null input or no accessDeniedFailure element leaves the field null.
     */
    public RemoveTaskResult(SoapObject inObj){
        if (inObj == null)
        return;
        if (inObj.hasProperty("accessDeniedFailure")){
            SoapObject j =(SoapObject) inObj.getProperty("accessDeniedFailure");
             accessDeniedFailure = new AccessDeniedFailure(j);
        }
    }
    @Override 
    public Object getProperty(int i) {
     
        switch(i){
            case 0: { return accessDeniedFailure;}
        }
        return null;
    } 
    @Override 
    public int getPropertyCount() {
        return 1;
    } 
    @Override 
    public void setProperty(int i, Object o) {
     
    } 
    @Override 
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo pi) {
        switch(i){
            case 0: 
                {
                pi.type = AccessDeniedFailure.class;
                pi.name ="accessDeniedFailure";
                break; 
                }
        }
    }
     public AccessDeniedFailure accessDeniedFailure;
     
 }
