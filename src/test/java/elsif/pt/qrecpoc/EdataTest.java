/*
 * Robolectric tests for Edata, a date button that opens a DatePickerDialog when clicked. The tests
 * check its UK display text, the yyyy-MM-dd value from _getDataAMD, and what each dialog button
 * does. Every value passed to the click listener is collected in clicked, so the tests can check
 * which actions report a change and in what order.
 */
package elsif.pt.qrecpoc;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class EdataTest {
    private Edata edata;
    private final List<String> clicked = new ArrayList<>();

    @Before
    public void createButton() {
        // The UK locale makes dates display as dd/MM/yyyy, which the expected texts rely on.
        Locale.setDefault(Locale.UK);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        edata = new Edata(activity);
        activity.setContentView(edata);
        edata.setOnClicouListener(clicked::add);
    }

    private DatePickerDialog open() {
        edata.performClick();
        return (DatePickerDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(DatePickerDialog d, int which) {
        d.getButton(which).performClick();
        // Settles pending main thread work so the button's effect is visible before the asserts.
        ServerTestBase.settle();
    }

    @Test
    public void pickCancelAndClear() {
        assertEquals("Não Definida", edata.getText().toString());
        DatePickerDialog d = open();
        // DatePicker months start at zero, so month 2 is March and displays as 05/03/2024.
        d.updateDate(2024, 2, 5);
        press(d, DialogInterface.BUTTON_POSITIVE);
        assertEquals("05/03/2024", edata.getText().toString());
        assertEquals("2024-03-05", edata._getDataAMD());

        d = open();
        // Reopening the dialog starts it at the stored date.
        assertEquals(2024, d.getDatePicker().getYear());
        d.updateDate(2020, 0, 1);
        // Cancel throws away the picked 2020 date and keeps the stored one.
        press(d, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("2024-03-05", edata._getDataAMD());

        press(open(), DialogInterface.BUTTON_NEUTRAL);
        assertEquals("Não Definida", edata.getText().toString());
        assertEquals("", edata._getDataAMD());
        // The listener heard an empty value first, then the picked date, then the cleared value;
        // the cancel added nothing.
        assertEquals(List.of("", "2024-03-05", ""), clicked);
    }

    @Test
    public void setDataAMDTakesOnlyDatesAndSetDataNowIsToday() {
        edata._setDataAMD("1999-12-31");
        assertEquals("31/12/1999", edata.getText().toString());
        assertEquals("1999-12-31", clicked.get(0));
        // "1999/1" is not a yyyy-MM-dd date, so the stored date becomes empty.
        edata._setDataAMD("1999/1");
        assertEquals("", edata._getDataAMD());
        edata._setDataNow();
        // Today's date is formatted the same way as _getDataAMD for the comparison.
        assertEquals(android.text.format.DateFormat.format("yyyy-MM-dd", new GregorianCalendar()).toString(), edata._getDataAMD());
    }
}
