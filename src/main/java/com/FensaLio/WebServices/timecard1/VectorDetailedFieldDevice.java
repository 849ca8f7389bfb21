/*
 * Builds a list of DetailedFieldDevice entries from a SOAP array element and serves it back to
 * ksoap2 by index. The constructor walks the child properties in order and converts each complex
 * child. The inherited Vector holds the result for getPropertyCount and getProperty.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class VectorDetailedFieldDevice extends Vector<DetailedFieldDevice> implements KvmSerializable {
    public VectorDetailedFieldDevice() {}

    /**
     * A null argument yields an empty list, as does an element whose children are all primitives
     * or null.
     */
    public VectorDetailedFieldDevice(SoapObject soapObject1) {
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
                if ((o != null) && (o).getClass().equals(SoapObject.class))
                {
                    SoapObject po = (SoapObject)soapObject1.getProperty(i);
                    this.add(new DetailedFieldDevice(po));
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
    @Override
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo propertyInfo) 
    {
        propertyInfo.name = "DetailedFieldDevice";
        propertyInfo.type = DetailedFieldDevice.class;
    }
    @Override
    public void setProperty(int i, Object o) { 
    }

}
