/*
 * Reads the complex children of a SOAP array element into EventBean objects, kept in order in the
 * inherited Vector. They are exposed to ksoap2 through getPropertyCount and getProperty.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class VectorEventBean extends Vector<EventBean> implements KvmSerializable {
    public VectorEventBean() {}

    /**
     * Null input gives an empty list; an element with three complex children gives three EventBean
     * entries.
     */
    public VectorEventBean(SoapObject soapObject1) {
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
                // Children that are null or not exactly SoapObject are passed over.
                if ((o != null) && (o).getClass().equals(SoapObject.class))
                {
                    SoapObject po = (SoapObject)soapObject1.getProperty(i);
                    this.add(new EventBean(po));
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
        propertyInfo.name = "EventBean";
        propertyInfo.type = EventBean.class;
    }
    @Override
    public void setProperty(int i, Object o) { 
    }

}
