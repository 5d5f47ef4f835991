package elsif.pt.qrecpoc;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.provider.Settings;

import java.util.UUID;

/**
 * The app's shared settings: the web service and SQL connection values loaded from the local
 * config database, and the helpers that the screens share.
 */
public class MainMod {
    public static String WS_ServerAddress = "";
    public static String WS_SQLServer = "";
    public static String WS_SQLLogin = "";
    public static String WS_SQLPwd = "";
    public static String WS_SQLServerLIC = "";
    public static String WS_SQLLoginLIC = "";
    public static String WS_SQLPwdLIC = "";

    // Chave de licenca enviada pelo InitLic
    public static byte[] AssemblyKeyP = new byte[0];

    // Tamanho de cada bloco no download da actualizacao
    public static int FileGet_ChunkSize = 64 * 1024;

    // Codigo do pedido com que o scanner devolve o codigo lido
    public static final int REQUEST_SCANNER = 3;

    // Texto mostrado pelo scanner durante a leitura
    public static String ScannerOpcao = "Aponte a câmara para o código QR";

    /**
     * Reads the saved settings from table Configura of QRecCodeConfig.db into the fields above;
     * with nothing saved they stay empty.
     */
    public static void LoadConfig(Context ctx) {
        DB_Config dB_config = new DB_Config(ctx, "QRecCodeConfig.db");
        dB_config.open();
        Cursor crs = dB_config.Database().rawQuery("Select * from Configura", null);
        if (crs.moveToNext()) {
            WS_ServerAddress = crs.getString(crs.getColumnIndex("ServerAddress"));
            WS_SQLServer = crs.getString(crs.getColumnIndex("SQLServer"));
            WS_SQLLogin = crs.getString(crs.getColumnIndex("SQLLogin"));
            WS_SQLPwd = crs.getString(crs.getColumnIndex("SQLPassword"));
            WS_SQLServerLIC = crs.getString(crs.getColumnIndex("SQLServerLIC"));
            WS_SQLLoginLIC = crs.getString(crs.getColumnIndex("SQLLoginLIC"));
            WS_SQLPwdLIC = crs.getString(crs.getColumnIndex("SQLPasswordLIC"));
        }
        crs.close();
        dB_config.close();
    }

    /**
     * Opens the QR code scanner for a result with request code REQUEST_SCANNER; the code read
     * comes back under the extra "QR".
     */
    public static void Lanca_Scanner(Context ctx, String opcao) {
        ((Activity) ctx).startActivityForResult(Act_QRCodeScanner.GetBaseIntent(ctx, opcao), REQUEST_SCANNER);
    }

    /**
     * The device's Android id; where the system has none, an id made once and kept in the
     * settings.
     */
    public static String getDeviceID(Context ctx) {
        String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null) {
            id = SaveSettings.getStringSetting(ctx, "DeviceID", "");
            if (id.length() == 0) {
                id = UUID.randomUUID().toString();
                SaveSettings.setStringSetting(ctx, "DeviceID", id);
            }
        }
        return id;
    }
}
