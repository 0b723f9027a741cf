package mx.com.miritix.keplermovil.activities;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import mx.com.miritix.keplermovil.R;

import static org.robolectric.Shadows.shadowOf;

/** Steps of the sales flow as a user takes them: route, order entry, finishing screen. */
final class Ventas {

    private Ventas() {
    }

    /** New sale for the route's customer at that position (0: ABARROTES LUPITA, C001). */
    static VentasActivity abrirVenta(int cliente) {
        RutaClientesActivity ruta = Robolectric.buildActivity(RutaClientesActivity.class).setup().get();
        ((ListView) ruta.findViewById(R.id.lvClientesLista)).performItemClick(null, cliente, 0);
        return Robolectric.buildActivity(VentasActivity.class, shadowOf(ruta).getNextStartedActivity()).setup().get();
    }

    static View items(VentasActivity venta) {
        for (Fragment f : venta.getSupportFragmentManager().getFragments()) {
            if (f instanceof VentasTabItemsActivity) {
                return f.getView();
            }
        }
        throw new AssertionError("no Items tab");
    }

    /** Types the article code and the quantity, each confirmed with Done. */
    static void articulo(View items, String codigo, String cantidad) {
        EditText cod = items.findViewById(R.id.et_art_cod);
        cod.setText(codigo);
        cod.onEditorAction(EditorInfo.IME_ACTION_DONE);
        EditText can = items.findViewById(R.id.et_can_art);
        can.setText(cantidad);
        can.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /** Saves the order, opens the finishing screen, picks the first delivery address and sends. */
    static VentasFinalizarActivity enviar(VentasActivity venta) {
        venta.findViewById(R.id.navigation_guardar).performClick();
        VentasFinalizarActivity fin = Robolectric.buildActivity(VentasFinalizarActivity.class,
                shadowOf(venta).getNextStartedActivity()).setup().get();
        fin.findViewById(R.id.item_dir_entrega).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv)).performItemClick(null, 0, 0);
        fin.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sincronizacion));
        return fin;
    }
}
