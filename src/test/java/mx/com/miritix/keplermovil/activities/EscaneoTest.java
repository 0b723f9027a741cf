/*
 * Robolectric tests of barcode scanning from the stock count screen. escanear prepares data,
 * grants the camera permission, taps scan and captures the intent sent for a result. It then
 * builds IniciarScaneoActivity with that intent, feeds it a decoded Result and hands the scanner's
 * result code and intent back to the count screen. Tests check that an EAN-13 code fills the code
 * and description fields, that a PDF_417 code is rejected with a snackbar, and that back from the
 * scanner returns RESULT_OK with no extras.
 */
package mx.com.miritix.keplermovil.activities;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import mx.com.miritix.keplermovil.ConServidor;
import mx.com.miritix.keplermovil.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EscaneoTest extends ConServidor {

    /** Taps scan on the stock count, reads the code in the scanner and hands its result back. */
    private RecuentoStockActivity escanear(String codigo, BarcodeFormat formato) throws Exception {
        sincronizado();
        // The camera permission is granted before the screen is built so the scan button has it
        // from the start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        RecuentoStockActivity recuento = Robolectric.buildActivity(RecuentoStockActivity.class).setup().get();
        recuento.findViewById(R.id.btn_escanear).performClick();
        // Captures the intent along with its request code; the same intent is given to
        // receiveResult below so Robolectric can match the request code.
        ShadowActivity.IntentForResult pedido = shadowOf(recuento).getNextStartedActivityForResult();
        assertEquals(IniciarScaneoActivity.class.getName(), pedido.intent.getComponent().getClassName());

        IniciarScaneoActivity scanner = Robolectric.buildActivity(IniciarScaneoActivity.class, pedido.intent).setup().get();
        // The Result has no raw bytes and no points; only the text and the format are set.
        scanner.handleResult(new Result(codigo, null, null, formato));

        assertTrue(scanner.isFinishing());
        shadowOf(recuento).receiveResult(pedido.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        // Runs the main looper's queued work so the count screen has handled the result before the
        // fields are read.
        shadowOf(Looper.getMainLooper()).idle();
        return recuento;
    }

    @Test
    public void aCodeReadComesBackToTheCallerAndFillsItsField() throws Exception {
        RecuentoStockActivity recuento = escanear("7501000000028", BarcodeFormat.EAN_13);

        assertEquals("7501000000028", ((EditText) recuento.findViewById(R.id.et_art_cod_bar)).getText().toString());
        // The description comes from the article the code resolves to.
        assertEquals("ACEITE VEGETAL 1L", ((EditText) recuento.findViewById(R.id.et_art_des)).getText().toString());
    }

    @Test
    public void aPdf417CodeIsRejectedByTheCaller() throws Exception {
        // Same code as the test above, but in PDF_417 format: the field stays empty and a snackbar
        // shows the message below.
        RecuentoStockActivity recuento = escanear("7501000000028", BarcodeFormat.PDF_417);

        assertEquals("", ((EditText) recuento.findViewById(R.id.et_art_cod_bar)).getText().toString());
        TextView aviso = recuento.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Código de Barras no Válido para articulos", aviso.getText().toString());
    }

    @Test
    public void backFromTheScannerReturnsNoCode() {
        // Built with no calling screen; back alone must still leave RESULT_OK and an intent
        // without extras.
        IniciarScaneoActivity scanner = Robolectric.buildActivity(IniciarScaneoActivity.class).setup().get();
        scanner.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertTrue(shadowOf(scanner).getResultIntent().getExtras() == null);
    }
}
