// Small stand-in for the ksoap2 library, written from its callers in
// com.FensaLio.WebServices.timecard1: the element name and type of a bean property.
package org.ksoap2.serialization;

import java.util.Vector;

public class PropertyInfo {

    public static final Class<?> STRING_CLASS = String.class;
    public static final Class<?> INTEGER_CLASS = Integer.class;
    public static final Class<?> BOOLEAN_CLASS = Boolean.class;
    public static final Class<?> VECTOR_CLASS = Vector.class;

    public String name;
    public String namespace;
    public Object type;
}
