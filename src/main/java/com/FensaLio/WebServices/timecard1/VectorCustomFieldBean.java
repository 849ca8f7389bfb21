/*
 * Collects the complex children of a SOAP array element as CustomFieldBean objects and stores them
 * in the inherited Vector. ksoap2 then reads them back through getPropertyCount, which is the
 * vector size, and getProperty, which delegates to Vector.get.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class VectorCustomFieldBean extends Vector<CustomFieldBean> implements KvmSerializable {
    public VectorCustomFieldBean() {}

    public VectorCustomFieldBean(SoapObject soapObject1) {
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
                // Children that are null or not exactly SoapObject are skipped without error, so
                // list positions can differ from the source property indexes.
                if ((o != null) && (o).getClass().equals(SoapObject.class))
                {
                    SoapObject po = (SoapObject)soapObject1.getProperty(i);
                    this.add(new CustomFieldBean(po));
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
        propertyInfo.name = "CustomFieldBean";
        propertyInfo.type = CustomFieldBean.class;
    }
    @Override
    public void setProperty(int i, Object o) { 
    }

}
