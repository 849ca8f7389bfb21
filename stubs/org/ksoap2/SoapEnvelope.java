// Small stand-in for the ksoap2 library, written from its callers in
// com.FensaLio.WebServices.timecard1: the SOAP envelope's version and the parsed reply body.
package org.ksoap2;

public class SoapEnvelope {

    /** SOAP 1.1, the only version the callers ask for (one of them passes the literal 110). */
    public static final int VER11 = 110;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    public int version;

    /** After a call: the reply's first Body element as a SoapObject, or a SoapFault. */
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
