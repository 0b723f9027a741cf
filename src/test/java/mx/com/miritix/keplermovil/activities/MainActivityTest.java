/*
 * Checks that the main menu follows the company's menu flags and that an entry needing synced data
 * is held back until a sync. Each test saves a company through Escenario.guardarEmpresa with seven
 * S/N flags, builds MainActivity with Robolectric and then reads button visibility or clicks a
 * button. ConServidor.ultimoMensaje and the shadow's next started activity show whether a click
 * was refused or opened a screen.
 */
package mx.com.miritix.keplermovil.activities;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mx.com.miritix.keplermovil.ConServidor;
import mx.com.miritix.keplermovil.Escenario;
import mx.com.miritix.keplermovil.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void menuFlagsShowAndHideTheEntries() throws Exception {
        // pedidos, clientes, recuento_stock, precios, validacion, despacho, cargas
        Escenario.guardarEmpresa(RuntimeEnvironment.getApplication(), "localhost", 8080, "31/12/2099",
                "JUAN", "1234", "S", "N", "S", "N", "S", "N", "S");

        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Traced from the flags S,N,S,N,S,N,S. Pedidos S shows both nueva venta and pedidos.
        // Clientes N hides clientes and buscar clientes. Recuento S, precios N, validacion S and
        // despacho N each map to one button. Cargas S shows carga rapida.
        assertEquals(View.VISIBLE, m.findViewById(R.id.btn_nueva_venta).getVisibility());
        assertEquals(View.VISIBLE, m.findViewById(R.id.btn_pedidos).getVisibility());
        assertEquals(View.GONE, m.findViewById(R.id.btn_clientes).getVisibility());
        assertEquals(View.GONE, m.findViewById(R.id.btn_buscar_clientes).getVisibility());
        assertEquals(View.VISIBLE, m.findViewById(R.id.btn_recuento_stock).getVisibility());
        assertEquals(View.GONE, m.findViewById(R.id.btn_consulta_precios).getVisibility());
        assertEquals(View.VISIBLE, m.findViewById(R.id.btn_validacion_carga).getVisibility());
        assertEquals(View.GONE, m.findViewById(R.id.btn_despacho_carga).getVisibility());
        assertEquals(View.VISIBLE, m.findViewById(R.id.btn_carga_rapida).getVisibility());
        // The sync entry is not tied to any of the seven flags and stays visible here.
        assertEquals(View.VISIBLE, m.findViewById(R.id.btn_sincronizacion).getVisibility());
    }

    @Test
    public void aScreenThatNeedsSyncedDataAsksForTheSyncFirst() throws Exception {
        // Every flag is S, so every entry is shown, but nothing has been synced yet.
        Escenario.guardarEmpresa(RuntimeEnvironment.getApplication(), "localhost", 8080, "31/12/2099",
                "JUAN", "1234", "S", "S", "S", "S", "S", "S", "S");
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();

        m.findViewById(R.id.btn_recuento_stock).performClick();

        // The refusal names the missing tables, articulos and depósitos, and no screen is started.
        assertEquals("Debe sincronizar primero: articulos,depósitos", ConServidor.ultimoMensaje());
        assertNull(shadowOf(m).getNextStartedActivity());
        // Pedidos has no such check and opens VentasBuscarActivity even with empty tables.
        m.findViewById(R.id.btn_pedidos).performClick();
        assertEquals(VentasBuscarActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
    }
}
