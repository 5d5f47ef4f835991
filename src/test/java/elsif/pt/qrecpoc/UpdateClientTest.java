package elsif.pt.qrecpoc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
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

import java.io.File;
import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class UpdateClientTest extends ServerTestBase {

    private UpdateClient client(Activity a, String version) {
        UpdateClient u = new UpdateClient(a, null);
        a.setContentView(u);
        u.InitUpdateClient(a, server.url(), "SRV", "sa", "pw", "", "QRecPoc", "elsif.pt.qrecpoc", version);
        settle();
        return u;
    }

    @Test
    public void newerVersionIsOfferedWithItsButton() throws Exception {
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
        write("elsif.pt.qrecpoc-1.0.apk", "pacote");
        write("elsif.pt.qrecpoc-0.9.apk", "pacote");
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(View.GONE, client(a, "1.0").getVisibility());
    }

    @Test
    public void confirmedUpdateDownloadsThePackageAndOpensTheInstaller() throws Exception {
        byte[] apk = new byte[150001];
        new java.util.Random(7).nextBytes(apk);
        java.nio.file.Files.write(new File(data, "elsif.pt.qrecpoc-1.1.apk").toPath(), apk);
        WMenu menu = Robolectric.buildActivity(WMenu.class).get();
        saveConfig(menu);
        menu = Robolectric.buildActivity(WMenu.class).setup().get();
        settle();

        menu.findViewById(R.id.updClientButon).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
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

        File saved = new File(Environment.getExternalStorageDirectory(), "ElsifUpdate/QRecPoc.apk");
        assertArrayEquals(apk, java.nio.file.Files.readAllBytes(saved.toPath()));
        Intent install = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("elsif.pt.qrecpoc.GenericFileProvider", install.getData().getAuthority());
    }
}
