/*
 * Gathers DetailedTask objects from the complex children of a SOAP array element into the
 * inherited Vector, preserving their order. ksoap2 reads the list back through getPropertyCount
 * and getProperty, both of which go straight to the vector.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class VectorDetailedTask extends Vector<DetailedTask> implements KvmSerializable {
    public VectorDetailedTask() {}

    public VectorDetailedTask(SoapObject soapObject1) {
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
                // Null children and those that are not exactly SoapObject are ignored, so the
                // result can be shorter than the source's property count.
                if ((o != null) && (o).getClass().equals(SoapObject.class))
                {
                    SoapObject po = (SoapObject)soapObject1.getProperty(i);
                    this.add(new DetailedTask(po));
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
        propertyInfo.name = "DetailedTask";
        propertyInfo.type = DetailedTask.class;
    }
    @Override
    public void setProperty(int i, Object o) { 
    }

}
