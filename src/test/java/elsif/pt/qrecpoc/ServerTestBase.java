package elsif.pt.qrecpoc;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import importservice.ImportServiceStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Starts the import service stand-in on a free loopback port with a temporary data folder and
 * points MainMod at it; AsyncTasks run at once, their results on the next settle().
 */
public abstract class ServerTestBase {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    protected ImportServiceStub server;
    protected File data;

    @Before
    public void startServer() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        data = tmp.newFolder("data");
        server = new ImportServiceStub(0, data, "SRV", "sa", "pw");
        MainMod.WS_ServerAddress = server.url();
        MainMod.WS_SQLServer = "SRV";
        MainMod.WS_SQLLogin = "sa";
        MainMod.WS_SQLPwd = "pw";
        WMenu.BackDoScanner = false;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Saves the service's address and the stand-in's login as the app's settings. */
    protected void saveConfig(Context ctx, String address) {
        DB_Config db = new DB_Config(ctx, "QRecCodeConfig.db");
        db.open();
        ContentValues v = new ContentValues();
        v.put("ServerAddress", address);
        v.put("SQLServer", "SRV");
        v.put("SQLLogin", "sa");
        v.put("SQLPassword", "pw");
        db.Database().insert("Configura", null, v);
        db.close();
    }

    protected void write(String name, String text) throws Exception {
        Files.write(new File(data, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    protected String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8);
    }

    /** Describes R.raw.falha to Robolectric's media player, which plays nothing it doesn't know. */
    static void describeFalha(Context ctx) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ctx, Uri.parse("android.resource://" + ctx.getPackageName() + "/" + R.raw.falha)),
                new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    protected static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
