package elsif.pt.qrecpoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DlgPostosOnlineTest extends ServerTestBase {
    private Activity activity;
    private Dlg_PostosOnline dlg;
    private String result;

    @Before
    public void openDialog() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        dlg = new Dlg_PostosOnline(activity);
        dlg.setOnFinishedListener((selected, posto) -> result = selected + ":" + posto);
    }

    private void show() {
        dlg.show();
        settle();
    }

    private static String alertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void singlePostoIsChosenByItself() throws Exception {
        write("postos.txt", "Portaria\n");
        show();
        assertEquals("true:Portaria", result);
        assertFalse(dlg.isShowing());
    }

    @Test
    public void severalPostosAreListedAndOkReturnsTheSelectedOne() throws Exception {
        write("postos.txt", "Armazem\nCais\nPortaria\n");
        show();
        ListViewManager lvw = dlg.findViewById(R.id.dlg_postosonline_lvwPostos);
        assertEquals(3, lvw._getRecordCount());
        ListView list = lvw._getListView();
        list.performItemClick(null, 1, list.getAdapter().getItemId(1));
        dlg.findViewById(R.id.dlg_postosonline_butok).performClick();
        assertEquals("true:Cais", result);
        assertFalse(dlg.isShowing());
    }

    @Test
    public void cancelChoosesNothing() throws Exception {
        write("postos.txt", "Armazem\nCais\n");
        show();
        dlg.findViewById(R.id.dlg_postosonline_butCancel).performClick();
        assertEquals("false:", result);
    }

    @Test
    public void serviceErrorIsShown() {
        MainMod.WS_SQLLogin = "outro";
        show();
        assertTrue(alertMessage().startsWith("Falha no login do servidor SQL SRV com o utilizador outro"));
        assertEquals("false:", result);
    }

    @Test
    public void emptyAnswerShowsItsMessage() throws Exception {
        write("postos.txt", "");
        show();
        assertEquals("Não foi possível obter a lista dos postos do Servidor!", alertMessage());
        assertEquals("false:", result);
    }
}
