// Stand-in for ksoap2, which no reachable registry serves: only what the app calls.
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Posts a SOAP 1.1 request over HTTP and puts the answer's result text in the envelope. A SOAP
 * fault is thrown as an IOException with its fault string; a refused connection surfaces as
 * java.net.ConnectException.
 */
public class HttpTransportSE {
    private final String url;
    private final int timeout;

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        SoapSerializationEnvelope env = (SoapSerializationEnvelope) envelope;
        byte[] body = env.toXml().getBytes("UTF-8");

        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setConnectTimeout(timeout);
        con.setReadTimeout(timeout);
        con.setDoOutput(true);
        con.setRequestMethod("POST");
        con.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        con.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        con.setFixedLengthStreamingMode(body.length);
        try {
            OutputStream os = con.getOutputStream();
            os.write(body);
            os.close();

            int code = con.getResponseCode();
            InputStream is = code >= 400 ? con.getErrorStream() : con.getInputStream();
            if (is == null) {
                throw new IOException("HTTP " + code);
            }
            Element bodyElement = firstChild(parse(is).getDocumentElement(), "Body");
            Element answer = bodyElement == null ? null : firstChild(bodyElement, null);
            if (answer == null) {
                throw new IOException("HTTP " + code + ": no SOAP body");
            }
            // This stub throws a fault from call as a plain IOException carrying the fault string,
            // whereas in ksoap2 the fault is kept in the envelope as a SoapFault and is thrown by
            // getResponse.
            if ("Fault".equals(answer.getLocalName())) {
                Element fault = firstChild(answer, "faultstring");
                throw new IOException(fault == null ? "SOAP fault" : fault.getTextContent());
            }
            Element result = firstChild(answer, null);
            // Only the result element's text is kept, as a String; ksoap2 itself parses the answer
            // into a SoapPrimitive or SoapObject.
            env.setResponse(result == null ? "" : result.getTextContent());
        } finally {
            con.disconnect();
        }
    }

    private static Document parse(InputStream is) throws IOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            return factory.newDocumentBuilder().parse(is);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e.getMessage(), e);
        } finally {
            is.close();
        }
    }

    // Primeiro elemento filho, com esse nome local quando dado
    private static Element firstChild(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        return null;
    }
}
