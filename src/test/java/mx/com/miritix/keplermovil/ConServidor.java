package mx.com.miritix.keplermovil;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import mx.com.miritix.keplermovil.R;
import mx.com.miritix.keplermovil.activities.SincronizacionActivity;
import mx.com.miritix.keplermovil.database.DataBaseHandler;
import standin.Servidor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tests that run against the stand-in servers, started in-process on a free port. */
public abstract class ConServidor {

    protected Servidor servidor;
    protected int puerto;

    @Before
    public void iniciarServidor() throws Exception {
        servidor = new Servidor();
        puerto = servidor.iniciar(0);
    }

    @After
    public void detenerServidor() {
        servidor.detener();
    }

    /** The company pointing at the stand-in, with this user (blank: as the licence answer leaves it) and all menus. */
    protected DataBaseHandler empresa(String usuario, String clave) throws Exception {
        return Escenario.guardarEmpresa(RuntimeEnvironment.getApplication(), "localhost", puerto, "31/12/2099",
                usuario, clave, "S", "S", "S", "S", "S", "S", "S");
    }

    /** A logged-in user (JUAN) with the company's data synchronised from the stand-in. */
    protected DataBaseHandler sincronizado() throws Exception {
        DataBaseHandler db = empresa("JUAN", "1234");
        SincronizacionActivity s = Robolectric.buildActivity(SincronizacionActivity.class).setup().get();
        s.findViewById(R.id.navigation_menu_sincronizar).performClick();
        esperar(() -> s.mAuthTask == null);
        return db;
    }

    /** Runs the main looper until the condition holds: background tasks and network replies come back through it. */
    public static void esperar(BooleanSupplier condicion) throws InterruptedException {
        long limite = System.currentTimeMillis() + 20000;
        while (!condicion.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < limite);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the dialog shown last, "" when none. */
    public static String ultimoMensaje() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView mensaje = d == null ? null : (TextView) d.findViewById(android.R.id.message);
        return mensaje == null ? "" : mensaje.getText().toString();
    }
}
