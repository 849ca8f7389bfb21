/*
 * Builds the list of ErrorsBean items that ValidationFailure stores in its errors field. Each
 * complex child of the SOAP element is converted, and the list is served back to ksoap2 by index.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class VectorErrorsBean extends Vector<ErrorsBean> implements KvmSerializable {
    public VectorErrorsBean() {}

    /**
     * A null argument, which ValidationFailure passes when errors has a null value, returns an
     * empty list.
     */
    public VectorErrorsBean(SoapObject soapObject1) {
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
                // Only exact SoapObject children become ErrorsBean entries, so children of one
                // complex value and one null give a list of one entry.
                if ((o != null) && (o).getClass().equals(SoapObject.class))
                {
                    SoapObject po = (SoapObject)soapObject1.getProperty(i);
                    this.add(new ErrorsBean(po));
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
        propertyInfo.name = "ErrorsBean";
        propertyInfo.type = ErrorsBean.class;
    }
    @Override
    public void setProperty(int i, Object o) { 
    }

}
