/*
 * Carries one synchronisation record between a ksoap2 SoapObject and public fields: an ID, an
 * update index, and reference and data strings. The constructor copies each element it finds,
 * accepting either a SoapPrimitive or an already-decoded value, and parses the update index as an
 * int. For outgoing data, ksoap2 reads the four fields by index through getPropertyCount,
 * getPropertyInfo and getProperty, which share one fixed order.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class SynchronisationBean implements KvmSerializable{
	
    public String synchronisationID;
    /**
     * Stays 0 when the element is absent or the response is null.
     */
    public int updateIndex;
    public String synchronisationReference;
    /**
     * Held as the raw text sent by the server; this class does not interpret it.
     */
    public String synchronisationData;
    
    public SynchronisationBean()
    {
    }
    
    public SynchronisationBean(SoapObject soapObject)
    {
		if (soapObject == null)
			return;
		if (soapObject.hasProperty("synchronisationID"))
		{
			Object obj = soapObject.getProperty("synchronisationID");
			// Exact-class test: only a SoapPrimitive itself is converted with toString, and
			// anything else must already be a String or the field stays null.
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				synchronisationID = j.toString();
				}
			else if (obj!= null && obj instanceof String){
				synchronisationID = (String)obj;
				}
		}
		if (soapObject.hasProperty("updateIndex"))
		{
			Object obj = soapObject.getProperty("updateIndex");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				// A value such as "7" becomes 7; non-numeric text throws NumberFormatException out
				// of the constructor.
				updateIndex = Integer.parseInt(j.toString());
				}
			else if (obj!= null && obj instanceof Number){
				updateIndex = (Integer)obj;
				}
		}
		if (soapObject.hasProperty("synchronisationReference"))
		{
			Object obj = soapObject.getProperty("synchronisationReference");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				synchronisationReference = j.toString();
				}
			else if (obj!= null && obj instanceof String){
				synchronisationReference = (String)obj;
				}
		}
		if (soapObject.hasProperty("synchronisationData"))
		{
			Object obj = soapObject.getProperty("synchronisationData");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				synchronisationData = j.toString();
				}
			else if (obj!= null && obj instanceof String){
				synchronisationData = (String)obj;
				}
		}
		
    }
   
	 @Override
	    public Object getProperty(int index) {
	        switch(index){
	        case 0:
	            return synchronisationID;
	        case 1:
	            return updateIndex;
	        case 2:
	            return synchronisationReference;
	        case 3:
	            return synchronisationData;
	        }
	        // Out-of-range indices yield null.
	        return null;
	    }

	    @Override
	    public int getPropertyCount() {
	        return 4;
	    }

	    @Override
	    public void getPropertyInfo(int index,Hashtable properties, PropertyInfo info) {
	        switch(index){
	        case 0:
	            info.type = PropertyInfo.STRING_CLASS;
	            info.name = "synchronisationID";
	            break;
	        case 1:
	            // The integer type makes ksoap2 write updateIndex as a number.
	            info.type = PropertyInfo.INTEGER_CLASS;
	            info.name = "updateIndex";
	            break;
	        case 2:
	            info.type = PropertyInfo.STRING_CLASS;
	            info.name = "synchronisationReference";
	            break;
	        case 3:
	            info.type = PropertyInfo.STRING_CLASS;
	            info.name = "synchronisationData";
	            break;
	        }
	    }

	    /**
	     * Ignores its arguments; incoming data reaches the fields only through the SoapObject
	     * constructor.
	     */
	    @Override
	    public void setProperty(int index, Object value) {
		}
	
}
