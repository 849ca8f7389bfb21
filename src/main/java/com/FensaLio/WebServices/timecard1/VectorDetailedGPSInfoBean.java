/*
 * Holds DetailedGPSInfoBean entries converted from SOAP data. The data can arrive either as one
 * element whose children are the items or as a plain java.util.Vector of SoapObject items. Both
 * constructors filter the input the same way and append in input order, and the inherited Vector
 * then serves size and elements to ksoap2.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class VectorDetailedGPSInfoBean extends Vector<DetailedGPSInfoBean> implements KvmSerializable {
    public VectorDetailedGPSInfoBean() {}

    public VectorDetailedGPSInfoBean(SoapObject soapObject1) {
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
                // Exact-class check: subclasses of SoapObject, primitives and nulls are skipped.
                if ((o != null) && (o).getClass().equals(SoapObject.class))
                {
                    SoapObject po = (SoapObject)soapObject1.getProperty(i);
                    this.add(new DetailedGPSInfoBean(po));
                }
            }
        }
    }
    /**
     * Takes items already collected in a Vector; its size, not a property count, bounds the loop.
     */
    public VectorDetailedGPSInfoBean(Vector<SoapObject> soapObject1) {
        if(soapObject1 == null)
        {
            return;
        }
        if(soapObject1 != null)
        {
            int loopCount = soapObject1.size(); 
            for (int i = 0; i < loopCount; i++)
            {
                Object o = soapObject1.get(i);
                // Generic element types are not checked at run time, so each item is still tested
                // for the exact SoapObject class before the cast; a list of four items with one
                // null gives three beans.
                if ((o != null) && (o).getClass().equals(SoapObject.class))
                {
                    SoapObject po = (SoapObject)soapObject1.get(i);
                    this.add(new DetailedGPSInfoBean(po));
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
        propertyInfo.name = "DetailedGPSInfoBean";
        propertyInfo.type = DetailedGPSInfoBean.class;
    }
    @Override
    public void setProperty(int i, Object o) { 
    }

}
