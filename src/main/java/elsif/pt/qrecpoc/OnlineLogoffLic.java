package elsif.pt.qrecpoc;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Logs this device's licence off the licence server, in the background.
 */
public class OnlineLogoffLic extends AsyncTask<Void, Void, Integer> {
    private Context mctx;

    public OnlineLogoffLic(Context context) {
        mctx = context;
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        return new ServiceConnect(mctx, MainMod.WS_ServerAddress).LicLogoff(MainMod.getDeviceID(mctx));
    }
}
