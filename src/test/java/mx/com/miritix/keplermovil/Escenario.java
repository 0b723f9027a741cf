package mx.com.miritix.keplermovil;

import android.content.Context;

import mx.com.miritix.keplermovil.clases.Configuracion;
import mx.com.miritix.keplermovil.database.DataBaseHandler;

/** Stores a company, its user and its menu as the licence answer and the SOAP login would. */
public final class Escenario {

    public static final String LICENCIA = "DEMO01";

    private Escenario() {
    }

    /** The company (licence valid until vencimiento), a user with password clave (may be "") and the menu flags. */
    public static DataBaseHandler guardarEmpresa(Context context, String host, int puerto, String vencimiento,
                                                 String usuario, String clave, String... menu) throws Exception {
        DataBaseHandler db = new DataBaseHandler(context);
        db.db_open();
        db.config_empresa(1, "DEMO SA", LICENCIA, vencimiento, LICENCIA, host, puerto, "ws", "ws",
                "S", "1", "", 0, 1, "N");
        db.config_menu(menu[0], menu[1], menu[2], menu[3], menu[4], menu[5], "N", "N", "N", "N", menu[6]);
        db.config_usuario(new Configuracion(usuario, clave, "JUAN PEREZ", "1", 1, 0, "0", host, puerto, host, puerto,
                "N", "S", "S", "N", "N", "N", "S", "S", "N", "N", "N", "S"));
        return db;
    }
}
