/*
 * Reads UserEventSynchronisationBean items from the children of a ksoap2 SoapObject and lets
 * ksoap2 write the list back out element by element. The constructor keeps SOAP child order and
 * converts only nested SoapObject children. After that, getPropertyCount and getProperty reflect
 * whatever the Vector holds, and getPropertyInfo gives every element the same name and type.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
* <b>VectorUserEventSynchronisationBean</b>.
* This Vector is a list of <b>UserEventSynchronisationBean</b> objects.
*/

public class VectorUserEventSynchronisationBean extends Vector<UserEventSynchronisationBean> implements KvmSerializable
{
    public VectorUserEventSynchronisationBean() {
    }

    public VectorUserEventSynchronisationBean(SoapObject so) {
        if (so == null)
            return;

        if (so != null)
        {

            int count = so.getPropertyCount();

            // Each index is read once. Nulls and children not of class SoapObject are skipped, so
            // count is an upper bound on the final size.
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
                    UserEventSynchronisationBean new_SoapObj = new UserEventSynchronisationBean(item);
                    add(new_SoapObj);
                }
            }
        }
    }


    public Object getProperty(int index) {
        return get(index);
    }

    public int getPropertyCount() {
        return size();
    }

    public void setProperty(int index, Object value)
    {

    }

    @SuppressWarnings("unchecked")
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info)
    {
        // This name and type are reported for every index, since the index argument is ignored.
        info.name = "UserEventSynchronisationBean";
        info.type = UserEventSynchronisationBean.class;
    }

}
