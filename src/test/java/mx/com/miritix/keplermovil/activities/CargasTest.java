package mx.com.miritix.keplermovil.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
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
import org.robolectric.shadows.ShadowDialog;

import mx.com.miritix.keplermovil.ConServidor;
import mx.com.miritix.keplermovil.R;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CargasTest extends ConServidor {

    /** Waits for the list dialog with this list's id, then taps its row. */
    private static void elegir(int lista, int fila) throws Exception {
        esperar(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            ListView lv = d == null || !d.isShowing() ? null : (ListView) d.findViewById(lista);
            return lv != null && lv.getAdapter() != null && lv.getAdapter().getCount() > fila;
        });
        ListView lv = ShadowDialog.getLatestDialog().findViewById(lista);
        lv.performItemClick(null, fila, 0);
    }

    private JsonObject carga(int nro) {
        for (JsonElement e : servidor.tabla("cargas")) {
            if (e.getAsJsonObject().get("car_nro").getAsInt() == nro) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no load " + nro);
    }

    private static void esperarMensaje(String mensaje) throws Exception {
        esperar(() -> mensaje.equals(ultimoMensaje()));
    }

    /** Cuts the line at that position of the load's list by the units given. */
    private static void recortar(ListView lineas, int fila, String unidades) {
        lineas.performItemClick(null, fila, 0);
        AlertDialog recorte = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) recorte.findViewById(R.id.item_can_rec)).setText(unidades);
        recorte.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The dispatch screen with the invoiced load 3-115 open. */
    private DespachoCargaActivity abrirDespacho() throws Exception {
        empresa("JUAN", "1234");
        DespachoCargaActivity d = Robolectric.buildActivity(DespachoCargaActivity.class).setup().get();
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
        codigo.onEditorAction(EditorInfo.IME_ACTION_DONE);
        TextView descripcion = d.findViewById(R.id.tv_art_des);
        esperar(() -> descripcion.getText().toString().equals("ACEITE VEGETAL 1L"));
        EditText validada = d.findViewById(R.id.et_can_art_val);
        validada.setText("12");
        validada.onEditorAction(EditorInfo.IME_ACTION_DONE);
        esperar(() -> descripcion.getText().length() == 0);
        assertEquals(12.0, carga(115).getAsJsonArray("lineas").get(0).getAsJsonObject().get("crd_can_validada").getAsDouble(), 0);

        d.findViewById(R.id.navigation_repartidores).performClick();
        elegir(R.id.lv, 0);
        d.findViewById(R.id.navigation_guardar).performClick();
        esperarMensaje("Carga Despachada correctamente!");

        assertEquals("D", carga(115).get("car_est_pro").getAsString());
        assertEquals("50", carga(115).get("car_cli_ide").getAsString());
    }

    @Test
    public void validateALoadAfterACut() throws Exception {
        empresa("JUAN", "1234");
        ValidacionCargaActivity v = Robolectric.buildActivity(ValidacionCargaActivity.class).setup().get();
        elegir(R.id.lv, 1);
        ListView lineas = v.findViewById(R.id.lvValidacion);
        esperar(() -> lineas.getAdapter() != null && lineas.getAdapter().getCount() == 2);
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
        esperar(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        assertEquals(2, lineas.getAdapter().getCount());
    }

    @Test
    public void anErrorReplyOfTheServerIsShown() throws Exception {
        DespachoCargaActivity d = abrirDespacho();

        d.findViewById(R.id.navigation_anular).performClick();

        esperarMensaje("La carga no está despachada.");
        assertEquals("F", carga(115).get("car_est_pro").getAsString());
    }
}
