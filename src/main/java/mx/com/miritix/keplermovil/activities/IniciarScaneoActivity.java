package mx.com.miritix.keplermovil.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Reads a barcode with the camera. The code read goes back under RESULT_CANCELED with the extras
 * "codigo" (its text) and "tipo" (its format's name), as the callers read it; Back returns
 * RESULT_OK with no code.
 */
public class IniciarScaneoActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler {

    private ZXingScannerView mScannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mScannerView = new ZXingScannerView(this);
        setContentView(mScannerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mScannerView.stopCamera();
    }

    @Override
    public void handleResult(Result resultado) {
        Intent i = new Intent();
        i.putExtra("codigo", resultado.getText());
        i.putExtra("tipo", resultado.getBarcodeFormat().toString());
        setResult(RESULT_CANCELED, i);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, new Intent());
        finish();
    }
}
