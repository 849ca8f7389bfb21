/*
 * Maps one SOAP complex value with five fields onto public fields and back, for the ksoap2
 * serializer. The SoapObject constructor reads each field by name. It accepts either a
 * SoapPrimitive, converted from its text, or a value already of the Java type, and leaves absent
 * or unrecognised fields at their defaults. On the way out, ksoap2 asks getPropertyCount for the
 * number of slots, then calls getPropertyInfo and getProperty with the same index 0 to 4, so these
 * three methods must list the fields in one shared order.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class UserSynchronisationBean  implements KvmSerializable  {
    public  String userPK;
    public  String synchronisationID;
    public  int updateIndex;
    public  String synchronisationReference;
    public  String synchronisationData;

    public UserSynchronisationBean() {}

    /**
     * A null argument returns at once, leaving every String null and updateIndex 0, the same state
     * as the no-argument constructor.
     */
    public UserSynchronisationBean(SoapObject soapObject1) {
        if(soapObject1 == null)
        {
            return;
        }
        if(soapObject1.hasProperty("userPK"))
        {
            final Object userPK = soapObject1.getProperty("userPK");
            // The SoapPrimitive test is an exact class match, so a subclass of SoapPrimitive falls
            // through to the String check and, not being a String, leaves the field unset.
            if ((userPK) != null && (userPK).getClass().equals(SoapPrimitive.class))
            {
                this.userPK = ((SoapPrimitive)userPK).toString();
            }
            else if ((userPK) != null && (userPK) instanceof String)
            {
                this.userPK = (String)(userPK);
            }
        }
        if(soapObject1.hasProperty("synchronisationID"))
        {
            final Object synchronisationID = soapObject1.getProperty("synchronisationID");
            if ((synchronisationID) != null && (synchronisationID).getClass().equals(SoapPrimitive.class))
            {
                this.synchronisationID = ((SoapPrimitive)synchronisationID).toString();
            }
            else if ((synchronisationID) != null && (synchronisationID) instanceof String)
            {
                this.synchronisationID = (String)(synchronisationID);
            }
        }
        // A missing updateIndex keeps the int default 0, which cannot be told apart from a sent
        // value of 0.
        if(soapObject1.hasProperty("updateIndex"))
        {
            final Object updateIndex = soapObject1.getProperty("updateIndex");
            if ((updateIndex) != null && (updateIndex).getClass().equals(SoapPrimitive.class))
            {
                // Integer.parseInt reads the primitive's text: "42" gives 42, while empty or
                // non-numeric text throws NumberFormatException out of the constructor.
                this.updateIndex = Integer.parseInt(((SoapPrimitive)updateIndex).toString());
            }
            else if ((updateIndex) != null && (updateIndex) instanceof Number)
            {
                this.updateIndex = (Integer)(updateIndex);
            }
        }
        if(soapObject1.hasProperty("synchronisationReference"))
        {
            final Object synchronisationReference = soapObject1.getProperty("synchronisationReference");
            if ((synchronisationReference) != null && (synchronisationReference).getClass().equals(SoapPrimitive.class))
            {
                this.synchronisationReference = ((SoapPrimitive)synchronisationReference).toString();
            }
            else if ((synchronisationReference) != null && (synchronisationReference) instanceof String)
            {
                this.synchronisationReference = (String)(synchronisationReference);
            }
        }
        if(soapObject1.hasProperty("synchronisationData"))
        {
            final Object synchronisationData = soapObject1.getProperty("synchronisationData");
            if ((synchronisationData) != null && (synchronisationData).getClass().equals(SoapPrimitive.class))
            {
                this.synchronisationData = ((SoapPrimitive)synchronisationData).toString();
            }
            else if ((synchronisationData) != null && (synchronisationData) instanceof String)
            {
                this.synchronisationData = (String)(synchronisationData);
            }
        }
    }
    /**
     * Index 2 returns updateIndex autoboxed as an Integer; any index outside 0 to 4 yields null.
     */
    @Override
    public Object getProperty(int i) {
        switch(i){
            case 0: return this.userPK;
            case 1: return this.synchronisationID;
            case 2: return this.updateIndex;
            case 3: return this.synchronisationReference;
            case 4: return this.synchronisationData;
        }
        return null;
    }
    @Override
    public int getPropertyCount() { 
        // Must equal the number of cases in getProperty and getPropertyInfo, or serialization
        // reads null slots or skips fields.
        return 5;
    }
    /**
     * Only name and type are set; the hashtable is not read, and an index outside 0 to 4 leaves
     * propertyInfo untouched.
     */
    @Override
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo propertyInfo) {
        switch(i){
            case 0: propertyInfo.type = PropertyInfo.STRING_CLASS; propertyInfo.name = "userPK";  break;
            case 1: propertyInfo.type = PropertyInfo.STRING_CLASS; propertyInfo.name = "synchronisationID";  break;
            case 2: propertyInfo.type = PropertyInfo.INTEGER_CLASS; propertyInfo.name = "updateIndex";  break;
            case 3: propertyInfo.type = PropertyInfo.STRING_CLASS; propertyInfo.name = "synchronisationReference";  break;
            case 4: propertyInfo.type = PropertyInfo.STRING_CLASS; propertyInfo.name = "synchronisationData";  break;

        }
    }
    @Override
    public void setProperty(int i, Object o) { 
    }
}
