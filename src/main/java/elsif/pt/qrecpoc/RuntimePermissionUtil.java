/*
 * Wraps ActivityCompat permission requests and checks in static helpers, and turns the grant
 * results an activity receives into RPResultListener callbacks. A caller requests with a callback
 * code, then hands the matching result array to onRequestPermissionsResult.
 */
package elsif.pt.qrecpoc;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

// Helper class for handling runtime permissions
public class RuntimePermissionUtil {

    // Prevent instantiation
    private RuntimePermissionUtil() {
    }

    // Notifies the listener once per grant result
    public static void onRequestPermissionsResult(int[] grantResults, RPResultListener permissionResponse) {
        // An empty array produces no callback at all; with two results, say granted then denied,
        // the listener gets onPermissionGranted and then onPermissionDenied.
        if (grantResults.length > 0) {
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_GRANTED) {
                    permissionResponse.onPermissionGranted();
                } else {
                    permissionResponse.onPermissionDenied();
                }
            }
        }
    }

    public static void requestPermission(Activity caller, String[] permissions, int callbackCode) {
        ActivityCompat.requestPermissions(caller, permissions, callbackCode);
    }

    public static void requestPermission(Activity caller, String permission, int callbackCode) {
        // Wrapping the single permission in a one-element array lets both overloads share one
        // request path.
        RuntimePermissionUtil.requestPermission(caller, new String[] { permission }, callbackCode);
    }

    public static boolean checkPermissonGranted(Context caller, String permission) {
        boolean granted = false;
        // Any value other than PERMISSION_GRANTED leaves the result false.
        int check = ActivityCompat.checkSelfPermission(caller, permission);

        if (check == PackageManager.PERMISSION_GRANTED) {
            granted = true;
        }

        return granted;
    }
}
