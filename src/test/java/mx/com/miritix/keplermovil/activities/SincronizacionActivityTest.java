/*
 * Exercises SincronizacionActivity against the ConServidor test server. It checks that a sync
 * fills the local tables and the per-table log list. It checks that cancelling mid-request leaves
 * tables empty and that a pending order blocks the sync. It also checks that reinitialising wipes
 * the configuration and returns to login.
 */
package mx.com.miritix.keplermovil.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import mx.com.miritix.keplermovil.ConServidor;
import mx.com.miritix.keplermovil.R;
import mx.com.miritix.keplermovil.clases.LogError;
import mx.com.miritix.keplermovil.database.DataBaseHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SincronizacionActivityTest extends ConServidor {

    /** Opens the screen, taps Sincronizar and waits for the task to end. */
    private SincronizacionActivity sincronizar() throws Exception {
        SincronizacionActivity s = Robolectric.buildActivity(SincronizacionActivity.class).setup().get();
        s.findViewById(R.id.navigation_menu_sincronizar).performClick();
        // The sync runs in mAuthTask, and esperar polls until the field is cleared when the task
        // ends.
        esperar(() -> s.mAuthTask == null);
        return s;
    }

    @Test
    public void syncFillsTheTablesAndTheList() throws Exception {
        // empresa stores the company with user JUAN and returns the handler later used for row
        // counts.
        DataBaseHandler db = empresa("JUAN", "1234");

        SincronizacionActivity s = sincronizar();

        assertEquals("Sincronización finalizada!", ultimoMensaje());
        // These counts are the rows the test server serves for each table after a single sync.
        assertEquals(4, db.getRegistros("deposito"));
        assertEquals(4, db.getRegistrosSucursal());
        assertEquals(6, db.getRegistros("articulo"));
        assertEquals(24, db.getRegistros("precio"));
        assertEquals(4, db.getRegistros("lista_precio"));
        assertEquals(6, db.getRegistros("articulo_cod_barras"));
        assertEquals(4, db.getRegistros("cliente"));
        assertEquals(3, db.getRegistros("cliente_dir_entrega"));

        ListView lista = s.findViewById(R.id.lvSinc);
        ArrayList<String> filas = new ArrayList<String>();
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            LogError l = (LogError) lista.getAdapter().getItem(i);
            // Every log row of a successful sync carries an empty error text.
            assertEquals("", l.getLog_error());
            // The alias is trimmed before comparing because the check expects values such as
            // CLIENTES=4.
            filas.add(l.getLog_alias_tabla().trim() + "=" + l.getLog_reg());
        }
        // The collected rows are passed as the failure message, so a miss prints what was actually
        // listed.
        assertTrue(filas.toString(), filas.contains("CLIENTES=4"));
        assertTrue(filas.toString(), filas.contains("ARTICULOS=6"));
        assertTrue(filas.toString(), filas.contains("DIRECCIONES DE ENTREGA=3"));
    }

    @Test
    public void cancelStopsTheSyncBeforeItWritesAgain() throws Exception {
        DataBaseHandler db = empresa("JUAN", "1234");
        // The server holds the ItemSearch request. The test waits on llego for up to 20 seconds
        // until that request has arrived, then counts down soltar to let it finish.
        servidor.retener = "ItemSearch";
        SincronizacionActivity s = Robolectric.buildActivity(SincronizacionActivity.class).setup().get();
        s.findViewById(R.id.navigation_menu_sincronizar).performClick();
        // The task is kept here because the test waits on its own status rather than on mAuthTask.
        SincronizacionActivity.HttpAsyncTask tarea = s.mAuthTask;
        assertTrue(servidor.llego.await(20, TimeUnit.SECONDS));

        ((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        servidor.soltar.countDown();
        // The wait is for the task to reach FINISHED, so any late write would already have
        // happened.
        esperar(() -> tarea.getStatus() == AsyncTask.Status.FINISHED);

        // No rows of articulo or cliente were written after the cancel.
        assertEquals(0, db.getRegistros("articulo"));
        assertEquals(0, db.getRegistros("cliente"));
    }

    @Test
    public void aPendingOrderStopsTheSync() throws Exception {
        DataBaseHandler db = empresa("JUAN", "1234");
        // The database file is opened directly to insert a row outside DataBaseHandler.
        SQLiteDatabase sql = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication()
                .getDatabasePath(DataBaseHandler.NOMBRE_BASEDATOS).getPath(), null, 0);
        // A single comprobante_stk row in state PENDIENTE is enough to stop the sync.
        sql.execSQL("insert into comprobante_stk (cst_nro_tmp, cst_est) values (?, ?)", new Object[]{"C001-1", "PENDIENTE"});

        SincronizacionActivity s = Robolectric.buildActivity(SincronizacionActivity.class).setup().get();
        s.findViewById(R.id.navigation_menu_sincronizar).performClick();

        // The refusal reports the count of pending rows, here 1. No table was filled and no
        // document reached the server.
        assertEquals("Se han encontrado 1 remisiones pendientes de envío!", ultimoMensaje());
        assertEquals(0, db.getRegistros("articulo"));
        assertTrue(servidor.documentos.isEmpty());
    }

    @Test
    public void reinitialiseEmptiesTheDatabaseAndReturnsToLogin() throws Exception {
        DataBaseHandler db = empresa("JUAN", "1234");
        SincronizacionActivity s = Robolectric.buildActivity(SincronizacionActivity.class).setup().get();

        s.findViewById(R.id.navigation_menu_reinicializar).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the confirmation before the database is checked.
        shadowOf(Looper.getMainLooper()).idle();

        // An empty filter returning null shows the config row itself is gone, not just cleared.
        assertNull(db.config_buscar(""));
        assertEquals(LoginActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
    }
}
