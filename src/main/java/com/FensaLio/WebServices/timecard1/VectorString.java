/*
 * Collects the primitive children of a ksoap2 SoapObject as Strings and exposes them back to
 * ksoap2 under the element name "String". Unlike the bean lists, it keeps only SoapPrimitive
 * children and stores each one's toString text, so nested SoapObject children are dropped.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
* <b>VectorString</b>.
* This Vector is a list of <b>String</b> objects.
*/

public class VectorString extends Vector<String> implements KvmSerializable
{
    public VectorString() {
    }

    public VectorString(SoapObject so) {
        if (so == null)
            return;

        if (so != null)
        {

            int count = so.getPropertyCount();

            for (int i = 0; i < count; i++)
            {
                Object obj = so.getProperty(i);

                if(obj== null)
                {
                    continue;
                }
                

                // This is an exact class match on SoapPrimitive. Null children are skipped above,
                // so no null Strings enter the list.
                if ( obj.getClass().equals(SoapPrimitive.class))
                {
                    add(((SoapPrimitive) so.getProperty(i)).toString());
                }
            }
        }
    }


    public Object getProperty(int index) {
        // Returns the stored String, and throws ArrayIndexOutOfBoundsException past size()-1.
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
        info.name = "String";
        info.type = String.class;
    }

}
