/*
 * Pairs a primary key with an integer update index, as read from a ksoap2 SoapObject. It exposes
 * the pair through the KvmSerializable index interface as a string at index 0 and an Integer at
 * index 1.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class PrimaryKeyUpdateIndex implements KvmSerializable { 
    public PrimaryKeyUpdateIndex(){
    }
    /**
     * A null argument or a missing property leaves primaryKey null and updateIndex 0.
     */
    public PrimaryKeyUpdateIndex(SoapObject inObj){
        if (inObj == null)
        return;
        if (inObj.hasProperty("primaryKey")){
            Object obj = inObj.getProperty("primaryKey");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                primaryKey = j.toString();
            }else if (obj != null && obj instanceof String){
                primaryKey = (String) obj;
            }
        }
        if (inObj.hasProperty("updateIndex")){
            Object obj = inObj.getProperty("updateIndex");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                // Text such as "3" gives 3. Text that is not an integer throws
                // NumberFormatException out of the constructor.
                updateIndex = Integer.parseInt(j.toString());
            }else if (obj != null && obj instanceof Number){
                updateIndex = ((Integer)obj).intValue();
            }
        }
    }
    @Override 
    public Object getProperty(int i) {
     
        // An index other than 0 or 1 falls through and returns null.
        switch(i){
            case 0: { return primaryKey;}
            case 1: { return Integer.valueOf(updateIndex);}
        }
        return null;
    } 
    @Override 
    public int getPropertyCount() {
        // Two, matching the two cases in getProperty and getPropertyInfo.
        return 2;
    } 
    @Override 
    public void setProperty(int i, Object o) {
     
    } 
    @Override 
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo pi) {
        switch(i){
            case 0: 
                {
                pi.type = PropertyInfo.STRING_CLASS;
                pi.name ="primaryKey";
                break; 
                }
            case 1: 
                {
                pi.type = PropertyInfo.INTEGER_CLASS;
                pi.name ="updateIndex";
                break; 
                }
        }
    }
     public String primaryKey;
     public int updateIndex;
     
 }
