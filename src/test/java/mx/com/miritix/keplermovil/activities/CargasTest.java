/*
 * Robolectric tests of the load dispatch, load validation and quick load screens, checked against
 * the Servidor held by ConServidor, whose "cargas" table is read back to see what each screen
 * wrote. Helpers wait for the latest dialog to show a list with enough rows before tapping one,
 * count the progress dialogs shown so far, find a load by car_nro and cut a line through its
 * dialog. Tests pick a load, act through views and the bottom navigation ids, then assert on the
 * load's car_est_pro letter and on the message or toast shown. abrirDespacho keeps its
 * ActivityController in despacho so a test can drive a stop and restart of the same screen.
 */
package mx.com.miritix.keplermovil.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mx.com.miritix.keplermovil.ConServidor;
import mx.com.miritix.keplermovil.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CargasTest extends ConServidor {

    /** Waits for the list dialog with this list's id and more rows than fila. */
    private static ListView lista(int lista, int fila) throws Exception {
        // The dialog must exist and be showing, and its list must have an adapter, before rows are
        // counted; count > fila ensures the tapped row exists, e.g. fila 1 needs at least two
        // rows.
        esperar(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            ListView lv = d == null || !d.isShowing() ? null : (ListView) d.findViewById(lista);
            return lv != null && lv.getAdapter() != null && lv.getAdapter().getCount() > fila;
        });
        return ShadowDialog.getLatestDialog().findViewById(lista);
    }

    /** Waits for the list dialog with this list's id, then taps its row. */
    private static void elegir(int lista, int fila) throws Exception {
        lista(lista, fila).performItemClick(null, fila, 0);
    }

    private static long progresos() {
        // Counts every ProgressDialog shown so far in the test, dismissed ones included, so
        // callers compare a count before and after an action rather than an absolute number.
        return ShadowDialog.getShownDialogs().stream().filter(x -> x instanceof ProgressDialog).count();
    }

    /**
     * Linear scan by car_nro; when no load has that number it throws AssertionError, so the test
     * fails at the lookup instead of on a null.
     */
    private JsonObject carga(int nro) {
        for (JsonElement e : servidor.tabla("cargas")) {
            if (e.getAsJsonObject().get("car_nro").getAsInt() == nro) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no load " + nro);
    }

    private static void esperarMensaje(String mensaje) throws Exception {
        // mensaje is compared with equals, so the text shown must match exactly, accents and
        // punctuation included.
        esperar(() -> mensaje.equals(ultimoMensaje()));
    }

    /** Cuts the line at that position of the load's list by the units given. */
    private static void recortar(ListView lineas, int fila, String unidades) {
        // Tapping the line opens the cut dialog, which must then be the latest dialog; the units
        // go in as text and the positive button confirms.
        lineas.performItemClick(null, fila, 0);
        AlertDialog recorte = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) recorte.findViewById(R.id.item_can_rec)).setText(unidades);
        recorte.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Held as a field so tests can send the same activity through pause, stop, restart, start and
     * resume.
     */
    private ActivityController<DespachoCargaActivity> despacho;

    /** The dispatch screen with the invoiced load 3-115 open. */
    private DespachoCargaActivity abrirDespacho() throws Exception {
        empresa("JUAN", "1234");
        despacho = Robolectric.buildActivity(DespachoCargaActivity.class).setup();
        DespachoCargaActivity d = despacho.get();
        // Row 0 of the loads list is load 3-115; the wait on FACTURADA shows its details have come
        // back from the server.
        elegir(R.id.lvCargas, 0);
        TextView info = d.findViewById(R.id.tv_info_adicional);
        esperar(() -> info.getText().toString().contains("FACTURADA"));
        return d;
    }

    @Test
    public void dispatchALoad() throws Exception {
        DespachoCargaActivity d = abrirDespacho();

        EditText codigo = d.findViewById(R.id.et_art_cod);
        codigo.setText("7501000000028");
        // The count taken before the key press lets the assertion below prove that the down and up
        // pair starts exactly one search.
        long antes = progresos();
        // the scanner's trigger key: one press, one search
        codigo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, 285));
        codigo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, 285));
        TextView descripcion = d.findViewById(R.id.tv_art_des);
        esperar(() -> descripcion.getText().toString().equals("ACEITE VEGETAL 1L"));
        assertEquals(antes + 1, progresos());
        EditText validada = d.findViewById(R.id.et_can_art_val);
        validada.setText("12");
        validada.onEditorAction(EditorInfo.IME_ACTION_DONE);
        esperar(() -> descripcion.getText().length() == 0);
        assertEquals(12.0, carga(115).getAsJsonArray("lineas").get(0).getAsJsonObject().get("crd_can_validada").getAsDouble(), 0);

        // A delivery person must be chosen before saving; after the save the load's state is "D"
        // and car_cli_ide "50".
        d.findViewById(R.id.navigation_repartidores).performClick();
        elegir(R.id.lv, 0);
        d.findViewById(R.id.navigation_guardar).performClick();
        esperarMensaje("Carga Despachada correctamente!");

        assertEquals("D", carga(115).get("car_est_pro").getAsString());
        assertEquals("50", carga(115).get("car_cli_ide").getAsString());
    }

    @Test
    public void dispatchRefusesMoreValidatedThanDispatchedKeepsItsLoadAcrossAStopAndTheNextStartsClean() throws Exception {
        DespachoCargaActivity d = abrirDespacho();
        EditText codigo = d.findViewById(R.id.et_art_cod);
        codigo.setText("7501000000066");
        // IME DONE on the code field starts the same search as the scanner key; this code resolves
        // to article 600.
        codigo.onEditorAction(EditorInfo.IME_ACTION_DONE);
        TextView articulo = d.findViewById(R.id.tv_art_cod);
        esperar(() -> articulo.getText().toString().equals("600"));
        // A full stop and restart on the controller keeps the same instance d, and the load's
        // customer name must still be on screen afterwards.
        despacho.pause().stop().restart().start().resume();
        assertEquals("ABARROTES LUPITA", ((TextView) d.findViewById(R.id.tv_cli_apn)).getText().toString());

        EditText validada = d.findViewById(R.id.et_can_art_val);
        validada.setText("7");
        d.findViewById(R.id.navigation_guardar).performClick();
        // Runs the main looper's queued work so the toast is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Las unidades validadas superan a las despachadas!", ShadowToast.getTextOfLatestToast());
        // The refused save of 7 units leaves the load in state "F" on the server.
        assertEquals("F", carga(115).get("car_est_pro").getAsString());

        // 6 validated units are accepted where 7 were refused.
        validada.setText("6");
        d.findViewById(R.id.navigation_repartidores).performClick();
        elegir(R.id.lv, 0);
        d.findViewById(R.id.navigation_guardar).performClick();
        esperarMensaje("Carga Despachada correctamente!");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", articulo.getText().toString());
    }

    @Test
    public void aLoadThatIsGoneWhenPickedSaysSo() throws Exception {
        empresa("JUAN", "1234");
        Robolectric.buildActivity(DespachoCargaActivity.class).setup();
        ListView cargas = lista(R.id.lvCargas, 0);
        // The load is removed on the server only after the list has been filled, so the tap asks
        // for a load that no longer exists.
        servidor.tabla("cargas").remove(carga(115));

        cargas.performItemClick(null, 0, 0);

        esperarMensaje("La carga 3-115 no existe.");
    }

    @Test
    public void validateALoadAfterACut() throws Exception {
        empresa("JUAN", "1234");
        ValidacionCargaActivity v = Robolectric.buildActivity(ValidacionCargaActivity.class).setup().get();
        // Row 1 is load 120, whose two lines weigh 62.0 in total.
        elegir(R.id.lv, 1);
        ListView lineas = v.findViewById(R.id.lvValidacion);
        esperar(() -> lineas.getAdapter() != null && lineas.getAdapter().getCount() == 2);
        // trim() removes spacing around the label's text before comparing.
        assertEquals("Peso Total: 62.0", ((TextView) v.findViewById(R.id.tv_peso_total)).getText().toString().trim());

        recortar(lineas, 0, "4");
        esperar(() -> carga(120).get("car_est_pro").getAsString().equals("R"));
        assertEquals(4.0, carga(120).getAsJsonArray("lineas").get(0).getAsJsonObject().get("recorte").getAsDouble(), 0);

        v.findViewById(R.id.navigation_guardar).performClick();
        esperarMensaje("Carga validada correctamente!");
        assertEquals("V", carga(120).get("car_est_pro").getAsString());
    }

    @Test
    public void aCutInQuickLoad() throws Exception {
        empresa("JUAN", "1234");
        CargaRapidaActivity c = Robolectric.buildActivity(CargaRapidaActivity.class).setup().get();
        elegir(R.id.lv, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ListView lineas = c.findViewById(R.id.lvValidacion);
        esperar(() -> lineas.getAdapter() != null && lineas.getAdapter().getCount() > 0);
        assertEquals(2, lineas.getAdapter().getCount());

        recortar(lineas, 1, "5");
        JsonArray enServidor = carga(30).getAsJsonArray("lineas");
        esperar(() -> enServidor.get(1).getAsJsonObject().get("recorte").getAsDouble() == 5.0);
        // Waits for the cut dialog to close before checking the list, which must still hold both
        // lines after the cut.
        esperar(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        assertEquals(2, lineas.getAdapter().getCount());
    }

    @Test
    public void aNewQuickLoadStaysAcrossAStop() throws Exception {
        empresa("JUAN", "1234");
        ActivityController<CargaRapidaActivity> rapida = Robolectric.buildActivity(CargaRapidaActivity.class).setup();
        CargaRapidaActivity c = rapida.get();
        lista(R.id.lv, 0);

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        rapida.pause().stop().restart().start().resume();

        assertEquals("Nueva Carga: 1- 0", ((TextView) c.findViewById(R.id.tv_info_adicional)).getText().toString());
    }

    @Test
    public void anErrorReplyOfTheServerIsShown() throws Exception {
        DespachoCargaActivity d = abrirDespacho();

        // Cancelling a load that is still in state "F" gets an error reply from the server; the
        // message is shown and the state stays "F".
        d.findViewById(R.id.navigation_anular).performClick();

        esperarMensaje("La carga no está despachada.");
        assertEquals("F", carga(115).get("car_est_pro").getAsString());
    }
}
