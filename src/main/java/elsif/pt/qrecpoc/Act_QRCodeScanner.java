/*
 * Full-screen camera scanner that reads one QR code and returns its text to the activity that
 * started it. onCreate shows the "opcao" extra. Each onResume builds a new QR-only detector and
 * camera source, and the camera starts once the preview surface exists and the camera permission
 * is granted. The first detection puts the code's displayValue into the "QR" extra with RESULT_OK
 * and finishes. mExecOnPause separates leaving by detection or Back from any other pause. Only
 * that other kind of pause triggers OnlineLogoffLic, finishes the activity and clears
 * WMenu.BackDoScanner, which onCreate set.
 */
package elsif.pt.qrecpoc;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;

public class Act_QRCodeScanner extends Activity{
    /**
     * Same request code value as Act_Config uses for its permission request.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 201;

    TextView txtInfo;
    SurfaceView surfaceView;
    /**
     * Caption shown in txtInfo; stays "" when the intent has no "opcao" extra.
     */
    String m_opcao = "";

    //Detector de barcodes
    private BarcodeDetector barcodeDetector;
    private CameraSource cameraSource;
    private boolean mExecOnPause = true;

    /**
     * Packs opcao under the "opcao" key that onCreate reads back.
     */
    public static Intent GetBaseIntent(Context context, String opcao)
    {
        Intent i = new Intent(context, Act_QRCodeScanner.class);

        Bundle bundel = new Bundle();
        bundel.putString("opcao", opcao);
        i.putExtras(bundel);

        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_qrcodescanner);

        //Ativar variavel global do MENU enquanto o SCANNER esta ativo
        WMenu.BackDoScanner = true;

        Bundle bundel = getIntent().getExtras();

        if ((bundel!=null) && (bundel.containsKey("opcao")))
        {
            m_opcao = bundel.getString("opcao");
        }

        surfaceView = (SurfaceView) findViewById(R.id.act_qrcodescanner_cameraview);
        txtInfo = (TextView) findViewById(R.id.act_qrcodescanner_info);
        txtInfo.setText(m_opcao);
    }


    /**
     * Called from every onResume, because onPause releases the camera source.
     */
    private void initialiseDetectorsAndSources()
    {
        barcodeDetector = new BarcodeDetector.Builder(this).setBarcodeFormats(Barcode.QR_CODE).build();


        // Asks for an 800x800 preview with autofocus; the camera picks the closest size it
        // supports.
        cameraSource = new CameraSource.Builder(this, barcodeDetector).setRequestedPreviewSize(800, 800).setAutoFocusEnabled(true).build();


        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback()
        {
            public void surfaceCreated(SurfaceHolder holder)
            {
                try
                {
                    // Without the permission the scanner asks for it, then ends with
                    // RESULT_CANCELED, so the caller must launch it again once the permission is
                    // granted.
                    if (ActivityCompat.checkSelfPermission(Act_QRCodeScanner.this, Manifest.permission.CAMERA) ==  PackageManager.PERMISSION_GRANTED)
                    {
                        cameraSource.start(surfaceView.getHolder());
                    }
                    else
                    {
                            ActivityCompat.requestPermissions(Act_QRCodeScanner.this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }

            public void surfaceChanged(SurfaceHolder holder, int format,int width, int height)
            {
            }

            public void surfaceDestroyed(SurfaceHolder holder)
            {
                // The preview stops with its surface; a new surface starts the camera again
                // through surfaceCreated.
                cameraSource.stop();
            }
        });

        barcodeDetector.setProcessor(new Detector.Processor<Barcode>()
        {
            public void release()
            {
            }

            public void receiveDetections(Detector.Detections<Barcode> detections)
            {
                    final SparseArray<Barcode> qrcodes = detections.getDetectedItems();
                    // Only the first detected code, at index 0, is returned when several are in
                    // view.
                    if (qrcodes.size() != 0)
                    {
                        //Nao executa o onPause
                        mExecOnPause = false;

                                Intent intent = new Intent();
                                intent.putExtra("QR", qrcodes.valueAt(0).displayValue);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                    }
            }
        });
    }

    //Ao voltar atras nao executa a logica do onPause
    public void onBackPressed()
    {
        // super.onBackPressed finishes the activity, but onPause comes later, so clearing the flag
        // here still skips the logoff. BackDoScanner then stays set.
        super.onBackPressed();

        //Nao executa o onPause
        mExecOnPause = false;
    }

    //Executa onPause do SCANNER
    protected void onPause()
    {
        super.onPause();
        // Released on every pause; onResume builds a new source.
        cameraSource.release();

        if (mExecOnPause)
        {
            //Efectuar o Logoff do Lic
            new OnlineLogoffLic(getApplicationContext()).execute();

            //Termina a Activity
            finish();

            //Fazer reset da variavel global
            WMenu.BackDoScanner = false;
        }
    }

    protected void onResume()
    {
        super.onResume();
        initialiseDetectorsAndSources();

        // Re-armed on each resume, so any later pause not caused by a detection or by Back takes
        // the logoff path.
        mExecOnPause = true;
    }

    private void initViews()
    {
    }
}
