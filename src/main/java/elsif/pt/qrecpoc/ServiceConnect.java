/*
 * Wraps a SOAP web service used for file chunk transfer, reachability checks, license calls and
 * IDPosto-based records, with one blocking request per public method. Each method builds a
 * SoapObject of named parameters and wraps it in a SOAP 1.1 envelope. It posts that envelope
 * through ksoap2's HttpTransportSE to the address held in MainMod.WS_ServerAddress when the call
 * is made. It then turns the reply or the caught exception into a return value. Failures come back
 * through return values and the shared lastErrorMsg field rather than as thrown exceptions. Every
 * call waits for a reply or its timeout, so it belongs on a background thread.
 */
package elsif.pt.qrecpoc;

import android.content.Context;

import java.io.UnsupportedEncodingException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ServiceConnect {
    String m_serveraddress = "";

    private Context m_ctx;
    private onConnectSrvListener onConnectSrv = null;
    private ServiceConnect thisInstance = this;
    /**
     * Holds the text of the most recent failure and is shared by all methods. Only GetFileChuk,
     * SendFileChuk, KillFile and ServiceTest reset it on entry, so after any other call it may
     * still hold an older message. It can hold the server's reply with or without its exp_ prefix,
     * an exception message, or a fixed connection-help message.
     */
    public String lastErrorMsg;

    /**
     * ServiceTest uses the stored context to read the device id. The request methods take their
     * endpoint from MainMod.WS_ServerAddress, not from m_serveraddress.
     */
    public ServiceConnect(Context context, String serveraddress)
    {
        m_ctx = context;
        m_serveraddress = serveraddress;
    }

    /**
     * Stores a single listener, replacing any earlier one.
     */
    public void setOnConnectSrvListener(onConnectSrvListener listener) {
        onConnectSrv = listener;
    }

    public interface onConnectSrvListener {
        void onConnectStatus(boolean success);
    }

    /**
     * Requests Length units of the named file, starting at StartIndex, and returns the reply text
     * unchanged. Failures come back as a string starting with exp_: either the server's own reply
     * or exp_ placed before a connection or exception message. Callers therefore test the prefix
     * instead of catching exceptions.
     */
    public String GetFileChuk(String db_filename,int StartIndex, int Length){
        lastErrorMsg = "";
        final String NAMESPACE = "http://tempuri.org/";
        final String METHOD_NAME = "GetFileChunk_New";
        final String SOAP_ACTION = "http://tempuri.org/IAndroidImport/GetFileChunk_New";

        // The address is read on every call, so a changed MainMod address applies to the next
        // request without rebuilding this object.
        final String WEB_SERVICE_URL = MainMod.WS_ServerAddress;

        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        String sRes="";

        // Each PropertyInfo name becomes an element name in the request body, and the properties
        // are written in the order they are added.
        PropertyInfo pi = new PropertyInfo();
        pi.setName("db_filename");
        pi.setValue(db_filename);
        request.addProperty(pi);


        pi = new PropertyInfo();
        pi.setName("StartIndex");
        pi.setValue(StartIndex);
        request.addProperty(pi);


        pi = new PropertyInfo();
        pi.setName("Length");
        pi.setValue(Length);
        request.addProperty(pi);


        // This turns off HTTP keep-alive for the whole process, not just this request, so later
        // connections from any code open a fresh socket.
        System.setProperty("http.keepAlive", "false");
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // dotNet mode makes ksoap2 write the parameters in the form a .NET-style service reads.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        // The timeout is 600000 ms, which is ten minutes.
        HttpTransportSE androidHttpTransport = new HttpTransportSE(WEB_SERVICE_URL, 600000);

        try {
            androidHttpTransport.call(SOAP_ACTION, envelope);
            sRes=envelope.getResponse().toString();
            // The reply is lowercased before the check, so EXP_ or Exp_ also count as errors. The
            // reply is stored and returned unchanged, prefix included.
            if (sRes.toLowerCase().startsWith("exp_")) { lastErrorMsg = sRes; return sRes;}
        }
        catch (java.net.ConnectException ce){
            lastErrorMsg = "Verifique os parâmetros de Ligação ao servidor e se o mesmo tem o serviço de importação disponível.";
            return "exp_" + lastErrorMsg;
        }
        catch (Exception e) {
            lastErrorMsg = e.getMessage();
            return "exp_" + lastErrorMsg;
        }
        return sRes;
    }

    /**
     * Uploads data as the chunk at StartIndex, Length units long, for the named file. Success and
     * failure strings follow the same exp_ rules as GetFileChuk.
     */
    public String SendFileChuk(String db_filename,int StartIndex, int Length,byte[] data){
        lastErrorMsg = "";
        final String NAMESPACE = "http://tempuri.org/";
        final String METHOD_NAME = "SendFileChunk";
        final String SOAP_ACTION = "http://tempuri.org/IAndroidImport/SendFileChunk";

        final String WEB_SERVICE_URL = MainMod.WS_ServerAddress;

        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        String sRes="";

        PropertyInfo pi = new PropertyInfo();
        pi.setName("db_filename");
        pi.setValue(db_filename);
        request.addProperty(pi);


        pi = new PropertyInfo();
        pi.setName("StartIndex");
        pi.setValue(StartIndex);
        request.addProperty(pi);


        pi = new PropertyInfo();
        pi.setName("Length");
        pi.setValue(Length);
        request.addProperty(pi);

        // The byte array is written as base64 text, which needs the MarshalBase64 registration
        // made just before the call.
        pi = new PropertyInfo();
        pi.setName("data");
        pi.setValue(data);
        request.addProperty(pi);

        System.setProperty("http.keepAlive", "false");
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(WEB_SERVICE_URL, 600000);

        try {
            // Registering this marshal on the envelope gives ksoap2 a writer for the byte[] data
            // parameter.
            new MarshalBase64().register(envelope);
            androidHttpTransport.call(SOAP_ACTION, envelope);
            sRes=envelope.getResponse().toString();
            if (sRes.toLowerCase().startsWith("exp_")) { lastErrorMsg = sRes; return sRes;}

        }
        catch (java.net.ConnectException ce){
            lastErrorMsg = "Verifique os parâmetros de Ligação ao servidor e se o mesmo tem o serviço de importação disponível.";
            return "exp_" + lastErrorMsg;
        }
        catch (Exception e) {
            lastErrorMsg = e.getMessage();
            return "exp_" + lastErrorMsg;
        }
        return sRes;
    }


    /**
     * Asks the service to delete the named file. Nothing is returned, so the only sign of failure
     * is lastErrorMsg no longer being the empty string it was reset to on entry.
     */
    public void KillFile(String db_filename){
        lastErrorMsg = "";
        final String NAMESPACE = "http://tempuri.org/";
        final String METHOD_NAME = "KillFile";
        final String SOAP_ACTION = "http://tempuri.org/IAndroidImport/KillFile";

        final String WEB_SERVICE_URL = MainMod.WS_ServerAddress;

        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        PropertyInfo pi = new PropertyInfo();
        pi.setName("db_filename");
        pi.setValue(db_filename);
        request.addProperty(pi);

        System.setProperty("http.keepAlive", "false");
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(WEB_SERVICE_URL, 600000);

        try {
            // The reply is never read, so only exceptions count as failure.
            androidHttpTransport.call(SOAP_ACTION, envelope);
        }
        catch (java.net.ConnectException ce){
            lastErrorMsg = "Verifique os parâmetros de Ligação ao servidor e se o mesmo tem o serviço de importação disponível.";
        }
        catch (Exception e) {
            lastErrorMsg = e.getMessage();
        }

    }


    /**
     * Checks reachability by sending this device's id and expecting the same id back, compared
     * without regard to case. For example, sending ABC1 and receiving abc1 gives true. The 2500 ms
     * timeout keeps the check short. Any other reply, a reply starting with exp_, or an exception
     * gives false.
     */
    public boolean ServiceTest() {
        lastErrorMsg = "";

        final String NAMESPACE = "http://tempuri.org/";
        final String METHOD_NAME = "Teste";
        final String SOAP_ACTION = "http://tempuri.org/IAndroidImport/Teste";

        final String WEB_SERVICE_URL = MainMod.WS_ServerAddress;

        // getDeviceID needs the Context captured in the constructor.
        String sTeste = MainMod.getDeviceID(m_ctx);

        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        PropertyInfo pi = new PropertyInfo();
        pi.setName("aa");
        pi.setValue(sTeste);
        request.addProperty(pi);
        String sRes;

        boolean bReturn = false;

        System.setProperty("http.keepAlive", "false");
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(WEB_SERVICE_URL, 2500);

        try {
            new MarshalBase64().register(envelope);
            androidHttpTransport.call(SOAP_ACTION, envelope);
            sRes = envelope.getResponse().toString();
            // A server error returns false before the echo comparison and keeps the reply, prefix
            // included, in lastErrorMsg.
            if (sRes.toLowerCase().startsWith("exp_")) { lastErrorMsg = sRes; return false;}
            // the service echoes the device id back when it is reachable
            if (sRes.toLowerCase().equals(sTeste.toLowerCase()))
                bReturn = true;

        } catch (java.net.ConnectException ce) {
            lastErrorMsg = "Verifique os parâmetros de Ligação ao servidor e se o mesmo tem o serviço de importação disponível.";
        }
        catch (Exception e) {
            lastErrorMsg = e.getMessage();
        }


        return bReturn;
    }


    /**
     * Starts a license session by sending a fixed application name, AppID, two sets of SQL
     * connection fields from MainMod, mvNum, an assembly string and TerminalID. It returns the
     * reply parsed by Funcoes.ParseInt. lastErrorMsg is not reset first, and failures come back as
     * negative codes rather than exceptions.
     */
    public int InitLic(int mvNum, String AppID,String TerminalID){

        final String NAMESPACE = "http://tempuri.org/";
        final String METHOD_NAME = "WELIC_Init_App";
        final String SOAP_ACTION = "http://tempuri.org/IAndroidImport/" + METHOD_NAME;
        final String WEB_SERVICE_URL = MainMod.WS_ServerAddress;
        int iReturn = 0;

        SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);
        String sRes="";

        
        PropertyInfo pi = new PropertyInfo();
        pi.setName("appexename");
        pi.setValue("WEuroPoc2000");
        rpc.addProperty(pi);


        pi = new PropertyInfo();
        pi.setName("appid");
        pi.setValue(AppID);
        rpc.addProperty(pi);

        // sqlServer, uid and pwd carry one set of connection fields and the _lic variants carry a
        // second set, all read from MainMod when the call is made.
        pi = new PropertyInfo();
        pi.setName("sqlServer");
        pi.setValue(MainMod.WS_SQLServer);
        rpc.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("uid");
        pi.setValue(MainMod.WS_SQLLogin);
        rpc.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("pwd");
        pi.setValue(MainMod.WS_SQLPwd);
        rpc.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("sqlServer_lic");
        pi.setValue(MainMod.WS_SQLServerLIC);
        rpc.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("uid_lic");
        pi.setValue(MainMod.WS_SQLLoginLIC);
        rpc.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("pwd_lic");
        pi.setValue(MainMod.WS_SQLPwdLIC);
        rpc.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("mvnum");
        pi.setValue(mvNum);
        rpc.addProperty(pi);

        // The assembly value is MainMod.AssemblyKeyP decoded as UTF-8 text. If that decoding
        // threw, the empty string would be sent instead.
        pi = new PropertyInfo();
        pi.setName("assembly");
        String helper = "";
        try {
            helper = new String(MainMod.AssemblyKeyP, "UTF8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        pi.setValue(helper);
        rpc.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("terminalid");
        pi.setValue(TerminalID);
        rpc.addProperty(pi);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);

        // Integer.MAX_VALUE milliseconds is about 24.8 days, so this call and the later ones in
        // practice wait until the server answers or the connection drops.
        HttpTransportSE androidHttpTransport = new HttpTransportSE(WEB_SERVICE_URL, Integer.MAX_VALUE);

        try {
            new MarshalBase64().register(envelope);
            androidHttpTransport.call(SOAP_ACTION, envelope);
            sRes=envelope.getResponse().toString();
            iReturn = Funcoes.ParseInt(sRes);
        } catch (Exception e) {
            lastErrorMsg = e.getMessage();
            if (e.getMessage().contains("Network is unreachable"))
                iReturn = -98;
            else
                iReturn = -999;
        }
        return iReturn;
    }


    /**
     * Sends In to the liveness operation and returns the reply text. On failure it returns the
     * exception's message instead, so the string alone does not show which path was taken.
     * lastErrorMsg is left untouched.
     */
    public String isAlive(String In){

        final String NAMESPACE = "http://tempuri.org/";
        final String METHOD_NAME = "WELIC_IsAlive";
        final String SOAP_ACTION = "http://tempuri.org/IAndroidImport/"+ METHOD_NAME;

        final String WEB_SERVICE_URL = MainMod.WS_ServerAddress;

        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        String sRes="";

        PropertyInfo pi = new PropertyInfo();
        pi.setName("In");
        pi.setValue(In);
        request.addProperty(pi);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(WEB_SERVICE_URL, Integer.MAX_VALUE);

        try {
            new MarshalBase64().register(envelope);
            androidHttpTransport.call(SOAP_ACTION, envelope);
            sRes=envelope.getResponse().toString();
        } catch (Exception e) {
            return e.getMessage();
        }
        return sRes;
    }

    /**
     * Sends the terminal id and returns the reply parsed by Funcoes.ParseInt. Any exception leaves
     * the result at 0, so 0 covers both failure and a reply that parses to 0. Nothing is written
     * to lastErrorMsg.
     */
    public int LicCheckIn(String terminalID){

        final String NAMESPACE = "http://tempuri.org/";
        final String METHOD_NAME = "WELIC_LicCheckIn";
        final String SOAP_ACTION = "http://tempuri.org/IAndroidImport/" + METHOD_NAME;
        final String WEB_SERVICE_URL = MainMod.WS_ServerAddress;
        String sRes = "";
        int iReturn = 0;

        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        PropertyInfo pi = new PropertyInfo();

        pi.setName("terminalid");
        pi.setValue(terminalID);
        request.addProperty(pi);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(WEB_SERVICE_URL, Integer.MAX_VALUE);

        try {
            new MarshalBase64().register(envelope);
            androidHttpTransport.call(SOAP_ACTION, envelope);
            sRes = envelope.getResponse().toString();
            iReturn = Funcoes.ParseInt(sRes);
        } catch (Exception e) {
            // a failed call keeps 0
        }
        return iReturn;
    }


    /**
     * Sends a QR code for IDPosto together with the MainMod connection fields. It returns the
     * empty string on success and error text otherwise, so callers test for emptiness rather than
     * a status.
     */
    public String RegistaRecolhaOnline(String IDPosto, String QR) {

        // The QR text is sent as base64 of its UTF-8 bytes. Base64.DEFAULT breaks lines every 76
        // output characters and adds a trailing newline; for example, AB becomes QUI= followed by
        // a newline. A null QR throws here, before any request is built.
        String sQRBase64=""; try{ sQRBase64 = android.util.Base64.encodeToString(QR.getBytes("UTF-8"), android.util.Base64.DEFAULT); } catch (UnsupportedEncodingException e) { e.printStackTrace(); }

        final String NAMESPACE = "http://tempuri.org/";
        final String METHOD_NAME = "RegistaRecolha_QRecPoc";
        final String SOAP_ACTION = "http://tempuri.org/IAndroidImport/" + METHOD_NAME;
        final String WEB_SERVICE_URL = MainMod.WS_ServerAddress;

        String sRes = "";
        String sResError = "";
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        // This method, CheckPostoOnline, IntegraRecolhasOffline and GetPostosOnline all send the
        // MainMod server and login fields under the names i_ser, i_l and i_p.
        PropertyInfo pi = new PropertyInfo();
        pi.setName("i_ser");
        pi.setValue(MainMod.WS_SQLServer);
        request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("i_l");
        pi.setValue(MainMod.WS_SQLLogin);
        request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("i_p");
        pi.setValue(MainMod.WS_SQLPwd);
        request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("i_posto");
        pi.setValue(IDPosto);
        request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("qr_data");
        pi.setValue(sQRBase64);
        request.addProperty(pi);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(WEB_SERVICE_URL, Integer.MAX_VALUE);

        try {
            new MarshalBase64().register(envelope);
            androidHttpTransport.call(SOAP_ACTION, envelope);
            sRes = envelope.getResponse().toString();


            // Unlike the file methods, this prefix test is case-sensitive. substring(4) removes
            // exactly the four characters of exp_, so exp_Duplicate yields Duplicate. A reply
            // without the prefix counts as success whatever it says.
            if (sRes.startsWith("exp_")){
                lastErrorMsg = sRes.substring(4);
                sResError = sRes.substring(4);
            }


        } catch (Exception e) {
            lastErrorMsg = e.getMessage();
            sResError = lastErrorMsg;
        }


        return sResError;
    }

    /**
     * Sends IDPosto with the MainMod connection fields. It follows the same result rule as
     * RegistaRecolhaOnline: empty on success, otherwise the text after exp_ or the exception
     * message.
     */
    public String CheckPostoOnline(String IDPosto) {

        final String NAMESPACE = "http://tempuri.org/";
        final String METHOD_NAME = "CheckPostoOnline_QRecPoc";
        final String SOAP_ACTION = "http://tempuri.org/IAndroidImport/" + METHOD_NAME;
        final String WEB_SERVICE_URL = MainMod.WS_ServerAddress;

        String sRes = "";
        String sResError = "";
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        PropertyInfo pi = new PropertyInfo();
        pi.setName("i_ser");
        pi.setValue(MainMod.WS_SQLServer);
        request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("i_l");
        pi.setValue(MainMod.WS_SQLLogin);
        request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("i_p");
        pi.setValue(MainMod.WS_SQLPwd);
        request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("i_posto");
        pi.setValue(IDPosto);
        request.addProperty(pi);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(WEB_SERVICE_URL, Integer.MAX_VALUE);

        try {
            new MarshalBase64().register(envelope);
            androidHttpTransport.call(SOAP_ACTION, envelope);
            sRes = envelope.getResponse().toString();
            if (sRes.startsWith("exp_")){
                lastErrorMsg = sRes.substring(4);
                sResError = sRes.substring(4);
            }


        } catch (Exception e) {
            lastErrorMsg = e.getMessage();
            sResError = lastErrorMsg;
        }

        // An empty result means the call completed and the reply did not start with exp_.
        return sResError;
    }

    /**
     * Sends dbname first, then the MainMod connection fields. The exp_ handling and the
     * empty-on-success result match RegistaRecolhaOnline.
     */
    public String IntegraRecolhasOffline(String dbname) {

        final String NAMESPACE = "http://tempuri.org/";
        final String METHOD_NAME = "IntegraRecolhasOffline_QRecPoc";
        final String SOAP_ACTION = "http://tempuri.org/IAndroidImport/" + METHOD_NAME;
        final String WEB_SERVICE_URL = MainMod.WS_ServerAddress;

        String sRes = "";
        String sResError = "";
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        PropertyInfo pi = new PropertyInfo();
        pi.setName("dbname");
        pi.setValue(dbname);
        request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("i_ser");
        pi.setValue(MainMod.WS_SQLServer);
        request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("i_l");
        pi.setValue(MainMod.WS_SQLLogin);
        request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("i_p");
        pi.setValue(MainMod.WS_SQLPwd);
        request.addProperty(pi);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(WEB_SERVICE_URL, Integer.MAX_VALUE);

        try {
            new MarshalBase64().register(envelope);
            androidHttpTransport.call(SOAP_ACTION, envelope);
            sRes = envelope.getResponse().toString();
            if (sRes.startsWith("exp_")){
                lastErrorMsg = sRes.substring(4);
                sResError = sRes.substring(4);
            }


        } catch (Exception e) {
            lastErrorMsg = e.getMessage();
            sResError = lastErrorMsg;
        }

        return sResError;
    }

    /**
     * Returns the reply text unchanged, or the empty string on any exception, with the message put
     * in lastErrorMsg. An empty result can therefore mean either an empty reply or a failure.
     */
    public String GetPostosOnline() {
        final String NAMESPACE = "http://tempuri.org/";
        final String METHOD_NAME = "GetPostosOnline_QRecPoc";
        final String SOAP_ACTION = "http://tempuri.org/IAndroidImport/" + METHOD_NAME;
        final String WEB_SERVICE_URL = MainMod.WS_ServerAddress;

        String sRes = "";
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        PropertyInfo pi = new PropertyInfo();
        pi.setName("i_ser");
        pi.setValue(MainMod.WS_SQLServer);
        request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("i_l");
        pi.setValue(MainMod.WS_SQLLogin);
        request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("i_p");
        pi.setValue(MainMod.WS_SQLPwd);
        request.addProperty(pi);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(WEB_SERVICE_URL, Integer.MAX_VALUE);

        try {
            new MarshalBase64().register(envelope);
            androidHttpTransport.call(SOAP_ACTION, envelope);
            sRes = envelope.getResponse().toString();
        } catch (Exception e) {
            lastErrorMsg = e.getMessage();
            sRes = "";
        }

        return sRes;
    }


    /**
     * Mirrors LicCheckIn for the logoff operation. The reply is parsed as an int, 0 is returned on
     * any exception, and lastErrorMsg is left untouched.
     */
    public int LicLogoff(String terminalID){

        final String NAMESPACE = "http://tempuri.org/";
        final String METHOD_NAME = "WELIC_LicLogoff";
        final String SOAP_ACTION = "http://tempuri.org/IAndroidImport/" + METHOD_NAME;
        final String WEB_SERVICE_URL = MainMod.WS_ServerAddress;
        String sRes = "";
        int iReturn = 0;

        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        PropertyInfo pi = new PropertyInfo();

        pi.setName("terminalid");
        pi.setValue(terminalID);
        request.addProperty(pi);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(WEB_SERVICE_URL, Integer.MAX_VALUE);

        try {
            new MarshalBase64().register(envelope);
            androidHttpTransport.call(SOAP_ACTION, envelope);
            sRes = envelope.getResponse().toString();
            iReturn = Funcoes.ParseInt(sRes);
        } catch (Exception e) {
            // a failed call keeps 0
        }
        return iReturn;
    }
}
