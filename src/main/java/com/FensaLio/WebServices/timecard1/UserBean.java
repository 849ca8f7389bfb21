/*
 * Maps a user record between ksoap2 SoapObject form and plain public fields: login and contact
 * strings, an integer updateIndex, a deleted flag, and two nested lists, teams and
 * synchronisation, each built from its own child SoapObject. The constructor reads each property
 * by name in the same order as the indexes 0 to 16 used by getProperty and getPropertyInfo, and
 * getPropertyCount returns 17 to match. Adding or moving a field means changing all four members
 * together so the indexes stay aligned.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class UserBean  implements KvmSerializable {
    public boolean deleted;
    public String description;
    public String emailAddress;
    public String faxNumber;
    public String loginID;
    public String mobileNumber;
    public String name;
    public String pagerNumber;
    public String phoneNumber;
    public String primaryKey;
    public String securityAnswer;
    public String securityQuestion;
    public VectorSynchronisationBean synchronisation;
    public VectorString teams;
    public String timezone;
    public int updateIndex;
    public String userTypePK;

    public UserBean(){}

    /**
     * A null soapObject returns at once and leaves every field at its default: null strings and
     * lists, updateIndex 0 and deleted false. Any property absent from the message is also left at
     * its default, so a partial message yields a partly filled bean.
     */
    public UserBean(SoapObject soapObject)
    {
        if (soapObject == null)
            return;
		if (soapObject.hasProperty("primaryKey"))
		{
			Object obj = soapObject.getProperty("primaryKey");
            // Only an object whose class is exactly SoapPrimitive takes this branch, and its text
            // becomes the value. A plain String is taken as is, and any other type leaves
            // primaryKey null. Every string block below follows this same pattern.
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
			SoapPrimitive primitive =(SoapPrimitive) obj;
			primaryKey= primitive.toString();
            }
			else if (obj!= null && obj instanceof String){
			primaryKey = (String) obj;
			}
		}

		if (soapObject.hasProperty("updateIndex"))
		{
			Object obj = soapObject.getProperty("updateIndex");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
			SoapPrimitive primitive =(SoapPrimitive) obj;
			// Parses the primitive's text, so "17" gives 17, while empty or non-numeric text
			// throws NumberFormatException and aborts the whole constructor.
			updateIndex= Integer.parseInt(primitive.toString());
            }
			else if (obj!= null && obj instanceof Number){
			// The cast unboxes through Integer, so only an Integer succeeds here; a Long or
			// another Number subtype throws ClassCastException.
			updateIndex = (int) obj;
			}
		}

		if (soapObject.hasProperty("deleted"))
		{
			Object obj = soapObject.getProperty("deleted");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
			SoapPrimitive primitive =(SoapPrimitive) obj;
			// Boolean.parseBoolean gives true only for "true" in any letter case; "1", "yes" or an
			// empty string all give false.
			deleted= Boolean.parseBoolean(primitive.toString());
            }
			else if (obj!= null && obj instanceof Boolean){
			deleted = (Boolean) obj;
			}
		}

		if (soapObject.hasProperty("loginID"))
		{
			Object obj = soapObject.getProperty("loginID");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
			SoapPrimitive primitive =(SoapPrimitive) obj;
			loginID= primitive.toString();
            }
			else if (obj!= null && obj instanceof String){
			loginID = (String) obj;
			}
		}

		if (soapObject.hasProperty("name"))
		{
			Object obj = soapObject.getProperty("name");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
			SoapPrimitive primitive =(SoapPrimitive) obj;
			name= primitive.toString();
            }
			else if (obj!= null && obj instanceof String){
			name = (String) obj;
			}
		}

        if (soapObject.hasProperty("teams"))
        {
            // teams must be a SoapObject or null, otherwise the cast throws ClassCastException.
            // The child is handed to VectorString to build the list.
            SoapObject child =(SoapObject)soapObject.getProperty("teams");
            teams = new VectorString(child);
        }

		if (soapObject.hasProperty("timezone"))
		{
			Object obj = soapObject.getProperty("timezone");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
			SoapPrimitive primitive =(SoapPrimitive) obj;
			timezone= primitive.toString();
            }
			else if (obj!= null && obj instanceof String){
			timezone = (String) obj;
			}
		}

		if (soapObject.hasProperty("userTypePK"))
		{
			Object obj = soapObject.getProperty("userTypePK");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
			SoapPrimitive primitive =(SoapPrimitive) obj;
			userTypePK= primitive.toString();
            }
			else if (obj!= null && obj instanceof String){
			userTypePK = (String) obj;
			}
		}

		if (soapObject.hasProperty("description"))
		{
			Object obj = soapObject.getProperty("description");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
			SoapPrimitive primitive =(SoapPrimitive) obj;
			description= primitive.toString();
            }
			else if (obj!= null && obj instanceof String){
			description = (String) obj;
			}
		}

		if (soapObject.hasProperty("emailAddress"))
		{
			Object obj = soapObject.getProperty("emailAddress");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
			SoapPrimitive primitive =(SoapPrimitive) obj;
			emailAddress= primitive.toString();
            }
			else if (obj!= null && obj instanceof String){
			emailAddress = (String) obj;
			}
		}

		if (soapObject.hasProperty("phoneNumber"))
		{
			Object obj = soapObject.getProperty("phoneNumber");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
			SoapPrimitive primitive =(SoapPrimitive) obj;
			phoneNumber= primitive.toString();
            }
			else if (obj!= null && obj instanceof String){
			phoneNumber = (String) obj;
			}
		}

		if (soapObject.hasProperty("faxNumber"))
		{
			Object obj = soapObject.getProperty("faxNumber");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
			SoapPrimitive primitive =(SoapPrimitive) obj;
			faxNumber= primitive.toString();
            }
			else if (obj!= null && obj instanceof String){
			faxNumber = (String) obj;
			}
		}

		if (soapObject.hasProperty("pagerNumber"))
		{
			Object obj = soapObject.getProperty("pagerNumber");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
			SoapPrimitive primitive =(SoapPrimitive) obj;
			pagerNumber= primitive.toString();
            }
			else if (obj!= null && obj instanceof String){
			pagerNumber = (String) obj;
			}
		}

		if (soapObject.hasProperty("mobileNumber"))
		{
			Object obj = soapObject.getProperty("mobileNumber");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
			SoapPrimitive primitive =(SoapPrimitive) obj;
			mobileNumber= primitive.toString();
            }
			else if (obj!= null && obj instanceof String){
			mobileNumber = (String) obj;
			}
		}

		if (soapObject.hasProperty("securityQuestion"))
		{
			Object obj = soapObject.getProperty("securityQuestion");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
			SoapPrimitive primitive =(SoapPrimitive) obj;
			securityQuestion= primitive.toString();
            }
			else if (obj!= null && obj instanceof String){
			securityQuestion = (String) obj;
			}
		}

		if (soapObject.hasProperty("securityAnswer"))
		{
			Object obj = soapObject.getProperty("securityAnswer");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
			SoapPrimitive primitive =(SoapPrimitive) obj;
			securityAnswer= primitive.toString();
            }
			else if (obj!= null && obj instanceof String){
			securityAnswer = (String) obj;
			}
		}

        if (soapObject.hasProperty("synchronisation"))
        {
            // The same rule as teams applies: the property must be a SoapObject or null before
            // VectorSynchronisationBean builds from it.
            SoapObject child =(SoapObject)soapObject.getProperty("synchronisation");
            synchronisation = new VectorSynchronisationBean(child);
        }

    }

	/**
	 * Returns the field for each index 0 to 16, boxing updateIndex and deleted; any other index
	 * returns null.
	 */
	public Object getProperty(int propertyIndex) {
		switch(propertyIndex){
            case 0:
            return primaryKey;
            case 1:
            return updateIndex;
            case 2:
            return deleted;
            case 3:
            return loginID;
            case 4:
            return name;
            case 5:
                return teams;
            case 6:
            return timezone;
            case 7:
            return userTypePK;
            case 8:
            return description;
            case 9:
            return emailAddress;
            case 10:
            return phoneNumber;
            case 11:
            return faxNumber;
            case 12:
            return pagerNumber;
            case 13:
            return mobileNumber;
            case 14:
            return securityQuestion;
            case 15:
            return securityAnswer;
            case 16:
                return synchronisation;
		}
	return null;
	}

	/**
	 * Must equal the number of cases in getProperty and getPropertyInfo; a larger value would make
	 * ksoap2 ask for indexes that only yield null.
	 */
	public int getPropertyCount() {
		return 17;
	}

	public void setProperty(int index, Object value) {
	}

	@SuppressWarnings("rawtypes")
	
	public void getPropertyInfo(int propertyIndex, Hashtable properties, PropertyInfo info) {
		switch(propertyIndex){
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "primaryKey";
			break;
		case 1:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "updateIndex";
			break;
		case 2:
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "deleted";
			break;
		case 3:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "loginID";
			break;
		case 4:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "name";
			break;
            case 5:
                // The list fields are reported as VECTOR_CLASS rather than as their own classes,
                // and index 16 for synchronisation does the same.
                info.type = PropertyInfo.VECTOR_CLASS;
                info.name = "teams";

			break;
		case 6:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "timezone";
			break;
		case 7:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "userTypePK";
			break;
		case 8:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "description";
			break;
		case 9:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "emailAddress";
			break;
		case 10:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "phoneNumber";
			break;
		case 11:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "faxNumber";
			break;
		case 12:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "pagerNumber";
			break;
		case 13:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "mobileNumber";
			break;
		case 14:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "securityQuestion";
			break;
		case 15:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "securityAnswer";
			break;
            case 16:
                info.type = PropertyInfo.VECTOR_CLASS;
                info.name = "synchronisation";
                break;

            default:
			break;
		}

	}

}
