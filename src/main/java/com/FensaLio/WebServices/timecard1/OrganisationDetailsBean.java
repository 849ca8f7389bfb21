/*
 * Carries an organisation record of seventeen text properties between a SOAP response and the
 * ksoap2 serializer. The SoapObject constructor copies each property present by name into its
 * field and leaves missing ones null. getPropertyCount, getProperty and getPropertyInfo describe
 * the same fields by index from 0 to 16, so their orders must agree exactly. Since every field is
 * a String, no conversion step here can throw, and setProperty stores nothing, so fields are
 * filled only by that constructor or by direct writes.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class OrganisationDetailsBean implements KvmSerializable {
    
    /**
     * Null whenever the source omits name or sends something that is neither a SoapPrimitive nor a
     * String; the same holds for every field below.
     */
    public String name;

    public String description;

    public String taxNumber;

    /**
     * Stored as text, not a number, so a value such as "12.5" is kept exactly as sent and no
     * rounding or parsing occurs.
     */
    public String taxRate;

    /**
     * Text keeps any leading zeros, e.g. "0012" stays "0012", which would be lost if it were
     * parsed as a number.
     */
    public String accountNumber;

    /**
     * The four address lines are separate properties at indexes 5 to 8, each of which may be
     * absent on its own.
     */
    public String address1;

    public String address2;

    public String address3;

    public String address4;

    /**
     * Text, so letters and spaces in a postal code pass through unchanged.
     */
    public String postCode;

    public String country;

    /**
     * Raw locale text; no java.util.Locale is built from it.
     */
    public String locale;

    public String contactName;

    public String contactWorkPhone;

    public String contactMobilePhone;

    public String contactEmailAddress;

    /**
     * Last property, index 16; any field added after it must take index 17 and raise
     * getPropertyCount to match.
     */
    public String externalID;

    /**
     * Builds an empty bean whose seventeen fields are all null until set directly.
     */
    public OrganisationDetailsBean(){}

    /**
     * Each property is handled independently, so a response holding only some fields still fills
     * those and leaves the rest null.
     */
    public OrganisationDetailsBean(SoapObject soapObject)
    {
        // A null source returns at once, giving an all-null bean instead of an exception.
        if (soapObject == null)
            return;
        // Each block applies one rule: a value whose class is exactly SoapPrimitive is copied as
        // its text, a plain String is copied as is, and any other value, or null, leaves the field
        // unchanged; subclasses of SoapPrimitive fail the exact-class test.
        if (soapObject.hasProperty("name"))
        {
            Object obj = soapObject.getProperty("name");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) obj;
                name = primitive.toString();
                }
            else if (obj!= null && obj instanceof String){
                name = (String)obj;
            }
        }
        if (soapObject.hasProperty("description"))
        {
            Object obj = soapObject.getProperty("description");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) obj;
                description = primitive.toString();
                }
            else if (obj!= null && obj instanceof String){
                description = (String)obj;
            }
        }
        if (soapObject.hasProperty("taxNumber"))
        {
            Object obj = soapObject.getProperty("taxNumber");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) obj;
                taxNumber = primitive.toString();
                }
            else if (obj!= null && obj instanceof String){
                taxNumber = (String)obj;
            }
        }
        if (soapObject.hasProperty("taxRate"))
        {
            Object obj = soapObject.getProperty("taxRate");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) obj;
                // The rate text is kept whole, so "15" stays the string "15" rather than becoming
                // a number.
                taxRate = primitive.toString();
                }
            else if (obj!= null && obj instanceof String){
                taxRate = (String)obj;
            }
        }
        if (soapObject.hasProperty("accountNumber"))
        {
            Object obj = soapObject.getProperty("accountNumber");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) obj;
                accountNumber = primitive.toString();
                }
            else if (obj!= null && obj instanceof String){
                accountNumber = (String)obj;
            }
        }
        if (soapObject.hasProperty("address1"))
        {
            Object obj = soapObject.getProperty("address1");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) obj;
                address1 = primitive.toString();
                }
            else if (obj!= null && obj instanceof String){
                address1 = (String)obj;
            }
        }
        if (soapObject.hasProperty("address2"))
        {
            Object obj = soapObject.getProperty("address2");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) obj;
                address2 = primitive.toString();
                }
            else if (obj!= null && obj instanceof String){
                address2 = (String)obj;
            }
        }
        if (soapObject.hasProperty("address3"))
        {
            Object obj = soapObject.getProperty("address3");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) obj;
                address3 = primitive.toString();
                }
            else if (obj!= null && obj instanceof String){
                address3 = (String)obj;
            }
        }
        if (soapObject.hasProperty("address4"))
        {
            Object obj = soapObject.getProperty("address4");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) obj;
                address4 = primitive.toString();
                }
            else if (obj!= null && obj instanceof String){
                address4 = (String)obj;
            }
        }
        if (soapObject.hasProperty("postCode"))
        {
            Object obj = soapObject.getProperty("postCode");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) obj;
                postCode = primitive.toString();
                }
            else if (obj!= null && obj instanceof String){
                postCode = (String)obj;
            }
        }
        // Country arrives as free text; nothing here checks it against a list of codes.
        if (soapObject.hasProperty("country"))
        {
            Object obj = soapObject.getProperty("country");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) obj;
                country = primitive.toString();
                }
            else if (obj!= null && obj instanceof String){
                country = (String)obj;
            }
        }
        if (soapObject.hasProperty("locale"))
        {
            Object obj = soapObject.getProperty("locale");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) obj;
                locale = primitive.toString();
                }
            else if (obj!= null && obj instanceof String){
                locale = (String)obj;
            }
        }
        if (soapObject.hasProperty("contactName"))
        {
            Object obj = soapObject.getProperty("contactName");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) obj;
                contactName = primitive.toString();
                }
            else if (obj!= null && obj instanceof String){
                contactName = (String)obj;
            }
        }
        if (soapObject.hasProperty("contactWorkPhone"))
        {
            Object obj = soapObject.getProperty("contactWorkPhone");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) obj;
                contactWorkPhone = primitive.toString();
                }
            else if (obj!= null && obj instanceof String){
                contactWorkPhone = (String)obj;
            }
        }
        if (soapObject.hasProperty("contactMobilePhone"))
        {
            Object obj = soapObject.getProperty("contactMobilePhone");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) obj;
                contactMobilePhone = primitive.toString();
                }
            else if (obj!= null && obj instanceof String){
                contactMobilePhone = (String)obj;
            }
        }
        if (soapObject.hasProperty("contactEmailAddress"))
        {
            Object obj = soapObject.getProperty("contactEmailAddress");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) obj;
                contactEmailAddress = primitive.toString();
                }
            else if (obj!= null && obj instanceof String){
                contactEmailAddress = (String)obj;
            }
        }
        // externalID is copied like every other property, with no format check.
        if (soapObject.hasProperty("externalID"))
        {
            Object obj = soapObject.getProperty("externalID");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) obj;
                externalID = primitive.toString();
                }
            else if (obj!= null && obj instanceof String){
                externalID = (String)obj;
            }
        }
    }

    @Override
    public Object getProperty(int index) {
        // Wire order is name at 0 through externalID at 16, e.g. index 9 gives postCode and index
        // 10 gives country; getPropertyInfo must use the same numbering.
        switch(index){
            case 0:
                return name;
            case 1:
                return description;
            case 2:
                return taxNumber;
            case 3:
                return taxRate;
            case 4:
                return accountNumber;
            case 5:
                return address1;
            case 6:
                return address2;
            case 7:
                return address3;
            case 8:
                return address4;
            case 9:
                return postCode;
            case 10:
                return country;
            case 11:
                return locale;
            case 12:
                return contactName;
            case 13:
                return contactWorkPhone;
            case 14:
                return contactMobilePhone;
            case 15:
                return contactEmailAddress;
            case 16:
                return externalID;
        }
        // An index outside 0 to 16 returns null.
        return null;
    }

    @Override
    public int getPropertyCount() {
        // Seventeen matches indexes 0 to 16 in both switches; changing the field list means
        // changing this count and both switches together.
        return 17;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        // Only name and type are set for the given index; the properties table is never read, and
        // an index outside 0 to 16 leaves info as it was.
        switch(index){
            case 0:
                // Every property of this bean is declared as a string, in line with its String
                // fields.
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "name";
                break;
            case 1:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "description";
                break;
            case 2:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "taxNumber";
                break;
            case 3:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "taxRate";
                break;
            case 4:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "accountNumber";
                break;
            case 5:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "address1";
                break;
            case 6:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "address2";
                break;
            case 7:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "address3";
                break;
            case 8:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "address4";
                break;
            case 9:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "postCode";
                break;
            case 10:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "country";
                break;
            case 11:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "locale";
                break;
            case 12:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "contactName";
                break;
            case 13:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "contactWorkPhone";
                break;
            case 14:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "contactMobilePhone";
                break;
            case 15:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "contactEmailAddress";
                break;
            case 16:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "externalID";
                break;
        }
    }

    /**
     * Assigns nothing, so values offered by index are discarded and the fields keep what the
     * constructor or direct writes put there.
     */
    @Override
    public void setProperty(int index, Object value) {}

}
