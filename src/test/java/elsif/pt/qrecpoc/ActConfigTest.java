package elsif.pt.qrecpoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ActConfigTest {

    @Before
    public void runTasksAtOnce() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private Act_Config start() {
        ActivityController<Act_Config> c = Robolectric.buildActivity(Act_Config.class).setup();
        ServerTestBase.settle();
        return c.get();
    }

    private static String text(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    private static int savedRows(Activity a) {
        DB_Config db = new DB_Config(a, "QRecCodeConfig.db");
        db.open();
        Cursor c = db.Database().rawQuery("Select * from Configura", null);
        int n = c.getCount();
        c.close();
        db.close();
        return n;
    }

    // The QR button opens the scanner; the scanner answers with the code read
    private static void scan(Act_Config config, String qr) {
        config.findViewById(R.id.butQRConfig).performClick();
        Intent scanner = shadowOf(config).getNextStartedActivity();
        assertEquals(Act_QRCodeScanner.class.getName(), scanner.getComponent().getClassName());
        shadowOf(config).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("QR", qr));
        ServerTestBase.settle();
    }

    @Test
    public void nothingSavedShowsTheDefaults() {
        Act_Config config = start();
        assertEquals("http://[servidor]:[porta]/androidimportservice", text(config, R.id.tvWS_Address));
        assertEquals("", text(config, R.id.tvWS_Login));
    }

    @Test
    public void gravarSavesClosesAndIsShownOnTheNextStart() {
        Act_Config config = start();
        ((EditText) config.findViewById(R.id.tvWS_Address)).setText("http://127.0.0.1:9/svc");
        ((EditText) config.findViewById(R.id.tvWS_PasswordLIC)).setText("segredo");
        shadowOf(config).clickMenuItem(0);
        ServerTestBase.settle();
        assertTrue(config.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());

        // a second save updates the one row
        Act_Config again = start();
        assertEquals("http://127.0.0.1:9/svc", text(again, R.id.tvWS_Address));
        assertEquals("segredo", text(again, R.id.tvWS_PasswordLIC));
        ((EditText) again.findViewById(R.id.tvWS_Login)).setText("sa");
        shadowOf(again).clickMenuItem(0);
        ServerTestBase.settle();
        assertEquals(1, savedRows(again));
        assertEquals("sa", text(start(), R.id.tvWS_Login));
    }

    @Test
    public void settingsQrCodeFillsTheSevenFieldsAndSaves() {
        Act_Config config = start();
        String qr = "QRecPoc\nWS_Address=http://10.0.0.1/s\nWS_SQLServer=SRV\nWS_SQLLogin=sa\nWS_SQLPassword=pw\n"
                + "WS_SQLServerLIC=LIC\nWS_SQLLoginLIC=la\nWS_SQLPasswordLIC=lp";
        scan(config, qr);
        assertEquals("sa", text(config, R.id.tvWS_Login));
        assertEquals("lp", text(config, R.id.tvWS_PasswordLIC));
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        MainMod.LoadConfig(config);
        assertEquals("http://10.0.0.1/s", MainMod.WS_ServerAddress);
        assertEquals("LIC", MainMod.WS_SQLServerLIC);
    }

    @Test
    public void otherQrCodeShowsTheAlertAndSavesNothing() {
        Act_Config config = start();
        scan(config, "OutraApp\nWS_Address=x");
        assertEquals("Este código QR não contém dados de configuração QRecPoc",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(config.isFinishing());
        assertEquals(0, savedRows(config));
    }
}
