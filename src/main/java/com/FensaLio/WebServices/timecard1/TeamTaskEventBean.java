/*
 * Extends PositionEventBean's SOAP mapping with two more string properties, teamPK and teamName,
 * read from the same SoapObject. The superclass owns the first property indices and this class
 * appends its two fields right after them, so getProperty, getPropertyCount and getPropertyInfo
 * all compute their index from super.getPropertyCount().
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

@SuppressWarnings("serial")
public class TeamTaskEventBean extends PositionEventBean implements KvmSerializable
{

    public String teamPK;

    public String teamName;

    public TeamTaskEventBean(SoapObject soapObject)
    {
        // Java requires the superclass constructor to run first, so the superclass also receives a
        // null soapObject before the null check below.
        super(soapObject);

        if (soapObject == null)
            return;
        if (soapObject.hasProperty("teamPK"))
        {
            Object obj = soapObject.getProperty("teamPK");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j =(SoapPrimitive) soapObject.getProperty("teamPK");
                teamPK = j.toString();
            }
            else if (obj!= null && obj instanceof String){
                teamPK = (String)obj;
            }
        }

        if (soapObject.hasProperty("teamName"))
        {
            Object obj = soapObject.getProperty("teamName");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j =(SoapPrimitive) soapObject.getProperty("teamName");
                teamName = j.toString();
            }
            else if (obj!= null && obj instanceof String){
                teamName = (String)obj;
            }
        }

    }

    @Override
    public Object getProperty(int index)
    {
        // With a superclass count of 4, for example, index 4 returns teamPK and index 5 returns
        // teamName (count becomes 5 after ++count). Any other index falls through to the
        // superclass.
        int count = super.getPropertyCount();
        if (index == count + 0)
            return teamPK;
        if (index == ++count )
            return teamName;

        return super.getProperty(index);
    }

    @Override
    public int getPropertyCount()
    {
        return super.getPropertyCount()+2;
    }

    @Override
    public void getPropertyInfo(int index, @SuppressWarnings("rawtypes") Hashtable properties, PropertyInfo info)
    {
        int count = super.getPropertyCount();

        if (index == count + 0)
        {
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "teamPK";
            info.namespace= "";
        }
        if (index == ++count)
        {
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "teamName";
            info.namespace= "";
        }
        // The superclass method is called for every index after this class's own assignments,
        // including the two indices set above.
        super.getPropertyInfo(index, properties, info);


    }

    @Override
    public void setProperty(int key, Object value)
    {


    }

}
