/*
 * Turns the children of a ksoap2 SoapObject into SynchronisationBean items and lets ksoap2
 * serialize the list back element by element. The constructor decides which children become beans.
 * getPropertyCount, getProperty and getPropertyInfo then describe the Vector as it stands, with
 * one shared name and type for all elements.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
* <b>VectorSynchronisationBean</b>.
* This Vector is a list of <b>SynchronisationBean</b> objects.
*/

public class VectorSynchronisationBean extends Vector<SynchronisationBean> implements KvmSerializable
{
    public VectorSynchronisationBean() {
    }

    public VectorSynchronisationBean(SoapObject so) {
        if (so == null)
            return;

        if (so != null)
        {

            int count = so.getPropertyCount();

            // Order follows the SOAP child indices. A null or non-SoapObject child adds nothing,
            // so an empty or all-primitive payload yields an empty list.
            for (int i = 0; i < count; i++)
            {
                Object obj = so.getProperty(i);

                if(obj== null)
                {
                    continue;
                }
                

                if ( obj.getClass().equals(SoapObject.class))
                {
                    SoapObject item =(SoapObject) so.getProperty(i);
                    SynchronisationBean new_SoapObj = new SynchronisationBean(item);
                    add(new_SoapObj);
                }
            }
        }
    }


    public Object getProperty(int index) {
        return get(index);
    }

    public int getPropertyCount() {
        // Returns zero for a list built from a null SoapObject.
        return size();
    }

    public void setProperty(int index, Object value)
    {

    }

    @SuppressWarnings("unchecked")
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info)
    {
        info.name = "SynchronisationBean";
        info.type = SynchronisationBean.class;
    }

}
