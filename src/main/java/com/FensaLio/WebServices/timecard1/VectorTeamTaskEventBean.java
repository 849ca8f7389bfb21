/*
 * Holds TeamTaskEventBean items converted from SOAP data, accepting either a ksoap2 SoapObject
 * whose children are the items or a plain Vector of SoapObject entries. Both paths skip nulls and
 * anything whose class is not exactly SoapObject, build each bean from its SoapObject, and append
 * in input order. The KvmSerializable methods then serve the Vector's contents to ksoap2 with one
 * element name and type.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
* <b>VectorTeamTaskEventBean</b>.
* This Vector is a list of <b>TeamTaskEventBean</b> objects.
*/

public class VectorTeamTaskEventBean extends Vector<TeamTaskEventBean> implements KvmSerializable
{
    public VectorTeamTaskEventBean() {
    }

    public VectorTeamTaskEventBean(SoapObject so) {
        if (so == null)
            return;

        if (so != null)
        {

            int count = so.getPropertyCount();

            // For a payload of children [bean, null, bean], the list ends with two beans in that
            // order.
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
                    TeamTaskEventBean new_SoapObj = new TeamTaskEventBean(item);
                    add(new_SoapObj);
                }
            }
        }
    }

	/** Builds the list from a vector of SoapObject entries
	 * @param entries the entries to convert
	 */
	public VectorTeamTaskEventBean(Vector<SoapObject> entries)
	{
		if(entries==null)
			{return;}

           if(entries!=null)
           {

            int count = entries.size();

            // A null Vector leaves the list empty. Otherwise each entry is checked exactly as in
            // the SoapObject constructor.
            for (int i = 0; i < count; i++)
            {
	            Object obj = (SoapObject)entries.get(i);

				if(obj== null)
				{
					continue;
				}
				
				if ( obj.getClass().equals(SoapObject.class))
				{
					SoapObject item = entries.get(i);
					TeamTaskEventBean obj1 = new TeamTaskEventBean(item);
					add(obj1);
				}
            }
           }
	}


    public Object getProperty(int index) {
        return get(index);
    }

    public int getPropertyCount() {
        // Counts decoded beans, which can be fewer than the input entries.
        return size();
    }

    public void setProperty(int index, Object value)
    {

    }

    @SuppressWarnings("unchecked")
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info)
    {
        info.name = "TeamTaskEventBean";
        info.type = TeamTaskEventBean.class;
    }

}
