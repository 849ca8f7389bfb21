/*
 * Holds the outcome of a user update as read from a ksoap2 SoapObject: an integer updateIndex plus
 * four optional failure objects, each built from its own child SoapObject. The constructor fills
 * the fields by property name, in index order: 0 for updateIndex, then 1 to 4 for the failures.
 * getPropertyCount, getProperty and getPropertyInfo use the same order to expose the fields to
 * ksoap2 serialization, so all three must agree on which index maps to which field.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class UpdateUserResult  implements KvmSerializable {
    public AccessDeniedFailure accessDeniedFailure;
    public ConcurrentUpdateFailure concurrentUpdateFailure;
    public int updateIndex;
    public UserNotFoundFailure userNotFoundFailure;
    public ValidationFailure validationFailure;

    public UpdateUserResult(){}

    /**
     * A null soapObject, or any missing property, leaves the field at its default: 0 for
     * updateIndex and null for each failure.
     */
    public UpdateUserResult(SoapObject soapObject)
    {
        if (soapObject == null)
            return;
		if (soapObject.hasProperty("updateIndex"))
		{
			Object obj = soapObject.getProperty("updateIndex");
            // Only an object whose class is exactly SoapPrimitive takes this branch. Its text goes
            // through Integer.parseInt, so "42" gives 42, and empty or non-numeric text throws
            // NumberFormatException out of the constructor.
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
			SoapPrimitive primitive =(SoapPrimitive) obj;
			updateIndex= Integer.parseInt(primitive.toString());
            }
			else if (obj!= null && obj instanceof Number){
			updateIndex = (int) obj;
			}
		}

        if (soapObject.hasProperty("accessDeniedFailure"))
        {
            // The property must be a SoapObject or null, otherwise this cast throws
            // ClassCastException. The same holds for the three failure blocks below, and a null
            // child is passed on to the failure constructor unchanged.
            SoapObject child =(SoapObject)soapObject.getProperty("accessDeniedFailure");
            accessDeniedFailure = new AccessDeniedFailure(child);
        }

        if (soapObject.hasProperty("userNotFoundFailure"))
        {
            SoapObject child =(SoapObject)soapObject.getProperty("userNotFoundFailure");
            userNotFoundFailure = new UserNotFoundFailure(child);
        }

        if (soapObject.hasProperty("validationFailure"))
        {
            SoapObject child =(SoapObject)soapObject.getProperty("validationFailure");
            validationFailure = new ValidationFailure(child);
        }

        if (soapObject.hasProperty("concurrentUpdateFailure"))
        {
            SoapObject child =(SoapObject)soapObject.getProperty("concurrentUpdateFailure");
            concurrentUpdateFailure = new ConcurrentUpdateFailure(child);
        }

    }

	/**
	 * Index 0 returns updateIndex boxed as an Integer, 1 to 4 return the failure objects, and any
	 * other index returns null.
	 */
	public Object getProperty(int propertyIndex) {
		switch(propertyIndex){
            case 0:
            return updateIndex;
            case 1:
                return accessDeniedFailure;
            case 2:
                return userNotFoundFailure;
            case 3:
                return validationFailure;
            case 4:
                return concurrentUpdateFailure;
		}
	return null;
	}

	public int getPropertyCount() {
		return 5;
	}

	public void setProperty(int index, Object value) {
	}

	@SuppressWarnings("rawtypes")
	
	public void getPropertyInfo(int propertyIndex, Hashtable properties, PropertyInfo info) {
		switch(propertyIndex){
		case 0:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "updateIndex";
			break;
            case 1:
                info.type = AccessDeniedFailure.class;
                info.name = "accessDeniedFailure";
                break;
            case 2:
                info.type = UserNotFoundFailure.class;
                info.name = "userNotFoundFailure";
                break;
            case 3:
                info.type = ValidationFailure.class;
                info.name = "validationFailure";
                break;
            case 4:
                info.type = ConcurrentUpdateFailure.class;
                info.name = "concurrentUpdateFailure";
            default:
			break;
		}

	}

}
