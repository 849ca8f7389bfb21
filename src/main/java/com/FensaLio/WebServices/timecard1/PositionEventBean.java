/*
 * Holds one position event read from a ksoap2 SOAP response and exposes it again through the
 * KvmSerializable index interface. The SoapObject constructor copies eleven named properties into
 * public fields. Most of them stay as text. The event type is turned into a WS_Enums.EventType
 * constant, and the update index is parsed into an int. getProperty and getPropertyInfo list the
 * fields at indices 0 to 10 in the same order. They hand out the event type as a string and the
 * index as a boxed Integer, which matches the declared types.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class PositionEventBean implements KvmSerializable { 
    public PositionEventBean(){
    }
    /**
     * A null argument returns with all fields at their defaults: null references and 0 for
     * updateIndex. Any property missing from inObj also keeps its default.
     */
    public PositionEventBean(SoapObject inObj){
        if (inObj == null)
        return;
        // Latitude and longitude are kept as the text received and never parsed into numbers. Any
        // numeric use has to parse them itself.
        if (inObj.hasProperty("latitude")){
            Object obj = inObj.getProperty("latitude");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                latitude = j.toString();
            }else if (obj != null && obj instanceof String){
                latitude = (String) obj;
            }
        }
        if (inObj.hasProperty("longitude")){
            Object obj = inObj.getProperty("longitude");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                longitude = j.toString();
            }else if (obj != null && obj instanceof String){
                longitude = (String) obj;
            }
        }
        if (inObj.hasProperty("taskName")){
            Object obj = inObj.getProperty("taskName");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                taskName = j.toString();
            }else if (obj != null && obj instanceof String){
                taskName = (String) obj;
            }
        }
        // The time of the event is stored as raw text in whatever format the service sends, with
        // no date parsing here.
        if (inObj.hasProperty("whenOccured")){
            Object obj = inObj.getProperty("whenOccured");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                whenOccured = j.toString();
            }else if (obj != null && obj instanceof String){
                whenOccured = (String) obj;
            }
        }
        if (inObj.hasProperty("eventID")){
            Object obj = inObj.getProperty("eventID");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                eventID = j.toString();
            }else if (obj != null && obj instanceof String){
                eventID = (String) obj;
            }
        }
        if (inObj.hasProperty("eventType")){
            Object obj = inObj.getProperty("eventType");
            // The event type is read only from SoapPrimitive text through
            // WS_Enums.EventType.fromString. Any other kind of value leaves eventType unset.
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                eventType = WS_Enums.EventType.fromString(j.toString());
            }
        }
        if (inObj.hasProperty("userName")){
            Object obj = inObj.getProperty("userName");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                userName = j.toString();
            }else if (obj != null && obj instanceof String){
                userName = (String) obj;
            }
        }
        if (inObj.hasProperty("deviceID")){
            Object obj = inObj.getProperty("deviceID");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                deviceID = j.toString();
            }else if (obj != null && obj instanceof String){
                deviceID = (String) obj;
            }
        }
        if (inObj.hasProperty("userPK")){
            Object obj = inObj.getProperty("userPK");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                userPK = j.toString();
            }else if (obj != null && obj instanceof String){
                userPK = (String) obj;
            }
        }
        if (inObj.hasProperty("userType")){
            Object obj = inObj.getProperty("userType");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                userType = j.toString();
            }else if (obj != null && obj instanceof String){
                userType = (String) obj;
            }
        }
        if (inObj.hasProperty("updateIndex")){
            Object obj = inObj.getProperty("updateIndex");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                // For example "7" becomes 7. Text that is not an integer makes Integer.parseInt
                // throw NumberFormatException out of the constructor.
                updateIndex = Integer.parseInt(j.toString());
            }else if (obj != null && obj instanceof Number){
                updateIndex = ((Integer)obj).intValue();
            }
        }
    }
    @Override 
    public Object getProperty(int i) {
     
        // The index order here must match getPropertyInfo and getPropertyCount. Any index outside
        // 0 to 10 returns null.
        switch(i){
            case 0: { return latitude;}
            case 1: { return longitude;}
            case 2: { return taskName;}
            case 3: { return whenOccured;}
            case 4: { return eventID;}
            // Returns null when eventType is null, for example if the response
            // lacked it.
            case 5: { return eventType == null ? null : eventType.toString();}
            case 6: { return userName;}
            case 7: { return deviceID;}
            case 8: { return userPK;}
            case 9: { return userType;}
            // Integer.valueOf boxes the primitive, so the caller gets an Integer object.
            case 10: { return Integer.valueOf(updateIndex);}
        }
        return null;
    } 
    @Override 
    public int getPropertyCount() {
        // The value 11 equals the number of cases in both switches. It must change whenever one of
        // them does.
        return 11;
    } 
    @Override 
    public void setProperty(int i, Object o) {
     
    } 
    @Override 
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo pi) {
        // Gives ksoap2 the element name and type for each index. An index outside 0 to 10 leaves
        // pi unchanged.
        switch(i){
            case 0: 
                {
                pi.type = PropertyInfo.STRING_CLASS;
                pi.name ="latitude";
                break; 
                }
            case 1: 
                {
                pi.type = PropertyInfo.STRING_CLASS;
                pi.name ="longitude";
                break; 
                }
            case 2: 
                {
                pi.type = PropertyInfo.STRING_CLASS;
                pi.name ="taskName";
                break; 
                }
            case 3: 
                {
                pi.type = PropertyInfo.STRING_CLASS;
                pi.name ="whenOccured";
                break; 
                }
            case 4: 
                {
                pi.type = PropertyInfo.STRING_CLASS;
                pi.name ="eventID";
                break; 
                }
            case 5: 
                {
                // The event type is declared as a string because getProperty returns the enum's
                // toString form.
                pi.type = PropertyInfo.STRING_CLASS;
                pi.name ="eventType";
                break; 
                }
            case 6: 
                {
                pi.type = PropertyInfo.STRING_CLASS;
                pi.name ="userName";
                break; 
                }
            case 7: 
                {
                pi.type = PropertyInfo.STRING_CLASS;
                pi.name ="deviceID";
                break; 
                }
            case 8: 
                {
                pi.type = PropertyInfo.STRING_CLASS;
                pi.name ="userPK";
                break; 
                }
            case 9: 
                {
                pi.type = PropertyInfo.STRING_CLASS;
                pi.name ="userType";
                break; 
                }
            case 10: 
                {
                pi.type = PropertyInfo.INTEGER_CLASS;
                pi.name ="updateIndex";
                break; 
                }
        }
    }
     /**
      * Public fields set only by the SoapObject constructor and read back through getProperty.
      */
     public String latitude;
     public String longitude;
     public String taskName;
     public String whenOccured;
     public String eventID;
     public WS_Enums.EventType eventType;
     public String userName;
     public String deviceID;
     public String userPK;
     public String userType;
     /**
      * Defaults to 0 when the response carried no updateIndex.
      */
     public int updateIndex;
     
 }
