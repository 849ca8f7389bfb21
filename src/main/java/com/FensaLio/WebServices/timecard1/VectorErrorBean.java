/*
 * Turns a SOAP array element into a list of ErrorBean items and feeds it back to ksoap2 by index,
 * using the inherited Vector as storage.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class VectorErrorBean extends Vector<ErrorBean> implements KvmSerializable {
    public VectorErrorBean() {}

    /**
     * A null element yields an empty list; otherwise each complex child becomes one ErrorBean in
     * source order.
     */
    public VectorErrorBean(SoapObject soapObject1) {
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
                // Exact-class test: primitives, nulls and SoapObject subclasses are left out.
                if ((o != null) && (o).getClass().equals(SoapObject.class))
                {
                    SoapObject po = (SoapObject)soapObject1.getProperty(i);
                    this.add(new ErrorBean(po));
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
        propertyInfo.name = "ErrorBean";
        propertyInfo.type = ErrorBean.class;
    }
    @Override
    public void setProperty(int i, Object o) { 
    }

}
