/*
 * Defines the app's local SQLite schema through Android's SQLiteOpenHelper. Each table is held as
 * a CREATE statement in a string constant, and the helper's lifecycle calls decide when those
 * statements run. When a database file is first opened, onCreate runs them in a fixed order,
 * starting with the log table and its seed rows. When the stored version is lower than the one
 * given to the constructor, onUpgrade drops every table that onCreate creates and calls onCreate
 * again, so no rows in those tables survive an upgrade. The old version number plays no part in
 * how the schema is rebuilt.
 */
package mx.com.miritix.keplermovil.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DataBase extends SQLiteOpenHelper {

    private static final String TAG = DataBase.class.getSimpleName();

    /**
     * Holds company, web-service and user settings. Yes/no options are one-character text
     * defaulting to 'N' or 'S'. config_emp_puerto_ws and config_emp_gps have no default, so they
     * read back as NULL unless they are set. config_usr_apn is NOT NULL: an insert that passes
     * null for it fails, while leaving it out stores the empty default.
     */
    private static final String TABLA_CONFIG = "create table config(" +
            "config_id integer PRIMARY KEY AUTOINCREMENT," +
            "config_emp_cod integer DEFAULT 1," +
            "config_emp_cod_bd integer DEFAULT 1," +
            "config_emp_des varchar(100) DEFAULT ''," +
            "config_emp_licencia varchar(100) DEFAULT ''," +
            "config_emp_fec_vto_licencia varchar(100) DEFAULT ''," +
            "config_emp_cuit varchar(11) DEFAULT ''," +
            "config_emp_url_ws varchar(100) DEFAULT ''," +
            "config_emp_puerto_ws integer," +
            "config_emp_usuario_ws varchar(100) DEFAULT ''," +
            "config_emp_clave_ws varchar(100) DEFAULT ''," +
            "config_emp_tipo_doc varchar(10) DEFAULT ''," +
            "config_emp_img_url varchar(300) DEFAULT ''," +
            "config_emp_gps integer," +
            "config_usr_name varchar(20) DEFAULT ''," +
            "config_usr_pwd varchar(20) DEFAULT ''," +
            "config_usr_apn varchar(100) NOT NULL DEFAULT ''," +
            "config_usr_niv varchar(1) DEFAULT ''," +
            "config_usr_pto_nro  integer DEFAULT 0," +
            "config_usr_dep_cod integer DEFAULT 0," +
            "config_usr_cli_ide varchar(1) DEFAULT '0'," +
            "config_usr_ip_aut varchar(100) DEFAULT ''," +
            "config_usr_puerto_aut integer DEFAULT 0," +
            "config_usr_ip_sinc varchar(100) DEFAULT ''," +
            "config_usr_puerto_sinc integer DEFAULT 0," +
            "config_usr_chg_precio varchar(1) DEFAULT 'N'," +
            "config_usr_ing_bultos varchar(1) DEFAULT 'N'," +
            "config_usr_ing_unidades varchar(1) DEFAULT 'N'," +
            "config_usr_ing_sincargo varchar(1) DEFAULT 'N'," +
            "config_usr_ing_dto varchar(1) DEFAULT 'N'," +
            "config_usr_ing_cobros varchar(1) DEFAULT 'N'," +
            "config_usr_ver_cod_bar varchar(1) DEFAULT 'S'," +
            "config_usr_ver_stock varchar(1) DEFAULT 'S'," +
            "config_usr_sinc_dir varchar(1) DEFAULT 'N'," +
            "config_usr_imprime varchar(1) DEFAULT 'N'," +
            "config_usr_sinc_auto varchar(1) DEFAULT 'N'," +
            "config_usr_alta_clientes varchar(1) DEFAULT 'N'," +
            "config_precios_especiales varchar(1) DEFAULT 'N'," +
            "config_fec_sinc_ini varchar(19) DEFAULT '31/12/1899 23:59:00'," +
            "config_fec_sinc_ult varchar(19) DEFAULT '31/12/1899 23:59:00')";

    /**
     * Each menu_ column is a one-character flag defaulting to 'N', so a newly inserted row has
     * every entry set to 'N' until values are written.
     */
    private static final String TABLA_MENU = "create table menu (menu_id integer PRIMARY KEY AUTOINCREMENT," +
            "menu_pedidos varchar(1) DEFAULT 'N'," +
            "menu_clientes varchar(1) DEFAULT 'N'," +
            "menu_recuento_stock varchar(1) DEFAULT 'N'," +
            "menu_precios varchar(1) DEFAULT 'N'," +
            "menu_validacion varchar(1) DEFAULT 'N'," +
            "menu_despacho varchar(1) DEFAULT 'N'," +
            "menu_liquidacion_fisica varchar(1) DEFAULT 'N'," +
            "menu_liquidacion_monetaria varchar(1) DEFAULT 'N'," +
            "menu_cobros varchar(1) DEFAULT 'N'," +
            "menu_proveedores varchar(1) DEFAULT 'N'," +
            "menu_cargas varchar(1) DEFAULT 'N')";

    /**
     * Dates in this schema are text in day/month/year hour:minute:second form, which is exactly 19
     * characters for the full default. Because the day comes first, comparing these strings with <
     * or ORDER BY does not give time order: any value starting '01/' sorts before one starting
     * '31/', whatever their years. SQLite accepts int(11) and double and gives them INTEGER and
     * REAL affinity, and it does not enforce the varchar lengths.
     */
    private static final String TABLA_ARTICULO = "CREATE TABLE articulo (" +
            "art_id integer PRIMARY KEY AUTOINCREMENT," +
            "art_cod varchar(20) DEFAULT '0'," +
            "art_des varchar(300) DEFAULT ''," +
            "art_rub_cod int(11) DEFAULT 0," +
            "art_sbr_cod int(11) DEFAULT 0," +
            "art_mar_cod int(11) DEFAULT 0," +
            "art_uni_x_bul double DEFAULT 1," +
            "art_uni_bul_variable int(11) DEFAULT 0, " +
            "art_man_lot varchar(1) DEFAULT 'N'," +
            "art_man_ser varchar(1) DEFAULT 'N'," +
            "art_dias_validez int(11) DEFAULT 0, " +
            "art_unidad varchar(200) DEFAULT ''," +
            "art_fec_mod varchar(19) DEFAULT '31/12/1899 23:59:00'," +
            "art_fec_sinc varchar(19) DEFAULT '31/12/1899 23:59:00');";


    /**
     * Other tables carry client-code columns of the same text type and width (apr_cli_cod,
     * cst_cli_cod, cli_dir_cli_cod). No FOREIGN KEY clause is declared anywhere in this schema, so
     * nothing in SQLite keeps those values consistent with cli_cod.
     */
    private static final String TABLA_CLIENTE = "CREATE TABLE cliente(" +
            "cli_id integer PRIMARY KEY AUTOINCREMENT," +
            "cli_cod varchar(120) DEFAULT '0'," +
            "cli_apn varchar(300) DEFAULT ''," +
            "cli_cuit varchar(11) DEFAULT ''," +
            "cli_calle varchar(200) DEFAULT ''," +
            "cli_colo varchar(200) DEFAULT ''," +
            "cli_pob varchar(200) DEFAULT ''," +
            "cli_tel_1 varchar(200) DEFAULT ''," +
            "cli_tel_2 varchar(200) DEFAULT ''," +
            "cli_correo varchar(200) DEFAULT ''," +
            "cli_suc varchar(200) DEFAULT ''," +
            "cli_rfc varchar(200) DEFAULT ''," +
            "cli_cp integer DEFAULT 0," +
            "cli_lpr_cod integer DEFAULT 0," +
            "cli_fec_mod varchar(19) DEFAULT '31/12/1899 23:59:00'," +
            "cli_fec_sinc varchar(19) DEFAULT '31/12/1899 23:59:00');";


    /**
     * The composite primary key allows several barcodes per article code, and also the same
     * barcode under different article codes. Inserting a repeated (arb_art_cod, arb_cod_bar) pair
     * fails with a constraint error unless the insert uses a conflict clause.
     */
    private static final String TABLA_ARTICULO_COD_BARRAS =  "CREATE TABLE articulo_cod_barras (" +
            "arb_art_cod varchar(20) DEFAULT '0'," +
            "arb_cod_bar varchar(20) DEFAULT ''," +
            "arb_cod_bar_bul varchar(1) DEFAULT 'N', " +
            "arb_orden integer DEFAULT 1, " +
            "arb_fec_mod varchar(19) DEFAULT '31/12/1899 23:59:00'," +
            "arb_fec_sinc varchar(19) DEFAULT '31/12/1899 23:59:00'," +
            "PRIMARY KEY (arb_art_cod,arb_cod_bar));";

    /**
     * This constant is public, like the later ones, so other classes can read the statement text.
     * rec_estado_sinc starts as 'PENDIENTE' for every new row.
     */
    public static final String TABLA_RECUENTO = "CREATE TABLE recuento( " +
            "rec_id integer PRIMARY KEY AUTOINCREMENT, " +
            "rec_fecha varchar(19) DEFAULT '31/12/1899 23:59:00', " +
            "rec_name varchar(50) DEFAULT '', " +
            "rec_estado varchar(1) DEFAULT '', " +
            "rec_estado_sinc varchar(200) DEFAULT 'PENDIENTE', " +
            "rec_observaciones varchar(200) DEFAULT '', " +
            "rec_doc varchar(100) DEFAULT '', " +
            "rec_folio varchar(100) DEFAULT '', " +
            "rec_tipo varchar(5) DEFAULT '', " +
            "rec_grupo varchar(5) DEFAULT '', " +
            "rec_genero varchar(1) DEFAULT '', " +
            "rec_naturaleza varchar(1) DEFAULT '', " +
            "rec_dep_cod varchar(150) DEFAULT '', " +
            "rec_suc_cod varchar(150) DEFAULT '', " +
            "rec_fec_mod varchar(19) DEFAULT '31/12/1899 23:59:00', " +
            "rec_fec_sinc varchar(19) DEFAULT '31/12/1899 23:59:00');";

    /**
     * red_rec_id defaults to 0, a value no automatically assigned rec_id takes, because
     * AUTOINCREMENT ids start at 1. red_ult_conteo_bul has the text default '0.00', which REAL
     * affinity stores as the number 0.0, the same as red_ult_conteo.
     */
    public static final String TABLA_RECUENTO_DET = "CREATE TABLE recuento_det ( " +
            "red_id integer PRIMARY KEY AUTOINCREMENT, " +
            "red_rec_id integer DEFAULT 0, " +
            "red_art_cod varchar(20) DEFAULT '0', " +
            "red_art_cod_bar varchar(20) DEFAULT '', " +
            "red_art_cod_ing varchar(20) DEFAULT '', " +
            "red_art_des varchar(300) DEFAULT '', " +
            "red_fecha varchar(19) DEFAULT '31/12/1899 23:59:00', " +
            "red_ult_conteo double DEFAULT 0.00 , " +
            "red_ult_conteo_bul double DEFAULT '0.00', " +
            "red_dep_cod integer DEFAULT 0, " +
            "red_fec_mod varchar(19) DEFAULT '31/12/1899 23:59:00', " +
            "red_fec_sinc varchar(19) DEFAULT '31/12/1899 23:59:00');";

    /**
     * lpr_cod is an INTEGER PRIMARY KEY without AUTOINCREMENT, so it aliases the rowid. A code
     * supplied on insert is stored as given, a null one gets the next free rowid, and a repeated
     * code fails.
     */
    public static final String TABLA_LISTA_PRECIO = "CREATE TABLE lista_precio (" +
            "lpr_cod integer PRIMARY KEY," +
            "lpr_des varchar(50) DEFAULT ''," +
            "lpr_fec_mod varchar(19) DEFAULT '31/12/1899 23:59:00'," +
            "lpr_fec_sinc varchar(19) DEFAULT '31/12/1899 23:59:00');";


    /**
     * apr_art_id is the rowid alias, so the table holds at most one row per apr_art_id value,
     * whatever its apr_lpr_cod or apr_cli_cod. apr_cli_cod defaults to '-1' and apr_lpr_cod to 0.
     */
    public static final String TABLA_PRECIO = "CREATE TABLE precio (" +
            "apr_art_id integer PRIMARY KEY," +
            "apr_art_cod varchar(50) DEFAULT ''," +
            "apr_lpr_cod integer DEFAULT 0," +
            "apr_cli_cod varchar(120) DEFAULT '-1'," +
            "apr_imp_neto double DEFAULT 0.000," +
            "apr_imp_final double DEFAULT 0.000," +
            "apr_fec_mod varchar(19) DEFAULT '31/12/1899 23:59:00'," +
            "apr_fec_sinc varchar(19) DEFAULT '31/12/1899 23:59:00');";


    /**
     * ses_cod is the rowid alias, so each code appears only once. The space before ses_valor is
     * ignored by the SQL parser.
     */
    public static final String TABLA_SESION = "CREATE TABLE sesion (" +
            "ses_cod integer PRIMARY KEY," +
            "ses_actividad varchar(200) DEFAULT ''," +
            "ses_control varchar(500) DEFAULT ''," +
            " ses_valor varchar(500) DEFAULT '');";


    /**
     * cst_id has no AUTOINCREMENT, so after the highest row is deleted, its id can be given again
     * to the next row inserted without an id. cst_fec_entrega defaults to a 10-character date with
     * no time part, while cst_fec uses the full 19-character form.
     */
    public static final String TABLA_COMPROBANTE_STK = "CREATE TABLE comprobante_stk (" +
            "cst_id integer PRIMARY KEY," +
            "cst_emp_cod integer DEFAULT 0," +
            "cst_tct_cod integer DEFAULT 0," +
            "cst_pto_nro integer DEFAULT 0," +
            "cst_nro integer DEFAULT 0," +
            "cst_nro_tmp varchar(100) DEFAULT ''," +
            "cst_lpr_cod integer DEFAULT 1," +
            "cst_doc varchar(100) DEFAULT ''," +
            "cst_folio varchar(100) DEFAULT ''," +
            "cst_tipo varchar(5) DEFAULT ''," +
            "cst_grupo varchar(5) DEFAULT ''," +
            "cst_genero varchar(1) DEFAULT ''," +
            "cst_naturaleza varchar(1) DEFAULT ''," +
            "cst_cli_cod varchar(120) DEFAULT ''," +
            "cst_dep_cod varchar(150) DEFAULT ''," +
            "cst_suc_cod varchar(150) DEFAULT ''," +
            "cst_usr_name varchar(20) DEFAULT ''," +
            "cst_cli_dir_calle_codigo varchar(200) DEFAULT ''," +
            "cst_cli_dir_calle varchar(200) DEFAULT ''," +
            "cst_cli_dir_numext varchar(200) DEFAULT ''," +
            "cst_cli_dir_numint varchar(200) DEFAULT ''," +
            "cst_cli_dir_colo varchar(200) DEFAULT ''," +
            "cst_cli_dir_pob varchar(200) DEFAULT ''," +
            "cst_cli_dir_mun varchar(200) DEFAULT ''," +
            "cst_tot double DEFAULT 0.000," +
            "cst_observaciones varchar(255) DEFAULT ''," +
            "cst_fec varchar(19) DEFAULT '31/12/1899 23:59:00'," +
            "cst_fec_entrega varchar(19) DEFAULT '31/12/1899'," +
            "cst_est varchar(19) DEFAULT ''," +
            " cst_latitud varchar(100) DEFAULT ''," +
            "cst_longitud varchar(100) DEFAULT ''," +
            "cst_fec_mod varchar(19) DEFAULT '31/12/1899 23:59:00'," +
            "cst_fec_sinc varchar(19) DEFAULT '31/12/1899 23:59:00')";

    /**
     * csd_cst_id is this table's own AUTOINCREMENT key. The csd_cst_emp_cod, csd_cst_tct_cod,
     * csd_cst_pto_nro, csd_cst_nro, csd_cst_nro_tmp and csd_cst_cli_cod columns repeat header
     * columns of comprobante_stk, and no column here holds a cst_id value.
     */
    public static final String TABLA_CTE_STK_DET = "CREATE TABLE cte_stk_det (" +
            "csd_cst_id integer PRIMARY KEY AUTOINCREMENT," +
            "csd_cst_emp_cod integer DEFAULT 0," +
            "csd_cst_tct_cod integer DEFAULT 0," +
            "csd_cst_pto_nro integer DEFAULT 0," +
            "csd_cst_nro integer DEFAULT 0," +
            "csd_cst_nro_tmp varchar(100) DEFAULT ''," +
            "csd_cst_cli_cod varchar(120) DEFAULT ''," +
            "csd_art_cod varchar(20) DEFAULT '0'," +
            "csd_art_cod_ing varchar(30) DEFAULT '',"+
            "csd_art_des varchar(300) DEFAULT ''," +
            "csd_art_unidad varchar(200) DEFAULT ''," +
            "csd_can_art double DEFAULT 0.0," +
            "csd_can_bul double DEFAULT 0.0," +
            "csd_art_uni_x_bul double DEFAULT 0.0," +
            "csd_art_pre_fin double DEFAULT 0.0," +
            "csd_tot_linea double DEFAULT 0.0," +
            "csd_obs varchar(500) DEFAULT '');";

    /**
     * dep_cod and dep_suc_cod are text codes with the same varchar(150) width as rec_dep_cod,
     * cst_dep_cod and stock_dep_cod. dep_id is a separate AUTOINCREMENT key, so the table itself
     * allows two rows with the same dep_cod.
     */
    public static final String TABLA_DEPOSITO = "CREATE TABLE deposito (" +
            "dep_id integer PRIMARY KEY AUTOINCREMENT," +
            "dep_cod varchar(150) DEFAULT ''," +
            "dep_des varchar(250) DEFAULT ''," +
            "dep_suc_cod varchar(150) DEFAULT ''," +
            "dep_suc_des varchar(250) DEFAULT ''," +
            "dep_tip varchar(100) DEFAULT ''," +
            "dep_fec_mod varchar(19) DEFAULT '31/12/1899 23:59:00'," +
            "dep_fec_sinc varchar(19) DEFAULT '31/12/1899 23:59:00');";


    /**
     * No uniqueness is declared on (stock_dep_cod, stock_art_cod), so the table allows several
     * rows for the same depot and article. Unlike most tables, it has no _fec_mod column, only
     * stock_fec_sinc.
     */
    private static final String TABLA_STOCK = "CREATE TABLE stock(" +
            "stock_id integer PRIMARY KEY AUTOINCREMENT," +
            "stock_dep_cod varchar(150) DEFAULT ''," +
            "stock_suc_cod varchar(150) DEFAULT ''," +
            "stock_art_cod varchar(20) DEFAULT '0'," +
            "stock_uni double DEFAULT 0.000," +
            "stock_uni_tot double DEFAULT 0.000," +
            "stock_fec_sinc varchar(19) DEFAULT '31/12/1899 23:59:00')";


    /**
     * Several rows may share a cli_dir_cli_cod, so one client code can have more than one address
     * row. The cst_cli_dir_ columns of comprobante_stk use the same names and widths after their
     * prefix.
     */
    private static final String TABLA_CLIENTE_DIR_ENTREGA = "CREATE TABLE cliente_dir_entrega(" +
            "cli_dir_id integer PRIMARY KEY AUTOINCREMENT," +
            "cli_dir_cli_cod varchar(120) DEFAULT '0'," +
            "cli_dir_calle_codigo varchar(200) DEFAULT ''," +
            "cli_dir_calle varchar(200) DEFAULT ''," +
            "cli_dir_numext varchar(200) DEFAULT ''," +
            "cli_dir_numint varchar(200) DEFAULT ''," +
            "cli_dir_colo varchar(200) DEFAULT ''," +
            "cli_dir_pob varchar(200) DEFAULT ''," +
            "cli_dir_mun varchar(200) DEFAULT ''," +
            "cli_dir_fec_mod varchar(19) DEFAULT '31/12/1899 23:59:00'," +
            "cli_dir_fec_sinc varchar(19) DEFAULT '31/12/1899 23:59:00');";

    /**
     * nov_ven_cod is NOT NULL with default 0. nov_fec and nov_fec_baj are 10-character dates with
     * no time, while nov_fec_sinc includes the time part.
     */
    private static final String TABLA_NOVEDAD = "CREATE TABLE novedad (" +
            " nov_id integer PRIMARY KEY AUTOINCREMENT," +
            " nov_tmp_id varchar(100) DEFAULT ''," +
            " nov_ven_cod integer NOT NULL DEFAULT 0," +
            " nov_fec varchar(10) DEFAULT '31/12/1899'," +
            " nov_fec_sinc varchar(19) DEFAULT '31/12/1899 23:59:00'," +
            " nov_fec_baj varchar(10) DEFAULT '31/12/1899'," +
            " nov_tipo varchar(100) DEFAULT ''," +
            " nov_clave varchar(100) DEFAULT ''," +
            " nov_valor1 varchar(100) DEFAULT ''," +
            " nov_valor2 varchar(100) DEFAULT ''," +
            " nov_estado varchar(50) DEFAULT '');";

    /**
     * Coordinates, precision and provider are stored as text defaulting to '0', so numeric
     * comparisons on them need a CAST. The key column is named plain id, unlike the prefixed keys
     * in the other tables.
     */
    private static final String TABLA_POSICION_GPS = "CREATE TABLE posicion_gps (" +
            " id integer PRIMARY KEY AUTOINCREMENT," +
            " pos_origen varchar(100) DEFAULT ''," +
            " pos_fec varchar(19) DEFAULT '31/12/1899 23:59:00'," +
            " pos_latitud varchar(50) DEFAULT '0', " +
            " pos_longitud varchar(50) DEFAULT '0', "+
            " pos_precision varchar(50) DEFAULT '0', "+
            " pos_proveedor varchar(50) DEFAULT '0', "+
            " pos_fec_sinc varchar(19) DEFAULT '31/12/1899 23:59:00'," +
            " pos_estado varchar(50) DEFAULT '');";

    /**
     * This table must exist before INSERT_LOG runs in onCreate. log_error and log_fec_sinc start
     * empty for each seeded row.
     */
    private static final String TABLA_LOG = "CREATE TABLE log (" +
            "log_id integer PRIMARY KEY AUTOINCREMENT," +
            "log_tabla varchar(100) DEFAULT ''," +
            "log_alias_tabla varchar(100) DEFAULT ''," +
            "log_error varchar(500) DEFAULT ''," +
            "log_fec_sinc varchar(100) DEFAULT '');";

    /**
     * Seeds one row per (alias, table name) pair in a single statement. UNION removes duplicate
     * rows and does not promise to keep the written order, so the AUTOINCREMENT log_id given to
     * each pair should not be assumed to follow this list.
     */
    private static final String INSERT_LOG = "INSERT INTO log (log_alias_tabla, log_tabla) " +
            "select 'ARTICULOS','articulo' "   +
            "UNION  select 'LISTAS DE PRECIOS', 'lista_precio' " +
            "UNION  select 'PRECIOS', 'precio' " +
            "UNION  select 'CODIGOS DE BARRAS', 'articulo_cod_barras' " +
            "UNION  select 'CLIENTES','cliente' " +
            "UNION  select 'DIRECCIONES DE ENTREGA','cliente_dir_entrega' " +
            "UNION  select 'DEPOSITOS', 'deposito' " +
            "UNION  select 'SUCURSALES', 'sucursal' " +
            "UNION  select 'STOCK', 'stock' ";


    /**
     * Opening is deferred. The file is opened, and onCreate or onUpgrade run, on the first
     * getReadableDatabase or getWritableDatabase call, which compares the file's stored version
     * with version.
     */
    public DataBase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {

        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        Log.v("DataBase onCreate" ,"Creando todas las clases");

        try {

            // Order matters only for log, which must exist before its seed insert. No other
            // statement here depends on an earlier one, since no foreign keys are declared.
            db.execSQL(TABLA_LOG);
            db.execSQL(INSERT_LOG);
            db.execSQL(TABLA_CONFIG);
            db.execSQL(TABLA_MENU);
            db.execSQL(TABLA_ARTICULO);
            db.execSQL(TABLA_CLIENTE);
            db.execSQL(TABLA_ARTICULO_COD_BARRAS);
            db.execSQL(TABLA_RECUENTO);
            db.execSQL(TABLA_RECUENTO_DET);
            db.execSQL(TABLA_LISTA_PRECIO);
            db.execSQL(TABLA_PRECIO);
            db.execSQL(TABLA_SESION);
            db.execSQL(TABLA_COMPROBANTE_STK);
            db.execSQL(TABLA_CTE_STK_DET);
            db.execSQL(TABLA_DEPOSITO);
            db.execSQL(TABLA_STOCK);
            db.execSQL(TABLA_CLIENTE_DIR_ENTREGA);
            db.execSQL(TABLA_NOVEDAD);
            db.execSQL(TABLA_POSICION_GPS);


        } catch (SQLiteException ex) {

            // SQLiteOpenHelper runs onCreate inside a transaction and commits it when onCreate
            // returns normally. Because the exception is caught and only logged here, the tables
            // created before the failing statement are kept and the later ones are skipped. The
            // version is still recorded, so onCreate does not run again for this file.
            Log.v("Crear Tablas Ex"+ex.getMessage(), ex.getMessage());

        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // The old and new version numbers are only logged. Every upgrade takes the same
        // drop-and-recreate path whatever their values.
        Log.w("TaskDBAdapter",
                "Upgrading from version " + oldVersion + " to " + newVersion
                        + ", which will destroy all old data");

        // IF EXISTS lets the drops go ahead even when a table is missing, for example after a
        // partial creation. An exception here is not caught: it leaves the helper's transaction
        // unsuccessful, so the upgrade is rolled back.
        db.execSQL("DROP TABLE IF EXISTS log");
        db.execSQL("DROP TABLE IF EXISTS config");
        db.execSQL("DROP TABLE IF EXISTS menu");
        db.execSQL("DROP TABLE IF EXISTS articulo");
        db.execSQL("DROP TABLE IF EXISTS articulo_cod_barras");
        db.execSQL("DROP TABLE IF EXISTS cliente");
        db.execSQL("DROP TABLE IF EXISTS recuento");
        db.execSQL("DROP TABLE IF EXISTS recuento_det");
        db.execSQL("DROP TABLE IF EXISTS precio");
        db.execSQL("DROP TABLE IF EXISTS lista_precio");
        db.execSQL("DROP TABLE IF EXISTS sesion");
        db.execSQL("DROP TABLE IF EXISTS comprobante_stk");
        db.execSQL("DROP TABLE IF EXISTS cte_stk_det");
        db.execSQL("DROP TABLE IF EXISTS deposito");
        db.execSQL("DROP TABLE IF EXISTS stock");
        db.execSQL("DROP TABLE IF EXISTS cliente_dir_entrega");
        db.execSQL("DROP TABLE IF EXISTS novedad");
        db.execSQL("DROP TABLE IF EXISTS posicion_gps");

        // Recreates the full schema and reseeds log. Every row held before the upgrade in these
        // tables is gone by this point.
        onCreate(db);
    }

}
