package elsif.pt.qrecpoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}
