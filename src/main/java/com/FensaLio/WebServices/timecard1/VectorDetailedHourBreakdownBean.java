/*
 * Reads a SOAP array element into DetailedHourBreakdownBean objects held by the inherited Vector
 * and lets ksoap2 write them back out by index. Input order is kept. getPropertyCount follows the
 * vector's current size, so items added or removed later are reflected in serialization.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class VectorDetailedHourBreakdownBean extends Vector<DetailedHourBreakdownBean> implements KvmSerializable {
    public VectorDetailedHourBreakdownBean() {}

    public VectorDetailedHourBreakdownBean(SoapObject soapObject1) {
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
                // Skipping non-SoapObject children means a source with five children, two of them
                // null, produces three beans.
                if ((o != null) && (o).getClass().equals(SoapObject.class))
                {
                    SoapObject po = (SoapObject)soapObject1.getProperty(i);
                    this.add(new DetailedHourBreakdownBean(po));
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
        propertyInfo.name = "DetailedHourBreakdownBean";
        propertyInfo.type = DetailedHourBreakdownBean.class;
    }
    @Override
    public void setProperty(int i, Object o) { 
    }

}
