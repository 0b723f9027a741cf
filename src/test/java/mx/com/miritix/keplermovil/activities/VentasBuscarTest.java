/*
 * Exercises the order list in VentasBuscarActivity. Orders are finished while the network is off,
 * so they stay pending. The test then sends them all at once and checks that each goes with its
 * own document and line. It also checks the list's state filter and the per-order options: viewing
 * the detail and deleting.
 */
package mx.com.miritix.keplermovil.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import mx.com.miritix.keplermovil.ConServidor;
import mx.com.miritix.keplermovil.R;
import mx.com.miritix.keplermovil.clases.Comprobante_Stk;
import mx.com.miritix.keplermovil.database.DataBaseHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VentasBuscarTest extends ConServidor {

    /** Two orders finished without network, so pending: C001 with article 100 and C003 with article 200. */
    private DataBaseHandler dosPendientes() throws Exception {
        DataBaseHandler db = sincronizado();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored once both orders are saved.
        NetworkInfo red = cm.getActiveNetworkInfo();
        // With the network cleared, enviar finishes each order without sending it, so both stay
        // pending.
        shadowOf(cm).setActiveNetworkInfo(null);
        VentasActivity primera = Ventas.abrirVenta(0);
        Ventas.articulo(Ventas.items(primera), "100", "3");
        Ventas.enviar(primera);
        VentasActivity segunda = Ventas.abrirVenta(1);
        Ventas.articulo(Ventas.items(segunda), "200", "2");
        Ventas.enviar(segunda);
        // The network is put back so the later sync from the list can reach the server.
        shadowOf(cm).setActiveNetworkInfo(red);
        return db;
    }

    private static Comprobante_Stk pedido(DataBaseHandler db, String cliente) throws Exception {
        // The customer code is concatenated into the filter fragment the handler appends to its
        // query.
        return db.pedido_buscar(" and cst_cli_cod = '" + cliente + "'");
    }

    private static JsonObject linea(JsonObject documento) {
        // Each document must hold exactly one line before its only line is returned.
        assertEquals(1, documento.getAsJsonArray("k_items").size());
        return documento.getAsJsonArray("k_items").get(0).getAsJsonObject();
    }

    @Test
    public void twoPendingOrdersAreEachSentWithTheirOwnDocumentAndLines() throws Exception {
        servidor.iniciarPreventa(null, "changeit");
        DataBaseHandler db = dosPendientes();
        // getPendientes counts both orders saved while the network was off.
        assertEquals(2, db.getPendientes());

        VentasBuscarActivity v = Robolectric.buildActivity(VentasBuscarActivity.class).setup().get();
        v.findViewById(R.id.navigation_sincronizar).performClick();
        // One sync from the list sends every pending order in a single task.
        esperar(() -> v.mAuthTask == null);

        // The message reports 2 orders sent and 0 left pending.
        assertEquals("Pedidos Enviados: 2  Pendientes: 0", ultimoMensaje());
        assertEquals(2, servidor.documentos.size());
        Comprobante_Stk c001 = pedido(db, "C001");
        Comprobante_Stk c003 = pedido(db, "C003");
        assertEquals("TRANSFERIDO", c001.getCst_est());
        assertEquals("TRANSFERIDO", c003.getCst_est());
        for (JsonObject d : servidor.documentos) {
            // Documents are matched to orders by k_clave, because the send order is not fixed.
            Comprobante_Stk p = d.get("k_clave").getAsString().equals("C001") ? c001 : c003;
            // Each order stores the document code the server returned for it.
            assertEquals(d.get("documento").getAsString(), p.getCst_doc());
            assertEquals(p == c001 ? "100" : "200", linea(d).get("k_parte").getAsString());
        }
        // The preventa server gets each sent order's summary.
        List<String> resumenes = new ArrayList<String>();
        for (JsonObject r : servidor.pedidosRecibidos) resumenes.add(r.get("ped_cod_tmp").getAsString());
        assertEquals(2, resumenes.size());
        // Each summary's ped_cod_tmp is that order's cst_doc and cst_folio joined with a dash.
        assertTrue(resumenes.containsAll(Arrays.asList(c001.getCst_doc() + "-" + c001.getCst_folio(), c003.getCst_doc() + "-" + c003.getCst_folio())));
    }

    @Test
    public void theFilterByStateAndDelete() throws Exception {
        DataBaseHandler db = sincronizado();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the C001 order is finished, and with no network it stays pending. The C003 order is
        // typed but never saved.
        shadowOf(cm).setActiveNetworkInfo(null);
        VentasActivity pendiente = Ventas.abrirVenta(0);
        Ventas.articulo(Ventas.items(pendiente), "100", "3");
        Ventas.enviar(pendiente);
        Ventas.articulo(Ventas.items(Ventas.abrirVenta(1)), "200", "2");

        VentasBuscarActivity v = Robolectric.buildActivity(VentasBuscarActivity.class).setup().get();
        ListView lv = v.findViewById(R.id.lv);
        // Both orders are listed before any filter is applied.
        assertEquals(2, lv.getAdapter().getCount());

        v.findViewById(R.id.navigation_filtrar).performClick();
        AlertDialog filtro = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Spinner) filtro.findViewById(R.id.spEstado)).setSelection(1);
        filtro.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("C001", ((Comprobante_Stk) lv.getAdapter().getItem(0)).getCst_cli_cod());

        lv.performItemClick(null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        VentasBuscarDetalleActivity detalle = Robolectric.buildActivity(VentasBuscarDetalleActivity.class,
                shadowOf(v).getNextStartedActivity()).setup().get();
        detalle.onBackPressed();
        // Back on the detail screen finishes it.
        assertTrue(detalle.isFinishing());

        lv.performItemClick(null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 0);

        // C001's order is gone, and C003's order keeps its state INCOMPLETO.
        assertNull(pedido(db, "C001"));
        assertEquals("INCOMPLETO", pedido(db, "C003").getCst_est());
    }
}
