/*
 * Holds one field device record read from a ksoap2 SOAP response and exposes it again through the
 * KvmSerializable index interface. The SoapObject constructor looks up eleven named properties and
 * converts each from SoapPrimitive text, or takes a value that is already typed. Booleans are
 * parsed, the update index becomes an int, and the gateway becomes a
 * WS_Enums.PDAFieldDeviceGateway constant. getProperty and getPropertyInfo then list the same
 * eleven fields at indices 0 to 10. The gateway goes out in its string form, as its declared
 * string type requires.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class PDAFieldDeviceBean implements KvmSerializable { 
    public PDAFieldDeviceBean(){
    }
    /**
     * A null argument returns with every field at its default: null strings and gateway, false
     * booleans and 0 for updateIndex. Each property missing from inObj also keeps its default.
     */
    public PDAFieldDeviceBean(SoapObject inObj){
        if (inObj == null)
        return;
        if (inObj.hasProperty("gateway")){
            Object obj = inObj.getProperty("gateway");
            // The gateway is read only from SoapPrimitive text through
            // WS_Enums.PDAFieldDeviceGateway.fromString. There is no branch for any other kind of
            // value, so such a value leaves gateway null.
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                gateway = WS_Enums.PDAFieldDeviceGateway.fromString(j.toString());
            }
        }
        if (inObj.hasProperty("isLoggedIn")){
            Object obj = inObj.getProperty("isLoggedIn");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                // Boolean.parseBoolean returns true only for "true" in any letter case; every
                // other text gives false.
                isLoggedIn = Boolean.parseBoolean(j.toString());
            }else if (obj != null && obj instanceof Boolean){
                isLoggedIn = (Boolean) obj;
            }
        }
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
                // Text such as "42" gives 42. Text that is not a whole number, such as "4.2" or an
                // empty string, makes Integer.parseInt throw NumberFormatException, which leaves
                // this constructor.
                updateIndex = Integer.parseInt(j.toString());
            }else if (obj != null && obj instanceof Number){
                updateIndex = ((Integer)obj).intValue();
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
        if (inObj.hasProperty("name")){
            Object obj = inObj.getProperty("name");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                name = j.toString();
            }else if (obj != null && obj instanceof String){
                name = (String) obj;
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
        if (inObj.hasProperty("description")){
            Object obj = inObj.getProperty("description");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                description = j.toString();
            }else if (obj != null && obj instanceof String){
                description = (String) obj;
            }
        }
        if (inObj.hasProperty("isDisabled")){
            Object obj = inObj.getProperty("isDisabled");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                isDisabled = Boolean.parseBoolean(j.toString());
            }else if (obj != null && obj instanceof Boolean){
                isDisabled = (Boolean) obj;
            }
        }
        if (inObj.hasProperty("isDeleted")){
            Object obj = inObj.getProperty("isDeleted");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                isDeleted = Boolean.parseBoolean(j.toString());
            }else if (obj != null && obj instanceof Boolean){
                isDeleted = (Boolean) obj;
            }
        }
        if (inObj.hasProperty("whenLastUpdated")){
            Object obj = inObj.getProperty("whenLastUpdated");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                whenLastUpdated = j.toString();
            }else if (obj != null && obj instanceof String){
                whenLastUpdated = (String) obj;
            }
        }
    }
    /**
     * Index 0 returns gateway.toString(), or null if gateway was never set, as after the
     * no-argument constructor.
     */
    @Override 
    public Object getProperty(int i) {
     
        // Boolean and int fields are autoboxed into the returned Object. An index outside 0 to 10
        // falls through to the null below.
        switch(i){
            case 0: { return gateway == null ? null : gateway.toString();}
            case 1: { return isLoggedIn;}
            case 2: { return primaryKey;}
            case 3: { return updateIndex;}
            case 4: { return deviceID;}
            case 5: { return name;}
            case 6: { return userPK;}
            case 7: { return description;}
            case 8: { return isDisabled;}
            case 9: { return isDeleted;}
            case 10: { return whenLastUpdated;}
        }
        return null;
    } 
    @Override 
    public int getPropertyCount() {
        // The value 11 matches the cases 0 to 10 in both getProperty and getPropertyInfo. All
        // three must change together when a field is added.
        return 11;
    } 
    @Override 
    public void setProperty(int i, Object o) {
     
    } 
    @Override 
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo pi) {
        // Describes the value at each index for ksoap2. An index outside 0 to 10 leaves pi as it
        // was passed in.
        switch(i){
            case 0: 
                {
                // The gateway is declared as a string because getProperty hands out the enum's
                // toString text, not the enum itself.
                pi.type = PropertyInfo.STRING_CLASS;
                pi.name ="gateway";
                break; 
                }
            case 1: 
                {
                pi.type = PropertyInfo.BOOLEAN_CLASS;
                pi.name ="isLoggedIn";
                break; 
                }
            case 2: 
                {
                pi.type = PropertyInfo.STRING_CLASS;
                pi.name ="primaryKey";
                break; 
                }
            case 3: 
                {
                // INTEGER_CLASS matches the boxed Integer that getProperty returns for
                // updateIndex.
                pi.type = PropertyInfo.INTEGER_CLASS;
                pi.name ="updateIndex";
                break; 
                }
            case 4: 
                {
                pi.type = PropertyInfo.STRING_CLASS;
                pi.name ="deviceID";
                break; 
                }
            case 5: 
                {
                pi.type = PropertyInfo.STRING_CLASS;
                pi.name ="name";
                break; 
                }
            case 6: 
                {
                pi.type = PropertyInfo.STRING_CLASS;
                pi.name ="userPK";
                break; 
                }
            case 7: 
                {
                pi.type = PropertyInfo.STRING_CLASS;
                pi.name ="description";
                break; 
                }
            case 8: 
                {
                pi.type = PropertyInfo.BOOLEAN_CLASS;
                pi.name ="isDisabled";
                break; 
                }
            case 9: 
                {
                pi.type = PropertyInfo.BOOLEAN_CLASS;
                pi.name ="isDeleted";
                break; 
                }
            case 10: 
                {
                pi.type = PropertyInfo.STRING_CLASS;
                pi.name ="whenLastUpdated";
                break; 
                }
        }
    }
     /**
      * Stays null unless the response held the gateway as SoapPrimitive text.
      */
     public WS_Enums.PDAFieldDeviceGateway gateway;
     public boolean isLoggedIn;
     public String primaryKey;
     /**
      * Stays 0 when the response has no updateIndex.
      */
     public int updateIndex;
     public String deviceID;
     public String name;
     public String userPK;
     public String description;
     public boolean isDisabled;
     public boolean isDeleted;
     public String whenLastUpdated;
     
 }
