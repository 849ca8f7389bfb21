/*
 * Parses a SOAP array element into a list of DetailedHourBreakdownBeanWithRateCode items, one per
 * complex child. The list is exposed to ksoap2 through the KvmSerializable index methods. The
 * Vector superclass is the only storage, and no separate field mirrors it.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class VectorDetailedHourBreakdownBeanWithRateCode extends Vector<DetailedHourBreakdownBeanWithRateCode> implements KvmSerializable {
    public VectorDetailedHourBreakdownBeanWithRateCode() {}

    public VectorDetailedHourBreakdownBeanWithRateCode(SoapObject soapObject1) {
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
                // A child that is null or a SoapPrimitive is skipped, so an element with two
                // complex children and one primitive gives size two.
                if ((o != null) && (o).getClass().equals(SoapObject.class))
                {
                    SoapObject po = (SoapObject)soapObject1.getProperty(i);
                    this.add(new DetailedHourBreakdownBeanWithRateCode(po));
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
        propertyInfo.name = "DetailedHourBreakdownBeanWithRateCode";
        propertyInfo.type = DetailedHourBreakdownBeanWithRateCode.class;
    }
    @Override
    public void setProperty(int i, Object o) { 
    }

}
