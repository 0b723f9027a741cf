/*
 * Robolectric tests of the customer search, the customer options and the invoice query by date
 * range. filtrar opens a screen's filter dialog, sets one field and confirms it; facturas builds
 * the invoice screen for customer C001, whose filter dialog is already showing, and fills its two
 * dates. The invoice tests check the list and totals once mAuthTask is null, a query cancelled
 * while the server holds the request, and an empty final date that keeps the filter open with no
 * task created.
 */
package mx.com.miritix.keplermovil.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import mx.com.miritix.keplermovil.ConServidor;
import mx.com.miritix.keplermovil.R;
import mx.com.miritix.keplermovil.clases.Cliente;
import mx.com.miritix.keplermovil.clases.Factura;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClientesTest extends ConServidor {

    /** Opens the customer filter, fills one field and searches. */
    private static void filtrar(Activity p, int campo, String valor) {
        // The filter dialog must be the latest one shown right after the click; only the one field
        // named by campo is set on each call.
        p.findViewById(R.id.navigation_filtrar).performClick();
        AlertDialog filtro = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) filtro.findViewById(campo)).setText(valor);
        filtro.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static Cliente cliente(ListView lv, int i) {
        return (Cliente) lv.getAdapter().getItem(i);
    }

    @Test
    public void searchByNameAndByCodeThenTheBalance() throws Exception {
        sincronizado();
        PedidosBuscarActivity p = Robolectric.buildActivity(PedidosBuscarActivity.class).setup().get();
        ListView lv = p.findViewById(R.id.lvClientesLista);

        // Lower-case "lupita" and "c002" still find their customers, so name and code matches
        // ignore case.
        filtrar(p, R.id.fCliApn, "lupita");
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("C001", cliente(lv, 0).getCli_cod());

        filtrar(p, R.id.fCliCod, "c002");
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("TIENDA EL SOL", cliente(lv, 0).getCli_apn());

        filtrar(p, R.id.fCliApn, "LUPITA");
        lv.performItemClick(null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        esperar(() -> p.mAuthTask == null);

        // The available figure is the credit limit minus the balance: 5000.0 - 1440.0 = 3560.0.
        assertEquals("Límite de Crédito:   5000.0\nSaldo:                      1440.0\nSaldo Disponible:   3560.0", ultimoMensaje());
    }

    @Test
    public void theCustomersScreenDialsTheNumberItsOptionNames() throws Exception {
        sincronizado();
        ClientesActivity c = Robolectric.buildActivity(ClientesActivity.class).setup().get();
        ListView lv = c.findViewById(R.id.lvClientesLista);

        filtrar(c, R.id.fCliApn, "norte");
        assertEquals("C003", cliente(lv, 0).getCli_cod());
        lv.performItemClick(null, 0, 0);
        ListView opciones = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The option at position 2 carries the customer's phone in its text, and tapping it must
        // start ACTION_DIAL with the matching tel: URI.
        assertEquals("Llamar a 2221000004", opciones.getAdapter().getItem(2));
        opciones.performItemClick(null, 2, 0);

        Intent marcar = shadowOf(c).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, marcar.getAction());
        assertEquals(Uri.parse("tel:2221000004"), marcar.getData());
    }

    /** Opens the invoice query of customer C001 and fills its filter's dates. */
    private ClientesFacturasActivity facturas(String inicial, String fin) {
        ClientesFacturasActivity f = Robolectric.buildActivity(ClientesFacturasActivity.class,
                new Intent().setClassName("mx.com.miritix.keplermovil", ClientesFacturasActivity.class.getName())
                        .putExtra("cli_cod", "C001")).setup().get();
        // The date filter is already the latest dialog once setup() returns, before any tap.
        AlertDialog filtro = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) filtro.findViewById(R.id.fechainicial)).setText(inicial);
        ((EditText) filtro.findViewById(R.id.fechafinal)).setText(fin);
        filtro.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return f;
    }

    @Test
    public void invoicesOfOneCustomerBetweenTwoDates() throws Exception {
        empresa("JUAN", "1234");

        // Only invoice 1002 falls inside the range; total 580.0, subtotal 500.0 and the currency
        // come from that invoice.
        ClientesFacturasActivity f = facturas("1/11/2026", "30/11/2026");
        esperar(() -> f.mAuthTask == null);

        ListView lv = f.findViewById(R.id.lvFacturas);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("1002", ((Factura) lv.getAdapter().getItem(0)).getK_factura());
        assertEquals("580.0", ((TextView) f.findViewById(R.id.tv_total)).getText().toString());
        assertEquals("500.0", ((TextView) f.findViewById(R.id.tv_subtotal)).getText().toString());
        assertEquals("PESOS", ((TextView) f.findViewById(R.id.tv_moneda)).getText().toString());
    }

    @Test
    public void aCancelledInvoiceQueryFillsNothingAfterwards() throws Exception {
        empresa("JUAN", "1234");
        // The order matters: cancel is tapped only after llego is reached, and soltar is counted
        // down only after the cancel.
        servidor.retener = "ConsultaConsecutivo";
        ClientesFacturasActivity f = facturas("1/11/2026", "30/11/2026");
        // A reference to the task is kept so its status can be checked after the cancel.
        ClientesFacturasActivity.HttpAsyncTask tarea = f.mAuthTask;
        assertTrue(servidor.llego.await(20, TimeUnit.SECONDS));

        ((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        servidor.soltar.countDown();
        // The empty list is asserted only after the cancelled task is FINISHED, so a late reply
        // would already have had its chance to fill the list.
        esperar(() -> tarea.getStatus() == AsyncTask.Status.FINISHED);

        assertEquals(0, ((ListView) f.findViewById(R.id.lvFacturas)).getAdapter().getCount());
    }

    @Test
    public void theFinalDateLeftEmptyKeepsTheFilterOpen() throws Exception {
        empresa("JUAN", "1234");

        // With the final date empty, the filter stays open with its message and mAuthTask is still
        // null, so no query was started.
        ClientesFacturasActivity f = facturas("1/11/2026", "");

        AlertDialog filtro = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(filtro.isShowing());
        assertEquals("Debe ingresar una fecha final!", ((TextView) filtro.findViewById(R.id.tv_msg)).getText().toString());
        assertEquals(null, f.mAuthTask);
    }
}
