/*
 * Collects FieldDeviceBean objects from a SOAP array element into the inherited Vector and lets
 * ksoap2 serialize them back by index. Size and element access go straight to the vector, so
 * changes made after construction are serialized too.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class VectorFieldDeviceBean extends Vector<FieldDeviceBean> implements KvmSerializable {
    public VectorFieldDeviceBean() {}

    public VectorFieldDeviceBean(SoapObject soapObject1) {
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
                // Only children whose class is exactly SoapObject are converted; others are
                // skipped silently.
                if ((o != null) && (o).getClass().equals(SoapObject.class))
                {
                    SoapObject po = (SoapObject)soapObject1.getProperty(i);
                    this.add(new FieldDeviceBean(po));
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
        propertyInfo.name = "FieldDeviceBean";
        propertyInfo.type = FieldDeviceBean.class;
    }
    @Override
    public void setProperty(int i, Object o) { 
    }

}
