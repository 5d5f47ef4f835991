/*
 * Robolectric tests for the small platform helpers. RuntimePermissionUtil requests and checks a
 * permission and passes results to an RPResultListener. SaveSettings keeps strings and ints in the
 * "QRecPoc" shared preferences. VibraSounds.Play_Fail plays a sound and vibrates, but only while
 * TocaSonsAlerta allows sound.
 */
package elsif.pt.qrecpoc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlatformHelpersTest {

    @Test
    public void permissionIsRequestedCheckedAndItsResultsHandedOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The request carries code 5 and exactly the one permission asked for.
        RuntimePermissionUtil.requestPermission(activity, Manifest.permission.CAMERA, 5);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(5, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);

        // The check stays false until the shadow application grants the permission.
        assertFalse(RuntimePermissionUtil.checkPermissonGranted(activity, Manifest.permission.CAMERA));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(RuntimePermissionUtil.checkPermissonGranted(activity, Manifest.permission.CAMERA));

        List<String> heard = new ArrayList<>();
        RPResultListener listener = new RPResultListener() {
            public void onPermissionGranted() {
                heard.add("granted");
            }

            public void onPermissionDenied() {
                heard.add("denied");
            }
        };
        RuntimePermissionUtil.onRequestPermissionsResult(new int[0], listener);
        RuntimePermissionUtil.onRequestPermissionsResult(new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}, listener);
        // Across the empty result array and the granted-then-denied one, the listener hears one
        // grant followed by one denial.
        assertEquals(List.of("granted", "denied"), heard);
    }

    @Test
    public void settingsKeepStringsAndInts() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Keys never stored give back the caller's default.
        assertEquals("def", SaveSettings.getStringSetting(ctx, "Posto", "def"));
        assertEquals(-1, SaveSettings.getIntSetting(ctx, "Vezes", -1));
        SaveSettings.setStringSetting(ctx, "Posto", "Cais");
        SaveSettings.setIntSetting(ctx, "Vezes", 3);
        assertEquals("Cais", SaveSettings.getStringSetting(ctx, "Posto", "def"));
        assertEquals(3, SaveSettings.getIntSetting(ctx, "Vezes", -1));
        // The value is read straight from the "QRecPoc" preferences in mode 0, showing where
        // SaveSettings writes.
        assertEquals("Cais", ctx.getSharedPreferences("QRecPoc", 0).getString("Posto", ""));
    }

    @Test
    public void playFailPlaysFalhaAndVibrates() {
        Context ctx = RuntimeEnvironment.getApplication();
        // ServerTestBase.describeFalha sets up the sound Play_Fail plays, so the shadow player can
        // create it.
        ServerTestBase.describeFalha(ctx);
        List<MediaPlayer> created = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created.add(player));
        VibraSounds.Play_Fail(ctx);
        assertEquals(1, created.size());
        assertTrue(created.get(0).isPlaying());
        // After 400 ms the player has reached END, and the vibrator ran for 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(created.get(0)).getState());
        Vibrator v = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(1000, shadowOf(v).getMilliseconds());

        // TocaSonsAlerta is static, so finally puts it back to 1 for other tests; while it is 0,
        // Play_Fail creates no player.
        VibraSounds.TocaSonsAlerta = 0;
        try {
            VibraSounds.Play_Fail(ctx);
        } finally {
            VibraSounds.TocaSonsAlerta = 1;
        }
        assertEquals(1, created.size());
    }
}
