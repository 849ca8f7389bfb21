/*
 * Converts the complex children of a SOAP array element into DetailedHourBreakdownBeanWithMileage
 * objects and stores them in the inherited Vector. getPropertyCount and getProperty read that
 * vector directly, so ksoap2 serializes whatever the vector holds at that time, in order.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class VectorDetailedHourBreakdownBeanWithMileage extends Vector<DetailedHourBreakdownBeanWithMileage> implements KvmSerializable {
    public VectorDetailedHourBreakdownBeanWithMileage() {}

    public VectorDetailedHourBreakdownBeanWithMileage(SoapObject soapObject1) {
        // Returning on null gives an empty list rather than failing.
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
                // Each child is converted only if its class is exactly SoapObject; anything else
                // is dropped silently.
                if ((o != null) && (o).getClass().equals(SoapObject.class))
                {
                    SoapObject po = (SoapObject)soapObject1.getProperty(i);
                    this.add(new DetailedHourBreakdownBeanWithMileage(po));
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
        propertyInfo.name = "DetailedHourBreakdownBeanWithMileage";
        propertyInfo.type = DetailedHourBreakdownBeanWithMileage.class;
    }
    @Override
    public void setProperty(int i, Object o) { 
    }

}
