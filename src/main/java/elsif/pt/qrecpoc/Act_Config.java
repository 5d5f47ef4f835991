/*
 * Lets the user edit and store one local configuration record: a web-service address plus two sets
 * of SQL server, login and password values. onCreate starts a LoadSaveConfig task in load mode,
 * which reads the Configura table of the SQLite file off the UI thread and then fills the
 * EditTexts. The form gets its values in three ways: typed by hand, saved with the "Gravar" menu
 * item, or decoded from a scanned QR code. A decoded QR code fills the fields and saves at once. A
 * save copies the fields on the UI thread, writes them in the background, then returns RESULT_OK
 * and finishes the activity.
 */
package elsif.pt.qrecpoc;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import java.lang.ref.WeakReference;

public class Act_Config extends Activity
{
    /**
     * Holds this activity, set in onCreate; LoadSaveConfig casts the context it gets back to
     * Act_Config, so only this activity may be passed in.
     */
    private Context mctx;
    /**
     * Request code that goes with the camera permission request made in onCreate.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 201;
    private ImageButton butQRConfig;

    /**
     * Intent that opens this screen; it carries no extras.
     */
    public static Intent getBaseIntent(Context context)
    {
        return new Intent(context, Act_Config.class);
    }

    /**
     * Id 0 is the "Gravar" item added in onCreateOptionsMenu; picking it saves whatever the form
     * holds now.
     */
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case 0:
                new LoadSaveConfig(mctx, true).execute();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_config);

        mctx = this;

        butQRConfig = (ImageButton) findViewById(R.id.butQRConfig);
        butQRConfig.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //chama activity com SCANNER para ler o QR de configuracao
                MainMod.Lanca_Scanner(mctx, MainMod.ScannerOpcao);
            }
        });

        // The form stays empty until this load finishes; onPostExecute then fills every field from
        // the database or from the defaults.
        new LoadSaveConfig(this.mctx, false).execute();


        // Solicitar permissao da camara
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},REQUEST_CAMERA_PERMISSION);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        String result = "";
        if (resultCode == RESULT_OK)
        {
            // Two scanner sources are accepted: request code 2 returns the text in the
            // "SCAN_RESULT" extra, and MainMod.REQUEST_SCANNER returns it under "QR", the key
            // Act_QRCodeScanner sets. Any other code leaves result as "" before it reaches Init.
            if (requestCode == 2)
            {
                //Recebe dados do Scanner QR
                result = data.getStringExtra("SCAN_RESULT");
            }
            else if (requestCode == MainMod.REQUEST_SCANNER)                                                            //Se for o retorno da Activity do SCANNER
            {
                Bundle extras = data.getExtras();
                result = extras.getString("QR");
            }

            //Le a configuracao do QRCode
            QRCodeConfig qrconfig = new QRCodeConfig("QRecPoc");

            //Se conseguir descodificar os dados do QRCode envia-os para BD Config
            if (qrconfig.Init(result))
            {
                // The fields must be filled before the save task starts, because its onPreExecute
                // reads the values back from these same views. Each QR key maps to one field; for
                // example, "WS_SQLLogin" goes to tvWS_Login.
                EditText editText = ((EditText) findViewById(R.id.tvWS_Address));
                editText.setText(qrconfig.getValue("WS_Address"));
                editText = ((EditText) findViewById(R.id.tvWS_SQLServer));
                editText.setText(qrconfig.getValue("WS_SQLServer"));
                editText = ((EditText) findViewById(R.id.tvWS_Login));
                editText.setText(qrconfig.getValue("WS_SQLLogin"));
                editText = ((EditText) findViewById(R.id.tvWS_Password));
                editText.setText(qrconfig.getValue("WS_SQLPassword"));
                editText = ((EditText) findViewById(R.id.tvWS_SQLServerLIC));
                editText.setText(qrconfig.getValue("WS_SQLServerLIC"));
                editText = ((EditText) findViewById(R.id.tvWS_LoginLIC));
                editText.setText(qrconfig.getValue("WS_SQLLoginLIC"));
                editText = ((EditText) findViewById(R.id.tvWS_PasswordLIC));
                editText.setText(qrconfig.getValue("WS_SQLPasswordLIC"));

                //guarda e fecha activity
                new LoadSaveConfig(this.mctx, true).execute();
            }
            else
            {
                // A failed decode only shows a message; the form and the database stay as they
                // were.
                final Alert alert = new Alert(mctx);
                alert.ShowInfoAlert("Aten\u00e7\u00e3o!", "Este c\u00f3digo QR n\u00e3o cont\u00e9m dados de configura\u00e7\u00e3o QRecPoc", "OK");
            }
        }
    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Group 1, item id 0, order 1; onOptionsItemSelected matches on the id 0.
        menu.add(1, 0, 1, "Gravar");
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The task runs in one of two modes, chosen by mToSave. The m* fields carry the values between
     * phases: onPreExecute (UI thread), doInBackground (worker) and onPostExecute (UI thread). The
     * class is static and holds the activity only through a WeakReference, so a running task does
     * not keep the activity alive.
     */
    private static class LoadSaveConfig extends AsyncTask<Void, Void, Boolean>
    {
        private WeakReference<Act_Config> actBase;
        private boolean mToSave;
        private Bitmap imgFundo;
        private String mWS_Address;
        private String mWS_Database;
        private String mWS_Login;
        private String mWS_Password;
        private String mWS_SQLServer;
        private String mWS_SQLServerLIC;
        private String mWS_LoginLIC;
        private String mWS_PasswordLIC;

        /**
         * The context is cast to Act_Config; any other Context type throws ClassCastException
         * here.
         */
        LoadSaveConfig(Context context, boolean ToSave)
        {
            actBase = new WeakReference<>((Act_Config) context);
            mToSave = ToSave;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Views are read here on the UI thread. doInBackground then works only on these string
            // copies.
            if (mToSave)
            {
                final Activity activity = actBase.get();

                mWS_Address = ((EditText) activity.findViewById(R.id.tvWS_Address)).getText().toString();
                mWS_SQLServer = ((EditText) activity.findViewById(R.id.tvWS_SQLServer)).getText().toString();
                mWS_Login = ((EditText) activity.findViewById(R.id.tvWS_Login)).getText().toString();
                mWS_Password = ((EditText) activity.findViewById(R.id.tvWS_Password)).getText().toString();
                mWS_SQLServerLIC = ((EditText) activity.findViewById(R.id.tvWS_SQLServerLIC)).getText().toString();
                mWS_LoginLIC = ((EditText) activity.findViewById(R.id.tvWS_LoginLIC)).getText().toString();
                mWS_PasswordLIC = ((EditText) activity.findViewById(R.id.tvWS_PasswordLIC)).getText().toString();
            }
        }

        @Override
        protected Boolean doInBackground(Void... voids)
        {
            boolean ret = false;
            // The database file is "QRecCodeConfig.db"; the Configura table is expected to hold at
            // most one meaningful row.
            DB_Config dB_config = new DB_Config(actBase.get(),"QRecCodeConfig.db");

            try
            {
                dB_config.open();

                if (!mToSave)
                {
                    //Obter configuracao
                    Cursor crs = dB_config.Database().rawQuery("Select * from Configura", null);
                    // Only the first row is read, and its column names must match the ones used in
                    // the save branch.
                    if (crs.moveToNext())
                    {
                        ret = true;

                        mWS_Address = crs.getString(crs.getColumnIndex("ServerAddress"));
                        mWS_SQLServer = crs.getString(crs.getColumnIndex("SQLServer"));
                        mWS_Login = crs.getString(crs.getColumnIndex("SQLLogin"));
                        mWS_Password = crs.getString(crs.getColumnIndex("SQLPassword"));
                        mWS_SQLServerLIC = crs.getString(crs.getColumnIndex("SQLServerLIC"));
                        mWS_LoginLIC = crs.getString(crs.getColumnIndex("SQLLoginLIC"));
                        mWS_PasswordLIC = crs.getString(crs.getColumnIndex("SQLPasswordLIC"));
                    }
                    else
                    {
                        // With no stored row, the form gets a placeholder address and empty
                        // credentials. The load still reports success, so these defaults are
                        // shown.
                        mWS_Address = "http://[servidor]:[porta]/androidimportservice";
                        mWS_SQLServer = "";
                        mWS_Login = "";
                        mWS_Password = "";
                        mWS_SQLServerLIC = "";
                        mWS_LoginLIC = "";
                        mWS_PasswordLIC = "";
                    }

                    crs.close();
                }
                else
                {
                    // The row count decides between inserting the first row and rewriting the
                    // existing one.
                    String Sql_QtdeConfig = "Select Count(*) as Contagem from Configura";
                    Cursor tlp_qtde = dB_config.Database().rawQuery(Sql_QtdeConfig, null);
                    int qtde = 0;
                    if (tlp_qtde.moveToNext())
                    {
                        qtde = tlp_qtde.getInt(tlp_qtde.getColumnIndex("Contagem"));
                    }
                    tlp_qtde.close();
                    ContentValues values = new ContentValues();
                    values.put("ServerAddress", mWS_Address);
                    values.put("SQLServer", mWS_SQLServer);
                    values.put("SQLLogin", mWS_Login);
                    values.put("SQLPassword", mWS_Password);
                    values.put("SQLServerLIC", mWS_SQLServerLIC);
                    values.put("SQLLoginLIC", mWS_LoginLIC);
                    values.put("SQLPasswordLIC", mWS_PasswordLIC);

                    if (qtde == 0)
                    {
                        dB_config.Database().insert("Configura", null, values);
                    }
                    else
                    {
                        // With an empty where clause, SQLiteDatabase.update applies to every row
                        // of Configura.
                        dB_config.Database().update("Configura", values, "", null);
                    }
                }
                // Reached after either branch when nothing threw; an exception skips it and leaves
                // ret false.
                ret = true;
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
            finally
            {
                // Runs on success and on failure, so the database is closed either way.
                if(dB_config.Database().isOpen())
                    dB_config.Database().close();
            }
            return ret;
        }

        @Override
        protected void onPostExecute(Boolean ret)
        {
            Activity activity = actBase.get();

            // On failure nothing happens: the form keeps its contents and the activity stays open.
            // An activity already collected has no form left to fill or close.
            if (ret && activity != null)
            {
                if (mToSave)
                {
                    // RESULT_OK tells the caller that the configuration was written.
                    activity.setResult(RESULT_OK);
                    activity.finish();
                }
                else
                {
                    // Load mode: each field gets the value read from the row, or the default set
                    // in doInBackground.
                    EditText editText = ((EditText) activity.findViewById(R.id.tvWS_Address));
                    editText.setText(mWS_Address);
                    editText = ((EditText) activity.findViewById(R.id.tvWS_SQLServer));
                    editText.setText(mWS_SQLServer);
                    editText = ((EditText) activity.findViewById(R.id.tvWS_Login));
                    editText.setText(mWS_Login);
                    editText = ((EditText) activity.findViewById(R.id.tvWS_Password));
                    editText.setText(mWS_Password);
                    editText = ((EditText) activity.findViewById(R.id.tvWS_SQLServerLIC));
                    editText.setText(mWS_SQLServerLIC);
                    editText = ((EditText) activity.findViewById(R.id.tvWS_LoginLIC));
                    editText.setText(mWS_LoginLIC);
                    editText = ((EditText) activity.findViewById(R.id.tvWS_PasswordLIC));
                    editText.setText(mWS_PasswordLIC);

                }
            }
        }
    }
}
