/*
 * Robolectric tests for Esel, a selection list filled from a single delimited string. Each entry
 * is split into a key and a text using separators the caller passes. The tests check that GetChave
 * and GetTexto follow SetChave once the main looper has run the posted selection work.
 */
package elsif.pt.qrecpoc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EselTest {

    @Test
    public void listKeysAndTextsFollowTheSelection() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Esel esel = new Esel(activity, null);
        activity.setContentView(esel);
        // Entries are split with "\\|", an escaped pipe, while ";" separates a key from its text.
        // Entry "3" has no text part.
        esel.SetLista("1;Um|2;Dois|3", ";", "\\|");
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        assertEquals("1", esel.GetChave());
        assertEquals("Um", esel.GetTexto());

        esel.SetChave("3");
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        assertEquals("3", esel.GetChave());
        // Key "3" has no text, so GetTexto gives an empty string.
        assertEquals("", esel.GetTexto());
        esel.SetChave("9");
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        // Setting the unknown key "9" leaves the selection on "3".
        assertEquals("3", esel.GetChave());

        esel.SetLista(" ", ";", "\\|");
        // A list of only a blank yields an adapter with no entries.
        assertEquals(0, esel.getAdapter().getCount());
    }

    @Test
    public void anEselBuiltInCodeFollowsTheSelection() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Built with the three-argument constructor and given an empty list, it reports an empty
        // key.
        Esel blank = new Esel(activity, null, 0);
        blank.SetLista("", ";", "\\|");
        assertEquals("", blank.GetChave());

        Esel esel = new Esel(activity);
        activity.setContentView(esel);
        esel.SetLista("A;Alfa|B;Beta|C;Cê", ";", "\\|");
        esel.SetChave("C");
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        assertEquals("C|Cê", esel.GetChave() + "|" + esel.GetTexto());
    }
}
