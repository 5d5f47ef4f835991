/*
 * Drives the UpdateClient view and WMenu's download-and-install path against the local test
 * service, whose data folder holds package files named package-major.minor.apk. client() makes the
 * view the activity's content, starts its version check and settles, so the check's result has
 * been applied before anything is asserted. failingOnce() puts a loopback proxy in front of the
 * service that answers the first call of each chosen operation with a SOAP fault, which reaches
 * the error and retry paths. confirmUpdate() clicks the update button and the dialog's positive
 * button, then runs the posted results while System.exit is trapped.
 */
package elsif.pt.qrecpoc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class UpdateClientTest extends ServerTestBase {

    private UpdateClient client(Activity a, String version) {
        // The view is made the activity's content so that R.id.updClientButon can be found through
        // the activity in confirmUpdate.
        UpdateClient u = new UpdateClient(a, null);
        a.setContentView(u);
        // The last argument is the installed version; the service offers a package only if its
        // major.minor, taken as major + minor/10000, is higher than this.
        u.InitUpdateClient(a, server.url(), "SRV", "sa", "pw", "", "QRecPoc", "elsif.pt.qrecpoc", version);
        settle();
        return u;
    }

    /** A loopback proxy to the stand-in that answers the first call of each named operation with a SOAP fault. */
    private HttpServer failingOnce(String... operations) throws Exception {
        // Each name is removed on its first match, so only one call per operation gets the fault
        // and every later call is forwarded.
        Set<String> toFail = new HashSet<>(Arrays.asList(operations));
        HttpServer proxy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        proxy.createContext("/", ex -> {
            String action = ex.getRequestHeaders().getFirst("SOAPAction");
            // The body is read before the decision so that a forwarded call can send it on
            // unchanged.
            byte[] body = ex.getRequestBody().readAllBytes();
            int code = 500;
            byte[] out = ("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><s:Fault>"
                    + "<faultstring>Falha transitória</faultstring></s:Fault></s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8);
            if (!toFail.remove(action.replaceAll(".*/|\"", ""))) {
                // A forwarded call goes to the service with the same action and body, and its
                // status and body come back as they are, the error stream being used for codes of
                // 400 and above.
                HttpURLConnection con = (HttpURLConnection) new URL(server.url()).openConnection();
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
                con.setRequestProperty("SOAPAction", action);
                con.getOutputStream().write(body);
                code = con.getResponseCode();
                out = (code >= 400 ? con.getErrorStream() : con.getInputStream()).readAllBytes();
            }
            // sendResponseHeaders fixes the content length, so it must equal the bytes written
            // next.
            ex.sendResponseHeaders(code, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        proxy.start();
        return proxy;
    }

    /** Confirms the update, then runs the download's result; the installer's System.exit is turned into an exception. */
    private static void confirmUpdate(Activity a) {
        a.findViewById(R.id.updClientButon).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // checkExit turns System.exit into a SecurityException that carries the exit status, and
        // the empty checkPermission leaves every other operation allowed; the previous manager is
        // restored in finally, even if settle throws.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            settle();
        } finally {
            System.setSecurityManager(before);
        }
    }

    @Test
    public void newerVersionIsOfferedWithItsButton() throws Exception {
        // Only files that match this package's name count, so outro.pacote-9.0 is ignored and 1.2
        // is offered over the installed 1.0.
        write("elsif.pt.qrecpoc-1.2.apk", "pacote");
        write("outro.pacote-9.0.apk", "x");
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateClient u = client(a, "1.0");
        assertEquals(View.VISIBLE, u.getVisibility());
        assertEquals("Está disponível para download a versão 1.2 desta aplicação.", ((TextView) u.findViewById(R.id.updClientTv)).getText().toString());
        assertEquals(View.VISIBLE, u.findViewById(R.id.updClientButon).getVisibility());
    }

    @Test
    public void noNewerVersionShowsNothing() throws Exception {
        // 1.0 equals the installed version and 0.9 is older, so the service answers 0 and the view
        // is expected to be GONE.
        write("elsif.pt.qrecpoc-1.0.apk", "pacote");
        write("elsif.pt.qrecpoc-0.9.apk", "pacote");
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(View.GONE, client(a, "1.0").getVisibility());
    }

    @Test
    public void confirmedUpdateDownloadsThePackageAndOpensTheInstaller() throws Exception {
        byte[] apk = new byte[150001];
        // The fixed seed makes the package content repeatable; the saved file is later compared
        // with it byte for byte.
        new java.util.Random(7).nextBytes(apk);
        java.nio.file.Files.write(new File(data, "elsif.pt.qrecpoc-1.1.apk").toPath(), apk);
        // GetFileSize gets the fault during the first confirmation, and GetUpdateChunk on its
        // first request during the second.
        HttpServer proxy = failingOnce("GetFileSize", "GetUpdateChunk");
        // This activity is only built, to give a Context for saving the proxy's address; the one
        // set up next is expected to load that address on start.
        WMenu menu = Robolectric.buildActivity(WMenu.class).get();
        saveConfig(menu, "http://127.0.0.1:" + proxy.getAddress().getPort() + "/androidimportservice");
        menu = Robolectric.buildActivity(WMenu.class).setup().get();
        settle();

        try {
            // A failed size request shows its error and opens no installer
            confirmUpdate(menu);
            // The proxy's fault string is expected as the toast text, and no installer activity is
            // started.
            assertEquals("Falha transitória", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(menu).getNextStartedActivity());
            // The first chunk fails once and is asked again
            confirmUpdate(menu);
        } finally {
            // Stopping the proxy in finally frees its port even when an assertion above fails.
            proxy.stop(0);
        }

        // The second confirmation asks again for the chunk that failed, so the whole package is
        // expected in ElsifUpdate/QRecPoc.apk on external storage.
        File saved = new File(Environment.getExternalStorageDirectory(), "ElsifUpdate/QRecPoc.apk");
        assertArrayEquals(apk, java.nio.file.Files.readAllBytes(saved.toPath()));
        // The installer is expected to be a VIEW intent for an APK, with its URI given by the
        // app's GenericFileProvider authority.
        Intent install = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("elsif.pt.qrecpoc.GenericFileProvider", install.getData().getAuthority());
    }
}
