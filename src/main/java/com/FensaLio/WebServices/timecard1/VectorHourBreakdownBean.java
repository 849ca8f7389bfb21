/*
 * Holds HourBreakdownBean items decoded from a ksoap2 SoapObject and hands them back to ksoap2 as
 * an indexed property list. The SoapObject constructor appends one bean per nested child.
 * getPropertyCount and getProperty mirror the Vector's size and elements, and getPropertyInfo
 * gives every element the same name and type.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
* <b>VectorHourBreakdownBean</b>.
* This Vector is a list of <b>HourBreakdownBean</b> objects.
*/

public class VectorHourBreakdownBean extends Vector<HourBreakdownBean> implements KvmSerializable
{
    public VectorHourBreakdownBean() {
    }

    public VectorHourBreakdownBean(SoapObject so) {
        if (so == null)
            return;

        if (so != null)
        {

            int count = so.getPropertyCount();

            // Children are read in payload order. Nulls and children whose class is not exactly
            // SoapObject are dropped, so size() can end below count.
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
                    HourBreakdownBean new_SoapObj = new HourBreakdownBean(item);
                    add(new_SoapObj);
                }
            }
        }
    }


    public Object getProperty(int index) {
        // Vector.get throws ArrayIndexOutOfBoundsException for an index outside 0..size()-1.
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
        info.name = "HourBreakdownBean";
        info.type = HourBreakdownBean.class;
    }

}
