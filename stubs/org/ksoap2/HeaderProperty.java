// Small stand-in for the ksoap2 library, written from its callers in
// com.FensaLio.WebServices.timecard1: an extra HTTP request header for a call.
package org.ksoap2;

public class HeaderProperty {

    private final String key;
    private final String value;

    public HeaderProperty(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
