package elsif.pt.qrecpoc;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Not a test: starts the app as a user does, sets up the web service on the settings screen
 * against a running server and prints what the start screen then shows. See README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {

    @Test
    public void run() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityController<WMenu> menu = Robolectric.buildActivity(WMenu.class).setup();

        shadowOf(menu.get()).clickMenuItem(1);
        Intent toConfig = shadowOf(menu.get()).getNextStartedActivity();
        ActivityController<Act_Config> config = Robolectric.buildActivity(Act_Config.class, toConfig).setup();
        ServerTestBase.settle();
        type(config.get(), R.id.tvWS_Address, "qrecpoc.address");
        type(config.get(), R.id.tvWS_SQLServer, "qrecpoc.sqlserver");
        type(config.get(), R.id.tvWS_Login, "qrecpoc.login");
        type(config.get(), R.id.tvWS_Password, "qrecpoc.password");
        shadowOf(config.get()).clickMenuItem(0);
        ServerTestBase.settle();
        shadowOf(menu.get()).receiveResult(toConfig, shadowOf(config.get()).getResultCode(), new Intent());
        ServerTestBase.settle();

        View update = menu.get().findViewById(R.id.updClient);
        System.out.println("WMenu, service " + MainMod.WS_ServerAddress);
        System.out.println("  posto: '" + text(menu.get(), R.id.act_menu_txtPosto) + "'");
        System.out.println("  buttons: " + text(menu.get(), R.id.act_menu_butOnline) + " | " + text(menu.get(), R.id.act_menu_butTerminarOnline));
        System.out.println("  update client " + (update.getVisibility() == View.VISIBLE ? "shown: " + text(menu.get(), R.id.updClientTv)
                + (menu.get().findViewById(R.id.updClientButon).getVisibility() == View.VISIBLE ? " [" + text(menu.get(), R.id.updClientButon) + "]" : "") : "hidden"));
    }

    private static void type(Act_Config config, int id, String property) {
        ((EditText) config.findViewById(id)).setText(System.getProperty(property, ""));
    }

    private static String text(WMenu menu, int id) {
        return ((TextView) menu.findViewById(id)).getText().toString();
    }
}
