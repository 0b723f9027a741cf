/*
 * Drives the stock-count screens against the test server that ConServidor provides. The contar
 * helper syncs, builds a count of two articles in RecuentoStockActivity and returns the screen.
 * Each test then sends that count, opens its detail or lists the counts. Sent documents are read
 * back from servidor.documentos, and local rows come from DataBaseHandler.
 */
package mx.com.miritix.keplermovil.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import mx.com.miritix.keplermovil.ConServidor;
import mx.com.miritix.keplermovil.R;
import mx.com.miritix.keplermovil.clases.Recuento;
import mx.com.miritix.keplermovil.database.DataBaseHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecuentoStockTest extends ConServidor {

    /**
     * Setting the text alone is not enough, because the screen reacts when the editor action
     * fires. Confirming with IME_ACTION_DONE is what makes it look up the code or record the
     * quantity.
     */
    private static void hecho(RecuentoStockActivity r, int campo, String texto) {
        EditText e = r.findViewById(campo);
        e.setText(texto);
        e.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /** A count in branch 2's store 4 of article 100 (5 units, by code) and article 200 (7 then 3 more, by barcode). */
    private RecuentoStockActivity contar() throws Exception {
        sincronizado();
        RecuentoStockActivity r = Robolectric.buildActivity(RecuentoStockActivity.class).setup().get();
        ((Spinner) r.findViewById(R.id.spSucursal)).setSelection(1);
        // The branch selection callback is posted to the main looper. Idling runs it before the
        // store is picked.
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) r.findViewById(R.id.spDepositos)).setSelection(1);
        hecho(r, R.id.et_red_art_cod, "100");
        hecho(r, R.id.et_red_ult_conteo_uni, "5");
        hecho(r, R.id.et_art_cod_bar, "7501000000035");
        hecho(r, R.id.et_red_ult_conteo_uni, "7");
        hecho(r, R.id.et_art_cod_bar, "7501000000035");
        ((EditText) r.findViewById(R.id.et_red_ult_conteo_uni)).setText("3");
        r.findViewById(R.id.btn_sumar_stk).performClick();
        return r;
    }

    /**
     * The empty filter returns every count. Only one exists after contar. Prefixing "" turns the
     * numeric id into the String extra the detail screen reads.
     */
    private static String recId(DataBaseHandler db) throws Exception {
        return "" + db.recuento_buscar_todos("").get(0).getRec_id();
    }

    @Test
    public void aCountOfTwoArticlesIsSentAndTheErpHoldsItsLines() throws Exception {
        RecuentoStockActivity primera = contar();
        // Reopened after Detalle, it keeps its store; a line saved then does not move it.
        primera.findViewById(R.id.navigation_detalle).performClick();
        RecuentoStockDetalleActivity d = Robolectric.buildActivity(RecuentoStockDetalleActivity.class,
                shadowOf(primera).getNextStartedActivity()).setup().get();
        d.onBackPressed();
        RecuentoStockActivity r = Robolectric.buildActivity(RecuentoStockActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
        // Article 100 is entered again with 5 and confirmed with Done. It stays at 5 rather than
        // adding to 10, unlike the sumar button used in contar.
        hecho(r, R.id.et_red_art_cod, "100");
        hecho(r, R.id.et_red_ult_conteo_uni, "5");

        r.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sincronizacion));
        // The send runs in mAuthTask, and the field is cleared once it ends.
        esperar(() -> r.mAuthTask == null);

        assertEquals("Recuento dado de alta satisfactoriamente: D5001-5001", ultimoMensaje());
        JsonObject doc = servidor.documentos.get(0);
        assertEquals("recuento", doc.get("clase").getAsString());
        // Both picker choices survived the round trip through the detail screen.
        assertEquals("2/4", doc.get("k_sucursal").getAsString() + "/" + doc.get("k_almacen").getAsString());
        JsonArray lineas = doc.getAsJsonArray("k_items");
        assertEquals(2, lineas.size());
        // The TreeSet sorts the lines, so the check does not depend on the order the ERP receives
        // them: [100=5, 200=10].
        java.util.TreeSet<String> contado = new java.util.TreeSet<String>();
        for (int i = 0; i < lineas.size(); i++) {
            JsonObject l = lineas.get(i).getAsJsonObject();
            contado.add(l.get("k_parte").getAsString() + "=" + l.get("k_Q").getAsString());
        }
        assertEquals("[100=5, 200=10]", contado.toString());
        // Cerrar starts a new count, whose pickers are open.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the new count set up its pickers after Cerrar before their state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(r.findViewById(R.id.spSucursal).isEnabled());
    }

    @Test
    public void theDetailScreenShowsTheTotalsAndDeletesATickedLine() throws Exception {
        contar();
        // The handle is opened only to look up the count's id for the intent extra.
        DataBaseHandler db = new DataBaseHandler(org.robolectric.RuntimeEnvironment.getApplication());
        db.db_open();
        RecuentoStockDetalleActivity d = Robolectric.buildActivity(RecuentoStockDetalleActivity.class,
                new Intent().setClassName("mx.com.miritix.keplermovil", RecuentoStockDetalleActivity.class.getName())
                        .putExtra("rec_id", recId(db))).setup().get();
        ListView lv = d.findViewById(R.id.lv);
        TextView total = d.findViewById(R.id.tv_total);
        assertEquals(2, lv.getAdapter().getCount());
        // The units total is the sum of both lines, 5 of article 100 plus 10 of article 200, which
        // is 15.0.
        assertEquals("Unidades: 15.0   Bultos: 0.0", total.getText().toString());

        // Populating the items makes the ListView create row views, so getChildAt(0) has a
        // checkbox to tick.
        shadowOf(lv).populateItems();
        ((CheckBox) lv.getChildAt(0).findViewById(R.id.chk_linea)).setChecked(true);
        // the ticked row's view, recycled for the other line, shows that line unticked
        View otra = lv.getAdapter().getView(1, lv.getChildAt(0), lv);
        assertFalse(((CheckBox) otra.findViewById(R.id.chk_linea)).isChecked());
        // The delete removes the ticked line. The total drops from 15 to 5, so the removed row was
        // the 10 units of article 200.
        d.findViewById(R.id.btn_eliminar).performClick();

        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("Unidades: 5.0   Bultos: 0.0", total.getText().toString());
    }

    @Test
    public void theListOfCountsShowsEachCountWithItsState() throws Exception {
        contar();

        RecuentoStockVerActivity v = Robolectric.buildActivity(RecuentoStockVerActivity.class).setup().get();

        ListView lv = v.findViewById(R.id.lv);
        assertEquals(1, lv.getAdapter().getCount());
        Recuento c = (Recuento) lv.getAdapter().getItem(0);
        // The count was never sent, so its sync state is PENDIENTE, and rec_count holds its 2
        // lines.
        assertEquals("PENDIENTE", c.getRec_estado_sinc());
        assertEquals(2, (int) c.getRec_count());
        // Tapping the row opens the detail with the count's id passed as a String extra.
        lv.performItemClick(null, 0, 0);
        assertEquals("" + c.getRec_id(), shadowOf(v).getNextStartedActivity().getStringExtra("rec_id"));
    }
}
