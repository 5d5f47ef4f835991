package elsif.pt.qrecpoc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlertTest {
    private Activity activity;
    private final List<String> answers = new ArrayList<>();

    @Before
    public void createActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Alert alert(Object tag) {
        Alert a = new Alert(activity, tag);
        a.setOnRetAlertListener((ctx, button, key, text, keys) -> answers.add(button + "|" + key + "|" + text + "|" + keys));
        a.setOnRetAlertListenerWithTag((ctx, button, key, text, keys, t) -> answers.add("tag " + t + " " + button));
        return a;
    }

    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        ServerTestBase.settle();
    }

    @Test
    public void buttonsAnswerThroughBothListenersWithTheirCodeAndTag() {
        press(alert("x").ShowInfoAlert("Info", "Mensagem", "OK"), AlertDialog.BUTTON_POSITIVE);
        press(alert(7).ShowOkCancelAlert("Confirma", "Continuar?"), AlertDialog.BUTTON_NEGATIVE);
        AlertDialog two = alert(null).Show2ButtonAlert("Escolha", "Qual?", "Sim", "Não");
        assertEquals("Não", two.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        press(two, AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("1|||", "tag x 1", "2|||", "tag 7 2", "1|||", "tag null 1"), answers);
    }

    @Test
    public void singleChoiceAnswersTheChosenKeyOrTheFirst() {
        AlertDialog d = alert(null).ShowSingleSelDialog("Posto", "Ok", "Cancelar", "a:Alfa;b:Beta;c:Gama", "B");
        assertEquals(1, d.getListView().getCheckedItemPosition());
        press(d, AlertDialog.BUTTON_NEGATIVE);
        d = alert(null).ShowSingleSelDialog("Posto", "Ok", "Cancelar", "a:Alfa;b:Beta;c:Gama", "B");
        d.getListView().performItemClick(null, 2, 2);
        press(d, AlertDialog.BUTTON_POSITIVE);
        press(alert(null).ShowSingleSelDialog("Posto", "Ok", "Cancelar", "a:Alfa;b:Beta", ""), AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("2|b|Beta|", "tag null 2", "1|c|Gama|", "tag null 1", "1|a|Alfa|", "tag null 1"), answers);
    }

    @Test
    public void multiChoiceAnswersTheCheckedKeys() {
        AlertDialog d = alert(null).ShowMultiSelDialog("Tipos", "Ok", "Cancelar", "x:X;y:Y;z:Z", "x;z");
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        d.getListView().performItemClick(null, 0, 0);
        d.getListView().performItemClick(null, 1, 1);
        press(d, AlertDialog.BUTTON_POSITIVE);
        press(alert(null).ShowMultiSelDialog("Tipos", "Ok", "Cancelar", "x:X;y:Y", ""), AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("1|||y;z", "tag null 1", "1|||", "tag null 1"), answers);
    }

    @Test
    public void multiChoicePrechecksExactlyTheGivenKeysInAnyCase() {
        press(alert(null).ShowMultiSelDialog("Tipos", "Ok", "Cancelar", "A:Alfa;B:Beta;C:Cê", "A;C"), AlertDialog.BUTTON_POSITIVE);
        press(alert(null).ShowMultiSelDialog("Tipos", "Ok", "Cancelar", "1:Um;10:Dez;2:Dois", "10"), AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("1|||A;C", "tag null 1", "1|||10", "tag null 1"), answers);
    }

    @Test
    public void aReusedAlertForgetsTheEarlierChoice() {
        Alert a = alert(null);
        AlertDialog d = a.ShowSingleSelDialog("Posto", "Ok", "Cancelar", "a:Alfa;b:Beta;c:Gama", "");
        d.getListView().performItemClick(null, 2, 2);
        press(d, AlertDialog.BUTTON_POSITIVE);
        press(a.ShowSingleSelDialog("Posto", "Ok", "Cancelar", "x:Xis;y:Ypsilon", ""), AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("1|c|Gama|", "tag null 1", "1|x|Xis|", "tag null 1"), answers);
    }
}
