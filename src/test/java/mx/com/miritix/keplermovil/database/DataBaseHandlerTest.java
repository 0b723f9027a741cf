/*
 * Checks DataBaseHandler directly under Robolectric. It checks that opening the database creates
 * the expected tables and seeds the log. It checks that a company saved through Escenario reads
 * back, and that changing user clears the credentials and the synced data but keeps the company.
 */
package mx.com.miritix.keplermovil.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

import mx.com.miritix.keplermovil.Escenario;
import mx.com.miritix.keplermovil.clases.Articulo;
import mx.com.miritix.keplermovil.clases.Configuracion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DataBaseHandlerTest {

    @Test
    public void dataBaseCreatesItsTablesAndSeedsTheLog() throws Exception {
        // db_open creates the schema. The file is then opened separately to read sqlite_master.
        new DataBaseHandler(RuntimeEnvironment.getApplication()).db_open();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath(DataBaseHandler.NOMBRE_BASEDATOS).getPath(), null, 0);
        Set<String> tablas = new HashSet<String>();
        try (Cursor c = db.rawQuery("select name from sqlite_master where type = 'table'", null)) {
            while (c.moveToNext()) {
                tablas.add(c.getString(0));
            }
        }
        // Each name is passed as the assertion message, so a missing table is named on failure.
        for (String t : new String[]{"log", "config", "menu", "articulo", "cliente", "articulo_cod_barras", "recuento",
                "recuento_det", "lista_precio", "precio", "sesion", "comprobante_stk", "cte_stk_det", "deposito", "stock",
                "cliente_dir_entrega", "novedad", "posicion_gps"}) {
            assertTrue(t, tablas.contains(t));
        }
        try (Cursor c = db.rawQuery("select count(*) from log", null)) {
            c.moveToFirst();
            // Opening a new database leaves 9 rows in log.
            assertEquals(9, c.getInt(0));
        }
    }

    @Test
    public void companyAndUserReadBack() throws Exception {
        DataBaseHandler db = Escenario.guardarEmpresa(RuntimeEnvironment.getApplication(), "localhost", 8080,
                "31/12/2099", "JUAN", "1234", "S", "S", "N", "S", "N", "S", "N");

        Configuracion c = db.config_buscar("");
        // DEMO SA is not one of the arguments given to guardarEmpresa, so it comes from the
        // Escenario helper itself.
        assertEquals("DEMO SA", c.getConfig_emp_des());
        assertEquals("localhost", c.getConfig_emp_url_ws());
        assertEquals(Integer.valueOf(8080), c.getConfig_emp_puerto_ws());
        assertEquals("JUAN", c.getConfig_usr_name());
        assertEquals("1234", c.getConfig_usr_pwd());
        assertEquals("31/12/2099", c.getConfig_emp_fec_vto_licencia());
        // A filter that matches no row makes config_buscar return null.
        assertNull(db.config_buscar(" and config_emp_licencia = 'OTRA'"));
    }

    @Test
    public void changingUserClearsTheUserAndTheSyncedData() throws Exception {
        DataBaseHandler db = Escenario.guardarEmpresa(RuntimeEnvironment.getApplication(), "localhost", 8080,
                "31/12/2099", "JUAN", "1234", "S", "S", "S", "S", "S", "S", "S");
        // One article is stored so the clear by db_cambiarUsuario has data to remove.
        db.articulo_nuevo(new Articulo("100", "ARROZ", 0, 0, 0, 1.0, 0, "N", "N", "PZA", "", ""));

        db.db_cambiarUsuario();

        Configuracion c = db.config_buscar("");
        // The user name and password become empty strings rather than null, and the company
        // description stays.
        assertEquals("", c.getConfig_usr_name());
        assertEquals("", c.getConfig_usr_pwd());
        assertEquals("DEMO SA", c.getConfig_emp_des());
        assertEquals(0, db.getRegistros("articulo"));
    }
}
