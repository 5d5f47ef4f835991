package elsif.pt.qrecpoc;

import java.util.HashMap;

/**
 * Settings read from a QR code made for one app: the app's tag on the first line, then one
 * key=value a line.
 */
public class QRCodeConfig {
    private String mtag;
    private HashMap<String, String> mvalues = new HashMap<String, String>();

    public QRCodeConfig(String tag) {
        mtag = tag;
    }

    // Verdadeiro so para um texto feito para esta tag
    public boolean Init(String text) {
        mvalues.clear();
        if (text == null) {
            return false;
        }
        String[] linhas = text.split("\r?\n");
        if (!linhas[0].trim().equals(mtag)) {
            return false;
        }
        for (int i = 1; i < linhas.length; i++) {
            int pos = linhas[i].indexOf('=');
            if (pos > 0) {
                mvalues.put(linhas[i].substring(0, pos).trim(), linhas[i].substring(pos + 1).trim());
            }
        }
        return true;
    }

    public String getValue(String key) {
        String valor = mvalues.get(key);
        return valor == null ? "" : valor;
    }
}
