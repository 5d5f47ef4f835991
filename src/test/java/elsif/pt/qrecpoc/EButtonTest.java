/*
 * Robolectric tests for EButton, a button built in code on a bare Activity. They check that
 * turning on auto resize scales the compound drawables to the button's size, that disabling
 * repaints the images grey and enabling restores their colour, and that resizing does not trigger
 * layout without end. Each test reads the result back through getCompoundDrawables and samples the
 * centre pixel with centre.
 */
package elsif.pt.qrecpoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EButtonTest {

    /**
     * Turns the drawable into a bitmap with Funcoes.bitmap_drawableToBitmap and reads its middle
     * pixel, a point that lies inside the image at any size.
     */
    private static int centre(Drawable d) {
        Bitmap b = Funcoes.bitmap_drawableToBitmap(d);
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    @Test
    public void imagesAreResizedToTheButtonAndGreyWhileDisabled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EButton b = new EButton(activity);
        b.setCompoundDrawablesWithIntrinsicBounds(R.drawable.navigate_left_48, 0, 0, 0);
        // Gives the button a 300x100 size before auto resize is turned on, because the resize
        // works from the button's dimensions; the left image is then expected to be 300 wide and
        // 80 high.
        b.layout(0, 0, 300, 100);
        b._setAutoResizeImgs(true);
        Drawable left = b.getCompoundDrawables()[0];
        assertEquals(300, left.getIntrinsicWidth());
        assertEquals(80, left.getIntrinsicHeight());
        // Only the left slot was set, so the top slot stays null after resizing.
        assertNull(b.getCompoundDrawables()[1]);

        int blue = centre(left);
        // A coloured pixel has different red and blue channels; a grey one has all three channels
        // equal. Alpha 255 shows the disabled image turns grey rather than fading out.
        assertNotEquals(Color.red(blue), Color.blue(blue));
        b.setEnabled(false);
        int grey = centre(b.getCompoundDrawables()[0]);
        assertEquals(Color.red(grey), Color.blue(grey));
        assertEquals(Color.red(grey), Color.green(grey));
        assertEquals(255, Color.alpha(grey));

        b.setEnabled(true);
        int back = centre(b.getCompoundDrawables()[0]);
        assertNotEquals(Color.red(back), Color.blue(back));
    }

    @Test
    public void bitmapSidesAreSetGreyWhileDisabledAndBackWhenEnabled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EButton b = new EButton(activity);
        Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // The bitmap passed second lands in slot 1 (top), and a null argument leaves its slot
        // empty.
        b._setDrawables(null, red, null, null);
        assertNull(b.getCompoundDrawables()[0]);
        assertEquals(Color.RED, centre(b.getCompoundDrawables()[1]));
        b.setEnabled(false);
        // A disabled pure red becomes exactly rgb(76, 76, 76), and enabling gives pure red back,
        // so the colour survives a disable and enable round trip.
        assertEquals(Color.rgb(76, 76, 76), centre(b.getCompoundDrawables()[1]));
        b.setEnabled(true);
        assertEquals(Color.RED, centre(b.getCompoundDrawables()[1]));
    }

    @Test
    public void autoResizedImagesLetLayoutSettle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EButton b = new EButton(activity);
        b.setCompoundDrawablesWithIntrinsicBounds(R.drawable.navigate_left_48, 0, 0, 0);
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(b, new FrameLayout.LayoutParams(300, 100));
        activity.setContentView(frame);
        // A one-element array lets the lambda keep a count; more than ten global layout passes
        // fails the test as a layout that never settles.
        int[] passes = {0};
        b.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            if (++passes[0] > 10) {
                throw new AssertionError("layout never settles");
            }
        });
        b._setAutoResizeImgs(true);
        // Idling the main looper for a second lets posted layout work run; the expected width of
        // 300 comes from the 300x100 LayoutParams.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(300, b.getCompoundDrawables()[0].getIntrinsicWidth());
    }
}
