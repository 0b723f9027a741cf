/*
 * Exercises the sales flow end to end with the Ventas helpers: open a sale from the route, type
 * articles, then save and send from the finishing screen. Results are read from the local order
 * through DataBaseHandler and from what the test server records in documentos, pedidosRecibidos
 * and novedadesRecibidas. Other cases cover no network, a cancelled send and an empty scan. They
 * also cover unsynced stores, a zero quantity and a GPS position sent during a sync.
 */
package mx.com.miritix.keplermovil.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import mx.com.miritix.keplermovil.ConServidor;
import mx.com.miritix.keplermovil.R;
import mx.com.miritix.keplermovil.clases.Comprobante_Stk;
import mx.com.miritix.keplermovil.database.DataBaseHandler;
import mx.com.miritix.keplermovil.utils.Constantes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VentaTest extends ConServidor {

    private static Comprobante_Stk pedido(DataBaseHandler db) throws Exception {
        // The filter fragment is appended to the order query. C001 is the customer at route
        // position 0.
        return db.pedido_buscar(" and cst_cli_cod = 'C001'");
    }

    @Test
    public void anOrderOfTwoArticlesIsSentAndComesBackTransferred() throws Exception {
        DataBaseHandler db = sincronizado();
        // Starting the preventa server lets the test check the order summary in pedidosRecibidos
        // as well as the ERP document.
        servidor.iniciarPreventa("target/standin.p12", "changeit");
        VentasActivity venta = Ventas.abrirVenta(0);
        View items = Ventas.items(venta);

        // Article 100 is entered twice, first with 1 and then with 3. The document later holds a
        // single line for 100 with k_Q 3.0, so the second entry replaced the first.
        Ventas.articulo(items, "100", "1");
        Ventas.articulo(items, "100", "3");
        // 300 is found but not saved; an unknown code then leaves nothing of 300 to save.
        EditText codigo = items.findViewById(R.id.et_art_cod);
        codigo.setText("300");
        codigo.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Ventas.articulo(items, "999", "4");
        // Only 100 (3 units) and 200 (2 units) end up in the order. The screen total and the
        // stored cst_tot both read 135.
        Ventas.articulo(items, "200", "2");
        assertEquals("135", ((TextView) items.findViewById(R.id.tv_imp_tot)).getText().toString());
        assertEquals(135.0, pedido(db).getCst_tot(), 0.001);

        VentasFinalizarActivity fin = Ventas.enviar(venta);
        // The send runs in mAuthTask and clears it when done.
        esperar(() -> fin.mAuthTask == null);

        Comprobante_Stk p = pedido(db);
        assertEquals("TRANSFERIDO", p.getCst_est());
        // The document code and folio are the server's answer, D5001 and 5001, written back to the
        // order with state TRANSFERIDO.
        assertEquals("D5001", p.getCst_doc());
        assertEquals("5001", p.getCst_folio());
        assertEquals(1, servidor.documentos.size());
        JsonObject doc = servidor.documentos.get(0);
        assertEquals("C001", doc.get("k_clave").getAsString());
        assertEquals(2, doc.getAsJsonArray("k_items").size());
        assertEquals("100", doc.getAsJsonArray("k_items").get(0).getAsJsonObject().get("k_parte").getAsString());
        assertEquals("3.0", doc.getAsJsonArray("k_items").get(0).getAsJsonObject().get("k_Q").getAsString());
        // k_calle comes from the first delivery address, which enviar picks.
        assertEquals("D1", doc.get("k_calle").getAsString());
        assertEquals(1, servidor.pedidosRecibidos.size());
        // The summary's ped_cod_tmp joins the document code and the folio with a dash: D5001-5001.
        assertEquals("D5001-5001", servidor.pedidosRecibidos.get(0).get("ped_cod_tmp").getAsString());
    }

    @Test
    public void withoutNetworkTheOrderStaysPending() throws Exception {
        DataBaseHandler db = sincronizado();
        VentasActivity venta = Ventas.abrirVenta(0);
        Ventas.articulo(Ventas.items(venta), "300", "1");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the finishing screen see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);

        VentasFinalizarActivity fin = Ventas.enviar(venta);

        // No task is started at all. The message is waited for with esperar instead of being read
        // at once.
        assertNull(fin.mAuthTask);
        esperar(() -> "PEDIDO No Enviado.\nVerifique su conexión de datos o wifi!".equals(ultimoMensaje()));
        // The order stays PENDIENTE and nothing reaches the server.
        assertEquals("PENDIENTE", pedido(db).getCst_est());
        assertTrue(servidor.documentos.isEmpty());
    }

    @Test
    public void cancellingTheSendShowsNoResultAfterwards() throws Exception {
        sincronizado();
        // The server holds the NewDoc request until soltar is counted down, so Cancel is pressed
        // while the send is still in flight.
        servidor.retener = "NewDoc";
        VentasActivity venta = Ventas.abrirVenta(0);
        Ventas.articulo(Ventas.items(venta), "300", "1");
        VentasFinalizarActivity fin = Ventas.enviar(venta);
        VentasFinalizarActivity.HttpAsyncTask tarea = fin.mAuthTask;
        assertTrue(servidor.llego.await(20, TimeUnit.SECONDS));

        ((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        servidor.soltar.countDown();
        // The wait is on the kept task reaching FINISHED, because the message is checked only
        // after it ends.
        esperar(() -> tarea.getStatus() == AsyncTask.Status.FINISHED);

        // After the cancel, the success text is not shown even though the held request completed.
        assertFalse(ultimoMensaje().startsWith("Pedido dado de alta"));
    }

    @Test
    public void aScanWithNothingBackChangesNothingAndTheTriggerKeySearchesOnce() throws Exception {
        sincronizado();
        VentasActivity venta = Ventas.abrirVenta(0);
        View items = Ventas.items(venta);
        // Each fragment of the sale receives a cancelled scan result with null data. Nothing may
        // change and nothing may fail.
        for (Fragment f : venta.getSupportFragmentManager().getFragments()) {
            f.onActivityResult(Constantes.RESULT_SCAN_CLIENTE, Activity.RESULT_CANCELED, null);
        }

        EditText codigo = items.findViewById(R.id.et_art_cod);
        codigo.setText("999");
        // Dialogs are counted before the key is pressed, so the check measures only what the key
        // press adds.
        int antes = ShadowDialog.getShownDialogs().size();
        // Key code 285 is sent as a down event and then an up event. Exactly one more dialog must
        // appear, so the pair searches only once for code 999.
        codigo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, 285));
        codigo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, 285));
        assertEquals(antes + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aSaleNeedsTheStoresSynchronised() throws Exception {
        sincronizado();
        // Emptying deposito after the sync leaves the stores unsynced while the other tables stay
        // filled.
        SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath(DataBaseHandler.NOMBRE_BASEDATOS).getPath(),
                null, 0).execSQL("delete from deposito");
        RutaClientesActivity ruta = Robolectric.buildActivity(RutaClientesActivity.class).setup().get();

        ((ListView) ruta.findViewById(R.id.lvClientesLista)).performItemClick(null, 0, 0);

        // The customer tap is refused with a message, and no sale screen is started.
        assertEquals("Debe sincronizar primero: sucursales, depósitos y listas de precios.", ultimoMensaje());
        assertNull(shadowOf(ruta).getNextStartedActivity());
    }

    @Test
    public void aQuantityOfZeroIsRefused() throws Exception {
        DataBaseHandler db = sincronizado();
        VentasActivity venta = Ventas.abrirVenta(0);
        View items = Ventas.items(venta);

        Ventas.articulo(items, "100", "0");
        // Idling lets the snackbar be shown before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        // The snackbar is found through the window's decor view, by the design library's id for
        // its text.
        View aviso = venta.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Ingrese una cantidad válida para las unidades!", ((TextView) aviso).getText().toString());
        // The refused quantity leaves the items count at 0, and no detail row is stored for C001.
        assertEquals("0", ((TextView) items.findViewById(R.id.tv_items_tot)).getText().toString());
        assertEquals(0, db.pedido_buscar_detalle(" and csd_cst_cli_cod = 'C001'").size());
    }

    @Test
    public void aGpsPositionIsStoredAndThenSent() throws Exception {
        DataBaseHandler db = sincronizado();
        servidor.iniciarPreventa("target/standin.p12", "changeit");
        RutaClientesActivity ruta = Robolectric.buildActivity(RutaClientesActivity.class).setup().get();
        // The position is built by hand with the provider name fused, latitude 19.04 and longitude
        // -98.2.
        Location fix = new Location("fused");
        fix.setLatitude(19.04);
        fix.setLongitude(-98.2);

        // Delivering the location to the route screen stores one pending novelty.
        ruta.onLocationChanged(fix);
        assertEquals(1, db.getNovedadesPendientes());

        SincronizacionActivity s = Robolectric.buildActivity(SincronizacionActivity.class).setup().get();
        // A sync is what sends the pending novelty to the preventa server.
        s.findViewById(R.id.navigation_menu_sincronizar).performClick();
        esperar(() -> s.mAuthTask == null);

        assertEquals(1, servidor.novedadesRecibidas.size());
        JsonObject n = servidor.novedadesRecibidas.get(0);
        // The novelty carries the latitude in nov_valor1 and the longitude in nov_valor2, as text.
        assertEquals("19.04", n.get("nov_valor1").getAsString());
        assertEquals("-98.2", n.get("nov_valor2").getAsString());
    }
}
