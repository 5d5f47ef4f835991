/*
 * Robolectric tests for Act_QRCodeScanner, the activity that returns a scanned code to its caller.
 * A camera cannot run in the test, so detect reaches the detector's processor by reflection and
 * feeds it made-up barcodes. The tests check that the first code comes back under the extra "QR"
 * with RESULT_OK. They also check how the static WMenu.BackDoScanner flag behaves when the screen
 * is paused with or without a result.
 */
package elsif.pt.qrecpoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ScannerTest extends ServerTestBase {

    // The camera is a device: the test hands the detector's processor its own detections
    @SuppressWarnings("unchecked")
    private static void detect(Act_QRCodeScanner scanner, String... values) throws Exception {
        // The private barcodeDetector is read, then its Processor field is found by type. Each
        // value becomes a Barcode with that displayValue, keyed by its position.
        Field f = Act_QRCodeScanner.class.getDeclaredField("barcodeDetector");
        f.setAccessible(true);
        Object detector = f.get(scanner);
        for (Field pf : Detector.class.getDeclaredFields()) {
            if (pf.getType() == Detector.Processor.class) {
                pf.setAccessible(true);
                SparseArray<Barcode> items = new SparseArray<>();
                for (int i = 0; i < values.length; i++) {
                    Barcode b = new Barcode();
                    b.displayValue = values[i];
                    items.put(i, b);
                }
                ((Detector.Processor<Barcode>) pf.get(detector)).receiveDetections(new Detector.Detections<>(items, new Frame.Metadata(), true));
            }
        }
    }

    @Test
    public void returnsTheFirstCodeReadUnderQR() throws Exception {
        ActivityController<Act_QRCodeScanner> c = Robolectric.buildActivity(Act_QRCodeScanner.class,
                Act_QRCodeScanner.GetBaseIntent(org.robolectric.RuntimeEnvironment.getApplication(), "Posto: Cais")).setup();
        Act_QRCodeScanner scanner = c.get();
        assertTrue(WMenu.BackDoScanner);
        assertEquals("Posto: Cais", scanner.txtInfo.getText().toString());
        // An empty detection leaves the scanner open; two codes finish it with the first.
        detect(scanner);
        assertFalse(scanner.isFinishing());
        detect(scanner, "primeiro", "segundo");
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals("primeiro", shadowOf(scanner).getResultIntent().getStringExtra("QR"));
        // Pausing after a result leaves the flag on.
        c.pause();
        assertTrue(WMenu.BackDoScanner);
    }

    @Test
    public void leavingAnotherWayLogsOffAndResetsTheFlag() {
        ActivityController<Act_QRCodeScanner> c = Robolectric.buildActivity(Act_QRCodeScanner.class).setup();
        // Pausing with no result finishes the activity and turns the flag off; settle lets the
        // work started by the pause complete.
        c.pause();
        settle();
        assertTrue(c.get().isFinishing());
        assertFalse(WMenu.BackDoScanner);
    }
}
