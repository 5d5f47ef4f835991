// Stand-in for ksoap2, which no reachable registry serves: only what the app calls.
package org.ksoap2.serialization;

import android.util.Base64;

import org.ksoap2.SoapEnvelope;

/**
 * Writes a SoapObject as a SOAP 1.1 request and keeps the text of the answer's result element.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
    public boolean dotNet;
    boolean base64Registered;
    private SoapObject request;
    private Object response;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        request = (SoapObject) soapObject;
    }

    public Object getResponse() {
        return response;
    }

    public void setResponse(Object response) {
        this.response = response;
    }

    /**
     * The request as XML. With dotNet the parameters are in the operation's namespace, as .NET
     * services read them.
     */
    public String toXml() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Body>");
        sb.append("<n0:").append(request.getName()).append(" xmlns:n0=\"").append(escape(request.getNamespace())).append("\">");
        for (PropertyInfo pi : request.getProperties()) {
            String tag = dotNet ? "n0:" + pi.getName() : pi.getName();
            sb.append('<').append(tag).append('>').append(escape(text(pi.getValue()))).append("</").append(tag).append('>');
        }
        sb.append("</n0:").append(request.getName()).append("></v:Body></v:Envelope>");
        return sb.toString();
    }

    private String text(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof byte[]) {
            if (!base64Registered) {
                throw new IllegalStateException("Cannot serialize byte[] without MarshalBase64");
            }
            return Base64.encodeToString((byte[]) value, Base64.NO_WRAP);
        }
        return value.toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
