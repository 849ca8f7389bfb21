// Small stand-in for the ksoap2 library, written from its callers in
// com.FensaLio.WebServices.timecard1: a SOAP Fault reply, of which they read the faultstring.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

    public String faultstring;

    public SoapFault(String faultstring) {
        super(faultstring);
        this.faultstring = faultstring;
    }
}
