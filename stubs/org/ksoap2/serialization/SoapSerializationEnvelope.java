// Small stand-in for the ksoap2 library, written from its callers in
// com.FensaLio.WebServices.timecard1: writes the SOAP 1.1 request envelope from a SoapObject and
// its KvmSerializable beans, and reads a reply envelope into SoapObject/SoapPrimitive trees or a
// SoapFault.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /** Every caller sets this: values go out without xsi:type attributes, the only form written here. */
    public boolean implicitTypes;

    /** Set: the operation element declares its namespace as the default one, so the parameters
     * are qualified with it; clear: only the operation element is, through a prefix. */
    public boolean dotNet;

    private SoapObject bodyOut;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /**
     * The callers map their request beans. With implicitTypes no xsi:type is written, and replies
     * are read as plain SoapObject trees, so a mapping changes nothing here.
     */
    public void addMapping(String namespace, String name, @SuppressWarnings("rawtypes") Class clazz) {
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = (SoapObject) soapObject;
    }

    /** The request document: Envelope, empty Header, and Body holding the output SoapObject. */
    public String createRequest() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<v:Envelope xmlns:i=\"").append(XSI).append("\" xmlns:v=\"").append(ENV).append("\">");
        xml.append("<v:Header /><v:Body>");
        String tag = dotNet ? bodyOut.getName() : "n0:" + bodyOut.getName();
        xml.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
                .append(escape(bodyOut.getNamespace())).append("\">");
        for (int i = 0; i < bodyOut.getPropertyCount(); i++) {
            writeElement(xml, bodyOut.getPropertyName(i), bodyOut.getProperty(i));
        }
        xml.append("</").append(tag).append("></v:Body></v:Envelope>");
        return xml.toString();
    }

    private void writeElement(StringBuilder xml, String name, Object value) {
        if (value == null) {
            xml.append('<').append(name).append(" i:null=\"true\" />");
            return;
        }
        xml.append('<').append(name).append('>');
        // Checked before anything else: the Vector* lists are KvmSerializable too, and only their
        // property info gives the item element names.
        if (value instanceof KvmSerializable) {
            KvmSerializable bean = (KvmSerializable) value;
            for (int i = 0; i < bean.getPropertyCount(); i++) {
                PropertyInfo info = new PropertyInfo();
                bean.getPropertyInfo(i, new Hashtable<Object, Object>(), info);
                writeElement(xml, info.name, bean.getProperty(i));
            }
        } else if (value instanceof SoapObject) {
            SoapObject object = (SoapObject) value;
            for (int i = 0; i < object.getPropertyCount(); i++) {
                writeElement(xml, object.getPropertyName(i), object.getProperty(i));
            }
        } else {
            xml.append(escape(value.toString()));
        }
        xml.append("</").append(name).append('>');
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * Reads a reply envelope: bodyIn becomes the Body's first element, or a SoapFault with the
     * fault's faultstring.
     */
    public void parseResponse(InputStream in) throws IOException {
        Element root;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.setCoalescing(true);
            root = factory.newDocumentBuilder().parse(in).getDocumentElement();
        } catch (Exception e) {
            throw new IOException("reply is not XML: " + e.getMessage(), e);
        }
        Element body = ENV.equals(root.getNamespaceURI()) && "Envelope".equals(root.getLocalName())
                ? child(root, "Body") : null;
        Element first = body == null ? null : child(body, null);
        if (first == null) {
            throw new IOException("reply is not a SOAP envelope with a Body element");
        }
        if (ENV.equals(first.getNamespaceURI()) && "Fault".equals(first.getLocalName())) {
            Element faultstring = child(first, "faultstring");
            // Only the faultstring is kept; ksoap2's SoapFault also reads faultcode, faultactor
            // and detail.
            bodyIn = new SoapFault(faultstring == null ? null : faultstring.getTextContent());
        } else {
            bodyIn = read(first);
        }
    }

    /** The first child element with that local name (any name when null). */
    private static Element child(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        return null;
    }

    /**
     * An element with child elements becomes a SoapObject with a property per child, one with
     * only text a SoapPrimitive, an empty one an empty SoapObject, and xsi:nil/null a null.
     */
    private static Object read(Element element) {
        // An href or id attribute is read as it stands here; ksoap2 follows href references to the
        // element they name.
        String nil = element.hasAttributeNS(XSI, "nil") ? element.getAttributeNS(XSI, "nil")
                : element.getAttributeNS(XSI, "null");
        if ("true".equals(nil) || "1".equals(nil)) {
            return null;
        }
        String namespace = element.getNamespaceURI();
        if (child(element, null) == null && !element.getTextContent().isEmpty()) {
            return new SoapPrimitive(namespace, element.getLocalName(), element.getTextContent());
        }
        SoapObject object = new SoapObject(namespace, element.getLocalName());
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                object.addProperty(n.getLocalName(), read((Element) n));
            }
        }
        return object;
    }
}
