/*
 * Holds one overtime rule that a ksoap2 SOAP response carries, and lets ksoap2 write it back out
 * through the KvmSerializable index interface. The SoapObject constructor copies each named
 * property into a public field, reading both SoapPrimitive text and already-typed values. The two
 * nested rules are parsed recursively into OverTimeBean objects. getProperty, getPropertyInfo and
 * getPropertyCount describe the same seven fields by the indices 0 to 6, so the three must stay in
 * step.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class OverTimeRuleBean implements KvmSerializable { 
    public OverTimeRuleBean(){
    }
    /**
     * A null argument returns at once and leaves every field at its Java default: null strings,
     * false booleans and null nested rules. A property that is missing from inObj also leaves its
     * field at that default.
     */
    public OverTimeRuleBean(SoapObject inObj){
        if (inObj == null)
        return;
        if (inObj.hasProperty("userTypeAppliedTo")){
            Object obj = inObj.getProperty("userTypeAppliedTo");
            // The check is an exact class match, not instanceof. A value that fails it is used
            // only if it is already a plain String.
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                userTypeAppliedTo = j.toString();
            }else if (obj != null && obj instanceof String){
                userTypeAppliedTo = (String) obj;
            }
        }
        if (inObj.hasProperty("startDate")){
            Object obj = inObj.getProperty("startDate");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                startDate = j.toString();
            }else if (obj != null && obj instanceof String){
                startDate = (String) obj;
            }
        }
        if (inObj.hasProperty("endDate")){
            Object obj = inObj.getProperty("endDate");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                endDate = j.toString();
            }else if (obj != null && obj instanceof String){
                endDate = (String) obj;
            }
        }
        if (inObj.hasProperty("endDateSpecified")){
            Object obj = inObj.getProperty("endDateSpecified");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                // Boolean.parseBoolean yields true only for the text "true" in any letter case. So
                // "1", "yes" or an empty string all store false.
                endDateSpecified = Boolean.parseBoolean(j.toString());
            }else if (obj != null && obj instanceof Boolean){
                endDateSpecified = (Boolean) obj;
            }
        }
        if (inObj.hasProperty("includeBreakInTimeWorked")){
            Object obj = inObj.getProperty("includeBreakInTimeWorked");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                includeBreakInTimeWorked = Boolean.parseBoolean(j.toString());
            }else if (obj != null && obj instanceof Boolean){
                includeBreakInTimeWorked = (Boolean) obj;
            }
        }
        if (inObj.hasProperty("overTimeRule")){
            // The child is cast to SoapObject and handed to the OverTimeBean constructor, which
            // reads the nested fields in the same way.
            SoapObject j =(SoapObject) inObj.getProperty("overTimeRule");
             overTimeRule = new OverTimeBean(j);
        }
        if (inObj.hasProperty("extraTimeRule")){
            SoapObject j =(SoapObject) inObj.getProperty("extraTimeRule");
             extraTimeRule = new OverTimeBean(j);
        }
    }
    @Override 
    public Object getProperty(int i) {
     
        // The case numbers here must match the names and types that getPropertyInfo gives for the
        // same index. Any index outside 0 to 6 falls through and returns null.
        switch(i){
            case 0: { return userTypeAppliedTo;}
            case 1: { return startDate;}
            case 2: { return endDate;}
            case 3: { return endDateSpecified;}
            case 4: { return includeBreakInTimeWorked;}
            case 5: { return overTimeRule;}
            case 6: { return extraTimeRule;}
        }
        return null;
    } 
    @Override 
    public int getPropertyCount() {
        // The count must equal the number of cases in getProperty and getPropertyInfo. Adding a
        // field means changing all three places.
        return 7;
    } 
    @Override 
    public void setProperty(int i, Object o) {
     
    } 
    @Override 
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo pi) {
        // Fills in the name and type that ksoap2 uses for the value at index i. An index outside 0
        // to 6 leaves pi unchanged.
        switch(i){
            case 0: 
                {
                pi.type = PropertyInfo.STRING_CLASS;
                pi.name ="userTypeAppliedTo";
                break; 
                }
            case 1: 
                {
                pi.type = PropertyInfo.STRING_CLASS;
                pi.name ="startDate";
                break; 
                }
            case 2: 
                {
                pi.type = PropertyInfo.STRING_CLASS;
                pi.name ="endDate";
                break; 
                }
            case 3: 
                {
                pi.type = PropertyInfo.BOOLEAN_CLASS;
                pi.name ="endDateSpecified";
                break; 
                }
            case 4: 
                {
                pi.type = PropertyInfo.BOOLEAN_CLASS;
                pi.name ="includeBreakInTimeWorked";
                break; 
                }
            case 5: 
                {
                // Giving the bean class rather than a primitive type marks the value as a nested
                // complex object, not as text.
                pi.type = OverTimeBean.class;
                pi.name ="overTimeRule";
                break; 
                }
            case 6: 
                {
                pi.type = OverTimeBean.class;
                pi.name ="extraTimeRule";
                break; 
                }
        }
    }
     /**
      * The fields are public and keep whatever the constructor set. getProperty reads them
      * directly.
      */
     public String userTypeAppliedTo;
     public String startDate;
     public String endDate;
     public boolean endDateSpecified;
     public boolean includeBreakInTimeWorked;
     public OverTimeBean overTimeRule;
     public OverTimeBean extraTimeRule;
     
 }
