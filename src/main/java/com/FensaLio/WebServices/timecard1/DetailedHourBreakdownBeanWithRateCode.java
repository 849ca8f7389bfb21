/*
 * Holds one record of twelve text fields, two event types, nine integer hour, minute and second
 * counters and a custom-field vector, and moves it in and out of ksoap2. Reading goes through the
 * SoapObject constructor, which copies each property it finds by name and leaves absent ones at
 * their defaults. Writing goes through the KvmSerializable methods: ksoap2 gets 24 from
 * getPropertyCount, then pairs getPropertyInfo (name and wire type) with getProperty (value) for
 * each index from 0 to 23. The three switch tables share one index order, so a field that is added
 * or moved must change in all of them and in the count. setProperty discards what it is given, so
 * the SoapObject constructor is the path that fills an instance.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class DetailedHourBreakdownBeanWithRateCode implements KvmSerializable {
    
    /**
     * Index 0 on the way out. It is read from either a SoapPrimitive or a plain String property of
     * the same name, as are the other text fields.
     */
    public String rateCode;

    public String deviceDescription;

    public String userPrimaryKey;

    public String userType;

    public String userName;

    public String deviceID;

    public String dateStart;

    public String dateEnd;

    public String timeZoneOffset;

    /**
     * Indexes 9 and 10. Both are parsed through WS_Enums.EventType.fromString in the constructor,
     * not copied as text.
     */
    public WS_Enums.EventType startEventType;

    public WS_Enums.EventType endEventType;

    public String teamName;

    public String taskName;

    public String subtaskName;

    /**
     * Indexes 14 to 16 hold normalHours, normalMinutes and normalSeconds. Each is declared
     * INTEGER_CLASS and returned boxed as an Integer. The three stay separate numbers, and nothing
     * here carries seconds into minutes or minutes into hours.
     */
    public int normalHours;

    public int normalMinutes;

    public int normalSeconds;

    /**
     * The overtime counters sit at indexes 17 to 19 and are read and written the same way as the
     * normal ones.
     */
    public int overTimeHours;

    public int overTimeMinutes;

    public int overTimeSeconds;

    /**
     * The extra counters sit at indexes 20 to 22, with the same parsing and output as the other
     * counters.
     */
    public int extraHours;

    public int extraMinutes;

    public int extraSeconds;

    /**
     * Index 23, declared VECTOR_CLASS. The constructor builds it from a nested SoapObject, and
     * getProperty returns this same object to the serializer.
     */
    public VectorCustomField customFieldArray;

    /**
     * Leaves every field at its Java default: null for strings, the enums and customFieldArray,
     * and 0 for the counters. Serializing such an instance sends null at indexes 9 and 10 for the
     * unset event types.
     */
    public DetailedHourBreakdownBeanWithRateCode()  {
    }

    /**
     * Each field is filled only when inObj has a property of that name holding an accepted type. A
     * property that is absent, null or of another type leaves the field at its default, so a
     * partly filled SoapObject gives a partly filled bean. A null inObj returns a bean with every
     * field at its default.
     */
    public DetailedHourBreakdownBeanWithRateCode(SoapObject inObj)  {
        if (inObj == null)
            return;
        if (inObj.hasProperty("rateCode"))
        {
            Object obj = inObj.getProperty("rateCode");
            // The class test is an exact match on SoapPrimitive, so a subclass of it is not taken
            // by this branch. It is also not a String, so it is skipped. Either accepted form
            // yields the same text, so a caller can build inObj with plain strings.
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class))
            {
                rateCode = ((SoapPrimitive) obj).toString();
            }
            else if (obj!= null && obj instanceof String){
                rateCode = (String) obj;
            }
        }
        if (inObj.hasProperty("deviceDescription"))
        {
            Object obj = inObj.getProperty("deviceDescription");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class))
            {
                deviceDescription = ((SoapPrimitive) obj).toString();
            }
            else if (obj!= null && obj instanceof String){
                deviceDescription = (String) obj;
            }
        }
        if (inObj.hasProperty("userPrimaryKey"))
        {
            Object obj = inObj.getProperty("userPrimaryKey");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class))
            {
                userPrimaryKey = ((SoapPrimitive) obj).toString();
            }
            else if (obj!= null && obj instanceof String){
                userPrimaryKey = (String) obj;
            }
        }
        if (inObj.hasProperty("userType"))
        {
            Object obj = inObj.getProperty("userType");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class))
            {
                userType = ((SoapPrimitive) obj).toString();
            }
            else if (obj!= null && obj instanceof String){
                userType = (String) obj;
            }
        }
        if (inObj.hasProperty("userName"))
        {
            Object obj = inObj.getProperty("userName");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class))
            {
                userName = ((SoapPrimitive) obj).toString();
            }
            else if (obj!= null && obj instanceof String){
                userName = (String) obj;
            }
        }
        if (inObj.hasProperty("deviceID"))
        {
            Object obj = inObj.getProperty("deviceID");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class))
            {
                deviceID = ((SoapPrimitive) obj).toString();
            }
            else if (obj!= null && obj instanceof String){
                deviceID = (String) obj;
            }
        }
        if (inObj.hasProperty("dateStart"))
        {
            Object obj = inObj.getProperty("dateStart");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class))
            {
                dateStart = ((SoapPrimitive) obj).toString();
            }
            else if (obj!= null && obj instanceof String){
                dateStart = (String) obj;
            }
        }
        if (inObj.hasProperty("dateEnd"))
        {
            Object obj = inObj.getProperty("dateEnd");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class))
            {
                dateEnd = ((SoapPrimitive) obj).toString();
            }
            else if (obj!= null && obj instanceof String){
                dateEnd = (String) obj;
            }
        }
        if (inObj.hasProperty("timeZoneOffset"))
        {
            Object obj = inObj.getProperty("timeZoneOffset");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class))
            {
                timeZoneOffset = ((SoapPrimitive) obj).toString();
            }
            else if (obj!= null && obj instanceof String){
                timeZoneOffset = (String) obj;
            }
        }
        // Unlike the string fields, this has no String branch, so the event types are taken only
        // from a SoapPrimitive. A plain String value leaves startEventType null.
        if (inObj.hasProperty("startEventType"))
        {
            Object obj = inObj.getProperty("startEventType");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class))
            {
                // What fromString returns for text it does not recognise depends on WS_Enums; a
                // null result here is later sent as a null value at index 9.
                startEventType = WS_Enums.EventType.fromString(((SoapPrimitive) obj).toString());
            }
        }
        if (inObj.hasProperty("endEventType"))
        {
            Object obj = inObj.getProperty("endEventType");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class))
            {
                endEventType = WS_Enums.EventType.fromString(((SoapPrimitive) obj).toString());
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
        if (inObj.hasProperty("subtaskName"))
        {
            Object obj = inObj.getProperty("subtaskName");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class))
            {
                subtaskName = ((SoapPrimitive) obj).toString();
            }
            else if (obj!= null && obj instanceof String){
                subtaskName = (String) obj;
            }
        }
        if (inObj.hasProperty("normalHours"))
        {
            Object obj = inObj.getProperty("normalHours");
            // The text is parsed as a base-10 int. A SoapPrimitive holding "8" sets normalHours to
            // 8. Text such as "8.5" or an empty value makes Integer.parseInt throw
            // NumberFormatException out of the constructor, so no bean is returned.
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class))
            {
                normalHours = Integer.parseInt(((SoapPrimitive) obj).toString());
            }
            else if (obj!= null && obj instanceof Number){
                normalHours = (Integer) obj;
            }
        }
        if (inObj.hasProperty("normalMinutes"))
        {
            Object obj = inObj.getProperty("normalMinutes");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class))
            {
                normalMinutes = Integer.parseInt(((SoapPrimitive) obj).toString());
            }
            else if (obj!= null && obj instanceof Number){
                normalMinutes = (Integer) obj;
            }
        }
        if (inObj.hasProperty("normalSeconds"))
        {
            Object obj = inObj.getProperty("normalSeconds");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class))
            {
                normalSeconds = Integer.parseInt(((SoapPrimitive) obj).toString());
            }
            else if (obj!= null && obj instanceof Number){
                normalSeconds = (Integer) obj;
            }
        }
        // The same parseInt rule applies to the overtime and extra counters below. Non-integer
        // text aborts construction.
        if (inObj.hasProperty("overTimeHours"))
        {
            Object obj = inObj.getProperty("overTimeHours");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class))
            {
                overTimeHours = Integer.parseInt(((SoapPrimitive) obj).toString());
            }
            else if (obj!= null && obj instanceof Number){
                overTimeHours = (Integer) obj;
            }
        }
        if (inObj.hasProperty("overTimeMinutes"))
        {
            Object obj = inObj.getProperty("overTimeMinutes");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class))
            {
                overTimeMinutes = Integer.parseInt(((SoapPrimitive) obj).toString());
            }
            else if (obj!= null && obj instanceof Number){
                overTimeMinutes = (Integer) obj;
            }
        }
        if (inObj.hasProperty("overTimeSeconds"))
        {
            Object obj = inObj.getProperty("overTimeSeconds");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class))
            {
                overTimeSeconds = Integer.parseInt(((SoapPrimitive) obj).toString());
            }
            else if (obj!= null && obj instanceof Number){
                overTimeSeconds = (Integer) obj;
            }
        }
        if (inObj.hasProperty("extraHours"))
        {
            Object obj = inObj.getProperty("extraHours");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class))
            {
                extraHours = Integer.parseInt(((SoapPrimitive) obj).toString());
            }
            else if (obj!= null && obj instanceof Number){
                extraHours = (Integer) obj;
            }
        }
        if (inObj.hasProperty("extraMinutes"))
        {
            Object obj = inObj.getProperty("extraMinutes");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class))
            {
                extraMinutes = Integer.parseInt(((SoapPrimitive) obj).toString());
            }
            else if (obj!= null && obj instanceof Number){
                extraMinutes = (Integer) obj;
            }
        }
        if (inObj.hasProperty("extraSeconds"))
        {
            Object obj = inObj.getProperty("extraSeconds");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class))
            {
                extraSeconds = Integer.parseInt(((SoapPrimitive) obj).toString());
            }
            else if (obj!= null && obj instanceof Number){
                extraSeconds = (Integer) obj;
            }
        }
        // The cast needs the property to be a nested SoapObject or null. Any other value type
        // throws ClassCastException. VectorCustomField builds the vector from the SoapObject it is
        // given.
        if (inObj.hasProperty("customFieldArray"))
        {
            SoapObject obj = (SoapObject)inObj.getProperty("customFieldArray");
            customFieldArray = new VectorCustomField(obj);
        }
    }

    /**
     * Returns the value ksoap2 writes for index arg0, in the same order that getPropertyInfo names
     * them. The int fields come back autoboxed as Integer, and any index outside 0 to 23 falls
     * through to the null below.
     */
    public Object getProperty(int arg0) {
        switch (arg0) {
            case 0:
                return this.rateCode;
            case 1:
                return this.deviceDescription;
            case 2:
                return this.userPrimaryKey;
            case 3:
                return this.userType;
            case 4:
                return this.userName;
            case 5:
                return this.deviceID;
            case 6:
                return this.dateStart;
            case 7:
                return this.dateEnd;
            case 8:
                return this.timeZoneOffset;
            case 9:
                // Sent as the enum's string form, which is why getPropertyInfo declares these two
                // as strings. A null event type is sent as null.
                return this.startEventType == null ? null : this.startEventType.toString();
            case 10:
                return this.endEventType == null ? null : this.endEventType.toString();
            case 11:
                return this.teamName;
            case 12:
                return this.taskName;
            case 13:
                return this.subtaskName;
            case 14:
                return this.normalHours;
            case 15:
                return this.normalMinutes;
            case 16:
                return this.normalSeconds;
            case 17:
                return this.overTimeHours;
            case 18:
                return this.overTimeMinutes;
            case 19:
                return this.overTimeSeconds;
            case 20:
                return this.extraHours;
            case 21:
                return this.extraMinutes;
            case 22:
                return this.extraSeconds;
            case 23:
                return this.customFieldArray;
        }
        return null;
    }

    /**
     * This must equal the number of indexes handled by getProperty and getPropertyInfo. ksoap2
     * walks indexes from 0 to count minus 1, so a smaller number would leave customFieldArray and
     * the other trailing fields out of the output.
     */
    public int getPropertyCount() {
        return 24;
    }

    /**
     * Ignores both arguments, so values set through the KvmSerializable interface are not stored.
     * This includes values ksoap2 sets when it deserializes into a registered class.
     */
    public void setProperty(int index, Object arg1) {
        return;
    }

    /**
     * Sets only the name and wire type for an index. The names are the same strings the
     * constructor looks up. The Hashtable argument is not read, and an index outside 0 to 23
     * leaves info unchanged.
     */
    @SuppressWarnings("unchecked")
    public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo info)
    {
        switch(propertyIndex){
            case 0:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "rateCode";
                break;
                
            case 1:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "deviceDescription";
                break;
                
            case 2:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "userPrimaryKey";
                break;
                
            case 3:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "userType";
                break;
                
            case 4:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "userName";
                break;
                
            case 5:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "deviceID";
                break;
                
            case 6:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "dateStart";
                break;
                
            case 7:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "dateEnd";
                break;
                
            case 8:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "timeZoneOffset";
                break;
                
            case 9:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "startEventType";
                break;
                
            case 10:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "endEventType";
                break;
                
            case 11:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "teamName";
                break;
                
            case 12:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "taskName";
                break;
                
            case 13:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "subtaskName";
                break;
                
            case 14:
                // INTEGER_CLASS here matches the boxed Integer that getProperty returns at indexes
                // 14 to 22. For example, normalHours of 8 is written as "normalHours" with the
                // value 8.
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "normalHours";
                break;
                
            case 15:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "normalMinutes";
                break;
                
            case 16:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "normalSeconds";
                break;
                
            case 17:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "overTimeHours";
                break;
                
            case 18:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "overTimeMinutes";
                break;
                
            case 19:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "overTimeSeconds";
                break;
                
            case 20:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "extraHours";
                break;
                
            case 21:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "extraMinutes";
                break;
                
            case 22:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "extraSeconds";
                break;
                
            case 23:
                // Marks index 23 as a vector, so the VectorCustomField from getProperty is written
                // as a list rather than as a single value.
                info.type = PropertyInfo.VECTOR_CLASS;
                info.name = "customFieldArray";
                break;
        }
    }
}
