/*
 * Turns the children of a SOAP array element into a list of CustomField objects and hands them
 * back to ksoap2 by index. The vector itself is the storage, so getPropertyCount and getProperty
 * read its current size and elements.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class VectorCustomField extends Vector<CustomField> implements KvmSerializable {
    public VectorCustomField() {}

    public VectorCustomField(SoapObject soapObject1) {
        if(soapObject1 == null)
        {
            return;
        }
        if(soapObject1 != null)
        {
            int loopCount = soapObject1.getPropertyCount(); 
            for (int i = 0; i < loopCount; i++)
            {
                Object o = soapObject1.getProperty(i);
                // Only children whose class is exactly SoapObject are converted; null or primitive
                // children are dropped, so three children with one SoapPrimitive give a list of
                // two.
                if ((o != null) && (o).getClass().equals(SoapObject.class))
                {
                    SoapObject po = (SoapObject)soapObject1.getProperty(i);
                    this.add(new CustomField(po));
                }
            }
        }
    }
    @Override
    public Object getProperty(int i) { 
        return this.get(i);
    }
    @Override
    public int getPropertyCount() { 
        return this.size();
    }
    /**
     * Every element gets the same name and type, whatever the index.
     */
    @Override
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo propertyInfo) 
    {
        propertyInfo.name = "CustomField";
        propertyInfo.type = CustomField.class;
    }
    @Override
    public void setProperty(int i, Object o) { 
    }

}
