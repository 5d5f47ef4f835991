/*
 * Runs the WMenu activity against the local test service: settings loaded on start, a posto
 * refused by the licence server, a reading registered online, a reading refused, and ending the
 * online session. start() sets the activity up and settles, so the results of its background tasks
 * have already run. A scanner round trip is played out by taking the started intent and sending a
 * result back with receiveResult. WMenu.BackDoScanner is set to true before that result arrives,
 * since startServer leaves it false.
 */
package elsif.pt.qrecpoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WMenuTest extends ServerTestBase {

    private WMenu start() {
        ActivityController<WMenu> c = Robolectric.buildActivity(WMenu.class).setup();
        settle();
        return c.get();
    }

    @Test
    public void startLoadsSavedSettingsIntoMainMod() {
        // Cleared first, so the assertion shows that the address came from the saved settings and
        // not from startServer.
        MainMod.WS_ServerAddress = "";
        // Only built, not started, to give a Context for writing the settings database before the
        // real start.
        WMenu menu = Robolectric.buildActivity(WMenu.class).get();
        saveConfig(menu, server.url());
        menu = start();
        assertEquals(server.url(), MainMod.WS_ServerAddress);
        assertEquals("SRV", MainMod.WS_SQLServer);
        assertEquals("", ((TextView) menu.findViewById(R.id.act_menu_txtPosto)).getText().toString());
    }

    @Test
    public void postoRefusedByLicenceOpensNoScanner() throws Exception {
        write("postos.txt", "Armazem\n");
        WMenu menu = start();
        // The service answers -1 to the licence operations, so this button is expected to show an
        // alert containing (-1), open no scanner and leave the posto label empty.
        menu.findViewById(R.id.act_menu_butOnline).performClick();
        settle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(alert).getMessage().toString().contains("(-1)"));
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertEquals("", ((TextView) menu.findViewById(R.id.act_menu_txtPosto)).getText().toString());
    }

    @Test
    public void readingIsRegisteredAndScannerOpensAgain() throws Exception {
        write("postos.txt", "Armazem\nCais\n");
        WMenu menu = start();
        // Called directly, unlike the button above; the scanner is expected to be the next
        // activity started.
        menu.IniciaOnline("Cais");
        Intent scanner = shadowOf(menu).getNextStartedActivity();
        assertEquals(Act_QRCodeScanner.class.getName(), scanner.getComponent().getClassName());
        // With this set, the activity is expected to open the scanner again after the reading is
        // registered, as checked below.
        WMenu.BackDoScanner = true;
        shadowOf(menu).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("QR", "caixa-001"));
        settle();
        // The service writes posto, tab, reading, tab and a timestamp, so only the prefix before
        // the time is compared.
        assertTrue(read("recolhas.txt").startsWith("Cais\tcaixa-001\t"));
        assertEquals(Act_QRCodeScanner.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Cais", ((TextView) menu.findViewById(R.id.act_menu_txtPosto)).getText().toString());
    }

    @Test
    public void readingRejectedPlaysFailureAndShowsMessage() throws Exception {
        write("postos.txt", "Armazem\n");
        WMenu menu = start();
        // Must come before the rejection, since the failure sound is played then.
        describeFalha(menu);
        // Fechado is not in postos.txt, so the service rejects the reading; the alert is expected
        // without the exp_ prefix, together with vibration and no new scanner.
        menu.IniciaOnline("Fechado");
        Intent scanner = shadowOf(menu).getNextStartedActivity();
        WMenu.BackDoScanner = true;
        shadowOf(menu).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("QR", "x"));
        settle();
        assertEquals("Posto desconhecido: Fechado", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(shadowOf((android.os.Vibrator) menu.getSystemService(android.content.Context.VIBRATOR_SERVICE)).isVibrating());
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void terminarOnlineClearsThePosto() throws Exception {
        write("postos.txt", "Cais\n");
        WMenu menu = start();
        menu.IniciaOnline("Cais");
        // After settle, ending the online session is expected to leave the posto label empty.
        menu.findViewById(R.id.act_menu_butTerminarOnline).performClick();
        settle();
        assertEquals("", ((TextView) menu.findViewById(R.id.act_menu_txtPosto)).getText().toString());
    }
}
