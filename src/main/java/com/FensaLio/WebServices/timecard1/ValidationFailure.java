/*
 * Wraps a single SOAP field, errors, as a list of ErrorsBean entries. The nested SoapObject is
 * handed to VectorErrorsBean, and the result is exposed to ksoap2 as one vector-typed property at
 * index 0.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class ValidationFailure  implements KvmSerializable  {
    public  VectorErrorsBean errors;

    public ValidationFailure() {}

    public ValidationFailure(SoapObject soapObject1) {
        if(soapObject1 == null)
        {
            return;
        }
        if(soapObject1.hasProperty("errors"))
        {
            // The cast expects errors to arrive as a SoapObject; a null value passes through and
            // yields an empty VectorErrorsBean, because that constructor returns early on null.
            final SoapObject errorsObject = (SoapObject)soapObject1.getProperty("errors");
            this.errors = new VectorErrorsBean(errorsObject);
        }
    }
    @Override
    public Object getProperty(int i) {
        switch(i){
            case 0: return this.errors;
        }
        return null;
    }
    @Override
    public int getPropertyCount() { 
        return 1;
    }
    @Override
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo propertyInfo) {
        switch(i){
            case 0: propertyInfo.type = PropertyInfo.VECTOR_CLASS; propertyInfo.name = "errors";  break;

        }
    }
    @Override
    public void setProperty(int i, Object o) { 
    }
}
