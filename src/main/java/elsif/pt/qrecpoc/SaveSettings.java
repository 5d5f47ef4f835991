/*
 * Reads and writes string and int values in one SharedPreferences file named after the app_name
 * string, opened with mode 0 (private).
 */
package elsif.pt.qrecpoc;

import android.content.Context;
import android.content.SharedPreferences;

public class SaveSettings {

    public static String getStringSetting(Context ctx, String field, String def) {
        // A missing key returns def; a key stored as an int makes getString throw
        // ClassCastException, and the same holds the other way round.
        return ctx.getSharedPreferences( ctx.getString(R.string.app_name), 0).getString(field,def);
    }

    public static void setStringSetting(Context ctx, String field, String value) {
        SharedPreferences.Editor prefEdit = ctx.getSharedPreferences( ctx.getString(R.string.app_name), 0).edit();
        prefEdit.putString(field,value);
        // commit writes synchronously, so the value is stored when the method returns.
        prefEdit.commit();
    }

    public static int getIntSetting(Context ctx, String field, int def) {
        return ctx.getSharedPreferences( ctx.getString(R.string.app_name), 0).getInt(field,def);
    }

    public static void setIntSetting(Context ctx, String field, int value) {
        SharedPreferences.Editor prefEdit = ctx.getSharedPreferences( ctx.getString(R.string.app_name), 0).edit();
        prefEdit.putInt(field,value);
        prefEdit.commit();
    }
}
