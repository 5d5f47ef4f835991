// Stand-in for the app's SOAP import service (IAndroidImport), which can't be had here: a small
// working server on a loopback port that keeps its data in a folder given at its start.
package importservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * SOAP 1.1 service, namespace http://tempuri.org/, action http://tempuri.org/IAndroidImport/op.
 * Each answer is one string; an error is "exp_" and a message. The data folder holds postos.txt
 * (one posto a line), recolhas.txt (the readings registered), the files sent in chunks (moved to
 * integrados/ once taken in) and the update packages, named package-major.minor.apk. Its licence
 * server always refuses.
 */
public class ImportServiceStub {
    static final String NS = "http://tempuri.org/";
    static final String ACTION = NS + "IAndroidImport/";
    static final String LIC_REFUSED = "-1";

    private final HttpServer server;
    private final File dataDir;
    private final String sqlServer;
    private final String sqlLogin;
    private final String sqlPassword;

    public ImportServiceStub(int port, File dataDir, String sqlServer, String sqlLogin, String sqlPassword) throws IOException {
        this.dataDir = dataDir;
        this.sqlServer = sqlServer;
        this.sqlLogin = sqlLogin;
        this.sqlPassword = sqlPassword;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Arguments: port, data folder, SQL server, login, password. */
    public static void main(String[] args) throws IOException {
        ImportServiceStub stub = new ImportServiceStub(Integer.parseInt(args[0]), new File(args[1]), args[2], args[3], args[4]);
        System.out.println("Import service stand-in at " + stub.url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/androidimportservice";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String body;
        try (InputStream is = ex.getRequestBody()) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element envelope = factory.newDocumentBuilder().parse(is).getDocumentElement();
            Element op = children(children(envelope).get(0)).get(0);
            String action = String.valueOf(ex.getRequestHeaders().getFirst("SOAPAction")).replace("\"", "");
            if (!action.equals(ACTION + op.getLocalName())) {
                throw new IllegalArgumentException("SOAPAction " + action + " does not name " + op.getLocalName());
            }
            Map<String, String> params = new HashMap<>();
            for (Element p : children(op)) {
                params.put(p.getLocalName(), p.getTextContent());
            }
            body = "<" + op.getLocalName() + "Response xmlns=\"" + NS + "\"><" + op.getLocalName() + "Result>"
                    + escape(answer(op.getLocalName(), params)) + "</" + op.getLocalName() + "Result></" + op.getLocalName() + "Response>";
        } catch (Exception e) {
            status = 500;
            body = "<s:Fault><faultcode>s:Client</faultcode><faultstring>" + escape(String.valueOf(e.getMessage())) + "</faultstring></s:Fault>";
        }
        byte[] out = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
                + body + "</s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    synchronized String answer(String op, Map<String, String> p) throws IOException {
        switch (op) {
            case "Teste":
                return p.get("aa");
            case "GetPostosOnline_QRecPoc": {
                String err = checkLogin(p);
                if (err != null) return err;
                List<String> items = new ArrayList<>();
                List<String> postos = postos();
                for (int i = 0; i < postos.size(); i++) {
                    items.add(String.format("%05d", i + 1) + postos.get(i));
                }
                return Base64.getEncoder().encodeToString(String.join(";", items).getBytes(StandardCharsets.UTF_8));
            }
            case "CheckPostoOnline_QRecPoc": {
                String err = checkLogin(p);
                return err != null ? err : checkPosto(p.get("i_posto"));
            }
            case "RegistaRecolha_QRecPoc": {
                String err = checkLogin(p);
                if (err == null) err = checkPosto(p.get("i_posto"));
                if (!err.isEmpty()) return err;
                String reading = new String(Base64.getMimeDecoder().decode(p.get("qr_data")), StandardCharsets.UTF_8);
                try (FileWriter w = new FileWriter(new File(dataDir, "recolhas.txt"), StandardCharsets.UTF_8, true)) {
                    w.write(p.get("i_posto") + "\t" + reading + "\t" + LocalDateTime.now() + "\n");
                }
                return "";
            }
            case "IntegraRecolhasOffline_QRecPoc": {
                String err = checkLogin(p);
                if (err != null) return err;
                File f = file(p.get("dbname"));
                if (!f.isFile()) return missing(f);
                File integrated = new File(dataDir, "integrados");
                integrated.mkdirs();
                Files.move(f.toPath(), new File(integrated, f.getName()).toPath());
                return "";
            }
            case "SendFileChunk": {
                byte[] data = Base64.getMimeDecoder().decode(p.get("data"));
                try (RandomAccessFile raf = new RandomAccessFile(file(p.get("db_filename")), "rw")) {
                    raf.seek(Long.parseLong(p.get("StartIndex")));
                    raf.write(data, 0, Math.min(data.length, Integer.parseInt(p.get("Length"))));
                }
                return "";
            }
            case "GetFileChunk_New":
                return chunk(file(p.get("db_filename")), p);
            case "GetUpdateChunk":
                return chunk(file(p.get("filename")), p);
            case "GetFileSize": {
                File f = file(p.get("db_filename"));
                return f.isFile() ? String.valueOf(f.length()) : missing(f);
            }
            case "KillFile": {
                File f = file(p.get("db_filename"));
                return f.delete() ? "" : missing(f);
            }
            case "GetListaActualizacoes": {
                String pkg = p.get("packagename");
                String newest = null;
                for (String name : packageFiles(Pattern.quote(pkg) + "-(\\d+\\.\\d+)\\.apk")) {
                    String v = name.substring(pkg.length() + 1, name.length() - 4);
                    if (newest == null || version(v) > version(newest)) newest = v;
                }
                if (newest == null || version(newest) <= version(p.get("packageversion"))) return "0";
                return "1<@>" + pkg + "<@>" + newest + "<@><@><@><@><@>";
            }
            case "RequestDownload_New": {
                List<String> found = packageFiles(".+-" + Pattern.quote(p.get("packageVersion")) + "\\.apk");
                return found.isEmpty() ? "exp_Não existe o pacote da versão " + p.get("packageVersion") : "OK_" + found.get(0);
            }
            case "WELIC_Init_App":
            case "WELIC_IsAlive":
            case "WELIC_LicCheckIn":
            case "WELIC_LicLogoff":
                return LIC_REFUSED;
            default:
                throw new IllegalArgumentException("Unknown operation " + op);
        }
    }

    private String checkLogin(Map<String, String> p) {
        if (sqlServer.equals(p.get("i_ser")) && sqlLogin.equals(p.get("i_l")) && sqlPassword.equals(p.get("i_p"))) {
            return null;
        }
        return "exp_Falha no login do servidor SQL " + p.get("i_ser") + " com o utilizador " + p.get("i_l");
    }

    private String checkPosto(String posto) throws IOException {
        return postos().contains(posto) ? "" : "exp_Posto desconhecido: " + posto;
    }

    private List<String> postos() throws IOException {
        List<String> postos = new ArrayList<>();
        File f = new File(dataDir, "postos.txt");
        if (f.isFile()) {
            for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty()) postos.add(line.trim());
            }
        }
        return postos;
    }

    private List<String> packageFiles(String regex) {
        List<String> found = new ArrayList<>();
        String[] names = dataDir.list();
        for (String name : names == null ? new String[0] : names) {
            if (name.matches(regex)) found.add(name);
        }
        return found;
    }

    // major.minor as the update client compares them
    private static double version(String v) {
        Matcher m = Pattern.compile("(\\d+)\\.(\\d+)").matcher(v);
        return m.find() ? Integer.parseInt(m.group(1)) + Integer.parseInt(m.group(2)) / 10000.0 : 0;
    }

    private String chunk(File f, Map<String, String> p) throws IOException {
        if (!f.isFile()) return missing(f);
        try (RandomAccessFile raf = new RandomAccessFile(f, "r")) {
            long start = Long.parseLong(p.get("StartIndex"));
            byte[] data = new byte[(int) Math.max(0, Math.min(Integer.parseInt(p.get("Length")), raf.length() - start))];
            raf.seek(start);
            raf.readFully(data);
            return Base64.getEncoder().encodeToString(data);
        }
    }

    // Only the name is kept, so every file stays inside the data folder
    private File file(String name) {
        return new File(dataDir, new File(name).getName());
    }

    private static String missing(File f) {
        return "exp_Ficheiro inexistente: " + f.getName();
    }

    private static List<Element> children(Node parent) {
        List<Element> list = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) list.add((Element) n);
        }
        return list;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
