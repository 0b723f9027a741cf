/*
 * Wraps one SQLite database holding the catalog (articulo, precio, lista_precio,
 * articulo_cod_barras), customers and their delivery addresses, depots, stock, stock counts
 * (recuento with lines in recuento_det), orders (comprobante_stk with lines in cte_stk_det),
 * session values, GPS positions and outgoing events (novedad), plus a single config row and a
 * per-table sync log. A caller constructs the handler, calls db_open, then calls the methods
 * below, all of which read or write through the one shared db field. Bulk loaders empty a table
 * and refill it, usually inside a transaction, and record the outcome per table with
 * log_actualizar. Most queries take caller-built SQL fragments ("filtro", "orderBy") appended
 * after WHERE 1=1, so a fragment must be empty or start with " and ..." or " ORDER BY ...".
 * Failures are mostly wrapped in EventoExcepcion, while several helpers swallow them and return a
 * default value.
 */
package mx.com.miritix.keplermovil.database;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import mx.com.miritix.keplermovil.clases.Articulo;
import mx.com.miritix.keplermovil.clases.Articulo_Cod_Barras;
import mx.com.miritix.keplermovil.clases.Articulo_Stock;
import mx.com.miritix.keplermovil.clases.Cliente;
import mx.com.miritix.keplermovil.clases.Comprobante_Stk;
import mx.com.miritix.keplermovil.clases.Configuracion;
import mx.com.miritix.keplermovil.clases.Cte_Stk_Det;
import mx.com.miritix.keplermovil.clases.Deposito;
import mx.com.miritix.keplermovil.clases.Direccion;
import mx.com.miritix.keplermovil.clases.Item;
import mx.com.miritix.keplermovil.clases.ListaPrecio;
import mx.com.miritix.keplermovil.clases.LogError;
import mx.com.miritix.keplermovil.clases.MenuPrincipal;
import mx.com.miritix.keplermovil.clases.Novedad;
import mx.com.miritix.keplermovil.clases.Pedido;
import mx.com.miritix.keplermovil.clases.Pedido_Detalle;
import mx.com.miritix.keplermovil.clases.Precio;
import mx.com.miritix.keplermovil.clases.Recuento;
import mx.com.miritix.keplermovil.clases.Recuento_Det;
import mx.com.miritix.keplermovil.clases.Recuento_Det_Envio;
import mx.com.miritix.keplermovil.clases.Sucursal;
import mx.com.miritix.keplermovil.utils.Constantes;
import mx.com.miritix.keplermovil.utils.EventoExcepcion;
import mx.com.miritix.keplermovil.utils.Utils;

/**
 * Every method below works on the db handle set by db_open, so db_open must succeed before any of
 * them is called; calling one first fails on the null handle, and calling one after db_close fails
 * on the closed handle.
 */
public class DataBaseHandler extends Activity {
	// DATABASE constantes
	public static final String NOMBRE_BASEDATOS = "keplermovil.db";
	/**
	 * Passed to the helper as the schema version; db_reinicializar also uses it as the old
	 * version, with the next number as the new one, when it calls the helper's onUpgrade directly.
	 */
	public static final int VERSION_BASEDATOS = 40;
	
	/**
	 * Kept only to build the helper in the constructor.
	 */
	private final Context context; 
    /**
     * Created once per handler; it owns opening the database file under NOMBRE_BASEDATOS.
     */
    private DataBase dbhelper;
    /**
     * Null until db_open succeeds; shared by every method, so two callers on one handler share
     * transactions and state.
     */
    private SQLiteDatabase db;

    /**
     * Construction does no disk work; the file is opened or created only when db_open asks the
     * helper for a database.
     */
    public DataBaseHandler(Context ctx)   {
        this.context = ctx;
        dbhelper = new DataBase(context, NOMBRE_BASEDATOS, null, VERSION_BASEDATOS);
    }

    /**
     * Must be called before any other method; it fills db from the helper.
     */
    public void db_open() throws EventoExcepcion {	
    	
    	// A writable handle is needed by almost every method, since nearly all of them insert,
    	// update or delete.
    	try {   		
    		db = dbhelper.getWritableDatabase();					
        } catch (Exception e) {       	
        	// On failure a readable handle is still stored before the exception is raised, so a
        	// caller that catches EventoExcepcion can keep reading; if this second open also
        	// throws, that exception leaves instead of EventoExcepcion and the original cause is
        	// not reported.
        	db = dbhelper.getReadableDatabase();      		
        	throw new EventoExcepcion("Error al crear Base de datos\n." + e.getMessage(), e);
        } 
    }

    /**
     * Lets a caller group several of the methods below into one unit; Android transactions nest,
     * so methods that start their own transaction join the caller's, and the caller's commit takes
     * effect only when every inner transaction was marked successful before it ended.
     */
    public void db_begin_transaction() {
        db.beginTransaction();
    }

    /**
     * Marks the current transaction for commit; no further database work should run between this
     * call and db_end_transaction.
     */
    public void db_transaction_successful() {
        db.setTransactionSuccessful();
    }

    /**
     * Commits when the transaction was marked successful, otherwise rolls back everything done
     * since db_begin_transaction.
     */
    public void db_end_transaction() {
        db.endTransaction();
    }

    /**
     * Closes the handle if one was ever opened and discards any RuntimeException from close; db
     * keeps the closed reference, so using the handler again needs another db_open.
     */
    public void db_close() {
    	try {
    		if (db != null) db.close();
    	} catch (RuntimeException e) {
    		
    	}
    }
    
	/**
	 * Runs the helper's upgrade routine on the open database as a single transaction, so a
	 * SQLiteException rolls back whatever that routine had done.
	 */
	public void db_reinicializar() throws EventoExcepcion {
		
		db.beginTransaction();
        try {
        	// Calls onUpgrade directly with the current version as old and the following version
        	// as new; the version recorded in the file is not changed by this call, and what gets
        	// dropped or rebuilt is decided entirely by the helper.
        	dbhelper.onUpgrade(db, VERSION_BASEDATOS, VERSION_BASEDATOS + 1);  
        	db.setTransactionSuccessful();
        } catch (SQLiteException ex) {
        	 // The message is logged before wrapping; the finally block then ends the transaction
        	 // unmarked, which rolls it back.
        	 Log.i("SQLITE", ex.getMessage());
        	 throw new EventoExcepcion("Error al crear base de datos. \n" + ex.getMessage(), ex);
        } finally {
            db.endTransaction();
        }	
	}
	
	/**
	 * Wipes all synced and locally created data, reseeds the sync log and blanks the stored user
	 * settings in config, so the device can be set up for another user while keeping company
	 * settings, menu flags and stock.
	 */
	public void db_cambiarUsuario() throws EventoExcepcion {
		
		Cursor mCursor;
		
		// One transaction covers every delete, the log reseed and the config reset, so they are
		// committed together or rolled back together.
		db.beginTransaction();
        try {
        	// The deletes cover depots, catalog, customers, counts, prices, session values, orders
        	// with their lines, delivery addresses, log, GPS positions and events; config, menu
        	// and stock are not touched here.
        	String sql = "DELETE FROM deposito ";
        	db.execSQL(sql);

        	sql = "DELETE FROM articulo ";
        	db.execSQL(sql);
        	
        	sql = "DELETE FROM articulo_cod_barras ";
        	db.execSQL(sql);
        	
        	sql = "DELETE FROM cliente ";
        	db.execSQL(sql);
        	
        	sql = "DELETE FROM recuento ";
        	db.execSQL(sql);
        	
        	sql = "DELETE FROM recuento_det ";
        	db.execSQL(sql);
        	
        	sql = "DELETE FROM precio ";
        	db.execSQL(sql);
        	
        	sql = "DELETE FROM lista_precio ";
        	db.execSQL(sql);
        	
        	sql = "DELETE FROM sesion ";
        	db.execSQL(sql);
        	
        	sql = "DELETE FROM comprobante_stk ";
        	db.execSQL(sql);
        	
        	sql = "DELETE FROM cte_stk_det ";
        	db.execSQL(sql); 
        	
        	sql = "DELETE FROM cliente_dir_entrega";
        	db.execSQL(sql); 
        	
        	// log is emptied and reseeded below so it holds one row per tracked table;
        	// log_actualizar only updates existing rows, so these seeded rows are what lets later
        	// loads record their result.
        	sql = "DELETE FROM log ";
        	db.execSQL(sql); 
        	
        	// Seeds eight rows, each pairing the display alias shown by log_buscar with the table
        	// name that log_actualizar and log_eliminar match on; UNION removes duplicate rows,
        	// and all eight pairs differ, so all eight are inserted.
        	sql = "INSERT INTO log (log_alias_tabla, log_tabla) " 
                + "select 'ARTICULOS','articulo' " 
                + "UNION  select 'LISTAS DE PRECIOS', 'lista_precio' " 
                + "UNION  select 'PRECIOS', 'precio' " 
                + "UNION  select 'CODIGOS DE BARRAS', 'articulo_cod_barras' "
                + "UNION  select 'CLIENTES','cliente' " 
                + "UNION  select 'DEPOSITOS', 'deposito' " 
                + "UNION  select 'SUCURSALES', 'sucursal' " 
                + "UNION  select 'RECUENTOS', 'recuento';";
        
        	db.execSQL(sql);
        	
        	sql = "DELETE FROM posicion_gps";
        	db.execSQL(sql);
        	
        	sql = "DELETE FROM novedad";
        	db.execSQL(sql);
        	
        	// The user reset below runs only when a config row exists, which config_empresa
        	// creates.
        	sql = "select * from config where 1=1 ";
        	mCursor = db.rawQuery(sql, null);
    		mCursor.moveToFirst();
        	if (!mCursor.isAfterLast()) {
        		try {
		        	// Blanks the stored user fields, sets the point number, client id and depot
		        	// code to zero values, and resets both sync timestamps to the fixed date
		        	// literal used across these tables; the UPDATE has no WHERE, so every config
		        	// row is changed.
		        	sql = "UPDATE config " 
		                + " SET config_usr_pwd = '', " 
		                + "config_usr_niv = '',"
		                + "config_usr_pto_nro = 0," 
		                + "config_usr_apn = '',"
		                + "config_usr_ver_cod_bar = '',"
		                + "config_usr_cli_ide = '0',"
		                + "config_usr_dep_cod = 0,"
		                + "config_usr_name = '',"
		                + "config_fec_sinc_ini = '31/12/1899 23:59:00'," 
		                + "config_fec_sinc_ult = '31/12/1899 23:59:00'";
		        	db.execSQL(sql);
		           // setTransactionSuccessful is reached only inside this branch, so with an empty
		           // config table the transaction ends unmarked and every delete and insert above
		           // is rolled back.
		           db.setTransactionSuccessful();
        		} catch (SQLiteException ex) {
        			// This EventoExcepcion is not caught by the outer catch, which only handles
        			// SQLiteException; the finally block still ends the transaction unmarked,
        			// rolling back all of the deletes.
        			throw new EventoExcepcion("Error al actualizar información de usuario. \n" + ex.getMessage(), ex);
        		}
        		
        		mCursor.moveToNext();
        	}                      	
        	mCursor.close();       	
			            
         } catch(SQLiteException ex) {
        	 throw new EventoExcepcion("Error al recuperar usuario. \n" + ex.getMessage(), ex);
        } finally {
            db.endTransaction();
        }	
	}
	
	/**
	 * Same table wipe as db_cambiarUsuario but leaves log, config, menu and stock alone, and
	 * commits whether or not a config row exists.
	 */
	public void db_limpiar_tablas() throws EventoExcepcion {	
		db.beginTransaction();
		try {
			String sql = "DELETE FROM deposito ";
			db.execSQL(sql);
	
			sql = "DELETE FROM articulo ";
			db.execSQL(sql);
			
			sql = "DELETE FROM articulo_cod_barras ";
			db.execSQL(sql);
			
			sql = "DELETE FROM cliente ";
			db.execSQL(sql);
			
			sql = "DELETE FROM recuento ";
			db.execSQL(sql);
			
			sql = "DELETE FROM recuento_det ";
			db.execSQL(sql);
			
			sql = "DELETE FROM precio ";
			db.execSQL(sql);
			
			sql = "DELETE FROM lista_precio ";
			db.execSQL(sql);
			
			sql = "DELETE FROM sesion ";
			db.execSQL(sql);
			
			sql = "DELETE FROM comprobante_stk ";
			db.execSQL(sql);
			
			sql = "DELETE FROM cte_stk_det ";
			db.execSQL(sql); 
			
			sql = "DELETE FROM cliente_dir_entrega";
			db.execSQL(sql); 
			
			sql = "DELETE FROM posicion_gps";
			db.execSQL(sql);
			
			sql = "DELETE FROM novedad";
			db.execSQL(sql);
	
			// Reached only when every delete succeeded, so a failure on any table keeps all tables
			// as they were.
			db.setTransactionSuccessful();
		} catch (SQLiteException ex) {
	       	 // The message is logged before wrapping; the finally block rolls the transaction
	       	 // back.
	       	 Log.i("SQLITE Limpiar tablas", ex.getMessage());
	       	 throw new EventoExcepcion("Error al limpiar datos. \n" + ex.getMessage(), ex);
	    } finally {
	         db.endTransaction();
	    }	
	}
    
    /**
     * Replaces the menu row with the eleven flags given; menu_buscar later reads them back and
     * treats only 'S' (any case) as enabled.
     */
    public void config_menu(String menu_pedidos, 
                            String menu_clientes, 
                            String menu_recuento_stock, 
                            String menu_precios, 
                            String menu_validacion, 
                            String menu_despacho, 
                            String menu_liquidacion_fisica, 
                            String menu_liquidacion_monetaria,
                            String menu_cobros, 
                            String menu_proveedores, 
                            String menu_cargas) {
    	
		try {
			// The transaction is what preserves the old menu row on failure: a SQLiteException
			// lands in the empty catch, setTransactionSuccessful is skipped, and endTransaction
			// rolls back both the delete and the insert, so the caller gets no error but the
			// previous menu survives.
			db.beginTransaction();
			// menu is kept to a single row by emptying it before the one insert below.
			String sql = "DELETE FROM menu";
			db.execSQL(sql);
			
			ContentValues cont = new ContentValues();
      
			cont.put("menu_pedidos", menu_pedidos);
			cont.put("menu_clientes", menu_clientes);
			cont.put("menu_recuento_stock", menu_recuento_stock);
			cont.put("menu_precios", menu_precios);
			cont.put("menu_validacion", menu_validacion);
			cont.put("menu_despacho", menu_despacho);
			cont.put("menu_liquidacion_fisica", menu_liquidacion_fisica);
			cont.put("menu_liquidacion_monetaria", menu_liquidacion_monetaria);
			cont.put("menu_cobros", menu_cobros);
			cont.put("menu_proveedores", menu_proveedores);
			cont.put("menu_cargas", menu_cargas);
    	
			// insert reports a rejected row by returning -1 instead of throwing, so that case
			// still reaches setTransactionSuccessful and leaves the menu table empty.
			db.insert("menu", null, cont);        
			db.setTransactionSuccessful();
		} catch (SQLiteException ex)  {	           
		} finally {
	           db.endTransaction();
		}	
	}
	   
    /**
     * Replaces the company configuration with a single fresh config row; called before
     * config_usuario, which only updates an existing row.
     */
    public void config_empresa(Integer config_emp_cod, 
    						   String  config_emp_des, 
    						   String  config_emp_licencia, 
    						   String  config_emp_fec_vto_licencia,
    						   String  config_emp_cuit, 
    						   String  config_emp_url_ws, 
    						   Integer config_emp_puerto_ws, 
    						   String  config_emp_usuario_ws, 
    						   String  config_emp_clave_ws,
    						   String  config_usr_sinc_dir,
    						   String  config_emp_tipo_doc,
    						   String  config_emp_img_url,
    						   Integer config_emp_gps,
    						   Integer config_emp_cod_bd,
    						   String  config_precios_especiales) throws EventoExcepcion {
    	
	   	// No transaction here: the delete is committed at once, so if the insert below fails the
	   	// config table stays empty and config_buscar returns null until this runs again.
	   	try {

	       	// Replacing the row drops any user settings written earlier by config_usuario; the
	       	// config_usr_ columns other than config_usr_sinc_dir are not in the values below and
	       	// take whatever the table declares for them, so config_usuario has to run after this.
	       	String sql = "DELETE FROM config";
	       	db.execSQL(sql);
 	           
	   	  	ContentValues cont = new ContentValues();
        
	   		cont.put("config_emp_cod", config_emp_cod);
	   		cont.put("config_emp_cod_bd", config_emp_cod_bd);
	   		cont.put("config_emp_des", config_emp_des);
			cont.put("config_emp_licencia", config_emp_licencia);
			cont.put("config_emp_fec_vto_licencia", config_emp_fec_vto_licencia);
			cont.put("config_emp_cuit", config_emp_cuit);
			cont.put("config_emp_url_ws", config_emp_url_ws);
			cont.put("config_emp_puerto_ws", config_emp_puerto_ws);
			cont.put("config_emp_usuario_ws", config_emp_usuario_ws);
			cont.put("config_emp_clave_ws", config_emp_clave_ws);
			cont.put("config_emp_tipo_doc", config_emp_tipo_doc);
			cont.put("config_usr_sinc_dir", config_usr_sinc_dir);
			// The initial sync timestamp is the current device time in dd/MM/yyyy HH:mm:ss, the
			// same format config_usuario uses for config_fec_sinc_ult.
			cont.put("config_fec_sinc_ini", Utils.getFechaActual("dd/MM/yyyy HH:mm:ss"));		
			cont.put("config_emp_img_url", config_emp_img_url);	
			cont.put("config_emp_gps", config_emp_gps);
			cont.put("config_precios_especiales", config_precios_especiales);
			// insert returns the new row id, or -1 when SQLite rejects the row instead of
			// throwing.
			long row = db.insert("config", null, cont);
			// Any non-positive id, including the -1 failure value, is turned into EventoExcepcion
			// with a null cause.
			if (row <= 0) {
				throw new EventoExcepcion("Error al actualizar configuracion de empresa.", null);
			}
		    } catch (SQLiteException ex) {	           
		           // Only SQLiteException is wrapped; the EventoExcepcion thrown just above passes
		           // this catch unchanged.
		           throw new EventoExcepcion("Error al actualizar configuracion de empresa.", ex);
	        }	
		}
    
    /**
     * Writes the user and device settings from c into the existing config row and stamps
     * config_fec_sinc_ult with the current time.
     */
    public Configuracion config_usuario(Configuracion c) throws EventoExcepcion {
    	
    	Configuracion u = null;
    	try {
        	Cursor mCursor;
        	
        	String sql = "select * from config where 1=1 ";
        	
			// The existence check matters because an UPDATE on an empty table changes nothing
			// without any error; with no config row yet, that is before config_empresa has run,
			// the settings are dropped silently.
			mCursor = db.rawQuery(sql, null);
    		mCursor.moveToFirst();
        	if (!mCursor.isAfterLast()) {
        		
        		try {
	        		// Integer settings (point number, depot code, both ports) are spliced into the
	        		// SQL text, while string settings are bound as parameters; the bind array
	        		// below must list its values in the same order as the nineteen ? placeholders,
	        		// and the UPDATE has no WHERE, so it changes every config row.
	        		sql = "UPDATE config " 
	                    + "SET " 
	                    + "config_usr_name=?," 
	                    + "config_usr_pwd=?," 
	                    + "config_usr_apn=?," 
	                    + "config_usr_niv=?," 
	                    + "config_usr_pto_nro=" + c.getConfig_usr_pto_nro() + "," 
	                    + "config_usr_dep_cod=" + c.getConfig_usr_dep_cod() + "," 
	                    + "config_usr_cli_ide=?," 
	                    + "config_usr_ip_aut=?," 
	                    + "config_usr_puerto_aut=" + c.getConfig_usr_puerto_aut() + "," 
	                    + "config_usr_ip_sinc=?," 
	                    + "config_usr_puerto_sinc=" + c.getConfig_usr_puerto_sinc() + "," 
	                    + "config_usr_chg_precio=?," 
	                    + "config_usr_ing_bultos=?," 
	                    + "config_usr_ing_unidades=?," 
	                    + "config_usr_ing_sincargo=?," 
	                    + "config_usr_ing_dto=?," 
	                    + "config_usr_ing_cobros=?," 
	                    + "config_usr_ver_cod_bar=?," 
	                    + "config_usr_ver_stock=?," 
	                    + "config_usr_imprime=?," 
	                    + "config_usr_sinc_auto=?," 
	                    + "config_usr_alta_clientes=?," 
	                    + "config_fec_sinc_ult=?";
            
	        		// Every getter that is trimmed here must return non-null; a null raises
	        		// NullPointerException, which neither catch in this method handles, so it
	        		// reaches the caller unwrapped.
	        		db.execSQL(sql, new Object[] {c.getConfig_usr_name().trim(),
	        				c.getConfig_usr_pwd().trim(),
	        				c.getConfig_usr_apn().trim(),
	        				c.getConfig_usr_niv().trim(),
	        				c.getConfig_usr_cli_ide(),
	        				c.getConfig_usr_ip_aut().trim(),
	        				c.getConfig_usr_ip_sinc().trim(),
	        				c.getConfig_usr_chg_precio().trim(),
	        				c.getConfig_usr_ing_bultos().trim(),
	        				c.getConfig_usr_ing_unidades().trim(),
	        				c.getConfig_usr_ing_sincargo().trim(),
	        				c.getConfig_usr_ing_dto().trim(),
	        				c.getConfig_usr_ing_cobros().trim(),
	        				c.getConfig_usr_ver_cod_bar().trim(),
	        				c.getConfig_usr_ver_stock().trim(),
	        				c.getConfig_usr_imprime().trim(),
	        				" " + c.getConfig_usr_sinc_auto().trim(),
	        				c.getConfig_usr_alta_clientes().trim(),
	        				Utils.getFechaActual("dd/MM/yyyy HH:mm:ss")});
        		} catch (SQLiteException ex) {
        			throw new EventoExcepcion("Error al actualizar información de usuario. \n" + ex.getMessage(), ex);
        		}
        		
        		mCursor.moveToNext();
        	}                      	
        	mCursor.close();
			
		} catch(SQLiteException ex) {
	       	 throw new EventoExcepcion("Error al recuperar usuario. \n" + ex.getMessage(), ex);
	    }
       
        return u; 
    }    
    
    /**
     * Reads the company and user configuration from the first config row matching filtro.
     */
    public Configuracion config_buscar(String filtro) throws EventoExcepcion {
    	
    	Cursor mCursor;
    	Configuracion u = null;
    	try {
			String sql = "select * from config where 1=1 ";
			// filtro is appended after WHERE 1=1, so it must be empty or start with " and "; when
			// no row matches the method returns null.
			mCursor = db.rawQuery(sql + filtro, null);	
			
    		mCursor.moveToFirst();
        	if (!mCursor.isAfterLast()) {
        	
        		// Only the first row is mapped; the 39 constructor arguments follow the
        		// Configuracion constructor's order, and getColumnIndexOrThrow raises
        		// IllegalArgumentException for a missing column, which escapes the SQLiteException
        		// catch.
        		u = new Configuracion(mCursor.getInt(mCursor.getColumnIndexOrThrow("config_emp_cod")), 
        							  mCursor.getString(mCursor.getColumnIndexOrThrow("config_emp_des")), 
        							  mCursor.getString(mCursor.getColumnIndexOrThrow("config_emp_licencia")), 
        							  mCursor.getString(mCursor.getColumnIndexOrThrow("config_emp_fec_vto_licencia")), 
        							  mCursor.getString(mCursor.getColumnIndexOrThrow("config_emp_cuit")),
        							  mCursor.getString(mCursor.getColumnIndexOrThrow("config_emp_url_ws")), 
        							  mCursor.getInt(mCursor.getColumnIndexOrThrow("config_emp_puerto_ws")), 
        							  mCursor.getString(mCursor.getColumnIndexOrThrow("config_emp_usuario_ws")), 
        							  mCursor.getString(mCursor.getColumnIndexOrThrow("config_emp_clave_ws")),
        							  mCursor.getString(mCursor.getColumnIndexOrThrow("config_usr_name")),
        							  mCursor.getString(mCursor.getColumnIndexOrThrow("config_usr_pwd")),
        							  mCursor.getString(mCursor.getColumnIndexOrThrow("config_usr_apn")),
        							  mCursor.getString(mCursor.getColumnIndexOrThrow("config_usr_niv")),
									  mCursor.getInt(mCursor.getColumnIndexOrThrow("config_usr_pto_nro")), 
									  mCursor.getInt(mCursor.getColumnIndexOrThrow("config_usr_dep_cod")),
									  mCursor.getString(mCursor.getColumnIndexOrThrow("config_usr_cli_ide")),									  
									  mCursor.getString(mCursor.getColumnIndexOrThrow("config_usr_ip_aut")),
									  mCursor.getInt(mCursor.getColumnIndexOrThrow("config_usr_puerto_aut")),
									  mCursor.getString(mCursor.getColumnIndexOrThrow("config_usr_ip_sinc")), 
									  mCursor.getInt(mCursor.getColumnIndexOrThrow("config_usr_puerto_sinc")), 
									  mCursor.getString(mCursor.getColumnIndexOrThrow("config_usr_chg_precio")), 
									  mCursor.getString(mCursor.getColumnIndexOrThrow("config_usr_ing_bultos")), 
									  mCursor.getString(mCursor.getColumnIndexOrThrow("config_usr_ing_unidades")),
									  mCursor.getString(mCursor.getColumnIndexOrThrow("config_usr_ing_sincargo")),
									  mCursor.getString(mCursor.getColumnIndexOrThrow("config_usr_ing_dto")),
									  mCursor.getString(mCursor.getColumnIndexOrThrow("config_usr_ing_cobros")),
									  mCursor.getString(mCursor.getColumnIndexOrThrow("config_usr_ver_cod_bar")), 
									  mCursor.getString(mCursor.getColumnIndexOrThrow("config_usr_ver_stock")), 
									  mCursor.getString(mCursor.getColumnIndexOrThrow("config_usr_imprime")), 
									  mCursor.getString(mCursor.getColumnIndexOrThrow("config_usr_sinc_auto")), 
									  mCursor.getString(mCursor.getColumnIndexOrThrow("config_usr_alta_clientes")), 									  
									  mCursor.getString(mCursor.getColumnIndexOrThrow("config_fec_sinc_ini")),   		
									  mCursor.getString(mCursor.getColumnIndexOrThrow("config_fec_sinc_ult")),
									  mCursor.getString(mCursor.getColumnIndexOrThrow("config_usr_sinc_dir")),
									  mCursor.getString(mCursor.getColumnIndexOrThrow("config_emp_tipo_doc")),
									  mCursor.getString(mCursor.getColumnIndexOrThrow("config_emp_img_url")),
									  mCursor.getInt(mCursor.getColumnIndexOrThrow("config_emp_gps")),
									  mCursor.getInt(mCursor.getColumnIndexOrThrow("config_emp_cod_bd")),
									  mCursor.getString(mCursor.getColumnIndexOrThrow("config_precios_especiales")));
        		
        		mCursor.moveToNext();
        	}        	
        	mCursor.close();
        	
		} catch(SQLiteException ex) {       
	       	 throw new EventoExcepcion("Error al recuperar usuario. \n" + ex.getMessage(), ex);
	    }	
       
        return u;
    }
    
    /**
     * Turns the stored menu flags into one MenuPrincipal holding a numeric value per menu entry.
     */
    public List<MenuPrincipal> menu_buscar() throws EventoExcepcion {
    	
    	Cursor mCursor;
    	List<MenuPrincipal> m = new ArrayList<MenuPrincipal>(0);
    	
    	try {
    		
           String sql = " select * from menu ";
    	
           mCursor = db.rawQuery(sql, null);	
           mCursor.moveToFirst();
           // The list holds zero or one entry: only the first menu row is read, and an empty menu
           // table gives an empty list.
           if (!mCursor.isAfterLast()) {
               
               String s_menu_pedidos              = mCursor.getString(mCursor.getColumnIndexOrThrow("menu_pedidos"));
               String s_menu_clientes             = mCursor.getString(mCursor.getColumnIndexOrThrow("menu_clientes"));
               String s_menu_recuento_stock       = mCursor.getString(mCursor.getColumnIndexOrThrow("menu_recuento_stock"));
               String s_menu_precios              = mCursor.getString(mCursor.getColumnIndexOrThrow("menu_precios"));
               String s_menu_validacion           = mCursor.getString(mCursor.getColumnIndexOrThrow("menu_validacion"));
               String s_menu_despacho             = mCursor.getString(mCursor.getColumnIndexOrThrow("menu_despacho"));
               String s_menu_liquidacion_fisica   = mCursor.getString(mCursor.getColumnIndexOrThrow("menu_liquidacion_fisica"));
               String s_menu_liquidacion_monetaria= mCursor.getString(mCursor.getColumnIndexOrThrow("menu_liquidacion_monetaria"));
               String s_menu_cobros               = mCursor.getString(mCursor.getColumnIndexOrThrow("menu_cobros"));
               String s_menu_proveedores          = mCursor.getString(mCursor.getColumnIndexOrThrow("menu_proveedores"));
               String s_menu_cargas               = mCursor.getString(mCursor.getColumnIndexOrThrow("menu_cargas"));
               
               // Each flag becomes 0 when its stored text is 'S' in any case and 8 otherwise,
               // including '' or 'N'; a NULL column leaves the String null, equalsIgnoreCase then
               // throws on it, and the NullPointerException catch below turns that into
               // EventoExcepcion.
               Integer menu_pedidos = 8;
               if (s_menu_pedidos.equalsIgnoreCase("S")) {
            	   menu_pedidos = 0;
               }
               
               Integer menu_clientes = 8;
               if (s_menu_clientes.equalsIgnoreCase("S")) {
            	   menu_clientes = 0;
               }
               
               Integer menu_recuento_stock = 8;
               if (s_menu_recuento_stock.equalsIgnoreCase("S")) {
            	   menu_recuento_stock = 0;
               }
               
               Integer menu_precios = 8;
               if (s_menu_precios.equalsIgnoreCase("S")) {
            	   menu_precios = 0;
               }
               
               Integer menu_validacion = 8;
               if (s_menu_validacion.equalsIgnoreCase("S")) {
            	   menu_validacion = 0;
               }
               
               Integer menu_despacho = 8;
               if (s_menu_despacho.equalsIgnoreCase("S")) {
            	   menu_despacho = 0;
               }
               
               Integer menu_liquidacion_fisica = 8;
               if (s_menu_liquidacion_fisica.equalsIgnoreCase("S")) {
            	   menu_liquidacion_fisica = 0;
               }
               
               Integer menu_liquidacion_monetaria = 8;
               if (s_menu_liquidacion_monetaria.equalsIgnoreCase("S")) {
            	   menu_liquidacion_monetaria = 0;
               }
               
               Integer menu_cobros = 8;
               if (s_menu_cobros.equalsIgnoreCase("S")) {
            	   menu_cobros = 0;
               }
               
               Integer menu_proveedores = 8;
               if (s_menu_proveedores.equalsIgnoreCase("S")) {
            	   menu_proveedores = 0;
               }
               
               Integer menu_cargas = 8;
               if (s_menu_cargas.equalsIgnoreCase("S")) {
            	   menu_cargas = 0;
               }
               
               // The constructor takes the eleven values in the same order as the columns were
               // read above.
               m.add(new MenuPrincipal(menu_pedidos, 
            		                   menu_clientes, 
            		                   menu_recuento_stock, 
            		                   menu_precios, 
            		                   menu_validacion, 
            		                   menu_despacho, 
            		                   menu_liquidacion_fisica, 
            		                   menu_liquidacion_monetaria, 
            		                   menu_cobros, 
            		                   menu_proveedores, 
            		                   menu_cargas));
       		
           		mCursor.moveToNext();
           	}
		} catch (SQLiteException ex) {
			throw new EventoExcepcion("Error al recuperar menu.", ex);       	   
        } catch(NullPointerException ex) {
			throw new EventoExcepcion("Error al recuperar menu.", ex);
        }
    	
    	return m;
    }    
    
    /**
     * Runs outside any transaction; a SQLiteException from execSQL is unchecked and reaches the
     * caller as is, not as EventoExcepcion.
     */
    public void menu_limpiar() throws EventoExcepcion {
    	
    	String sql = "delete from menu_det";
    	db.execSQL(sql);
    }    
    
    /**
     * Reloads the whole catalog from l: each Articulo brings its prices and at most one barcode,
     * and price lists are created on demand from the list codes found in those prices.
     */
    public void articulo_insertar(Vector l) throws EventoExcepcion {
    	
    	Articulo art;
    	String fecha = Utils.getFechaActual("dd/MM/yyyy hh:mm:ss");
    	
    	// The four catalog tables are emptied before, and outside, the transaction, with errors
    	// ignored; if the load below fails and rolls back, these tables stay empty rather than
    	// returning to their earlier contents.
    	try {
    		String sql = "DELETE FROM articulo";
    		db.execSQL(sql);
    		
    		sql = "DELETE FROM lista_precio";
    		db.execSQL(sql);
    		
    		sql = "DELETE FROM precio";
    		db.execSQL(sql);
    		
    		sql = "DELETE FROM articulo_cod_barras";
    		db.execSQL(sql);
    	} catch (Exception e) {
    		
    	}
    		
    	// One transaction wraps the whole load, so a SQLiteException from any query rolls back
    	// every row written by the loop.
    	db.beginTransaction();
		try {
			for (int i = 0; i < l.size(); i++) {
	   			 
				// l is a raw Vector; an element that is not an Articulo raises ClassCastException,
				// which no catch here handles, and the transaction is rolled back by the finally
				// block.
				art = (Articulo) l.get(i);
				   
				ContentValues cont = new ContentValues();
	                
		        // Text fields are trimmed before storing, so art_cod is stored without surrounding
		        // spaces and later lookups by code must pass trimmed values.
		        cont.put("art_cod",art.getArt_cod().trim());
		        cont.put("art_des",art.getArt_des().trim());
		        cont.put("art_rub_cod",art.getArt_rub_cod());
		        cont.put("art_sbr_cod",art.getArt_sbr_cod());
		        cont.put("art_mar_cod",art.getArt_mar_cod());
		        cont.put("art_uni_x_bul",art.getArt_uni_x_bul());
		        cont.put("art_man_lot",art.getArt_man_lot().trim());
		        cont.put("art_man_ser",art.getArt_man_ser().trim());
		        cont.put("art_unidad",art.getArt_unidad().trim());
		        // art_fec_mod gets the fixed date literal used across these tables, while
		        // art_fec_sinc records when this load ran.
		        cont.put("art_fec_mod","31/12/1899 23:59:00");
		        cont.put("art_fec_sinc",fecha);
	                
	            // insert reports a rejected row by returning -1 instead of throwing, so a rejected
	            // article is skipped without reaching the catch blocks and without any log entry.
	            db.insert("articulo", null, cont);
	            	            
	            if (art.getPrecios().size() > 0) {
	            	
	            	for (int j = 0; j < art.getPrecios().size(); j++) {
	            		Precio p = art.getPrecios().get(j);
	            		
	            		Cursor mCursor;
	            		
	            		// A price list row is created the first time its code is seen, described
	            		// as "PRECIO " plus the code, so code 3 gives "PRECIO 3"; since
	            		// lista_precio was emptied above, after the load it holds the list codes
	            		// found among the articles' prices.
	            		String sql = " select * from lista_precio where lpr_cod = " + p.getApr_lpr_cod();
	            		mCursor = db.rawQuery(sql, null);	
	            		mCursor.moveToFirst();
	            		if (mCursor.isAfterLast()) {
	            			
	            			try {
		            			ContentValues c = new ContentValues();
		                        c.put("lpr_cod",p.getApr_lpr_cod());
		                        c.put("lpr_des","PRECIO " + p.getApr_lpr_cod());
		                        c.put("lpr_fec_mod","31/12/1899 23:59:00");
		                        c.put("lpr_fec_sinc",fecha);
	                        
		                        db.insert("lista_precio", null, c);
		                       		                       
		            		    // An empty error text marks the table's log row as loaded cleanly;
		            		    // log_buscar lists tables with a non-empty error first.
		            		    log_actualizar("lista_precio", "");   		            		    
	            			} catch (SQLiteException ex) {
	            				log_actualizar("lista_precio", "Error al guardar lista de precio.");
	            			}
	            		} else {
	            			//lista de precio ya existe
	            		}
	            		mCursor.close();
	            		
	            		Cursor mCursor_pre;
	            		
	            		// Only the first price for a given list and article is stored; a later
	            		// entry for the same pair in this load is skipped by this check, so the
	            		// first one wins.
	            		sql = " select * from precio where apr_lpr_cod = " + p.getApr_lpr_cod() + " and apr_art_cod = ?";
	            		mCursor_pre = db.rawQuery(sql, new String[] {String.valueOf(p.getApr_art_cod())});	
	            		mCursor_pre.moveToFirst();
	            		if (mCursor_pre.isAfterLast()) {
	            			
	            			try {
	            				ContentValues c = new ContentValues();
	            				c.put("apr_art_cod",p.getApr_art_cod());
		                        c.put("apr_lpr_cod",p.getApr_lpr_cod());
		                        c.put("apr_imp_neto",p.getApr_imp_neto());
		                        c.put("apr_imp_final",p.getApr_imp_final());
		                        c.put("apr_fec_mod","31/12/1899 23:59:00");
		                        c.put("apr_fec_sinc",fecha);
	                        
		                        db.insert("precio", null, c);
		                       
		            		    log_actualizar("precio", "");   		            		    
	            			} catch (SQLiteException ex) {
	            				log_actualizar("precio", "Error al guardar precio.");
	            			}
	            		} else {
	            			//precio ya existe
	            		}
	            		mCursor_pre.close();
	            	}
	            }
	            
	            // Only the single barcode carried on the article is stored, as a non-bulk code
	            // with order 1; deleting the pair first keeps a repeated article and barcode from
	            // being stored twice in one load.
	            if (art.getArt_cod_bar() != null && art.getArt_cod_bar().trim().length() > 0) {
					try {
						String sql_delete = "DELETE FROM articulo_cod_barras WHERE " 
									  + " arb_art_cod = ?"
									  + " and arb_cod_bar = ?";
						
						db.execSQL(sql_delete, new Object[] {art.getArt_cod().trim(), art.getArt_cod_bar().trim()});				
	                
						ContentValues c = new ContentValues();
						
						c.put("arb_art_cod", art.getArt_cod().trim());
		                c.put("arb_cod_bar", art.getArt_cod_bar());
		                c.put("arb_cod_bar_bul", "N");   
		                c.put("arb_orden", "1");
		                c.put("arb_fec_mod", "31/12/1899 23:59:00");   
		                c.put("arb_fec_sinc", fecha);
		                
					    db.insert("articulo_cod_barras", null, c);	
					    	
					    log_actualizar("articulo_cod_barras", "");	    
					} catch (SQLiteException ex) {
						log_actualizar("articulo_cod_barras", "Error al guardar código de barras.");  					
					}
				}
	       }
		   // Reached only when no SQLiteException escaped the loop; failures inside the
		   // price-list, price and barcode blocks are logged and do not stop the load.
		   db.setTransactionSuccessful();
		} catch (SQLiteException ex) {
	           throw new EventoExcepcion("Error al guardar articulos.", ex);
	       } finally {
	           db.endTransaction();
	       }	
    }
    
    /**
     * Inserts or replaces one article with its prices and barcode, keeping the rest of the
     * catalog; the single-article counterpart of articulo_insertar.
     */
    public void articulo_nuevo(Articulo art) throws EventoExcepcion {
    	String fecha = Utils.getFechaActual("dd/MM/yyyy hh:mm:ss");
    	
    	// Runs without its own transaction, so a failure part way leaves earlier deletes and
    	// inserts in place; a caller wanting all-or-nothing must wrap it with
    	// db_begin_transaction, db_transaction_successful and db_end_transaction.
    	try {
    		// Removes the article, all its prices in every list, and the barcode pair about to be
    		// written, then writes them back from art; a null barcode is matched as "" so that
    		// delete finds nothing.
    		String sql = "DELETE FROM articulo where art_cod = ?";
            db.execSQL(sql, new Object[] {art.getArt_cod().trim()});                  
            
            sql = " DELETE from precio where apr_art_cod = ?";
            db.execSQL(sql, new Object[] {art.getArt_cod().trim()});
            
    	
            String sql_delete = "DELETE FROM articulo_cod_barras WHERE " 
            		          + " arb_art_cod = ?"
            		          + " and arb_cod_bar = ?";
            db.execSQL(sql_delete, new Object[] {art.getArt_cod().trim(), art.getArt_cod_bar() == null ? "" : art.getArt_cod_bar().trim()});    		

    		ContentValues cont = new ContentValues();        
            
            cont.put("art_cod",art.getArt_cod().trim());
            cont.put("art_des",art.getArt_des().trim());
            cont.put("art_rub_cod",art.getArt_rub_cod());
            cont.put("art_sbr_cod",art.getArt_sbr_cod());
            cont.put("art_mar_cod",art.getArt_mar_cod());
            cont.put("art_uni_x_bul",art.getArt_uni_x_bul());
            cont.put("art_man_lot",art.getArt_man_lot().trim());
            cont.put("art_man_ser",art.getArt_man_ser().trim());
            cont.put("art_unidad",art.getArt_unidad().trim());
            cont.put("art_fec_mod","31/12/1899 23:59:00");
            cont.put("art_fec_sinc",fecha);
            
           // As in articulo_insertar, a rejected row comes back as -1 from insert rather than as
           // an exception.
           db.insert("articulo", null, cont);
            
           if (art.getPrecios().size() > 0) {
        	
           		for (int j = 0; j < art.getPrecios().size(); j++) {
           			Precio p = art.getPrecios().get(j);
           		
           			Cursor mCursor;
           		
           			// Missing price lists are created exactly as in articulo_insertar, with the
           			// description "PRECIO " plus the code.
           			sql = " select * from lista_precio where lpr_cod = " + p.getApr_lpr_cod();
           			mCursor = db.rawQuery(sql, null);	
           			mCursor.moveToFirst();
           			if (mCursor.isAfterLast()) {
            			
           				try {
           					ContentValues c = new ContentValues();
           					c.put("lpr_cod",p.getApr_lpr_cod());
           					c.put("lpr_des","PRECIO " + p.getApr_lpr_cod());
           					c.put("lpr_fec_mod","31/12/1899 23:59:00");
           					c.put("lpr_fec_sinc",fecha);
           	                
           					db.insert("lista_precio", null, c);
                       		                       
           					log_actualizar("lista_precio", "");   		            		    
           				} catch (SQLiteException ex) {
           					log_actualizar("lista_precio", "Error al guardar lista de precio.");
           				}
           			} else {
           				//lista de precio ya existe
           			}
           			mCursor.close();
           		
           			Cursor mCursor_pre;
           		
           			// Because every price of the article was deleted above, a row can only be
           			// found here when an earlier entry of this same loop wrote the same list,
           			// assuming each price carries the article's own code; deleting it makes the
           			// last entry for a list win, unlike articulo_insertar where the first wins.
           			sql = " select * from precio where apr_lpr_cod = " + p.getApr_lpr_cod() + " and apr_art_cod = ?";
           			mCursor_pre = db.rawQuery(sql, new String[] {String.valueOf(p.getApr_art_cod())});	
           			mCursor_pre.moveToFirst();
           			if (mCursor_pre.isAfterLast()) {
           				//precio no existe, lo inserta
           			} else {
           				//precio ya existe, lo borra
           				sql = " DELETE from precio where apr_lpr_cod = " + p.getApr_lpr_cod() + " and apr_art_cod = ?";
                        db.execSQL(sql, new Object[] {p.getApr_art_cod()});
           			}
           			mCursor_pre.close();
           								
           			try {
           				ContentValues c = new ContentValues();
           				c.put("apr_art_cod",p.getApr_art_cod());
           				c.put("apr_lpr_cod",p.getApr_lpr_cod());
           				c.put("apr_imp_neto",p.getApr_imp_neto());
           				c.put("apr_imp_final",p.getApr_imp_final());
           				c.put("apr_fec_mod","31/12/1899 23:59:00");
           				c.put("apr_fec_sinc",fecha);
           	                
           				db.insert("precio", null, c);
           		                       
           				log_actualizar("precio", "");   		            		    
           			} catch (SQLiteException ex) {
           				log_actualizar("precio", "Error al guardar precio.");
           				// Unlike the bulk loader, a failed price is recorded in the log and then
           				// aborts the call with EventoExcepcion, leaving whatever was written
           				// before it.
           				throw new EventoExcepcion("Error al guardar precio", ex);
           			}
           		}
           	} 
            
           // The barcode is stored the same way as in articulo_insertar, as a non-bulk code with
           // order 1; a failure is logged and rethrown rather than skipped.
           if (art.getArt_cod_bar() != null && art.getArt_cod_bar().trim().length() > 0) {
        	
        	   try {
        		   String sql_delete2 = "DELETE FROM articulo_cod_barras WHERE " 
         		  	      		      + " arb_art_cod = ?"
        			                  + " and arb_cod_bar = ?";
        		   

        		   db.execSQL(sql_delete2, new Object[] {art.getArt_cod().trim(), art.getArt_cod_bar().trim()});
            	
        		   ContentValues c = new ContentValues();
        		   c.put("arb_art_cod", art.getArt_cod().trim());
        		   c.put("arb_cod_bar", art.getArt_cod_bar());
        		   c.put("arb_cod_bar_bul", "N");   
        		   c.put("arb_orden", "1");
        		   c.put("arb_fec_mod", "31/12/1899 23:59:00");   
        		   c.put("arb_fec_sinc", fecha);
                
        		   db.insert("articulo_cod_barras", null, c);
            		                       
        		   log_actualizar("articulo_cod_barras", "");  		            		    
        	   } catch (SQLiteException ex) {
        		   log_actualizar("articulo_cod_barras", "Error al guardar código de barras.");
        		   throw new EventoExcepcion("Error al guardar código de barras.", ex);
        	   }
           }        	 	    
	            
       } catch (SQLiteException ex) {
	           throw new EventoExcepcion("Error al guardar articulos.", ex);
	   }
    }
    
    /**
     * Reloads all customers from l and makes sure each customer's price list exists in
     * lista_precio.
     */
    public void cliente_insertar(Vector l) throws EventoExcepcion {
    	
    	Cliente obj;
    	String fecha = Utils.getFechaActual("dd/MM/yyyy hh:mm:ss"); 
    	
    	// The table is emptied before, and outside, the transaction, with errors ignored, so a
    	// failed load leaves cliente empty rather than restored.
    	try {
    		String sql = "DELETE FROM cliente";
    		db.execSQL(sql);
    	} catch (Exception e) {
    		
    	}
    		
    	db.beginTransaction();
		try {
			for (int i = 0; i < l.size(); i++) {	    
				// l is a raw Vector; a non-Cliente element raises ClassCastException, which is not
				// caught here.
				obj = (Cliente) l.get(i);
				
				ContentValues cont = new ContentValues();
	             		
				// cli_tel_1 and cli_tel_2 are trimmed and must be non-null; the other fields are
				// stored as received.
				cont.put("cli_cod", obj.getCli_cod());
 		        cont.put("cli_apn", obj.getCli_apn());
 		        cont.put("cli_cuit", obj.getCli_cuit());
 		        cont.put("cli_calle", obj.getCli_calle());
 		        cont.put("cli_colo", obj.getCli_colo());
 		        cont.put("cli_pob", obj.getCli_pob());
 		        cont.put("cli_tel_1", obj.getCli_tel_1().trim());
 		        cont.put("cli_tel_2", obj.getCli_tel_2().trim());
 		        cont.put("cli_correo", obj.getCli_correo());
 		        cont.put("cli_suc", obj.getCli_suc());
 		        cont.put("cli_rfc", obj.getCli_rfc());
 		        cont.put("cli_lpr_cod", obj.getCli_lpr_cod());
 		        cont.put("cli_fec_mod", "31/12/1899 23:59:00");   
 		        cont.put("cli_fec_sinc", fecha);

				db.insert("cliente", null, cont);
				
				Cursor mCursor;
        		
        		// Each customer's price list is created when missing, described as the code, a
        		// space and the list description, so code 2 with description BASE gives "2 BASE";
        		// the two-argument cliente_buscar joins customers to lista_precio with an inner
        		// join, so a customer whose list row is missing would not be listed there.
        		String sql = " select * from lista_precio WHERE lpr_cod=" + obj.getCli_lpr_cod();
	            mCursor = db.rawQuery(sql, null);
	            mCursor.moveToFirst();
	            if (mCursor.isAfterLast()) {
	        			
	        		// Lista de Precio No Existe
	        		try {
	        			cont	= new ContentValues();
	                    cont.put("lpr_cod",obj.getCli_lpr_cod());
	                    cont.put("lpr_des",obj.getCli_lpr_cod() + " " + obj.getCli_lpr_des());
	                    cont.put("lpr_fec_mod","31/12/1899 23:59:00");
	                    cont.put("lpr_fec_sinc",fecha);
	                        
	                    db.insert("lista_precio", null, cont);			            		    
			            	            		    
	                    log_actualizar("lista_precio", "");    			            		    
	         		} catch (SQLiteException ex) {
	         			log_actualizar("precio", "Error al guardar lista de precio.");
	            	}
	    		} else {       			 
	    			// Ya Existe Lista de Precio 	        			
	    		}
	    		mCursor.close();					
	          }	            
      		   
		   // Reached only when no SQLiteException escaped the loop, so the customers and the lists
		   // created for them are committed together.
		   db.setTransactionSuccessful();
		} catch (SQLiteException ex) {
	           throw new EventoExcepcion("Error al guardar clientes.", ex);
	    } finally {
	           db.endTransaction();
	    }	
    }
    
    /**
     * Reloads the customers' delivery addresses from l, keeping only those whose customer is
     * already stored.
     */
    public void direcciones_insertar(Vector l) throws EventoExcepcion {
    	
    	Direccion obj;
    	String fecha = Utils.getFechaActual("dd/MM/yyyy hh:mm:ss");
    	
    	try {
    		String sql = "DELETE FROM cliente_dir_entrega";
    		db.execSQL(sql);
    	} catch (Exception e) {
    		
    	}
    			
    	// No transaction here: addresses inserted before a failure stay in place when the
    	// exception is raised.
    	try {
			for (int i = 0; i < l.size(); i++) {
				obj = (Direccion) l.get(i);
				
				Cursor mCursor;
				
				// Addresses are kept only for customers already present in cliente, so
				// cliente_insertar must run before this; addresses of unknown customers are
				// dropped without any error.
				String sql = " select * from cliente WHERE cli_cod=?";
		   		mCursor = db.rawQuery(sql, new String[] {obj.getCli_cod().trim()});
		   		mCursor.moveToFirst();
		   		if (!mCursor.isAfterLast()) {
		   			
		   			ContentValues cont = new ContentValues();
		             		
					cont.put("cli_dir_cli_cod", obj.getCli_cod());
					// Every address part is trimmed and must be non-null, or a
					// NullPointerException leaves the method unwrapped.
					cont.put("cli_dir_calle_codigo", obj.getCli_calle_codigo().trim());
		 		    cont.put("cli_dir_calle", obj.getCli_calle().trim());
		 		    cont.put("cli_dir_colo", obj.getCli_colo().trim());
		 		    cont.put("cli_dir_pob", obj.getCli_pob().trim());
		 		    cont.put("cli_dir_mun", obj.getCli_mun().trim());
		 		    cont.put("cli_dir_numext", obj.getCli_numext().trim());
		 		    cont.put("cli_dir_numint", obj.getCli_numint().trim());        
		 		    cont.put("cli_dir_fec_mod", "31/12/1899 23:59:00");   
		 		    cont.put("cli_dir_fec_sinc", fecha);

					db.insert("cliente_dir_entrega", null, cont);
					
					mCursor.moveToNext();
		   		}
				mCursor.close();
          }	            
         
		} catch (SQLiteException ex) {
	           throw new EventoExcepcion("Error al guardar direcciones de entrega.", ex);
	    }	
    }
    
    
    /**
     * Replaces every price with the contents of l in one transaction; unlike articulo_insertar it
     * neither skips repeated list and article pairs nor creates missing lista_precio rows, so
     * prices are stored as they come.
     */
    public void precios_insertar(ArrayList<Precio> l) throws EventoExcepcion {
    	
    	Precio obj;
    	String fecha = Utils.getFechaActual("dd/MM/yyyy hh:mm:ss");
    	
    		
    	// The table is emptied outside the transaction with errors ignored, so a failed load
    	// leaves precio empty.
    	try {
    		String sql = "DELETE FROM precio";
    		db.execSQL(sql);
    	} catch (Exception e) {
    		
    	}
    		
    	db.beginTransaction();
		try {
			for (int i = 0; i < l.size(); i++) {
	   			 
				obj = l.get(i);
				   
				ContentValues cont = new ContentValues();
	                
				cont.put("apr_art_cod",obj.getApr_art_cod());
				cont.put("apr_lpr_cod",obj.getApr_lpr_cod());
	            cont.put("apr_imp_neto", obj.getApr_imp_neto());
	            cont.put("apr_imp_final", obj.getApr_imp_final());
	            cont.put("apr_fec_mod","31/12/1899 23:59:00");
	            cont.put("apr_fec_sinc",fecha);
	                
	            db.insert("precio", null, cont);
	            	           	           
	       }
		   db.setTransactionSuccessful();
		} catch (SQLiteException ex) {
	           throw new EventoExcepcion("Error al guardar precio de articulos.", ex);
	       } finally {
	           db.endTransaction();
	       }	
    }
    
    
    /**
     * Branches have no table of their own: each branch only fills dep_suc_des on the deposito rows
     * carrying its code, so deposito_insertar must run first, and a branch with no depot under it
     * changes nothing.
     */
    public void sucursal_insertar(Vector<Sucursal> l) throws EventoExcepcion {
    
    	for (int i = 0; i < l.size(); i++) {
    		
    		Sucursal obj = l.get(i);
    		
    		// No transaction here: the first failure throws, and branches updated before it keep
    		// their new descriptions.
    		try {
    			String sql = "UPDATE deposito SET dep_suc_des = ?" + " WHERE dep_suc_cod = ?";
    			db.execSQL(sql, new Object[] {obj.getSuc_des(), obj.getSuc_cod()});
	
    		} catch (SQLiteException ex) {
    			throw new EventoExcepcion("Error al actualizar sucursal.", ex);       	   
            }
   	     }	     
    }
    
    
    /**
     * Reloads the depots from l, one row per depot and branch pair.
     */
    public void deposito_insertar(Vector l) throws EventoExcepcion {
    	
    	Deposito obj;
    	String fecha = Utils.getFechaActual("dd/MM/yyyy hh:mm:ss");
    	
    	try {
    		String sql = "DELETE FROM deposito";
    		db.execSQL(sql);
    	} catch (Exception e) {
    		
    	}
    		
    	db.beginTransaction();
		try {
			for (int i = 0; i < l.size(); i++) {
	   			 
				obj = (Deposito)l.get(i);
				
				Cursor mCursor;
        		
        		// A depot is identified by its code together with its branch code; a repeated pair
        		// in l keeps its first entry, while the same depot code under another branch gets
        		// its own row.
        		String sql = " select * from deposito WHERE dep_cod=? and dep_suc_cod = ?";
	            mCursor = db.rawQuery(sql, new String[] {obj.getDep_cod().trim(), obj.getDep_suc_cod().trim()});
	            mCursor.moveToFirst();
	            if (mCursor.isAfterLast()) {
	        			
	        		ContentValues cont = new ContentValues();
			                
	                cont.put("dep_cod",obj.getDep_cod().trim());
	                cont.put("dep_des",obj.getDep_des().trim().trim());
	                cont.put("dep_suc_cod",obj.getDep_suc_cod().trim());   
	                // dep_suc_des starts blank and is filled later by sucursal_insertar; until
	                // then sucursal_buscar orders branches by this empty text.
	                cont.put("dep_suc_des","");
	                cont.put("dep_fec_mod","31/12/1899 23:59:00");
	                cont.put("dep_fec_sinc",fecha);
			                
	                db.insert("deposito", null, cont);
			            	            		    			            		            	            	            		    
	            } else {
	            	// Ya Existe deposito
				}			
				mCursor.close();
	          }	            
		   
			   // Reached only when the whole loop ran, so all depots from l are committed together
			   // after the unconditional delete above.
			   db.setTransactionSuccessful();
		} catch (SQLiteException ex) {
	           throw new EventoExcepcion("Error al guardar depósitos.", ex);
	       } finally {
		         db.endTransaction();
	    }	
    }
  
    /**
     * Replaces all barcodes with the contents of l in one transaction, storing each bulk flag and
     * order as given and without checking for repeated pairs.
     */
    public void cod_barras_insertar(ArrayList<Articulo_Cod_Barras> l) throws EventoExcepcion {
    	
    	Articulo_Cod_Barras obj;
    	String fecha = Utils.getFechaActual("dd/MM/yyyy hh:mm:ss"); 
    	
    	try {
    		String sql = "DELETE FROM articulo_cod_barras";
    		db.execSQL(sql);
    	} catch (Exception e) {
    		
    	}
    		
    	db.beginTransaction();
		try {
			for (int i = 0; i < l.size(); i++) {
	   			 
				obj = l.get(i);
				   
				ContentValues cont = new ContentValues();
	                
		        cont.put("arb_art_cod", obj.getArb_art_cod());
		        cont.put("arb_cod_bar", obj.getArb_cod_bar());
		        cont.put("arb_cod_bar_bul", obj.getArb_cod_bar_bul());   
		        cont.put("arb_orden", obj.getArb_orden());
		        cont.put("arb_fec_mod", "31/12/1899 23:59:00");   
		        cont.put("arb_fec_sinc", fecha);
	            
		        db.insert("articulo_cod_barras", null, cont);
	            	                        		                       
	       }
		   
		   db.setTransactionSuccessful();
		} catch (SQLiteException ex) {
	           throw new EventoExcepcion("Error al guardar código de barras.", ex);
	    } finally {
	        db.endTransaction();
	    }	
    }
    
    /**
     * Adds one barcode only when that article and barcode pair is missing, always with arb_orden
     * 1; an existing pair is left as it is, and a SQLiteException is swallowed, so the caller
     * learns nothing either way.
     */
    public void cod_barras_insertar(Articulo_Cod_Barras obj) {
    	
    	String fecha = Utils.getFechaActual("dd/MM/yyyy hh:mm:ss"); 
    
    	try {
			Cursor mCursor;
    		
    		String sql = " select * from articulo_cod_barras WHERE arb_art_cod=? and arb_cod_bar =?";
            // String.valueOf turns a null getter result into the text "null", which is then
            // matched literally against the stored values.
            mCursor = db.rawQuery(sql, new String[] {String.valueOf(obj.getArb_art_cod()), String.valueOf(obj.getArb_cod_bar())});
            mCursor.moveToFirst();
            if (mCursor.isAfterLast()) {
            	ContentValues cont = new ContentValues();
    			                
    		    cont.put("arb_art_cod", obj.getArb_art_cod());
    		    cont.put("arb_cod_bar", obj.getArb_cod_bar());
    		    cont.put("arb_cod_bar_bul", obj.getArb_cod_bar_bul());   
    		    cont.put("arb_orden", 1);
    		    cont.put("arb_fec_mod", "31/12/1899 23:59:00");
    		    cont.put("arb_fec_sinc", fecha);
    			                
                db.insert("articulo_cod_barras", null, cont);
			}
			mCursor.close();
    	} catch (SQLiteException ex) {
    		
    	}
	}

    /**
     * Counts rows by loading the whole table through a cursor; any failure, including an unknown
     * table name, gives 0, so callers cannot tell an empty table from an error. tabla is spliced
     * into the SQL and must be a plain table name.
     */
    public int getRegistros(String tabla) {
    	
    	int n = 0;
    	try {
    		String selectQuery = "select * from " + tabla;
    		Cursor c = db.rawQuery(selectQuery, null);
    		n = (c.getCount());
    	} catch (Exception e) {
    		
    	}
    	
    	return n;
    }
    
    /**
     * Counts distinct depot and branch pairs with a positive branch code: for rows (1,1), (1,1),
     * (2,1) and (3,0) the GROUP BY leaves two groups and the result is 2; failures give 0.
     */
    public int getRegistrosSucursal() {
    	
    	int n = 0;
    	try {
    		// los identificadores unicos son dep_cod y dep_suc_cod
    		String selectQuery = "select dep_cod, dep_suc_cod from deposito WHERE dep_suc_cod > 0 GROUP BY dep_cod, dep_suc_cod";
    		
    		Cursor c = db.rawQuery(selectQuery, null);
    		n = (c.getCount());
    	} catch (Exception e) {
    		
    	}
    	
    	return n;
    }
   
    /**
     * Counts orders in state PENDIENTE, the state pedido_actualizar_envio sets; orders created by
     * pedido_insertar start as INCOMPLETO and are not counted until then. Failures give 0.
     */
    public int getPendientes() {
    	
    	int n = 0;
    	try {
    		String selectQuery = "select * from comprobante_stk where cst_est ='PENDIENTE'";
    		Cursor c = db.rawQuery(selectQuery, null);
    		n = (c.getCount());
    	} catch (Exception e) {
    		
    	}
    	return n;
    }
    
    /**
     * Works like getRegistros, except that depots are counted by distinct dep_cod, so a depot
     * present under two branches counts once: rows (1,1), (1,2) and (2,1) give 2 here, while
     * getRegistrosSucursal gives 3.
     */
    public int getUltSinc(String tabla) {
    	
    	int n = 0;
    	try {
    		String selectQuery = "select * from " + tabla;
    		
    		// The name comparison ignores case, so "DEPOSITO" also takes the distinct-code query.
    		if (tabla.equalsIgnoreCase("deposito")) {
    			selectQuery = " select DISTINCT dep_cod from deposito";
    		}
    		
    		Cursor c = db.rawQuery(selectQuery, null);
    		n = (c.getCount());
    	} catch (Exception e) {
    		
    	}
    	
    	return n;
    }
    
    /**
     * Stamps the log row of tabla with the current time and the error text, where "" means the
     * last load of that table succeeded; the UPDATE changes nothing when no row exists for tabla,
     * so only tables seeded into log by db_cambiarUsuario are tracked, and all errors are
     * swallowed so logging never interrupts a load.
     */
    public void log_actualizar(String tabla, String error) {
    	String fecha = Utils.getFechaActual("dd/MM/yyyy hh:mm:ss");
    	try {
    		String sql = "UPDATE log SET log_fec_sinc = ?, log_error = ? WHERE log_tabla = ?";
    		db.execSQL(sql, new Object[] {fecha, error, tabla});
    	} catch (Exception e) {
		}		
    }
    
    /**
     * Removes the table's log row, after which log_actualizar for that table has no row to update
     * until db_cambiarUsuario reseeds log; errors are swallowed.
     */
    public void log_eliminar(String tabla) {
    	try {
    		String sql = "DELETE FROM log WHERE log_tabla = ?";
    		db.execSQL(sql, new Object[] {tabla});
    	} catch (Exception e) {
		}		
    }    
    
    /**
     * Builds a fragment restricting apr_lpr_cod to the codes now in lista_precio, ready to append
     * after WHERE 1=1: for codes 1, 4 and 7 it returns " and apr_lpr_cod in (1,4,7)". With no
     * lists, or when the query fails before the first row, it returns "", which leaves a price
     * query unrestricted.
     */
    public String lista_precios_getFiltro() {
    	
    	Cursor mCursor;
    	String str = "";
    	int cont = 0;
    	
    	//cargar lista de cod de precios existentes
    	try {
    		String sql = " select * from lista_precio ";
       		mCursor = db.rawQuery(sql, null);
       		mCursor.moveToFirst();
    		while (!mCursor.isAfterLast()) {
    			// cont serves both as the first-item test that decides whether a comma is needed
    			// and as the count that decides whether the IN clause is built at all.
    			if (cont == 0)
  				    str = mCursor.getString(mCursor.getColumnIndexOrThrow("lpr_cod"));
    			else
    				str = str + "," + mCursor.getString(mCursor.getColumnIndexOrThrow("lpr_cod"));
    			
  				cont++;
  				mCursor.moveToNext();
  			}
    		mCursor.close();
    	} catch (Exception e) {
    		
    	}
    	
    	if (cont > 0) {
    		str = " and apr_lpr_cod in (" + str + ")";
    	}
    	
    	return str;
    } 
    
    /**
     * Builds the sync status list shown per table: alias, table name, last error, last sync time
     * and current row count.
     */
    public ArrayList<LogError> log_buscar() throws EventoExcepcion {
    	
    	ArrayList<LogError> m = new ArrayList<LogError>(0);
    	Cursor mCursor;
    	int idx = 0;
    	
    	try {
    		
           // Two passes give the ordering: tables whose last load recorded an error come first,
           // then clean ones, each group sorted by alias. A NULL log_error satisfies neither != ''
           // nor = '' in SQL, so such a row is left out of both passes.
           String sql = " select * from log WHERE log_error != '' ORDER BY log_alias_tabla ";
           mCursor = db.rawQuery(sql, null);
           mCursor.moveToFirst();
           
           while (!mCursor.isAfterLast()) {
        	   String tabla = mCursor.getString(mCursor.getColumnIndexOrThrow("log_tabla"));
        	   
        	   // The stock row, when present, is skipped in both passes.
        	   if (!tabla.equalsIgnoreCase("stock")) {
   					// m.add(idx, ...) with idx equal to the current size appends, so the list
   					// order is the query order; the row count comes from getUltSinc, which counts
   					// depots by distinct code.
   					m.add(idx, new LogError(mCursor.getString(mCursor.getColumnIndexOrThrow("log_alias_tabla")), 
   								   			tabla, 
   								   			mCursor.getString(mCursor.getColumnIndexOrThrow("log_error")),
   								   			mCursor.getString(mCursor.getColumnIndexOrThrow("log_fec_sinc")),
   								   			getUltSinc(tabla)));	
   			      
   					idx++;
        	   }
        	
        	   mCursor.moveToNext();
           }
           
           // The cursor variable is reused for the second pass; the first cursor is not closed
           // before this point.
           sql = " select * from log WHERE log_error = '' ORDER BY log_alias_tabla ";
           mCursor = db.rawQuery(sql, null);
           mCursor.moveToFirst();
           
           while (!mCursor.isAfterLast()) {
        	   String tabla = mCursor.getString(mCursor.getColumnIndexOrThrow("log_tabla"));
        	   
        	   if (!tabla.equalsIgnoreCase("stock")) {
        		   // Clean sucursal rows get a fixed alias and an empty error, and are counted
        		   // with getRegistrosSucursal, since branches live inside deposito rather than in
        		   // a table of their own.
        		   if (tabla.equalsIgnoreCase("sucursal")) {
      					m.add(idx, new LogError("SUCURSALES", 
      								   			"sucursal", 
      								   			"",
      								   			mCursor.getString(mCursor.getColumnIndexOrThrow("log_fec_sinc")),
      								   			getRegistrosSucursal()));	
      			      
      					idx++;
        		   } else {	   					
      					m.add(idx, new LogError(mCursor.getString(mCursor.getColumnIndexOrThrow("log_alias_tabla")), 
      								   			tabla, 
      								   			mCursor.getString(mCursor.getColumnIndexOrThrow("log_error")),
      								   			mCursor.getString(mCursor.getColumnIndexOrThrow("log_fec_sinc")),
      								   			getUltSinc(tabla)));	
      			      
      					idx++;
        		   }
        	   }
        	
        	   mCursor.moveToNext();
           }
           
           mCursor.close();
		} catch (SQLiteException ex) {
	       	 
       		throw new EventoExcepcion("Error al recuperar log de errores.", ex);       	   
	    } catch(NullPointerException ex) {
	          
       		throw new EventoExcepcion("Error al recuperar log de errores.", ex);
	    }
    	
    	return m;
    }   

	/**
	 * Lists full Cliente objects for the customers matched by filtro, each with the description of
	 * its price list.
	 */
	public ArrayList<Cliente> cliente_buscar(String filtro, String orderBy) throws EventoExcepcion {
    	
    	ArrayList<Cliente> m = new ArrayList<Cliente>(0);
    	Cursor mCursor;
    	try {
    		
           // The inner join with lista_precio drops customers whose price list code has no row
           // there; lpr_des comes from this join.
           String sql = " select cliente.*, lpr_des from cliente INNER JOIN lista_precio on (cli_lpr_cod = lpr_cod) WHERE 1=1 ";
                      
           // filtro and orderBy are spliced in as given: filtro must be empty or start with " and
           // ", orderBy empty or start with " ORDER BY", and both may reference lpr_ columns
           // through the join.
           mCursor = db.rawQuery(sql + filtro + orderBy, null);   		
           mCursor.moveToFirst();
           
           while (!mCursor.isAfterLast()) {
        	   m.add(      		
           			new Cliente(mCursor.getInt(mCursor.getColumnIndexOrThrow("cli_id")),            				    
           						mCursor.getString(mCursor.getColumnIndexOrThrow("cli_cod")), 
           						mCursor.getString(mCursor.getColumnIndexOrThrow("cli_apn")), 
           						mCursor.getString(mCursor.getColumnIndexOrThrow("cli_cuit")),
           						mCursor.getString(mCursor.getColumnIndexOrThrow("cli_calle")), 
           						mCursor.getString(mCursor.getColumnIndexOrThrow("cli_colo")), 
           						mCursor.getString(mCursor.getColumnIndexOrThrow("cli_pob")), 
           						mCursor.getInt(mCursor.getColumnIndexOrThrow("cli_lpr_cod")), 
           						mCursor.getString(mCursor.getColumnIndexOrThrow("lpr_des")),
           						mCursor.getString(mCursor.getColumnIndexOrThrow("cli_tel_1")), 
           						mCursor.getString(mCursor.getColumnIndexOrThrow("cli_tel_2")), 
           						mCursor.getString(mCursor.getColumnIndexOrThrow("cli_rfc")),
           						mCursor.getString(mCursor.getColumnIndexOrThrow("cli_correo")), 
           						mCursor.getString(mCursor.getColumnIndexOrThrow("cli_suc")), 
           						mCursor.getString(mCursor.getColumnIndexOrThrow("cli_rfc")), 
           						mCursor.getString(mCursor.getColumnIndexOrThrow("cli_fec_sinc"))));
        	
           		mCursor.moveToNext();
           }
           mCursor.close();
		} catch (SQLiteException ex) {
	       	 
       		throw new EventoExcepcion("Error al recuperar clientes.", ex);       	   
	    } catch(NullPointerException ex) {
	          
       		throw new EventoExcepcion("Error al recuperar clientes.", ex);
	    }	
    	return m;
    }  
    
   	/**
   	 * Lists articles reached through articulo_cod_barras, so articles with no barcode never
   	 * appear, and with no GROUP BY an article with two matching barcodes appears twice; filtro
   	 * typically tests arb_cod_bar.
   	 */
   	public ArrayList<Articulo> codigo_barras_buscar(String filtro, String orderBy) throws EventoExcepcion {
       	
       	ArrayList<Articulo> m = new ArrayList<Articulo>(0);
       	Cursor mCursor;
       	try {
       		
              String sql = " select articulo.* from articulo_cod_barras inner join articulo on (arb_art_cod = art_cod)  WHERE 1=1 ";
                         
              // filtro and orderBy are appended as given after WHERE 1=1, in that order.
              mCursor = db.rawQuery(sql + filtro + orderBy, null);   		
              mCursor.moveToFirst();
              
              while (!mCursor.isAfterLast()) {
           	
            	   Articulo art = new Articulo(mCursor.getString(mCursor.getColumnIndexOrThrow("art_cod")), 
	                  				 mCursor.getString(mCursor.getColumnIndexOrThrow("art_des")), 
	        						 mCursor.getInt(mCursor.getColumnIndexOrThrow("art_rub_cod")), 
	           						 mCursor.getInt(mCursor.getColumnIndexOrThrow("art_sbr_cod")), 
	           						 mCursor.getInt(mCursor.getColumnIndexOrThrow("art_mar_cod")), 
	           						 mCursor.getDouble(mCursor.getColumnIndexOrThrow("art_uni_x_bul")), 
	           						 mCursor.getInt(mCursor.getColumnIndexOrThrow("art_dias_validez")),
	           						 mCursor.getString(mCursor.getColumnIndexOrThrow("art_man_lot")),
	           						 mCursor.getString(mCursor.getColumnIndexOrThrow("art_man_ser")), 
	           						 mCursor.getString(mCursor.getColumnIndexOrThrow("art_unidad")), 	           								 
	           		  			     mCursor.getString(mCursor.getColumnIndexOrThrow("art_fec_mod")), 
	           		  			     mCursor.getString(mCursor.getColumnIndexOrThrow("art_fec_sinc")));
	           	 // No price is read here; every article comes back with price 0.0, and
	           	 // articulo_con_precios_buscar or precio_buscar supply prices.
	           	 art.setArt_precio(0.0);
             
            	 m.add(art);
            
              	 mCursor.moveToNext();
              }
              mCursor.close();
   		} catch (SQLiteException ex) {
   	       	 
          		throw new EventoExcepcion("Error al recuperar articulos.", ex);       	   
   	    } catch(NullPointerException ex) {
   	          
          		throw new EventoExcepcion("Error al recuperar articulos.", ex);
   	    }	
       	return m;
    } 
       
	/**
	 * Lists catalog articles matched by filtro, one entry per article, with prices set to 0.0.
	 */
	public ArrayList<Articulo> articulo_buscar(String filtro, String orderBy) throws EventoExcepcion {
    	
    	ArrayList<Articulo> m = new ArrayList<Articulo>(0);
    	Cursor mCursor;
    	try {
    		
           // The left join keeps articles with no barcode and lets filtro test arb_cod_bar.
           String sql = " select articulo.*  from articulo  left outer join articulo_cod_barras on (arb_art_cod = art_cod)  WHERE 1=1 ";
                      
           // GROUP BY art_cod folds the one joined row per barcode back into one per article, so
           // an article with three barcodes yields three joined rows and one result; orderBy
           // follows the GROUP BY and must start with " ORDER BY".
           mCursor = db.rawQuery(sql + filtro + " GROUP BY art_cod " + orderBy, null);   		
           mCursor.moveToFirst();
           
           while (!mCursor.isAfterLast()) {
        	 
        	   Articulo art = new Articulo(mCursor.getString(mCursor.getColumnIndexOrThrow("art_cod")), 
           				 mCursor.getString(mCursor.getColumnIndexOrThrow("art_des")), 
								  mCursor.getInt(mCursor.getColumnIndexOrThrow("art_rub_cod")), 
		   						  mCursor.getInt(mCursor.getColumnIndexOrThrow("art_sbr_cod")), 
		   						  mCursor.getInt(mCursor.getColumnIndexOrThrow("art_mar_cod")), 
		   						  mCursor.getDouble(mCursor.getColumnIndexOrThrow("art_uni_x_bul")), 
		   						  mCursor.getInt(mCursor.getColumnIndexOrThrow("art_dias_validez")),
		   						  mCursor.getString(mCursor.getColumnIndexOrThrow("art_man_lot")),
		   						  mCursor.getString(mCursor.getColumnIndexOrThrow("art_man_ser")), 
		   						  mCursor.getString(mCursor.getColumnIndexOrThrow("art_unidad")), 	           								 
  			                      mCursor.getString(mCursor.getColumnIndexOrThrow("art_fec_mod")), 
  			                      mCursor.getString(mCursor.getColumnIndexOrThrow("art_fec_sinc")));
        	   
        	   art.setArt_precio(0.0);
            
        	   m.add(art);
            
               mCursor.moveToNext();
           }
           mCursor.close();
		} catch (SQLiteException ex) {
	       	 
       		throw new EventoExcepcion("Error al recuperar articulos.", ex);       	   
	    } catch(NullPointerException ex) {
	          
       		throw new EventoExcepcion("Error al recuperar articulos.", ex);
	    }	
    	
    	return m;
    }
    
	/**
	 * Lists articles that have a price above zero, each with that price filled in.
	 */
	public ArrayList<Articulo> articulo_con_precios_buscar(String filtro, String orderBy) throws EventoExcepcion {
    	
    	ArrayList<Articulo> m = new ArrayList<Articulo>(0);
    	Cursor mCursor;
    	try {
    		
           // The inner join with precio and the apr_imp_final > 0 test keep only articles priced
           // above zero in some list; the barcode left join lets filtro test arb_cod_bar.
           String sql = " select DISTINCT articulo.*, apr_imp_final  from articulo  left outer join articulo_cod_barras on (arb_art_cod = art_cod)  inner join precio on (apr_art_cod = art_cod)  WHERE 1=1 and apr_imp_final > 0 ";
                      
           // When an article has prices in several lists, GROUP BY art_cod leaves one row per
           // article and SQLite takes apr_imp_final from any one row of that group, so filtro must
           // narrow apr_lpr_cod to a single list to get that list's price.
           mCursor = db.rawQuery(sql + filtro + " GROUP BY art_cod " + orderBy, null);   		
           mCursor.moveToFirst();
           
           while (!mCursor.isAfterLast()) {
        	 
        	   Articulo art = new Articulo(mCursor.getString(mCursor.getColumnIndexOrThrow("art_cod")), 
           				 mCursor.getString(mCursor.getColumnIndexOrThrow("art_des")), 
								  mCursor.getInt(mCursor.getColumnIndexOrThrow("art_rub_cod")), 
		   						  mCursor.getInt(mCursor.getColumnIndexOrThrow("art_sbr_cod")), 
		   						  mCursor.getInt(mCursor.getColumnIndexOrThrow("art_mar_cod")), 
		   						  mCursor.getDouble(mCursor.getColumnIndexOrThrow("art_uni_x_bul")), 
		   						  mCursor.getInt(mCursor.getColumnIndexOrThrow("art_dias_validez")),
		   						  mCursor.getString(mCursor.getColumnIndexOrThrow("art_man_lot")),
		   						  mCursor.getString(mCursor.getColumnIndexOrThrow("art_man_ser")), 
		   						  mCursor.getString(mCursor.getColumnIndexOrThrow("art_unidad")), 	           								 
  			                      mCursor.getString(mCursor.getColumnIndexOrThrow("art_fec_mod")), 
  			                      mCursor.getString(mCursor.getColumnIndexOrThrow("art_fec_sinc")));
        	   
        	   // Unlike the other article searches, the price is taken from the query rather than
        	   // set to 0.0.
        	   art.setArt_precio(mCursor.getDouble(mCursor.getColumnIndexOrThrow("apr_imp_final")));
            
        	   m.add(art);
            
               mCursor.moveToNext();
           }
           mCursor.close();
		} catch (SQLiteException ex) {
	       	 
       		throw new EventoExcepcion("Error al recuperar articulos.", ex);       	   
	    } catch(NullPointerException ex) {
	          
       		throw new EventoExcepcion("Error al recuperar articulos.", ex);
	    }	
    	
    	return m;
    }
    
    /**
     * Lists depots matched by filtro, one per depot code, ordered by code.
     */
    public ArrayList<Deposito> deposito_buscar(String filtro) throws EventoExcepcion {
    	
    	int idx = 0;
    	ArrayList<Deposito> m = new ArrayList<Deposito>(0);
    	Cursor mCursor;
    	try {
    		
           String sql = " select * from deposito  WHERE 1=1 ";
                      
           // GROUP BY dep_cod returns one entry per depot code; when a code exists under several
           // branches, the branch code and description come from one of its rows, chosen by
           // SQLite. dep_tip is not set by deposito_insertar and holds whatever the table declares
           // for it.
           mCursor = db.rawQuery(sql + filtro + " GROUP BY dep_cod ORDER BY dep_cod", null);   		
           mCursor.moveToFirst();
           
           while (!mCursor.isAfterLast()) {
        	   m.add(idx, new Deposito(mCursor.getString(mCursor.getColumnIndexOrThrow("dep_cod")), 
		        		               mCursor.getString(mCursor.getColumnIndexOrThrow("dep_des")), 
		        		               mCursor.getString(mCursor.getColumnIndexOrThrow("dep_suc_cod")),
		        		               mCursor.getString(mCursor.getColumnIndexOrThrow("dep_suc_des")),
		        		               mCursor.getString(mCursor.getColumnIndexOrThrow("dep_tip"))));
            	
        	   // idx always equals the list size, so add(idx, ...) appends in query order.
        	   idx++;
        	
        	   mCursor.moveToNext();
           }
           mCursor.close();
		} catch (SQLiteException ex) {
	       	 
       		throw new EventoExcepcion("Error al recuperar depósitos.", ex);       	   
	    } catch(NullPointerException ex) {
	          
       		throw new EventoExcepcion("Error al recuperar depósitos.", ex);
	    }	
    	
    	return m;
    }
     
    /**
     * Derives branches from deposito: one entry per dep_suc_cod, ordered by the description
     * sucursal_insertar wrote, which is blank until that has run.
     */
    public ArrayList<Sucursal> sucursal_buscar(String filtro) throws EventoExcepcion {
    	
    	ArrayList<Sucursal> m = new ArrayList<Sucursal>(0);
    	int idx = 0;
    	Cursor mCursor;
    	try {
    		
           String sql = " select * from deposito  WHERE 1=1 ";
                      
           mCursor = db.rawQuery(sql + filtro + " GROUP BY dep_suc_cod ORDER BY dep_suc_des", null);   		
           mCursor.moveToFirst();
           
           while (!mCursor.isAfterLast()) {
        	   m.add(idx, new Sucursal(mCursor.getString(mCursor.getColumnIndexOrThrow("dep_suc_cod")),
        			   				   mCursor.getString(mCursor.getColumnIndexOrThrow("dep_suc_des"))));
            
        	   idx++;
           
        	   mCursor.moveToNext();
           }
           mCursor.close();
		} catch (SQLiteException ex) {
	       	 
       		throw new EventoExcepcion("Error al recuperar sucursales.", ex);       	   
	    } catch(NullPointerException ex) {
	          
       		throw new EventoExcepcion("Error al recuperar sucursales.", ex);
	    }
    	
    	return m;
    }    
    
	/**
	 * Lists the price lists matched by filtro as code and description, in table order.
	 */
	public ArrayList<ListaPrecio> lista_precio_buscar(String filtro) throws EventoExcepcion {    	
    
    	ArrayList<ListaPrecio> m = new ArrayList<ListaPrecio>(0);
    	Cursor mCursor;
    	try {
    		
           String sql = " select * from lista_precio  WHERE 1=1 ";
                      
           mCursor = db.rawQuery(sql + filtro, null);   		
           mCursor.moveToFirst();
           
           while (!mCursor.isAfterLast()) {
        	   m.add(new ListaPrecio(mCursor.getInt(mCursor.getColumnIndexOrThrow("lpr_cod")), 
        			                 mCursor.getString(mCursor.getColumnIndexOrThrow("lpr_des"))));
            	
        	   mCursor.moveToNext();
           }
           mCursor.close();
		} catch (SQLiteException ex) {
	       	 
       		throw new EventoExcepcion("Error al recuperar listas de precios.", ex);       	   
	    } catch(NullPointerException ex) {
	          
       		throw new EventoExcepcion("Error al recuperar listas de precios.", ex);
	    }
    	
    	return m;
	}    

    /**
     * Runs the caller's complete SQL statement only when a config row exists; SQLite errors are
     * swallowed, so the caller learns nothing about a failure.
     */
    public Configuracion config_actualizar_ip(String sqlUpdate) {
    	
    	Configuracion u = null;
    	
    	try {
        	Cursor mCursor;
        	
        	String sql = "select * from config where 1=1 ";
        	
			mCursor = db.rawQuery(sql, null);
    		mCursor.moveToFirst();
        	if (!mCursor.isAfterLast()) {
        		db.execSQL(sqlUpdate);
           		mCursor.moveToNext();
        	}                      	
        	mCursor.close();
			
		} catch(SQLiteException ex) {
	    }
       
        return u; 
    }    
    
    /**
     * Same guard as config_actualizar_ip: the caller's statement runs only when a config row
     * exists, and errors are swallowed.
     */
    public Configuracion config_actualizar_imagen(String sqlUpdate) {
    	
    	Configuracion u = null;
    	
    	try {
        	Cursor mCursor;
        	
        	String sql = "select * from config where 1=1 ";
        	
			mCursor = db.rawQuery(sql, null);
    		mCursor.moveToFirst();
        	if (!mCursor.isAfterLast()) {
        		db.execSQL(sqlUpdate);
           		mCursor.moveToNext();
        	}                      	
        	mCursor.close();
			
		} catch(SQLiteException ex) {
	    }
       
        return u; 
    }    

    /**
     * Creates a stock count header for a user, date, depot and branch, and returns its rec_id,
     * which callers then pass as the count id when reading or saving lines.
     */
    public long recuento_insertar(String usuario, String fecha, String deposito, String sucursal) throws EventoExcepcion {    	 
        ContentValues cont = new ContentValues();
        
        try {
	        cont.put("rec_fecha", fecha);
	        cont.put("rec_name", usuario);
	        // A new count starts with rec_estado "A" and rec_estado_sinc PENDIENTE;
	        // recuento_actualizarEstado and recuento_finalizar change the sync state later.
	        cont.put("rec_estado", "A");
	        cont.put("rec_observaciones", "");
	        cont.put("rec_dep_cod", deposito);
	        cont.put("rec_suc_cod", sucursal);
	        cont.put("rec_estado_sinc", "PENDIENTE");
	        cont.put("rec_fec_mod","31/12/1899 23:59:00");
	        cont.put("rec_fec_sinc","31/12/1899 23:59:00");
	                
	        // insert returns -1 instead of throwing when SQLite rejects the row, so a failed
	        // insert comes back as -1 rather than as EventoExcepcion and must be checked by the
	        // caller.
	        long rec_id = db.insert("recuento", null, cont);  
	        
	        return rec_id;
        } catch (SQLiteException ex) {
        	throw new EventoExcepcion("Error al guardar recuento.", ex);
        }
    } 
    
    /**
     * Returns the article code of the first row matched by filtro, or "-99" when nothing matches
     * or the query fails; recuento_buscarLinea uses the same "-99" as its no-match value.
     */
    public String articulo_buscar_por_codigo_barras(String filtro) {
    	String art_cod = "-99";
    	Cursor mCursor;
    	
    	try {
    		String sql = " select art_cod from articulo_cod_barras inner join articulo on (arb_art_cod = art_cod)  WHERE 1=1 ";
    
    		mCursor = db.rawQuery(sql + filtro, null);
       		mCursor.moveToFirst();
    		if (!mCursor.isAfterLast()) {
    			art_cod = mCursor.getString(mCursor.getColumnIndexOrThrow("art_cod"));
    			mCursor.moveToNext();
    		}
    		mCursor.close();
    		
    	} catch (SQLiteException ex) {
	    }
    	
    	return art_cod;
    }

    /**
     * red_id is compared with red_rec_id, so it is the count header id, not a line id. The article
     * is given either by red_art_cod, when non-empty, or by red_art_cod_bar; red_art_cod must be
     * non-null because its length decides which one is used.
     */
    public Recuento_Det recuento_buscarLinea(Integer red_id, String red_art_cod, String red_art_cod_bar) throws EventoExcepcion {
    	
    	Cursor mCursor, mCursor_art;
    	
    	Recuento_Det detalle = null;
    	boolean nuevaLinea = false;
    	
    	String art_cod_bar;
    	
    	try {
    		// First checks whether the count has any lines at all; only then is an existing line
    		// for this article looked up, and an empty count goes straight to building a new line.
    		String sql = "select * from recuento_det where red_rec_id =" + red_id;
    		mCursor = db.rawQuery(sql, null);
       		mCursor.moveToFirst();
    		if (!mCursor.isAfterLast()) {
    			if (red_art_cod.length() > 0) {
    				sql = "select recuento_det.* " 
            			+ " from recuento_det " 
            			+ " where red_rec_id =" + red_id + " and red_art_cod = ?";
    			} else {
    				// With no article code, the barcode is resolved to an article inside the
    				// query; an unknown barcode yields "-99", which matches no red_art_cod, so the
    				// lookup falls through to building a new line.
    				sql = "select recuento_det.* " 
                		  + " from recuento_det " 
                		  + " where red_rec_id =" + red_id + " and red_art_cod = ifnull((select art_cod from articulo_cod_barras inner join articulo on (arb_art_cod = art_cod) where arb_cod_bar = ? limit 1), '-99')";
    			}
            
    			// The single bound value is the article code or the barcode, matching whichever
    			// query was chosen above.
    			mCursor_art = db.rawQuery(sql, new String[] {red_art_cod.length() > 0 ? red_art_cod : red_art_cod_bar});
           		mCursor_art.moveToFirst();
    			// An existing line is returned as stored, counts included, so the caller continues
    			// from the previous count instead of starting from zero.
    			if (!mCursor_art.isAfterLast()) {    	    		
    		        detalle = new Recuento_Det(mCursor_art.getInt(mCursor_art.getColumnIndexOrThrow("red_id")),									
											   mCursor_art.getInt(mCursor_art.getColumnIndexOrThrow("red_rec_id")),  
										       mCursor_art.getInt(mCursor_art.getColumnIndexOrThrow("red_dep_cod")),  
										       mCursor_art.getString(mCursor_art.getColumnIndexOrThrow("red_art_cod_ing")),
										       mCursor_art.getString(mCursor_art.getColumnIndexOrThrow("red_art_cod_bar")),   
										       mCursor_art.getString(mCursor_art.getColumnIndexOrThrow("red_art_des")),   
										       mCursor_art.getDouble(mCursor_art.getColumnIndexOrThrow("red_ult_conteo")), 
										       mCursor_art.getDouble(mCursor_art.getColumnIndexOrThrow("red_ult_conteo_bul")), 
										       mCursor_art.getString(mCursor_art.getColumnIndexOrThrow("red_art_cod")),
										       mCursor_art.getString(mCursor_art.getColumnIndexOrThrow("red_fec_mod")),    									       
										       mCursor_art.getString(mCursor_art.getColumnIndexOrThrow("red_fec_sinc")));
    			} else {
    	    		nuevaLinea = true;
    	    		
    	    	}
    			mCursor_art.close();
    			
    			mCursor.moveToNext();
    		} else {
	    		nuevaLinea = true;
	    		
	    	}
    		mCursor.close();
    		
    		// A new line is only built here, never inserted: it carries red_id 0, zero unit and
    		// bulk counts, depot 0 and the current time, and recuento_actualizarLinea stores it
    		// later, keyed by count id and article code.
    		if (nuevaLinea) {
    			
    			if (red_art_cod.length() > 0) {
    				// The constant '' column keeps the arb_cod_bar name available when the article
    				// was given by code, so the read below works for both queries.
    				sql = "select art_cod, art_des, '' as arb_cod_bar " 
            				+ " from articulo where art_cod = ?";   
    			} else {
    				// By barcode, the first catalog row for that code is used when several
    				// articles share it.
    				sql = "select arb_cod_bar, art_cod, art_des " 
  	                	  + " from articulo_cod_barras "
  	                	  + " INNER JOIN articulo ON (arb_art_cod = art_cod) "
  	                	  + " where arb_cod_bar = ?";
    			}
            
    			mCursor_art = db.rawQuery(sql, new String[] {red_art_cod.length() > 0 ? red_art_cod : red_art_cod_bar});
           		mCursor_art.moveToFirst();
	    		if (!mCursor_art.isAfterLast()) {    	    		
	    		
	    			art_cod_bar  = mCursor_art.getString(mCursor_art.getColumnIndexOrThrow("arb_cod_bar"));
	    		
	    			detalle = new Recuento_Det(0, 									// "red_id"
											   red_id, 								// "red_rec_id" 
											   0,                                   // "red_dep_cod" 
											   red_art_cod,                         // "red_art_cod_ing" 
											   art_cod_bar,                         // "red_art_cod_bar",    
											   mCursor_art.getString(mCursor_art.getColumnIndexOrThrow("art_des")),   
											   0.00,                       			// "red_ult_conteo"
											   0.00,                            	// "red_ult_conteo_bul"
											   mCursor_art.getString(mCursor_art.getColumnIndexOrThrow("art_cod")),
											   Utils.getFechaActual("dd/MM/yyyy HH:mm:ss"), 
							     		 	   "31/12/1899 23:59:00");		    		
	    		} else {
	    			// An unknown article ends in EventoExcepcion with a null cause, which passes
	    			// through the SQLiteException catch unchanged.
	    			throw new EventoExcepcion("Articulo no existente!", null);	    	    		
	    		}
	    		mCursor_art.close();
    		}
    		
    	} catch (SQLiteException ex) {
        	throw new EventoExcepcion("Error al recuperar linea de recuento.", ex);
	    }
    	
    	return detalle;
    }
    
	/**
	 * When a count header with rec_id 0 exists, that header gets the new rec_estado_sinc and recId
	 * is ignored; otherwise the header recId is updated. recId is spliced into the SQL, and errors
	 * are swallowed.
	 */
	public void recuento_actualizarEstado(String recId, String estado) {
		Cursor mCursor_art;
		
		try {
			String sql = "select * from recuento where rec_id = 0 ";
			mCursor_art = db.rawQuery(sql, null);
			mCursor_art.moveToFirst();
			if (!mCursor_art.isAfterLast()) {
				sql = " UPDATE recuento " 
				    + " SET " 
				    + " rec_estado_sinc = ?"
				    + " WHERE rec_id = 0 ";
			
				db.execSQL(sql, new Object[] {estado});
				
				mCursor_art.moveToNext();
			} else {				
				sql = " UPDATE recuento " 
				    + " SET " 
				    + " rec_estado_sinc = ?"
				    + " WHERE rec_id = " + recId;
		
				db.execSQL(sql, new Object[] {estado});
			}
			mCursor_art.close();
		} catch (SQLiteException ex) {
			ex.getMessage();
		}
	} 

	/**
	 * Deletes the lines before the header, without a transaction: if the second delete fails, the
	 * header remains with no lines and EventoExcepcion is raised. recId is spliced into the SQL.
	 */
	public void recuento_eliminar(String recId) throws EventoExcepcion {
		
		try {
			String sql = " DELETE FROM recuento_det WHERE red_rec_id =" + recId;
			db.execSQL(sql);
			
			sql = " DELETE FROM recuento WHERE rec_id =" + recId;
			db.execSQL(sql);
		} catch (SQLiteException ex) {
			throw new EventoExcepcion("Error al eliminar recuento transferido!", ex);
		}
	} 
	
    /**
     * Inserts or updates one count line and moves the count header to the given depot and branch;
     * red_id is the count header id, as in recuento_buscarLinea.
     */
    public void recuento_actualizarLinea(String red_id, String red_art_cod_ing, String red_art_cod, String red_art_des, 
    		                             Double red_ult_conteo, Double red_ult_conteo_bul, String rec_dep_cod, String rec_suc_cod) throws EventoExcepcion {
    	
    	Cursor mCursor;
    	try {
    		
    		// A line is identified by count id and article code, so one article has at most one
    		// line per count when all lines are saved through here.
    		String sql = "select * from recuento_det where red_rec_id =" + red_id + " and red_art_cod = ?";
    		mCursor = db.rawQuery(sql, new String[] {red_art_cod});
    		mCursor.moveToFirst();
    		if (!mCursor.isAfterLast()) {
    			
    			// Counts replace the stored values rather than adding to them: a line at 5 saved
    			// with 8 ends at 8, and the entered code is replaced as well.
    			sql = " UPDATE recuento_det " + 
    			  	  " SET " + 
    	              " red_ult_conteo = " + red_ult_conteo + 
    			      " ,red_ult_conteo_bul = " + red_ult_conteo_bul + 
    			      " ,red_art_cod_ing = ?" + 
    			      " WHERE " + 
        			  " red_rec_id = " + red_id + 
        			  " and red_art_cod = ?";
    			
    			db.execSQL(sql, new Object[] {red_art_cod_ing, red_art_cod});
    			
            	mCursor.moveToNext();
            } else {   
            	 
            	// New lines get red_dep_cod 0, red_fecha from the current time and the fixed date
            	// literal in both modification and sync dates; the two counts are spliced as Java
            	// Double text, and the three strings are bound in the order article code, entered
            	// code, description.
            	String q_ins = "INSERT INTO recuento_det (" + 
            					 "red_rec_id," + 
            					 "red_dep_cod," +
            			         "red_ult_conteo," + 
            					 "red_ult_conteo_bul," + 
            			         "red_art_cod," + 
                                 "red_art_cod_ing," +
            			         "red_art_des," + 
            					 "red_fecha," + 
                                 "red_fec_mod," + 
            			         "red_fec_sinc" + 
            			         " ) " + 
            			         "VALUES (" +
            			         red_id + "," +
            			         "0," +
            			          red_ult_conteo + "," +
            			          red_ult_conteo_bul + "," +
            			         "?," +
            			         "?," +
            			         "?," +
            			         "'" + Utils.getFechaActual("dd/MM/yyyy HH:mm:ss") + "'," +
            			         "'31/12/1899 23:59:00'," +
            			         "'31/12/1899 23:59:00'" +
            			         ")";
            	
            	db.execSQL(q_ins, new Object[] {red_art_cod, red_art_cod_ing, red_art_des});          	   
			}
    		
    		// Every save also rewrites the header's depot and branch, so the last line saved
    		// decides them for the whole count.
    		sql = "UPDATE recuento" + 
    			   " SET " +
    			   " rec_dep_cod = ?" + 
    			   " ,rec_suc_cod = ?" + 
    			   " WHERE rec_id = " + red_id;
    
    		db.execSQL(sql, new Object[] {rec_dep_cod, rec_suc_cod});	
    		
		    mCursor.close();
    	} catch (Exception ex) {
       		throw new EventoExcepcion("Error al guardar linea de recuento.", ex);
    	}
    }  	
    
    /**
     * Deletes one line by count id and article code; a line that is not there is not an error.
     */
    public void recuento_eliminarLinea(String red_id, String red_art_cod) throws EventoExcepcion {
    	
    	Cursor mCursor;
    	try {
    		
    		String sql = "select * from recuento_det where red_rec_id =" + red_id + " and red_art_cod = ?";
    		mCursor = db.rawQuery(sql, new String[] {red_art_cod});
    		mCursor.moveToFirst();
    		if (!mCursor.isAfterLast()) {    			
    			sql = " DELETE FROM recuento_det " 
    			    + " WHERE red_rec_id = " + red_id 
    			    + " and red_art_cod = ?"; 
    			    
    			db.execSQL(sql, new Object[] {red_art_cod});    			
            	mCursor.moveToNext();
            } 
			
		    mCursor.close();
    	} catch (Exception ex) {
       		throw new EventoExcepcion("Error al guardar linea de recuento.", ex);
    	}
    }  	
    
    /**
     * Deletes every line of the count, leaving the header; red_id is spliced into the SQL as the
     * count id.
     */
    public void recuento_eliminar_lineas(String red_id) throws EventoExcepcion {
    	
    	try {
			String sql = " DELETE FROM recuento_det  WHERE red_rec_id = " + red_id; 
    		db.execSQL(sql);    	
    	} catch (Exception ex) {
       		throw new EventoExcepcion("Error al eliminar todas las lineas de recuento.", ex);
    	}
    }  	
   
    public void recuento_eliminar_lineas(String red_id, String lineas) throws EventoExcepcion {
    	
    	Cursor mCursor;
    	try {
    		
    		String sql = "select * from recuento_det where red_rec_id =" + red_id;
    		mCursor = db.rawQuery(sql, null);
    		mCursor.moveToFirst();
    		if (!mCursor.isAfterLast()) {    			
    			sql = " DELETE FROM recuento_det " 
    			    + " WHERE red_rec_id = " + red_id 
    			    + " and red_id in (" + lineas + ")"; 
    			    
    			db.execSQL(sql);    			
            	mCursor.moveToNext();
            } 
			
		    mCursor.close();
    	} catch (Exception ex) {
       		throw new EventoExcepcion("Error al guardar linea de recuento.", ex);
    	}
    }  	
    
    /**
     * filtro such as " and red_rec_id = 5" narrows the count; any failure gives 0.
     */
    public int getCountRecuentoDet(String filtro) {
    	
    	int n = 0;
    	try {
    		String selectQuery = "select * from recuento_det where 1=1 " + filtro;
    		Cursor c = db.rawQuery(selectQuery, null);
    		n = (c.getCount());
    	} catch (Exception e) {
    		
    	}
    	
    	return n;
    }
    
    /**
     * Maps only the first header matched by filtro and returns null when none matches.
     */
    public Recuento recuento_buscar(String filtro) throws EventoExcepcion {
		
    	Cursor mCursor_art;
    	Recuento rec = null;
    	
    	try {
    		String sql = "select * from recuento where 1=1 " + filtro;
    		mCursor_art = db.rawQuery(sql, null);
    		mCursor_art.moveToFirst();
    		if (!mCursor_art.isAfterLast()) {
    		
    			rec = new Recuento(mCursor_art.getInt(mCursor_art.getColumnIndexOrThrow("rec_id")),  
  					   			   mCursor_art.getString(mCursor_art.getColumnIndexOrThrow("rec_fecha")), 
  					   			   mCursor_art.getString(mCursor_art.getColumnIndexOrThrow("rec_estado")), 
  					   			   mCursor_art.getString(mCursor_art.getColumnIndexOrThrow("rec_estado_sinc")),
  					   			   mCursor_art.getString(mCursor_art.getColumnIndexOrThrow("rec_suc_cod")),
  					   			   mCursor_art.getString(mCursor_art.getColumnIndexOrThrow("rec_dep_cod")));
  
    			mCursor_art.moveToNext();
    		}
    		mCursor_art.close();
     	} catch (SQLiteException ex) {
    		throw new EventoExcepcion("Error al recuperar recuento de stock.", ex);
     	} 
    	
    	return rec;
    }
    
    
    /**
     * Lists count headers matched by filtro with depot and branch descriptions, document, folio
     * and line count.
     */
    public ArrayList<Recuento> recuento_buscar_todos(String filtro) throws EventoExcepcion {
		
    	Cursor mCursor_art;
    	
    	ArrayList<Recuento> rec = new ArrayList<Recuento>();
    	
    	try {
    		    
    		// The inner join on depot and branch code drops counts whose pair is missing from
    		// deposito, and supplies dep_des and dep_suc_des for display.
    		String sql = "select recuento.*, dep_des, dep_suc_des from recuento INNER JOIN deposito on (rec_dep_cod = dep_cod and rec_suc_cod = dep_suc_cod) where 1=1 " + filtro;
    		mCursor_art = db.rawQuery(sql, null);
    		mCursor_art.moveToFirst();
    		while (!mCursor_art.isAfterLast()) {
    			Integer rec_id = mCursor_art.getInt(mCursor_art.getColumnIndexOrThrow("rec_id"));
    			Recuento r = new Recuento(rec_id,
    							  		  mCursor_art.getString(mCursor_art.getColumnIndexOrThrow("rec_fecha")), 
    							  		  mCursor_art.getString(mCursor_art.getColumnIndexOrThrow("rec_estado")), 
    							  		  mCursor_art.getString(mCursor_art.getColumnIndexOrThrow("rec_estado_sinc")),
    							  		  mCursor_art.getString(mCursor_art.getColumnIndexOrThrow("rec_suc_cod")),
    							  		  mCursor_art.getString(mCursor_art.getColumnIndexOrThrow("rec_dep_cod")));
    			
    			r.setRec_dep_des(mCursor_art.getString(mCursor_art.getColumnIndexOrThrow("dep_des")));
				r.setRec_suc_des(mCursor_art.getString(mCursor_art.getColumnIndexOrThrow("dep_suc_des")));
				// rec_doc and rec_folio are filled by recuento_finalizar once the count has been
				// sent.
				r.setRec_documento(mCursor_art.getString(mCursor_art.getColumnIndexOrThrow("rec_doc")));
				r.setRec_folio(mCursor_art.getString(mCursor_art.getColumnIndexOrThrow("rec_folio")));
				// The line count costs one extra query per header, and getCountRecuentoDet gives 0
				// when that query fails.
				r.setRec_count(getCountRecuentoDet(" and red_rec_id = " + rec_id));
				rec.add(r);
    			
				mCursor_art.moveToNext();
    		}
    		mCursor_art.close();
     	} catch (SQLiteException ex) {
    		throw new EventoExcepcion("Error al recuperar recuentos de stock.", ex);
     	} 
    	
    	return rec;
    }
    
	/**
	 * Lists the lines of one count, ordered as orderBy says.
	 */
	public ArrayList<Recuento_Det> recuento_buscar_detalle(String rec_id, String orderBy) throws EventoExcepcion {
		
    	Cursor mCursor_art;
    	Recuento_Det detalle;
    	ArrayList<Recuento_Det> lista = new ArrayList<Recuento_Det>();
    	
    	try {
    		// The inner join with articulo drops lines whose article is no longer in the catalog,
    		// for example after an articulo_insertar load that left it out; orderBy is appended
    		// after the WHERE and must start with " ORDER BY".
    		String sql = "select recuento_det.* " + 
    				     " FROM recuento_det " + 
   					     " INNER JOIN articulo on (red_art_cod = art_cod) " +
    			  	     " WHERE red_rec_id = " + rec_id;
    		 
    		 sql = sql + orderBy;
    		 
    		 mCursor_art = db.rawQuery(sql, null);
    		 mCursor_art.moveToFirst();
    		 while (!mCursor_art.isAfterLast()) {
    			 
    	    	 detalle = new Recuento_Det(mCursor_art.getInt(mCursor_art.getColumnIndexOrThrow("red_id")),									
    			    					 mCursor_art.getInt(mCursor_art.getColumnIndexOrThrow("red_rec_id")),  
    			    					 mCursor_art.getInt(mCursor_art.getColumnIndexOrThrow("red_dep_cod")),  
    			    					 mCursor_art.getString(mCursor_art.getColumnIndexOrThrow("red_art_cod_ing")),
    								     mCursor_art.getString(mCursor_art.getColumnIndexOrThrow("red_art_cod_bar")),   
    								     mCursor_art.getString(mCursor_art.getColumnIndexOrThrow("red_art_des")),   
    								     mCursor_art.getDouble(mCursor_art.getColumnIndexOrThrow("red_ult_conteo")), 
    								     mCursor_art.getDouble(mCursor_art.getColumnIndexOrThrow("red_ult_conteo_bul")), 
    								     mCursor_art.getString(mCursor_art.getColumnIndexOrThrow("red_art_cod")),
        				    			 mCursor_art.getString(mCursor_art.getColumnIndexOrThrow("red_fec_mod")),    									       
        				    			 mCursor_art.getString(mCursor_art.getColumnIndexOrThrow("red_fec_sinc")));
    			    		    
    			 lista.add(detalle);
    		   
    	    	 mCursor_art.moveToNext();
    		 }
    		 mCursor_art.close();
     	} catch (SQLiteException ex) {
    		throw new EventoExcepcion("Error al recuperar recuento de stock.", ex);
     	} 
    	
    	return lista;
    }
    
	/**
	 * Builds the lines to send for one count, taking depot and branch from the header rather than
	 * red_dep_cod, which new lines store as 0.
	 */
	public ArrayList<Recuento_Det_Envio> recuento_buscar_detalle_envio(String rec_id) throws EventoExcepcion {
		
    	Cursor mCursor_art;
    	Recuento_Det_Envio detalle;
    	ArrayList<Recuento_Det_Envio> lista = new ArrayList<Recuento_Det_Envio>();
    	
    	try {
    		String sql = "select recuento_det.*, rec_dep_cod, rec_suc_cod " + 
    				     " FROM recuento_det " + 
	    				 " INNER JOIN recuento on (rec_id = red_rec_id) " +
    					 " INNER JOIN articulo on (red_art_cod = art_cod) " +
    			  	     " WHERE rec_id = " + rec_id;
    		 
    		 mCursor_art = db.rawQuery(sql, null);
    		 mCursor_art.moveToFirst();
    		 while (!mCursor_art.isAfterLast()) {
    			 
    	    	 // Quantities are read with getString, so they travel as SQLite's text form of the
    	    	 // stored number; the article inner join drops lines whose article is gone, as in
    	    	 // recuento_buscar_detalle.
    	    	 detalle = new Recuento_Det_Envio(mCursor_art.getString(mCursor_art.getColumnIndexOrThrow("red_rec_id")),    
    			    					          mCursor_art.getString(mCursor_art.getColumnIndexOrThrow("red_art_cod")),
    								     		  mCursor_art.getString(mCursor_art.getColumnIndexOrThrow("red_art_des")),
    								     		  mCursor_art.getString(mCursor_art.getColumnIndexOrThrow("red_ult_conteo")),
    								     		  mCursor_art.getString(mCursor_art.getColumnIndexOrThrow("rec_dep_cod")),
    					    			 		  mCursor_art.getString(mCursor_art.getColumnIndexOrThrow("rec_suc_cod")));
    			    		    
    			 lista.add(detalle);
    		   
    	    	 mCursor_art.moveToNext();
    		 }
    		 mCursor_art.close();
     	} catch (SQLiteException ex) {
    		throw new EventoExcepcion("Error al recuperar recuento de stock.", ex);
     	} 
    	
    	return lista;
    }
    
	/**
	 * Sums both count columns over the count's lines whose article is in the catalog: lines (5, 1)
	 * and (7, 2) give unidades 12.0 and bultos 3.0.
	 */
	public HashMap<String, Double> recuento_total(String rec_id) {
		
    	Cursor mCursor_art;

    	HashMap<String, Double> lista = new HashMap<String, Double>();
    	
    	Double totalUnidades = 0.0;
    	Double totalBultos	 = 0.0;
    	
    	// Both keys are present even when the query fails; an empty count gives 0.0 for each.
    	lista.put("unidades", 0.0);
    	lista.put("bultos", 0.0);
    	
    	try {
    		String sql = "select recuento_det.*, art_uni_x_bul " + 
    				     " FROM recuento_det " + 
	    				 " INNER JOIN articulo on (red_art_cod = art_cod) " + 
    					 " WHERE red_rec_id = " + rec_id;
    		
    		mCursor_art = db.rawQuery(sql, null);
    		mCursor_art.moveToFirst();
    		while (!mCursor_art.isAfterLast()) {
    			totalUnidades += mCursor_art.getDouble(mCursor_art.getColumnIndexOrThrow("red_ult_conteo"));    			
    			totalBultos   += mCursor_art.getDouble(mCursor_art.getColumnIndexOrThrow("red_ult_conteo_bul"));
    			
    			mCursor_art.moveToNext();
    		}
    		mCursor_art.close();
     	} catch (SQLiteException ex) {
     	}
    	
    	// Written after the catch, so a SQLiteException part way keeps whatever had been summed
    	// before it.
    	lista.put("unidades", totalUnidades);
    	lista.put("bultos", totalBultos);    	
    	
    	return lista;
    }
    
    /**
     * Returns the names of missing prerequisites, or "" when all are present: with no articles and
     * no depots the result is " articulos,depósitos". getRegistros gives 0 on failure, so an
     * unreadable table also counts as missing.
     */
    public String menu_habilitaControlStock() {
    	
    	int reg;
    	String msg = "";
    	
    	try {
    		reg = getRegistros("articulo");
    		if (reg <= 0) {msg = " articulos";}
    		
    		reg = getRegistros("deposito");
    		if (reg <= 0 && msg.trim().length() <= 0)
    			msg = " depósitos";
    		else if (reg <= 0)
    			msg = msg + ",depósitos";
    			
    	} catch (Exception e) {  
		   
    	}
        return msg;
    }
    
    /**
     * Same pattern for the price screen: with no articles and no price lists the result is "
     * articulos, listas de precios.", and with only lists missing it is " listas de precios.".
     */
    public String menu_habilitaPrecios() {
    	
    	int reg;
    	String msg = "";
    	
    	try {
    		reg = getRegistros("articulo");
    		if (reg <= 0) {msg = " articulos";}
    		
    		reg = getRegistros("lista_precio");
    		if (reg <= 0 && msg.trim().length() <= 0)
    			msg = " listas de precios.";
    		else if (reg <= 0)
    			msg = msg + ", listas de precios.";
    							
    	} catch (Exception e) {
		    
    	}
        return msg;
    }
    
    /**
     * Returns " articulos" when the catalog is empty or unreadable, "" otherwise.
     */
    public String menu_habilitaArticulos() {
    	
    	int reg;
    	String msg = "";
    	
    	try {
    		reg = getRegistros("articulo");
    		if (reg <= 0) {msg = " articulos";}			
    	} catch (Exception e) {   
		   
    	}
        return msg;
    }
    
    /**
     * Returns " clientes" when the customer table is empty or unreadable, "" otherwise.
     */
    public String menu_habilitaClientes() {
    	
    	int reg;
    	String msg = "";
    	
    	try {
    		reg = getRegistros("cliente");
    		if (reg <= 0 && msg.trim().length() <= 0)
    			msg = " clientes";
    		else if (reg <= 0)
    			msg = msg + ",clientes";				
    	} catch (Exception e) {
		   
    	}
        return msg;
    }
    
    /**
     * Reads one article with its price and sync date for the price screen.
     */
    public Articulo precio_buscar(String filtro, String filtroBarCod) throws EventoExcepcion { 
		
    	Cursor mCursor;    
    	Articulo art;

        try {    
        	// The left join keeps articles with no price, which then get 0.00 as price and the
        	// article's own art_fec_sinc as date. The join is not limited to one list, so filtro
        	// must restrict apr_lpr_cod to get a specific list's price; otherwise GROUP BY art_cod
        	// keeps one of the article's price rows, chosen by SQLite.
        	String sql = " select articulo.*, ifnull(apr_imp_final,0.00) as precio, ifnull(apr_fec_sinc,art_fec_sinc) as fecha_sinc " +
	 		  			 " from articulo " +
                         " left outer join precio ON (apr_art_cod = art_cod) " + 
	 		    		 " WHERE 1=1 ";
       
    		mCursor = db.rawQuery(sql + filtro + " GROUP BY art_cod " , null);
       		mCursor.moveToFirst();
       		// No match ends in EventoExcepcion rather than a null result; it passes through both
       		// catches because neither handles EventoExcepcion.
       		if (!mCursor.isAfterLast()) {
       			
       			art = new Articulo(mCursor.getString(mCursor.getColumnIndexOrThrow("art_cod")), 
                   				   mCursor.getString(mCursor.getColumnIndexOrThrow("art_des")), 
        						   mCursor.getInt(mCursor.getColumnIndexOrThrow("art_rub_cod")), 
           						   mCursor.getInt(mCursor.getColumnIndexOrThrow("art_sbr_cod")), 
           						   mCursor.getInt(mCursor.getColumnIndexOrThrow("art_mar_cod")), 
           						   mCursor.getDouble(mCursor.getColumnIndexOrThrow("art_uni_x_bul")), 
           						   mCursor.getInt(mCursor.getColumnIndexOrThrow("art_dias_validez")),
           						   mCursor.getString(mCursor.getColumnIndexOrThrow("art_man_lot")),
           						   mCursor.getString(mCursor.getColumnIndexOrThrow("art_man_ser")), 
           						   mCursor.getString(mCursor.getColumnIndexOrThrow("art_unidad")),  
           						   mCursor.getString(mCursor.getColumnIndexOrThrow("art_fec_mod")), 
           						   mCursor.getString(mCursor.getColumnIndexOrThrow("fecha_sinc")));
       			
       			art.setArt_precio(mCursor.getDouble(mCursor.getColumnIndexOrThrow("precio")));
       			
       			mCursor.moveToNext();
       		} else throw new EventoExcepcion("Artículo no encontrado!", null);
       		
           	mCursor.close();
        } catch (SQLiteException ex) {
      		throw new EventoExcepcion("Error al recuperar precio de articulo.", ex);       	   
           } catch(NullPointerException ex) {         
     		throw new EventoExcepcion("Error al recuperar precio de articulo.", ex);          
        }
        
        return art;
	}
    
    /**
     * Stores one value per activity and control pair: an existing pair gets its value updated,
     * otherwise a row is inserted; SQLite errors are swallowed.
     */
    public void sesion_actualizar(String ses_actividad, String ses_control, String ses_valor) {    		
 
        Cursor mCursor_art;
		try {
			String sql = "select * from sesion where ses_actividad=? and ses_control = ?";
			mCursor_art = db.rawQuery(sql, new String[] {ses_actividad, ses_control});
			mCursor_art.moveToFirst();
			if (!mCursor_art.isAfterLast()) {
				
				sql = " UPDATE sesion " +	
					  " SET " +
					  " ses_valor = ?" +
					  " where ses_actividad=? and ses_control = ?";
			
				db.execSQL(sql, new Object[] {ses_valor, ses_actividad, ses_control});
			
				mCursor_art.moveToNext();
			} else {
				
				ContentValues det = new ContentValues();        
		           
				det.put("ses_actividad", ses_actividad);
				det.put("ses_control", ses_control);
				det.put("ses_valor", ses_valor);
				 
				db.insert("sesion", null, det);
			}
			mCursor_art.close();
		} catch (SQLiteException ex) {
			ex.getMessage();
		}
    }
    
    /**
     * Returns "-1" when the pair is absent or the query fails, so a stored value of "-1" cannot be
     * told apart from a missing one.
     */
    public String sesion_buscar(String ses_actividad, String ses_control) {
 
        Cursor mCursor;
        String result = "-1";
        		
		try {
			String sql = "select * from sesion where ses_actividad=? and ses_control = ?";
			mCursor = db.rawQuery(sql, new String[] {ses_actividad, ses_control});
			mCursor.moveToFirst();
			if (!mCursor.isAfterLast()) {				
				result = mCursor.getString(mCursor.getColumnIndexOrThrow("ses_valor"));			
				mCursor.moveToNext();
			}		
			mCursor.close();
		} catch (SQLiteException ex) {
		
		}
		
		return result;
    }
    
    /**
     * Returns code, name and price-list code as text for the customers matched by filtro, ordered
     * by name. No join with lista_precio is made, so customers without a price-list row are
     * included; SQLite errors give an empty or partial list.
     */
    public ArrayList<Item> cliente_buscar(String filtro) {
    	
    	ArrayList<Item> listaClientes = new ArrayList<Item>();
        Cursor mCursor;        
        
        try {        		
        	String sql = "select * from cliente WHERE 1=1 " + filtro + " ORDER BY cli_apn ";
      		
    		mCursor = db.rawQuery(sql, null);
       		mCursor.moveToFirst();
       		while (!mCursor.isAfterLast()) {
       			
       			listaClientes.add(new Item(mCursor.getString(mCursor.getColumnIndexOrThrow("cli_cod")),
       									   mCursor.getString(mCursor.getColumnIndexOrThrow("cli_apn")),
       									   mCursor.getString(mCursor.getColumnIndexOrThrow("cli_lpr_cod"))));
          		mCursor.moveToNext();
       		}
       		mCursor.close();
        } catch (SQLiteException ex) {
        	
        }
        
        return listaClientes;
    }    
    
    /**
     * Marks every order matched by filtro as PENDIENTE and stores the delivery type, address
     * parts, notes and delivery date; an empty filtro matches every order. getPendientes counts
     * the orders in this state, and failures are only logged.
     */
    public void pedido_actualizar_envio(String filtro, 
    									String fecha_entrega, 
    								    String tipo, 
    								    String observaciones, 
    								    String dir_calle_codigo,
    								    String dir_calle,
    								    String dir_colo,
    								    String dir_pob) {
    	
        try {
			String sql = "UPDATE comprobante_stk " + 
			    		 " SET " +
			    		 " cst_tipo = ?," +
			    		 " cst_est = 'PENDIENTE'," +
			    		 " cst_cli_dir_calle_codigo = ?," +
			    		 " cst_cli_dir_calle = ?," +
			    		 " cst_cli_dir_colo = ?," + 
			    		 " cst_cli_dir_pob= ?," + 
			    		 " cst_observaciones= ?," +
			    		 " cst_fec_entrega = ?" +
			    		 " where 1=1 " + filtro; 
				
			// Bound in the order of the placeholders: type, street code, street, colony, town,
			// notes, delivery date.
			db.execSQL(sql, new Object[] {tipo, dir_calle_codigo, dir_calle, dir_colo, dir_pob, observaciones, fecha_entrega});
			
        }  catch (SQLiteException e) {
        	Log.d("Estado", e.getMessage());
        }
    } 
    
    /**
     * Returns the document and folio joined by one backslash, for example document FA and folio
     * 120 give "FA\120", once pedido_finalizar has stored a non-empty folio; otherwise "". Only
     * the first order matched by filtro is checked.
     */
    public String pedido_transferido(String filtro) throws EventoExcepcion {
    	
    	String enviado = "";
    	Cursor mCursor;
    	
    	try {
    		
    		String sql = "select comprobante_stk.* " + 
    					  " from comprobante_stk " +
    					  " where 1=1 " + filtro;
    		
    		mCursor = db.rawQuery(sql, null);
    		mCursor.moveToFirst();
    		if (!mCursor.isAfterLast()) {
    			String folio = mCursor.getString(mCursor.getColumnIndexOrThrow("cst_folio"));
    			String doc   = mCursor.getString(mCursor.getColumnIndexOrThrow("cst_doc"));
    			
    			if (folio.length() > 0) {
    				enviado = doc + "\\" + folio;
    			}
    			
    			mCursor.moveToNext();
    		}
    		mCursor.close();
		} catch (SQLiteException ex) {
			throw new EventoExcepcion("Error al verificar envio de pedido! ", ex);
		}
      
        return enviado; 
    }
    
    /**
     * Reads one order header with its client, depot and branch names, and then all its lines.
     */
    public Comprobante_Stk pedido_buscar(String filtro) throws EventoExcepcion {
	
    	Comprobante_Stk cte = null;
    	
    	Cursor mCursor;
        try {
        	// The inner joins drop an order whose client or depot and branch pair is missing, and
        	// then null is returned.
        	String sql = "select comprobante_stk.*, cli_apn, cli_rfc,dep_des, dep_suc_des " + 
  					     " from comprobante_stk " +
  					     " inner join cliente on (cst_cli_cod = cli_cod) " + 
        				 " inner join deposito on (cst_dep_cod = dep_cod and cst_suc_cod = dep_suc_cod)" + 
  					     " where 1=1 " + filtro;
  		
        	mCursor = db.rawQuery(sql, null);
       		mCursor.moveToFirst();
       		if (!mCursor.isAfterLast()) {
       			Integer  cst_emp_cod            = mCursor.getInt(mCursor.getColumnIndexOrThrow("cst_emp_cod"));
       			Integer  cst_tct_cod         	= mCursor.getInt(mCursor.getColumnIndexOrThrow("cst_tct_cod"));
       			Integer  cst_pto_nro            = mCursor.getInt(mCursor.getColumnIndexOrThrow("cst_pto_nro"));
       			Integer  cst_nro                = mCursor.getInt(mCursor.getColumnIndexOrThrow("cst_nro"));
       			String   cst_nro_tmp            = mCursor.getString(mCursor.getColumnIndexOrThrow("cst_nro_tmp"));
       			String   cst_cli_cod            = mCursor.getString(mCursor.getColumnIndexOrThrow("cst_cli_cod"));
       			String   cli_apn                = mCursor.getString(mCursor.getColumnIndexOrThrow("cli_apn"));
       			String   cli_rfc                = mCursor.getString(mCursor.getColumnIndexOrThrow("cli_rfc"));
       			String   cst_cli_dir_calle_codigo = mCursor.getString(mCursor.getColumnIndexOrThrow("cst_cli_dir_calle_codigo"));
       			String   cst_cli_dir_calle      = mCursor.getString(mCursor.getColumnIndexOrThrow("cst_cli_dir_calle"));
       			String   cst_cli_dir_numext     = mCursor.getString(mCursor.getColumnIndexOrThrow("cst_cli_dir_numext"));
       			String   cst_cli_dir_numint     = mCursor.getString(mCursor.getColumnIndexOrThrow("cst_cli_dir_numint"));
       			String   cst_cli_dir_colo       = mCursor.getString(mCursor.getColumnIndexOrThrow("cst_cli_dir_colo"));
       			String   cst_cli_dir_pob        = mCursor.getString(mCursor.getColumnIndexOrThrow("cst_cli_dir_pob"));
       			String   cst_cli_dir_mun        = mCursor.getString(mCursor.getColumnIndexOrThrow("cst_cli_dir_mun"));
       			String   cst_fec                = mCursor.getString(mCursor.getColumnIndexOrThrow("cst_fec"));
       			String   cst_fec_entrega        = mCursor.getString(mCursor.getColumnIndexOrThrow("cst_fec_entrega"));
       			String   cst_dep_cod            = mCursor.getString(mCursor.getColumnIndexOrThrow("cst_dep_cod"));
       			String   cst_suc_cod            = mCursor.getString(mCursor.getColumnIndexOrThrow("cst_suc_cod"));
       			String   dep_des                = mCursor.getString(mCursor.getColumnIndexOrThrow("dep_des"));
       			String   dep_suc_des            = mCursor.getString(mCursor.getColumnIndexOrThrow("dep_suc_des"));
       			String   cst_usr_name           = mCursor.getString(mCursor.getColumnIndexOrThrow("cst_usr_name"));
       			Double   cst_tot                = mCursor.getDouble(mCursor.getColumnIndexOrThrow("cst_tot"));
       			String   cst_est                = mCursor.getString(mCursor.getColumnIndexOrThrow("cst_est"));
       			String   cst_fec_mod            = mCursor.getString(mCursor.getColumnIndexOrThrow("cst_fec_mod"));
       			String   cst_fec_sinc           = mCursor.getString(mCursor.getColumnIndexOrThrow("cst_fec_sinc"));
       			String   cst_lpr_cod            = mCursor.getString(mCursor.getColumnIndexOrThrow("cst_lpr_cod"));
       			String   cst_tipo               = mCursor.getString(mCursor.getColumnIndexOrThrow("cst_tipo"));
       			String   cst_grupo              = mCursor.getString(mCursor.getColumnIndexOrThrow("cst_grupo"));
       			String   cst_genero             = mCursor.getString(mCursor.getColumnIndexOrThrow("cst_genero"));
       			String   cst_naturaleza         = mCursor.getString(mCursor.getColumnIndexOrThrow("cst_naturaleza"));
       			String   cst_latitud            = mCursor.getString(mCursor.getColumnIndexOrThrow("cst_latitud"));
       			String   cst_longitud           = mCursor.getString(mCursor.getColumnIndexOrThrow("cst_longitud"));
       			String   cst_observaciones      = mCursor.getString(mCursor.getColumnIndexOrThrow("cst_observaciones"));
       			 			 			 
       			cte = new Comprobante_Stk(cst_emp_cod, 
       								      cst_tct_cod, 
       								      cst_pto_nro, 
       								      cst_nro, 
       								      cst_nro_tmp, 
       								      cst_cli_cod, 
       								      cli_apn, 
       								      cli_rfc, 
       								      cst_cli_dir_calle_codigo,
       								      cst_cli_dir_calle, 
       								      cst_cli_dir_numext, 
       								      cst_cli_dir_numint, 
       								      cst_cli_dir_colo, 
       								      cst_cli_dir_pob, 
       								      cst_cli_dir_mun,
       								      cst_fec, 
       								      cst_fec_entrega, 
       								      cst_dep_cod, 
       								      cst_suc_cod, 
       								      dep_des, 
       								      dep_suc_des, 
       								      cst_usr_name, 
       								      cst_tot, 
       								      cst_est, 
       								      cst_fec_mod, 
       								      cst_fec_sinc,
       								      cst_lpr_cod, 
       								      cst_tipo, 
       								      cst_grupo, 
       								      cst_genero, 
       								      cst_naturaleza, 
       								      cst_latitud, 
       								      cst_longitud,
       								      cst_observaciones);
       			
       			// Document and folio are set after construction; they stay "" until
       			// pedido_finalizar stores them.
       			cte.setCst_doc(mCursor.getString(mCursor.getColumnIndexOrThrow("cst_doc")));
       			cte.setCst_folio(mCursor.getString(mCursor.getColumnIndexOrThrow("cst_folio")));       			 
				
       			mCursor.moveToNext();
       			
       			// The lines query reuses filtro; it joins comprobante_stk so cst_ columns in
       			// filtro resolve, but it does not join cliente or deposito, so filtro must not use
       			// cli_ or dep_ columns.
       			ArrayList<Cte_Stk_Det> lista = new ArrayList<Cte_Stk_Det>();
       			Cte_Stk_Det det;
  			 
       			// Each article contributes its smallest barcode through the grouped subquery, or
       			// '' when it has none, so a line appears once however many barcodes the article
       			// has; lines whose article is gone from the catalog are dropped by the inner join.
       			String sqlDet = "select cte_stk_det.*, ifnull(arb_cod_bar,'') as art_cod_bar " + 
		                        " from cte_stk_det " +
                                " inner join comprobante_stk on (" +
                                " csd_cst_emp_cod = cst_emp_cod  " +
                                " and csd_cst_pto_nro = cst_pto_nro " +
                                " and csd_cst_nro = cst_nro  " +
                                " and csd_cst_nro_tmp = cst_nro_tmp" +
                                " and csd_cst_cli_cod = cst_cli_cod) " +
                                " INNER JOIN articulo ON (art_cod = csd_art_cod) " + 
                                " LEFT OUTER JOIN (select arb_art_cod, min(arb_cod_bar) as arb_cod_bar from articulo_cod_barras group by arb_art_cod) ON (arb_art_cod = art_cod )" + 
                                " where 1=1 " + filtro;
       			mCursor = db.rawQuery(sqlDet, null);		
     	   		mCursor.moveToFirst();
     	   		while (!mCursor.isAfterLast()) {
  			    	 
     	   			Integer csd_cst_emp_cod       = mCursor.getInt(mCursor.getColumnIndexOrThrow("csd_cst_emp_cod"));
     	   			Integer csd_cst_tct_cod       = mCursor.getInt(mCursor.getColumnIndexOrThrow("csd_cst_tct_cod"));
     	   			Integer csd_cst_pto_nro       = mCursor.getInt(mCursor.getColumnIndexOrThrow("csd_cst_pto_nro"));
     	   			Integer csd_cst_nro           = mCursor.getInt(mCursor.getColumnIndexOrThrow("csd_cst_nro"));
     	   			String  csd_cst_nro_tmp       = mCursor.getString(mCursor.getColumnIndexOrThrow("csd_cst_nro_tmp"));
  			         String  csd_cst_cli_cod 	  = mCursor.getString(mCursor.getColumnIndexOrThrow("csd_cst_cli_cod"));       
  			         String  csd_art_cod           = mCursor.getString(mCursor.getColumnIndexOrThrow("csd_art_cod"));
  			         // The entered code is filled from csd_art_cod, so it reports the article code
  			         // rather than a separately stored value.
  			         String  csd_art_cod_ing       = mCursor.getString(mCursor.getColumnIndexOrThrow("csd_art_cod"));
  			         String  csd_art_cod_bar       = mCursor.getString(mCursor.getColumnIndexOrThrow("art_cod_bar"));
  			         String  csd_art_des           = mCursor.getString(mCursor.getColumnIndexOrThrow("csd_art_des"));
  			         String  csd_art_unidad        = mCursor.getString(mCursor.getColumnIndexOrThrow("csd_art_unidad"));
  			         Double  csd_can_bul           = mCursor.getDouble(mCursor.getColumnIndexOrThrow("csd_can_bul"));
  			         Double  csd_can_art           = mCursor.getDouble(mCursor.getColumnIndexOrThrow("csd_can_art"));
  			         Double  csd_art_uni_x_bul     = mCursor.getDouble(mCursor.getColumnIndexOrThrow("csd_art_uni_x_bul"));
  			         // The line discount is always 0 on read; no discount column is consulted.
  			         Integer csd_desc_lin_por      = 0;
  			         String  csd_obs               = mCursor.getString(mCursor.getColumnIndexOrThrow("csd_obs"));
  			         Double  csd_art_pre_fin 	  = mCursor.getDouble(mCursor.getColumnIndexOrThrow("csd_art_pre_fin"));
  			         Double  csd_tot_linea 		  = mCursor.getDouble(mCursor.getColumnIndexOrThrow("csd_tot_linea"));
  			         
  			         det = new Cte_Stk_Det(csd_cst_emp_cod, 
									       csd_cst_tct_cod, 
									       csd_cst_pto_nro, 
									       csd_cst_nro, 
									       csd_cst_nro_tmp, 
									       csd_cst_cli_cod, 
									       csd_art_cod, 
									       csd_art_cod_ing, 
									       csd_art_cod_bar, 
									       csd_art_des, 
									       csd_art_unidad, 
									       csd_can_bul, 
									       csd_can_art, 
									       csd_art_uni_x_bul, 
									       csd_desc_lin_por, 
									       csd_obs, 
									       csd_art_pre_fin, 
									       csd_tot_linea);
  			    	  
  			         mCursor.moveToNext();
  			         lista.add(det);
  			    }
       			
       			cte.setRenglon(lista);
			}
       		mCursor.close();
		} catch (SQLiteException ex) {
			throw new EventoExcepcion("Error al recuperar pedido! ", ex);
		}
      
        return cte; 
    }
        
    /**
     * Reads every order matched by filtro, headers with their lines, for sending.
     */
    public ArrayList<Comprobante_Stk> pedido_enviar(String filtro) throws EventoExcepcion {
    	
    	ArrayList<Comprobante_Stk> l = new ArrayList<Comprobante_Stk>();
    	Cursor mCursor;
    	Cursor mCursorDet;
    	Comprobante_Stk cte;
    	Cte_Stk_Det 		 c;
    	
        try {
        	
        	
        	// GROUP BY on the full order key gives one header per order even when a join repeats
        	// it.
        	String sql = "select comprobante_stk.*, cli_apn, cli_rfc,dep_des,dep_suc_des " + 
  					     " from comprobante_stk " +
  					     " inner join cliente on (cst_cli_cod = cli_cod) " + 
        				 " inner join deposito on (cst_dep_cod = dep_cod and cst_suc_cod = dep_suc_cod)" +
        				 " where 1=1 " + filtro +
        				 " GROUP BY cst_emp_cod, cst_tct_cod, cst_pto_nro, cst_nro,cst_nro_tmp, cst_cli_cod ";    				    		
  		
        	mCursor = db.rawQuery(sql, null);
       		mCursor.moveToFirst();
       		while (!mCursor.isAfterLast()) {
       			
       			cte = new Comprobante_Stk(mCursor.getInt(mCursor.getColumnIndexOrThrow("cst_emp_cod")), 
       								      mCursor.getInt(mCursor.getColumnIndexOrThrow("cst_tct_cod")), 
       								      mCursor.getInt(mCursor.getColumnIndexOrThrow("cst_pto_nro")), 
       								      mCursor.getInt(mCursor.getColumnIndexOrThrow("cst_nro")), 
       								      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_nro_tmp")), 
       								      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_cli_cod")), 
       									  mCursor.getString(mCursor.getColumnIndexOrThrow("cli_apn")), 
       								      mCursor.getString(mCursor.getColumnIndexOrThrow("cli_rfc")), 
       								      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_cli_dir_calle_codigo")),
       								      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_cli_dir_calle")), 
       								      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_cli_dir_numext")), 
       								      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_cli_dir_numint")), 
       								      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_cli_dir_colo")), 
       								      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_cli_dir_pob")), 
       								      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_cli_dir_mun")),
       								      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_fec")),
       								      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_fec_entrega")),  
       								      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_dep_cod")),
       								      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_suc_cod")),
       								      mCursor.getString(mCursor.getColumnIndexOrThrow("dep_des")),
       								      mCursor.getString(mCursor.getColumnIndexOrThrow("dep_suc_des")),
       								      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_usr_name")), 
       								      mCursor.getDouble(mCursor.getColumnIndexOrThrow("cst_tot")), 
       								      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_est")), 
       								      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_fec_mod")), 
       								      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_fec_sinc")),
       								      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_lpr_cod")),
       								      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_tipo")), 
       								      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_grupo")), 
       								      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_genero")), 
       								      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_naturaleza")), 
       								      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_latitud")), 
       						              mCursor.getString(mCursor.getColumnIndexOrThrow("cst_longitud")),
       								      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_observaciones")));

       			cte.setCst_doc(mCursor.getString(mCursor.getColumnIndexOrThrow("cst_doc")));
       			cte.setCst_folio(mCursor.getString(mCursor.getColumnIndexOrThrow("cst_folio")));
                cte.setCst_est(mCursor.getString(mCursor.getColumnIndexOrThrow("cst_est")));                
                cte.setCst_fec_sinc(mCursor.getString(mCursor.getColumnIndexOrThrow("cst_fec_sinc")));
       			
       			ArrayList<Cte_Stk_Det> lista = new ArrayList<Cte_Stk_Det>();
  			 			 
       			// The lines query uses filtro as given, not the current header's key, so each
       			// header receives every line of every order filtro matches; with a filtro that
       			// selects a single order the two coincide.
       			String sqlDet = "select cte_stk_det.*, ifnull(arb_cod_bar,'') as art_cod_bar " + 
                                " from cte_stk_det " +
                                " inner join comprobante_stk on (" +
                                " csd_cst_emp_cod = cst_emp_cod  " +
                                " and csd_cst_pto_nro = cst_pto_nro " +
                                " and csd_cst_nro = cst_nro  " +
                                " and csd_cst_nro_tmp = cst_nro_tmp" +
                                " and csd_cst_cli_cod = cst_cli_cod) " +
                                " INNER JOIN articulo ON (art_cod = csd_art_cod) " + 
                                " LEFT OUTER JOIN (select arb_art_cod, min(arb_cod_bar) as arb_cod_bar from articulo_cod_barras group by arb_art_cod) ON (arb_art_cod = art_cod )" + 
                                " where 1=1 " + filtro;
       			mCursorDet = db.rawQuery(sqlDet, null);		
       	  		mCursorDet.moveToFirst();
       	   		while (!mCursorDet.isAfterLast()) {
       	   		
       	   			c = new Cte_Stk_Det(mCursorDet.getInt(mCursorDet.getColumnIndexOrThrow("csd_cst_emp_cod")), 
       	   					            mCursorDet.getInt(mCursorDet.getColumnIndexOrThrow("csd_cst_tct_cod")), 
       	   					            mCursorDet.getInt(mCursorDet.getColumnIndexOrThrow("csd_cst_pto_nro")), 
       	   					            mCursorDet.getInt(mCursorDet.getColumnIndexOrThrow("csd_cst_nro")), 
       	   					            mCursorDet.getString(mCursorDet.getColumnIndexOrThrow("csd_cst_nro_tmp")), 
       	   					            mCursorDet.getString(mCursorDet.getColumnIndexOrThrow("csd_cst_cli_cod")), 
				  		            	mCursorDet.getString(mCursorDet.getColumnIndexOrThrow("csd_art_cod")), 
				  		            	mCursorDet.getString(mCursorDet.getColumnIndexOrThrow("csd_art_cod")), 
				  		            	mCursorDet.getString(mCursorDet.getColumnIndexOrThrow("art_cod_bar")), 
				  		            	mCursorDet.getString(mCursorDet.getColumnIndexOrThrow("csd_art_des")), 
				  		            	mCursorDet.getString(mCursorDet.getColumnIndexOrThrow("csd_art_unidad")), 
				  		            	mCursorDet.getDouble(mCursorDet.getColumnIndexOrThrow("csd_can_bul")), 
				  		            	mCursorDet.getDouble(mCursorDet.getColumnIndexOrThrow("csd_can_art")), 
				  		            	mCursorDet.getDouble(mCursorDet.getColumnIndexOrThrow("csd_art_uni_x_bul")), 
				  		            	0, 
				  		            	mCursorDet.getString(mCursorDet.getColumnIndexOrThrow("csd_obs")), 
				  		            	mCursorDet.getDouble(mCursorDet.getColumnIndexOrThrow("csd_art_pre_fin")), 
				  		            	mCursorDet.getDouble(mCursorDet.getColumnIndexOrThrow("csd_tot_linea")));
				  	   					  
				  	   mCursorDet.moveToNext();
				  	   	
       	   			lista.add(c);
       	   		}
       	   		
       	   		cte.setRenglon(lista);
				
       			l.add(cte);
       			
       			mCursor.moveToNext();
			}
       		mCursor.close();
		} catch (SQLiteException ex) {
			throw new EventoExcepcion("Error al recuperar pedido! ", ex);
		}
      
        return l; 
    }    
    
	/**
	 * Headers only: each order gets an empty line list, and pedido_buscar loads the lines of one
	 * order. orderBy follows the GROUP BY and must start with " ORDER BY".
	 */
	public ArrayList<Comprobante_Stk> pedido_buscar_todos(String filtro, String orderBy) throws EventoExcepcion {
    	
    	ArrayList<Comprobante_Stk> l = new ArrayList<Comprobante_Stk>();
    	Cursor mCursor;
    	Comprobante_Stk cte;
    	
        try {
        	
        	
        	String sql = "select comprobante_stk.*, cli_apn, cli_rfc,dep_des,dep_suc_des " +
  					  " from comprobante_stk " +
  					  " inner join cliente on (cst_cli_cod = cli_cod) " +
        			  " inner join deposito on (cst_dep_cod = dep_cod and cst_suc_cod = dep_suc_cod)" +
        			  " where 1=1 " + filtro +
        			  " GROUP BY cst_emp_cod, cst_tct_cod, cst_pto_nro, cst_nro,cst_nro_tmp, cst_cli_cod ";    				    		
  		
        	sql = sql + orderBy;
        	
        	mCursor = db.rawQuery(sql, null);
       		mCursor.moveToFirst();
       		while (!mCursor.isAfterLast()) {
       			
       			cte = new Comprobante_Stk(mCursor.getInt(mCursor.getColumnIndexOrThrow("cst_emp_cod")), 
       								      mCursor.getInt(mCursor.getColumnIndexOrThrow("cst_tct_cod")), 
       								      mCursor.getInt(mCursor.getColumnIndexOrThrow("cst_pto_nro")), 
       								      mCursor.getInt(mCursor.getColumnIndexOrThrow("cst_nro")), 
       								      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_nro_tmp")), 
       								      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_cli_cod")), 
       									  mCursor.getString(mCursor.getColumnIndexOrThrow("cli_apn")), 
       								      mCursor.getString(mCursor.getColumnIndexOrThrow("cli_rfc")), 
       								      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_cli_dir_calle_codigo")),
       								      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_cli_dir_calle")), 
       								      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_cli_dir_numext")), 
       								      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_cli_dir_numint")), 
       								      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_cli_dir_colo")), 
       								      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_cli_dir_pob")), 
       								      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_cli_dir_mun")),
       								      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_fec")),
       								      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_fec_entrega")), 
       								      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_dep_cod")),
       								      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_suc_cod")),
       								      mCursor.getString(mCursor.getColumnIndexOrThrow("dep_des")),
       								      mCursor.getString(mCursor.getColumnIndexOrThrow("dep_suc_des")),
       								      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_usr_name")), 
       								      mCursor.getDouble(mCursor.getColumnIndexOrThrow("cst_tot")), 
       								      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_est")), 
       								      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_fec_mod")), 
       								      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_fec_sinc")),
       								      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_lpr_cod")),
       								      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_tipo")), 
       								      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_grupo")), 
       								      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_genero")), 
       								      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_naturaleza")), 
       								      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_latitud")), 
       						              mCursor.getString(mCursor.getColumnIndexOrThrow("cst_longitud")),
       								      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_observaciones")));

       			cte.setCst_doc(mCursor.getString(mCursor.getColumnIndexOrThrow("cst_doc")));
       			cte.setCst_folio(mCursor.getString(mCursor.getColumnIndexOrThrow("cst_folio")));
                cte.setCst_est(mCursor.getString(mCursor.getColumnIndexOrThrow("cst_est")));                
                cte.setCst_fec_sinc(mCursor.getString(mCursor.getColumnIndexOrThrow("cst_fec_sinc")));
       			
       			ArrayList<Cte_Stk_Det> lista = new ArrayList<Cte_Stk_Det>();
       	   		
       	   		cte.setRenglon(lista);
				
       			l.add(cte);
       			
       			mCursor.moveToNext();
			}
       		mCursor.close();
		} catch (SQLiteException ex) {
			throw new EventoExcepcion("Error al recuperar pedido! ", ex);
		}
      
        return l; 
    }    
    
    /**
     * Returns the stored order whose cst_nro_tmp equals the given value trimmed and upper-cased;
     * when none is found it inserts a new header built from c and returns null, so null means the
     * order was just created.
     */
    public Comprobante_Stk pedido_insertar(Comprobante_Stk c) throws EventoExcepcion {
    	
    	Comprobante_Stk cte = null;
    	Cursor mCursor;
		
    	 try {
         	String sql = "select comprobante_stk.*,cli_apn,cli_rfc,dep_des,dep_suc_des " + 
	 		    	     " from comprobante_stk " + 
	 		    	     " inner join cliente on (cst_cli_cod = cli_cod)" +
	 		    	     " inner join deposito on (cst_dep_cod = dep_cod and cst_suc_cod = dep_suc_cod)" +
					     " where cst_nro_tmp = ?";
 		      
         	// The lookup uses inner joins with cliente and deposito, so an order whose client or
         	// depot is missing is not found here.
         	mCursor = db.rawQuery(sql, new String[] {c.getCst_nro_tmp().trim().toUpperCase()});
        	mCursor.moveToFirst();
        	if (!mCursor.isAfterLast()) {
        		
        		cte = new Comprobante_Stk(mCursor.getInt(mCursor.getColumnIndexOrThrow("cst_emp_cod")),
        								  mCursor.getInt(mCursor.getColumnIndexOrThrow("cst_tct_cod")),   
        							      mCursor.getInt(mCursor.getColumnIndexOrThrow("cst_pto_nro")), 
        							      mCursor.getInt(mCursor.getColumnIndexOrThrow("cst_nro")), 
        							      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_nro_tmp")), 
        							      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_cli_cod")), 
        							      mCursor.getString(mCursor.getColumnIndexOrThrow("cli_apn")), 
        							      mCursor.getString(mCursor.getColumnIndexOrThrow("cli_rfc")),
        							      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_cli_dir_calle_codigo")),
        							      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_cli_dir_calle")), 
        							      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_cli_dir_numext")), 
        							      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_cli_dir_numint")), 
        							      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_cli_dir_colo")), 
        							      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_cli_dir_pob")), 
        							      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_cli_dir_mun")),
        							      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_fec")),
        							      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_fec_entrega")),
        							      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_dep_cod")),
        							      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_suc_cod")),
        							      mCursor.getString(mCursor.getColumnIndexOrThrow("dep_des")),
        							      mCursor.getString(mCursor.getColumnIndexOrThrow("dep_suc_des")),
        							      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_usr_name")), 
        							      mCursor.getDouble(mCursor.getColumnIndexOrThrow("cst_tot")),
        							      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_est")), 
        							      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_fec_mod")),
        							      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_fec_sinc")),
        							      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_lpr_cod")),
        							      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_tipo")), 
        							      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_grupo")), 
        							      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_genero")), 
        							      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_naturaleza")), 
        							      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_latitud")), 
        							      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_longitud")),
        							      mCursor.getString(mCursor.getColumnIndexOrThrow("cst_observaciones")));
        		
        		cte.setCst_doc(mCursor.getString(mCursor.getColumnIndexOrThrow("cst_doc")));
        		cte.setCst_folio(mCursor.getString(mCursor.getColumnIndexOrThrow("cst_folio")));
        		
       			mCursor.moveToNext();
        	} else {
        		
        		ContentValues det = new ContentValues();        
                
        		det.put("cst_emp_cod", c.getCst_emp_cod());
        		// New orders get cst_tct_cod 3, state INCOMPLETO, empty document and folio, and
        		// the fixed date literal as modification and sync dates; the state moves on
        		// through pedido_actualizar_envio, pedido_pendiente, pedido_modificar_estado and
        		// pedido_finalizar.
        		det.put("cst_tct_cod", "3");
        		det.put("cst_pto_nro", c.getCst_pto_nro());
        		det.put("cst_nro", c.getCst_nro());
        		det.put("cst_nro_tmp", c.getCst_nro_tmp().trim());
        		det.put("cst_lpr_cod", c.getCst_lpr_cod());
        		det.put("cst_cli_cod", c.getCst_cli_cod());
        		det.put("cst_fec", c.getCst_fec().trim());
        		det.put("cst_fec_entrega", c.getCst_fec_entrega());
        		det.put("cst_dep_cod", c.getCst_dep_cod().trim());
        		det.put("cst_suc_cod", c.getCst_suc_cod().trim());
        		det.put("cst_usr_name", c.getCst_usr_name().trim());
        		// cst_tot starts from c, and pedido_guardar_linea then adds each line's change to
        		// it.
        		det.put("cst_tot", c.getCst_tot());        		 
        		det.put("cst_est", "INCOMPLETO");
        		det.put("cst_doc", ""); 
        		det.put("cst_folio", "");
        		det.put("cst_fec_mod","31/12/1899 23:59:00");
        		det.put("cst_fec_sinc","31/12/1899 23:59:00");
        		det.put("cst_tipo",c.getCst_tipo().trim());
        		det.put("cst_grupo",c.getCst_grupo().trim());
        		det.put("cst_genero",c.getCst_genero().trim());
        		det.put("cst_naturaleza",c.getCst_naturaleza().trim());
        		det.put("cst_observaciones",c.getCst_observaciones().trim());
        		det.put("cst_latitud",c.getCst_latitud().trim());
        		det.put("cst_longitud",c.getCst_longitud().trim());
        		
        		// A rejected insert returns -1 rather than throwing, so it is not reported and the
        		// method still returns null.
        		db.insert("comprobante_stk", null, det);
        		
            }
            
		} catch (SQLiteException ex)  {
		   throw new EventoExcepcion("Error al recuperar comprobante de stock ", ex); 		
		}
    	 
		return cte;    		
    }
    
    public int pedido_nextId(String cst_pto_nro) 
    {	
        int nro = 0;
    	String sql;
    	
    	try {		    	 
    		
    		sql = " SELECT (IFNULL(MIN(ped_nro),0) - 1) as ped_nro " +
		     	  " FROM pedidos " +
		    	  " WHERE ped_emp_cod = 1 " +
		    	  " and ped_tct_cod = 3 " +
		    	  " and ped_pto_nro = " + cst_pto_nro +
		    	  " and ped_nro < 0 ";
		      
    		db.rawQuery(sql, null);     		
        } catch (SQLiteException e) {
        	
        } 
    	
    	return nro;	    		
    }
    
    /**
     * Returns the stored cst_tot as text under "total" and the number of matching lines under
     * "lineas", with "0.0" and "0" when nothing matches or a query fails; an order at 57.5 with
     * three lines gives total "57.5" and lineas "3". The numeric key parts are spliced into the
     * SQL and must be numeric text.
     */
    public HashMap<String, String> pedido_calcularTotal(String cst_emp_cod, String cst_pto_nro, String cst_nro, String cst_nro_tmp, String cst_cli_cod) {
    	
    	Cursor mCursor;
    	HashMap<String, String> totales = new HashMap<String, String>();
    	
    	totales.put("lineas", "0");
    	totales.put("total", "0.0");
    	
    	try {
    		
    		String sql = "select cst_tot " + 
					     " from comprobante_stk " +
					     " where cst_emp_cod =" + cst_emp_cod + 
					     " and cst_pto_nro = " + cst_pto_nro +
                         " and cst_nro = " + cst_nro +
                         " and cst_nro_tmp = ?" +
                         " and cst_cli_cod = ?";
    		
    		mCursor = db.rawQuery(sql, new String[] {cst_nro_tmp, cst_cli_cod});
       		mCursor.moveToFirst();
       		if (!mCursor.isAfterLast()) { 			
       			
       			totales.put("total", mCursor.getString(mCursor.getColumnIndexOrThrow("cst_tot")));
       			mCursor.moveToNext();
       		}
       		
       		sql = "select * " + 
				  " from cte_stk_det " +
				  " where csd_cst_emp_cod =" + cst_emp_cod + 
				  " and csd_cst_pto_nro = " + cst_pto_nro +
           		  " and csd_cst_nro = " + cst_nro +
           		  " and csd_cst_nro_tmp = ?" +
           		  " and csd_cst_cli_cod = ?";
    		
    		mCursor = db.rawQuery(sql, new String[] {cst_nro_tmp, cst_cli_cod});    		
    		totales.put("lineas", mCursor.getCount() + "");
       		
    	} catch (SQLiteException e) {
    		
    	}
        
    	return totales;
    }
    
    /**
     * Inserts or updates one order line keyed by the full order key plus article, then moves the
     * header total by the change in that line, so cst_tot stays the running sum of csd_tot_linea
     * as long as every line change goes through here.
     */
    public void pedido_guardar_linea(Cte_Stk_Det c) throws EventoExcepcion {
    	
    	String sql;
    	Cursor mCursor;
    	double totalAnterior = 0;
    	
    	try {
    		
    		sql = "select cte_stk_det.* " + 
					  " from cte_stk_det " +
					  " where  csd_cst_emp_cod = " + c.getCsd_cst_emp_cod() + 
					  " and csd_cst_tct_cod = " + c.getCsd_cst_tct_cod() +
                      " and csd_cst_pto_nro = " + c.getCsd_cst_pto_nro() +
                      " and csd_cst_nro = " + c.getCsd_cst_nro() +
                      " and csd_cst_nro_tmp = ?" +
                      " and csd_cst_cli_cod = ?" +
                      " and csd_art_cod = ?" ;
    		
    		mCursor = db.rawQuery(sql, new String[] {String.valueOf(c.getCsd_cst_nro_tmp()), String.valueOf(c.getCsd_cst_cli_cod()), String.valueOf(c.getCsd_art_cod())});
       		mCursor.moveToFirst();
       		if (!mCursor.isAfterLast()) { 			
       			// The old line total is kept so the header can be moved by the difference rather
       			// than recomputed.
       			totalAnterior = mCursor.getDouble(mCursor.getColumnIndexOrThrow("csd_tot_linea"));
       			// Quantities, units per bulk, unit price and line total replace the stored values;
       			// they are spliced as Java number text, while the key strings are bound.
       			sql = "UPDATE cte_stk_det " + 
				  " SET " +
				  " csd_can_art = " + c.getCsd_can_art() + " ,csd_can_bul = " + c.getCsd_can_bul() + " ,csd_art_uni_x_bul = " + c.getCsd_art_uni_x_bul() + 
                  " ,csd_art_pre_fin = " + c.getCsd_art_pre_fin() + " ,csd_tot_linea = " + c.getCsd_tot_linea() +
                  " where  csd_cst_emp_cod = " + c.getCsd_cst_emp_cod() + 
                  " and csd_cst_tct_cod = " + c.getCsd_cst_tct_cod() +
	              " and csd_cst_pto_nro = " + c.getCsd_cst_pto_nro() +
	              " and csd_cst_nro = " + c.getCsd_cst_nro() +
	              " and csd_cst_nro_tmp = ?" +
	              " and csd_cst_cli_cod = ?" +
	              " and csd_art_cod = ?" ;
 		
       		
       			db.execSQL(sql, new Object[] {c.getCsd_cst_nro_tmp(), c.getCsd_cst_cli_cod(), c.getCsd_art_cod()});
       			mCursor.moveToNext();
       		} else {
       			ContentValues det = new ContentValues();        
                    
       			// Values are put as strings; the column types decide how SQLite stores them.
       			det.put("csd_cst_emp_cod", "" + c.getCsd_cst_emp_cod());
       			det.put("csd_cst_tct_cod", "" + c.getCsd_cst_tct_cod());
       			det.put("csd_cst_pto_nro", "" + c.getCsd_cst_pto_nro());
       			det.put("csd_cst_nro", "" + c.getCsd_cst_nro());
       			det.put("csd_cst_nro_tmp", c.getCsd_cst_nro_tmp());
       			det.put("csd_cst_cli_cod", "" + c.getCsd_cst_cli_cod());
       			det.put("csd_art_cod", "" + c.getCsd_art_cod());
       			det.put("csd_art_cod_ing", "" + c.getCsd_art_cod_ing());
       			det.put("csd_art_des", "" + c.getCsd_art_des());
       			det.put("csd_art_unidad", "" + c.getCsd_art_unidad());
       			det.put("csd_can_art", "" + c.getCsd_can_art());
       			det.put("csd_can_bul", "" + c.getCsd_can_bul());
       			det.put("csd_art_uni_x_bul", "" + c.getCsd_art_uni_x_bul());
       			det.put("csd_art_pre_fin", "" + c.getCsd_art_pre_fin());
       			det.put("csd_tot_linea", "" + c.getCsd_tot_linea());
       			
           		db.insert("cte_stk_det", null, det);
       		}
    		
       		
       		// The change is spliced as Java double text: a line moving from 30.0 to 45.0 adds
       		// 15.0, and a new line of 20.0 adds 20.0. With no transaction, the line write and this
       		// update are separate, so a failure here leaves the line saved and the total
       		// unchanged.
       		sql = "UPDATE comprobante_stk " + 
	    		 " SET cst_tot = cst_tot + " + (c.getCsd_tot_linea() - totalAnterior) +
	    		 " where  cst_emp_cod = " + c.getCsd_cst_emp_cod() + 
	    		 " and cst_tct_cod = " + c.getCsd_cst_tct_cod() +
              " and cst_pto_nro = " + c.getCsd_cst_pto_nro() +
              " and cst_nro = " + c.getCsd_cst_nro() +
              " and cst_nro_tmp = ?" +
              " and cst_cli_cod = ?";
       		
			db.execSQL(sql, new Object[] {c.getCsd_cst_nro_tmp(), c.getCsd_cst_cli_cod()});
    		
		} catch (SQLiteException ex) {
			throw new EventoExcepcion("Error al guardar linea de detalle ", ex);
		}      
    } 
    
    /**
     * Looks only among the order's lines and returns null when the article is not on the order.
     * The barcode join is not grouped, so an article with several barcodes matches several rows,
     * and the first one read is used.
     */
    public Cte_Stk_Det pedido_buscar_articulo_especial(String filtro, String filtroPedido, String filtroLpr) throws EventoExcepcion {

        Cursor mCursor;
        String sql = "";
        Cte_Stk_Det c = null;
        
        try {
			   sql = "select cte_stk_det.*, ifnull(arb_cod_bar,'') as art_cod_bar " + 
				 	 " from cte_stk_det " +
				     " INNER JOIN articulo ON (art_cod = csd_art_cod) " + 
			           " LEFT OUTER JOIN articulo_cod_barras ON (arb_art_cod = art_cod ) " + 
			           " where 1=1 " + filtro + filtroPedido;            		
			
			   mCursor = db.rawQuery(sql, null);
		   	   mCursor.moveToFirst();
		   	   if (!mCursor.isAfterLast()) {
		   		  
		   		c = new Cte_Stk_Det(mCursor.getInt(mCursor.getColumnIndexOrThrow("csd_cst_emp_cod")), 
		   					        mCursor.getInt(mCursor.getColumnIndexOrThrow("csd_cst_tct_cod")), 
		   					        mCursor.getInt(mCursor.getColumnIndexOrThrow("csd_cst_pto_nro")), 
		   					        mCursor.getInt(mCursor.getColumnIndexOrThrow("csd_cst_nro")), 
		   					        mCursor.getString(mCursor.getColumnIndexOrThrow("csd_cst_nro_tmp")), 
		   					        mCursor.getString(mCursor.getColumnIndexOrThrow("csd_cst_cli_cod")), 
		   					        mCursor.getString(mCursor.getColumnIndexOrThrow("csd_art_cod")), 
		   					        mCursor.getString(mCursor.getColumnIndexOrThrow("csd_art_cod")), 
		   					        mCursor.getString(mCursor.getColumnIndexOrThrow("art_cod_bar")), 
		   					        mCursor.getString(mCursor.getColumnIndexOrThrow("csd_art_des")), 
		   					        mCursor.getString(mCursor.getColumnIndexOrThrow("csd_art_unidad")), 
		   					        mCursor.getDouble(mCursor.getColumnIndexOrThrow("csd_can_bul")), 
		   					        mCursor.getDouble(mCursor.getColumnIndexOrThrow("csd_can_art")), 
		   					        mCursor.getDouble(mCursor.getColumnIndexOrThrow("csd_art_uni_x_bul")), 
		   					        0, 
		   					        mCursor.getString(mCursor.getColumnIndexOrThrow("csd_obs")), 
		   					        mCursor.getDouble(mCursor.getColumnIndexOrThrow("csd_art_pre_fin")), 
		   					        mCursor.getDouble(mCursor.getColumnIndexOrThrow("csd_tot_linea")));
		   
		   	   			   mCursor.moveToNext();
		   	   		}
		   		
		   	   		mCursor.close();
		} catch (SQLiteException ex) {
			throw new EventoExcepcion("Error al recuperar articulo ", ex);
		}
        
        return c;
    }   
    
    
	/**
	 * Finds the article already on the order, using filtro plus filtroPedido, or, when it is not
	 * there, builds a new unsaved line from the catalog with the price of list filtroLpr.
	 */
	public Cte_Stk_Det pedido_buscar_articulo(String filtro, String filtroPedido, String filtroLpr) throws EventoExcepcion {

        Cursor mCursor;
        String sql = "";
        Cte_Stk_Det c;
        
        try {
			// filtro is used by both queries and so should only test columns both have, such as
			// art_ or arb_ columns; conditions on cte_stk_det belong in filtroPedido, which only
			// this first query uses.
			sql = "select cte_stk_det.*, ifnull(arb_cod_bar,'') as art_cod_bar " + 
				 	 " from cte_stk_det " +
				     " INNER JOIN articulo ON (art_cod = csd_art_cod) " + 
			           " LEFT OUTER JOIN articulo_cod_barras ON (arb_art_cod = art_cod ) " + 
			           " where 1=1 " + filtro + filtroPedido;            		
			
			mCursor = db.rawQuery(sql, null);
		   	mCursor.moveToFirst();
		   	if (!mCursor.isAfterLast()) {
		   		c = new Cte_Stk_Det(mCursor.getInt(mCursor.getColumnIndexOrThrow("csd_cst_emp_cod")), 
		   					  	    mCursor.getInt(mCursor.getColumnIndexOrThrow("csd_cst_tct_cod")), 
		   					        mCursor.getInt(mCursor.getColumnIndexOrThrow("csd_cst_pto_nro")), 
		   					        mCursor.getInt(mCursor.getColumnIndexOrThrow("csd_cst_nro")), 
		   					        mCursor.getString(mCursor.getColumnIndexOrThrow("csd_cst_nro_tmp")), 
		   					        mCursor.getString(mCursor.getColumnIndexOrThrow("csd_cst_cli_cod")), 
		   					     	mCursor.getString(mCursor.getColumnIndexOrThrow("csd_art_cod")), 
		   					     	mCursor.getString(mCursor.getColumnIndexOrThrow("csd_art_cod")), 
		   					        mCursor.getString(mCursor.getColumnIndexOrThrow("art_cod_bar")), 
		   					        mCursor.getString(mCursor.getColumnIndexOrThrow("csd_art_des")), 
		   					        mCursor.getString(mCursor.getColumnIndexOrThrow("csd_art_unidad")), 
		   					        mCursor.getDouble(mCursor.getColumnIndexOrThrow("csd_can_bul")), 
		   					        mCursor.getDouble(mCursor.getColumnIndexOrThrow("csd_can_art")), 
		   					        mCursor.getDouble(mCursor.getColumnIndexOrThrow("csd_art_uni_x_bul")), 
		   					        0, 
		   					     	mCursor.getString(mCursor.getColumnIndexOrThrow("csd_obs")), 
		   					     	mCursor.getDouble(mCursor.getColumnIndexOrThrow("csd_art_pre_fin")), 
		   					        mCursor.getDouble(mCursor.getColumnIndexOrThrow("csd_tot_linea")));
		   
		   		mCursor.moveToNext();
		   	} else {
		   		
		   		//articulo aun no cargado en el pedido: se busca en el maestro con su precio
		   		sql = " select articulo.*, ifnull(apr_imp_final,0.00) as precio, ifnull(arb_cod_bar,'') as art_cod_bar " +
	 		  		  " from articulo " +
                      " left outer join precio ON (apr_art_cod = art_cod and apr_lpr_cod = " + filtroLpr + ") " +
                      " LEFT OUTER JOIN articulo_cod_barras ON (arb_art_cod = art_cod ) " + 
	 		    	  " WHERE 1=1 " + filtro + " GROUP BY art_cod ";
       
              	// filtroLpr is spliced into the join condition and must be a list code; the left
              	// join yields 0.00 when the article has no price in that list.
              	mCursor = db.rawQuery(sql, null);
		   		mCursor.moveToFirst();
		   		if (!mCursor.isAfterLast()) {
		   			
		   			// A price of zero or less rejects the article with "Artículo sin Precio!", and
		   			// no catalog match ends in "Artículo no encontrado!"; both pass the
		   			// SQLiteException catch unchanged.
		   			if (mCursor.getDouble(mCursor.getColumnIndexOrThrow("precio")) > 0) {			   
		   				// The new line has zero key fields, empty order number and client, zero
		   				// quantities and zero line total; the key fields must be filled before
		   				// pedido_guardar_linea, which keys the line on them.
		   				c = new Cte_Stk_Det(0, 
							        0, 
							        0, 
							        0, 
							        "", 
							        "", 
							        mCursor.getString(mCursor.getColumnIndexOrThrow("art_cod")), 
							        mCursor.getString(mCursor.getColumnIndexOrThrow("art_cod")), 
							        mCursor.getString(mCursor.getColumnIndexOrThrow("art_cod_bar")), 
							        mCursor.getString(mCursor.getColumnIndexOrThrow("art_des")), 
							        mCursor.getString(mCursor.getColumnIndexOrThrow("art_unidad")), 
							        0.00, 
							        0.00, 
							        mCursor.getDouble(mCursor.getColumnIndexOrThrow("art_uni_x_bul")), 
							        0, 
							        "", 
							        mCursor.getDouble(mCursor.getColumnIndexOrThrow("precio")),
							        0.00);		   		
							   
		   				mCursor.moveToNext();
		   			} else {
		   				throw new EventoExcepcion("Artículo sin Precio!", null);
		   			}
		   		} else throw new EventoExcepcion("Artículo no encontrado!", null);
		   	}
		   		
		   	mCursor.close();
        }  catch (SQLiteException ex) {
            throw new EventoExcepcion("Error al recuperar articulo ", ex); 
        }
        
        return c;
    }
    
    /**
     * Returns true when filtro matches at least one order line.
     */
    public boolean pedido_existe_detalle(String filtro) throws EventoExcepcion {

        Cursor mCursor;
        String sql = "";
        boolean existe = false;
        
        try {
           
       		sql = "select cte_stk_det.* " + 
					  " from cte_stk_det " +
					  " where 1=1 " + filtro;
		
       		mCursor = db.rawQuery(sql, null);
       		mCursor.moveToFirst();
       		if (!mCursor.isAfterLast()) {
       			existe = true;
       			mCursor.moveToNext();
  		    } 
       		
       		mCursor.close();
        } catch (SQLiteException ex) {
			throw new EventoExcepcion("Error al verificar detalle de pedido! ", ex);
		}
        
        return existe;
    }
    
    
    /**
     * Lists the order lines matched by filtro, each with its smallest barcode as in pedido_buscar;
     * the discount is 0 and the entered code is the article code.
     */
    public ArrayList<Cte_Stk_Det> pedido_buscar_detalle(String filtro) throws EventoExcepcion {

        Cursor mCursor;
        String sql = "";
        ArrayList<Cte_Stk_Det> lista = new ArrayList<Cte_Stk_Det>();
        
        try {
           
       		sql = "select cte_stk_det.*, ifnull(arb_cod_bar,'') as art_cod_bar " + 
					  " from cte_stk_det " +
					  " INNER JOIN articulo ON (art_cod = csd_art_cod) " + 
			          " LEFT OUTER JOIN (select arb_art_cod, min(arb_cod_bar) as arb_cod_bar from articulo_cod_barras group by arb_art_cod) ON (arb_art_cod = art_cod ) " + 
					  " where 1=1 " + filtro;
		
       		mCursor = db.rawQuery(sql, null);
       		mCursor.moveToFirst();
       		while (!mCursor.isAfterLast()) {
       			
       			Cte_Stk_Det c = new Cte_Stk_Det(mCursor.getInt(mCursor.getColumnIndexOrThrow("csd_cst_emp_cod")), 
						       					mCursor.getInt(mCursor.getColumnIndexOrThrow("csd_cst_tct_cod")), 
						       					mCursor.getInt(mCursor.getColumnIndexOrThrow("csd_cst_pto_nro")), 
						       					mCursor.getInt(mCursor.getColumnIndexOrThrow("csd_cst_nro")), 
						       					mCursor.getString(mCursor.getColumnIndexOrThrow("csd_cst_nro_tmp")), 
						       					mCursor.getString(mCursor.getColumnIndexOrThrow("csd_cst_cli_cod")), 
						       					mCursor.getString(mCursor.getColumnIndexOrThrow("csd_art_cod")), 
						       					mCursor.getString(mCursor.getColumnIndexOrThrow("csd_art_cod")), 
						       					mCursor.getString(mCursor.getColumnIndexOrThrow("art_cod_bar")), 
						       					mCursor.getString(mCursor.getColumnIndexOrThrow("csd_art_des")), 
						       					mCursor.getString(mCursor.getColumnIndexOrThrow("csd_art_unidad")), 
						       					mCursor.getDouble(mCursor.getColumnIndexOrThrow("csd_can_bul")), 
						       					mCursor.getDouble(mCursor.getColumnIndexOrThrow("csd_can_art")), 
						       					mCursor.getDouble(mCursor.getColumnIndexOrThrow("csd_art_uni_x_bul")), 
						       					0, 
						       					mCursor.getString(mCursor.getColumnIndexOrThrow("csd_obs")), 
						       					mCursor.getDouble(mCursor.getColumnIndexOrThrow("csd_art_pre_fin")), 
						       					mCursor.getDouble(mCursor.getColumnIndexOrThrow("csd_tot_linea")));
		   
       			mCursor.moveToNext();
       			lista.add(c);
  		    }
       		
       		mCursor.close();
        } catch (SQLiteException ex) {
			throw new EventoExcepcion("Error al recuperar detalle de pedido! ", ex);
		}
        
        return lista;
    }
    
    /**
     * Sets state and delivery date on every order matched by filtro after checking that at least
     * one exists; no match throws "Pedido no encontrado!", which passes the SQLiteException catch.
     */
    public void pedido_pendiente(String filtro, String estado, String fec_entrega) throws EventoExcepcion {
    	
    	Cursor mCursor;
    	String sql;
    	
    	try {    		
 	    	sql = "select cst_nro_tmp " + 
				  " from comprobante_stk " +
				  " where 1=1 " + filtro;               
		
 	    	mCursor = db.rawQuery(sql, null);
        	mCursor.moveToFirst();
        	if (!mCursor.isAfterLast()) {
        		
        		sql = "UPDATE comprobante_stk " + 
  		    		 " SET cst_est = ?,cst_fec_entrega = ?" +
  		    		 " where 1=1 " + filtro;

	    		// The same filtro is reused in the UPDATE, so every order it matches is changed,
	    		// not only the first one found.
	    		db.execSQL(sql, new Object[] {estado, fec_entrega});
	    		
	    		mCursor.moveToNext();
			
        	} else throw new EventoExcepcion("Pedido no encontrado! ", null);
        	
        	mCursor.close();
    	} catch (SQLiteException ex) {
			throw new EventoExcepcion("Error al recuperar pedido!", ex);
		} 
    }         
   
    /**
     * Same check-then-update as pedido_pendiente, also storing document, folio, sync date and
     * type; a non-empty folio is what pedido_transferido reports afterwards.
     */
    public void pedido_finalizar(String filtro, 
                                 String estado, 
                                 String documento,
                                 String folio, 
                                 String fec_sinc,
                                 String tipo,
                                 String fec_entrega) throws EventoExcepcion {
    	
    	Cursor mCursor;
    	String sql;
    	
    	try {    		
 	    	sql = "select cst_nro_tmp " + 
				  " from comprobante_stk " +
				  " where 1=1 " + filtro;               
		
 	    	mCursor = db.rawQuery(sql, null);
        	mCursor.moveToFirst();
        	if (!mCursor.isAfterLast()) {
        		
        		sql = "UPDATE comprobante_stk " + 
  		    		 " SET cst_est = ?,cst_doc = ?,cst_folio = ?,cst_fec_sinc = ?,cst_tipo = ?,cst_fec_entrega = ?" +
  		    		 " where 1=1 " + filtro;

	    		db.execSQL(sql, new Object[] {estado, documento, folio, fec_sinc, tipo, fec_entrega});
	    		
	    		mCursor.moveToNext();
			
        	} else throw new EventoExcepcion("Pedido no encontrado! ", null);
        	
        	mCursor.close();
    	} catch (SQLiteException ex) {
			throw new EventoExcepcion("Error al recuperar pedido!", ex);
		} 
    } 
    
    /**
     * Same check-then-update as pedido_pendiente for state, type and delivery date.
     */
    public void pedido_modificar_estado(String filtro, 
                                        String estado, 
                                        String tipo,
                                        String fec_entrega) throws EventoExcepcion {
    	
    	Cursor mCursor;
    	String sql;
    	
    	try {    		
 	    	sql = "select cst_nro_tmp " + 
				  " from comprobante_stk " +
				  " where 1=1 " + filtro;               
		
 	    	mCursor = db.rawQuery(sql, null);
        	mCursor.moveToFirst();
        	if (!mCursor.isAfterLast()) {
        		
        		sql = "UPDATE comprobante_stk " + 
  		    		 " SET cst_est = ?,cst_tipo = ?,cst_fec_entrega = ?" +
  		    		 " where 1=1 " + filtro;

	    		db.execSQL(sql, new Object[] {estado, tipo, fec_entrega});
	    		
	    		mCursor.moveToNext();
			
        	} else throw new EventoExcepcion("Pedido no encontrado! ", null);
        		
        	mCursor.close();
    	} catch (SQLiteException ex) {
			throw new EventoExcepcion("Error al recuperar pedido!", ex);
		} 
    } 

    /**
     * Deletes every order header that has no lines. Lines are matched to orders by cst_nro_tmp
     * alone, so a line carrying the same temporary number under a different key still keeps the
     * header.
     */
    public void eliminarConLineas0() {
    	
    	Cursor mCursor, mCursor_det;
    	String cst_nro_tmp, sql;
    	Integer lineas;
    	
    	 try {
    		 sql = " select cst_nro_tmp from comprobante_stk group by cst_id ";
    		 mCursor = db.rawQuery(sql, null);
	    	 mCursor.moveToFirst();
	    	 while (!mCursor.isAfterLast()) {
	    		 cst_nro_tmp = mCursor.getString(0);
	    		
		         // count() always returns one row, holding 0 when the order has no lines.
		         sql = " select count(csd_cst_id) as lineas from  cte_stk_det where csd_cst_nro_tmp = ?";
		         mCursor_det = db.rawQuery(sql, new String[] {cst_nro_tmp});     		
		         mCursor_det.moveToFirst();
		         if (!mCursor_det.isAfterLast()) {

		        	 lineas = mCursor_det.getInt(0);
		        	 if (lineas <= 0) {
		        		 // Each empty order is deleted in its own transaction, so orders removed
		        		 // before a failure stay removed; errors are swallowed.
		        		 db.beginTransaction();
		                 
		                 try {
		                	 sql = "delete from cte_stk_det where csd_cst_nro_tmp = ?";
		                	 db.execSQL(sql, new Object[] {cst_nro_tmp});
		                	 
		                	 sql = "delete from comprobante_stk where cst_nro_tmp = ?";
		                	 db.execSQL(sql, new Object[] {cst_nro_tmp});
		                	 
		                	 db.setTransactionSuccessful();
		                 } catch (SQLiteException ex) {
		                	    ex.getMessage();
		                 } finally {
		                     db.endTransaction();
		                 }		        		 
		        	 }
		         }
		         
		         mCursor.moveToNext();
	    	 }	         
    	 } catch (SQLiteException ex) {
         	 ex.getMessage();
         }    	 
    }
    
    public void pedido_eliminar_linea(String filtro, Cte_Stk_Det c) throws EventoExcepcion {
    	
    	String sql;
    	Cursor mCursor;
    	Double total = 0.00;
    	
    	try {
        
	    	sql = "delete from cte_stk_det where 1=1 " + filtro;
	    	db.execSQL(sql);
	    	
	    	// The remaining lines and the header are matched by point, number, temporary number
	    	// and client, without company or document type.
	    	sql = "select cte_stk_det.* " + 
					  " from cte_stk_det " +
					  " where  csd_cst_pto_nro = " + c.getCsd_cst_pto_nro() +
                      " and csd_cst_nro = " + c.getCsd_cst_nro() +
                      " and csd_cst_nro_tmp = ?" +
                      " and csd_cst_cli_cod = ?";
	   
			mCursor = db.rawQuery(sql, new String[] {String.valueOf(c.getCsd_cst_nro_tmp()), String.valueOf(c.getCsd_cst_cli_cod())});
	   		mCursor.moveToFirst();
	   		while (!mCursor.isAfterLast()) {
	   			
	   			// This sum uses csd_can_art × csd_art_pre_fin, while pedido_guardar_linea adds
	   			// csd_tot_linea, so the two agree only while each line total equals that product.
	   			total += mCursor.getDouble(mCursor.getColumnIndexOrThrow("csd_can_art")) * mCursor.getDouble(mCursor.getColumnIndexOrThrow("csd_art_pre_fin"));
	   	 	  	
	   			mCursor.moveToNext();
	   		}
	   		
	   		// No transaction: if this update fails, the lines are already deleted and the stored
	   		// total is unchanged.
	   		sql = "UPDATE comprobante_stk " + 
		    		" SET cst_tot = " + Utils.redondear(total, 2) +
		    		" where  cst_pto_nro = " + c.getCsd_cst_pto_nro() +
	              " and cst_nro = " + c.getCsd_cst_nro() +
	              " and cst_nro_tmp = ?" +
	              " and cst_cli_cod = ?";
	       		
	   		db.execSQL(sql, new Object[] {c.getCsd_cst_nro_tmp(), c.getCsd_cst_cli_cod()});
    		
	   		
    	} catch (SQLiteException ex) {
			throw new EventoExcepcion("Error al eliminar linea de pedido!", ex);
		} 
    }
    
    /**
     * Deletes an order and its lines by temporary number in one transaction; a failure rolls both
     * back and is rethrown as EventoExcepcion. The outer catch covers a SQLiteException from
     * beginTransaction itself.
     */
    public void pedido_eliminar(String cst_nro_tmp) throws EventoExcepcion {
    	
    	String sql;
    	
    	try {
    		db.beginTransaction();
            
            try {
            	sql = "delete from cte_stk_det where csd_cst_nro_tmp = ?";
           	 	db.execSQL(sql, new Object[] {cst_nro_tmp});
           	 
        	 	sql = "delete from comprobante_stk where cst_nro_tmp = ?";
        	 	db.execSQL(sql, new Object[] {cst_nro_tmp});
           	 	
           	 	db.setTransactionSuccessful();
            } catch (SQLiteException ex) {
           	 	throw new EventoExcepcion("Error al eliminar pedido!", ex);
            } finally {
            	db.endTransaction();
            }
            
    	} catch (SQLiteException ex) {
			throw new EventoExcepcion("Error al eliminar pedido!", ex);
		} 
    }
    
    /**
     * Sums quantity × unit price over the lines matched by filtroDet and writes that sum, rounded
     * to two decimals, to every order matched by filtro; the returned value is the unrounded sum.
     * Errors are swallowed and the sum so far is returned.
     */
    public Double pedido_recalcularTotal(String filtro, String filtroDet) {
    	
    	Double total = 0.00;
    	
    	try {
    		String sql;
        	Cursor mCursor;
    		
	    	sql = "select cte_stk_det.*  from cte_stk_det where 1=1 " + filtroDet;
			
	    	mCursor = db.rawQuery(sql, null);
	   		mCursor.moveToFirst();
	   		while (!mCursor.isAfterLast()) {
	   			
	   			total += mCursor.getDouble(mCursor.getColumnIndexOrThrow("csd_can_art")) * mCursor.getDouble(mCursor.getColumnIndexOrThrow("csd_art_pre_fin"));
	   	 	  	
	   			mCursor.moveToNext();
	   		}
	   		
	   		sql = "UPDATE comprobante_stk " + 
		    		" SET cst_tot = " + Utils.redondear(total, 2) + 
		    		" where 1 = 1" + filtro;
	       		
	   		db.execSQL(sql);
	    
    		mCursor.close();
    	} catch (SQLiteException e) {
    		
    	}    	
    
    	return total;
   }  
    
   
    /**
     * Inserts or updates stock per depot, branch and article in one transaction, so a failure
     * rolls back every row of this call.
     */
    public void stock_insertar(ArrayList<Articulo_Stock> l) throws EventoExcepcion {
    	
    	Articulo_Stock stock;
    	Cursor mCursor;
    	String sql;
    	
    	try {
    		
    		db.beginTransaction();
    		for (int i = 0; i < l.size(); i++) {
    		   stock  = l.get(i);
    		       
    		   sql = "SELECT * FROM stock " +
    		  		 " where stock_dep_cod = ? " +
    		         " and stock_suc_cod = ? " + 
    		         " and stock_art_cod = ? ";
    		   
    		   mCursor = db.rawQuery(sql, new String[] {String.valueOf(stock.getDepCod()), String.valueOf(stock.getSucCod()), String.valueOf(stock.getArtCod())});
    		   mCursor.moveToFirst();
    		   if (!mCursor.isAfterLast()) {
    			       
    			    // Updates change both quantities, spliced as number text, but keep
    			    // stock_fec_sinc, which is written only when the row is first inserted.
    			    sql = "UPDATE stock SET stock_uni = " + stock.getStock() + " ,stock_uni_tot = " + stock.getStock_tot() +   
    			    	  " where stock_dep_cod = ? " +
    			          " and stock_suc_cod = ? " + 
    			          " and stock_art_cod = ? ";  			        	  
    			    
    			    db.execSQL(sql, new Object[] {stock.getDepCod(), stock.getSucCod(), stock.getArtCod()});
    			    
    			    mCursor.moveToNext();
    		   } else {
    			   ContentValues values = new ContentValues();
   		           
    			   values.put("stock_dep_cod",  stock.getDepCod());
    			   values.put("stock_suc_cod",  stock.getSucCod());
    			   values.put("stock_art_cod",  stock.getArtCod());
    			   values.put("stock_uni",      stock.getStock());
    			   values.put("stock_uni_tot",  stock.getStock_tot());
    			   // Only newly inserted rows get the current time as sync date.
    			   values.put("stock_fec_sinc", Utils.getFechaActual("dd/MM/yyyy HH:mm:ss"));
    		           
    			   db.insert("stock", null, values); 
    		   }
    		   
    		   mCursor.close();
    		}
			db.setTransactionSuccessful();
		} catch (SQLiteException ex) {
		   throw new EventoExcepcion("Error al actualizar stock!", ex);
    	} finally {
		   db.endTransaction();
		  }
    } 
    
    /**
     * Sets an article's total stock: when the article has no stock row yet, one row per distinct
     * depot and branch pair in deposito is created with stock_uni 0 and stock_uni_tot as given;
     * otherwise stock_uni_tot is overwritten on all its rows.
     */
    public void stock_insertar(String artCod, String stock_total) throws EventoExcepcion {
    	
    	Cursor mCursor;
    	String sql;
    	boolean bInsert = true;
    	
    	try {
    		
    		sql = " SELECT * FROM stock WHERE stock_art_cod = ? ";
    		mCursor = db.rawQuery(sql, new String[] {artCod});
    		mCursor.moveToFirst();
    		if (!mCursor.isAfterLast()) {
    			bInsert = false;
    			mCursor.moveToNext();
    		}
    		mCursor.close();
    	 		
    		if (bInsert) {
    			// With deposito pairs (1,1) and (2,1), a first call inserts two rows; with
    			// deposito empty it inserts none. stock_total is spliced into the SQL and must be
    			// a numeric literal.
    			sql = " INSERT INTO stock " +
	    		      " (stock_dep_cod,stock_suc_cod,stock_art_cod,stock_uni,stock_uni_tot,stock_fec_sinc) " +
	    		      " SELECT  " +
	    		      " dep_cod, " +
	                  " dep_suc_cod, " +
	                  "?," +
	                  "0," +
	                  stock_total + "," +  
	                  "'" + Utils.getFechaActual("dd/MM/yyyy HH:mm:ss") + "'" +
	                  " FROM deposito " +
	                  " GROUP by dep_cod, dep_suc_cod ";
	    		
    			db.execSQL(sql, new Object[] {artCod});
    		} else {
    			sql = " UPDATE stock " + 
    				  " SET stock_uni_tot = " + stock_total +
    				  " WHERE stock_art_cod = ?";
    			db.execSQL(sql, new Object[] {artCod});
    		}
    	} catch (SQLiteException ex) {
			throw new EventoExcepcion("Error al actualizar stock!", ex);
		} 
    }
    
	/**
	 * Runs a complete caller-written query; its result must supply stock_art_cod, art_des,
	 * stock_dep_cod, stock_suc_cod, a column named stock, stock_uni_tot and stock_fec_sinc, or
	 * getColumnIndexOrThrow raises IllegalArgumentException, which is not caught.
	 */
	public ArrayList<Articulo_Stock> stock_buscar(String sql) throws EventoExcepcion {
    	
    	ArrayList<Articulo_Stock> l = new ArrayList<Articulo_Stock>();
    	
    	try {
    		
	    	Cursor mCursor_logstk = db.rawQuery(sql, null);		
	   		mCursor_logstk.moveToFirst();
	   		while (!mCursor_logstk.isAfterLast()) {
		  		
	   			// Depot and branch descriptions are left "", and both quantities are rounded to
	   			// two decimals with Utils.redondear.
	   			Articulo_Stock art = new Articulo_Stock(mCursor_logstk.getString(mCursor_logstk.getColumnIndexOrThrow("stock_art_cod")), 
	   													mCursor_logstk.getString(mCursor_logstk.getColumnIndexOrThrow("art_des")), 
	   													mCursor_logstk.getString(mCursor_logstk.getColumnIndexOrThrow("stock_dep_cod")), 
	   													"", 
	   													mCursor_logstk.getString(mCursor_logstk.getColumnIndexOrThrow("stock_suc_cod")), 
	   													"", 
	   													Utils.redondear(mCursor_logstk.getDouble(mCursor_logstk.getColumnIndexOrThrow("stock")), 2), 
	   													Utils.redondear(mCursor_logstk.getDouble(mCursor_logstk.getColumnIndexOrThrow("stock_uni_tot")), 2), 
	   													mCursor_logstk.getString(mCursor_logstk.getColumnIndexOrThrow("stock_fec_sinc")));		  
	   					   
	   			l.add(art);  
	   	 	  	
	   			mCursor_logstk.moveToNext();
	   		}
	   		
	   		mCursor_logstk.close();
    		
    	} catch (SQLiteException ex) {
			throw new EventoExcepcion("Error al buscar stock!", ex);
		}
    	
    	return l;
    }
    
	/**
	 * Lists the delivery addresses matched by filtro, in table order; filtro typically tests
	 * cli_dir_cli_cod.
	 */
	public ArrayList<Direccion> direcciones_buscar(String filtro) throws EventoExcepcion {
    	
    	ArrayList<Direccion> l = new ArrayList<Direccion>();
    	
    	try {
    		
	    	Cursor mCursor_logstk = db.rawQuery(" SELECT * FROM cliente_dir_entrega WHERE 1=1 " + filtro, null);		
	   		mCursor_logstk.moveToFirst();
	   		while (!mCursor_logstk.isAfterLast()) {
		  		
	   			Direccion art = new Direccion(mCursor_logstk.getString(mCursor_logstk.getColumnIndexOrThrow("cli_dir_cli_cod")), 
	   										  mCursor_logstk.getString(mCursor_logstk.getColumnIndexOrThrow("cli_dir_calle_codigo")), 
	   										  mCursor_logstk.getString(mCursor_logstk.getColumnIndexOrThrow("cli_dir_calle")), 
	   										  mCursor_logstk.getString(mCursor_logstk.getColumnIndexOrThrow("cli_dir_numext")), 
	   										  mCursor_logstk.getString(mCursor_logstk.getColumnIndexOrThrow("cli_dir_numint")), 
	   										  mCursor_logstk.getString(mCursor_logstk.getColumnIndexOrThrow("cli_dir_colo")), 
	   										  mCursor_logstk.getString(mCursor_logstk.getColumnIndexOrThrow("cli_dir_pob")), 
	   										  mCursor_logstk.getString(mCursor_logstk.getColumnIndexOrThrow("cli_dir_mun")));		  
	   					   
	   			l.add(art);  
	   	 	  	
	   			mCursor_logstk.moveToNext();
	   		}
	   		
	   		mCursor_logstk.close();
    		
    	} catch (SQLiteException ex) {
			throw new EventoExcepcion("Error al recuperar direcciones!", ex);
		}
    	
    	return l;
    }
    
    
    /**
     * Records a position at most once per tiempo_minutos interval, writing it both to posicion_gps
     * and as a novedad event waiting to be sent; all errors are logged and swallowed.
     */
    public void posicion_gps_insertar(String nov_tmp, double latitude, double longitude, float precision, String proveedor, Integer tiempo_minutos) {

        String tipo = "GPS";
        try {
        	Cursor mCursor;
        	ContentValues cv;
        	ContentValues cv_gps;
        	String sFechaActual = Utils.getStrFechaHoraActual();
        	// With max(), SQLite takes the bare pos_fec from the row holding the largest id, the
        	// latest stored position; the aggregate always returns one row, and on an empty table
        	// pos_fec is NULL.
        	String sql = "SELECT max(id), pos_fec FROM posicion_gps ";   
        	mCursor = db.rawQuery(sql, null);
    		boolean bReg = false;
    		if (mCursor.moveToNext()) {        	
        		String pos_fec = mCursor.getString(mCursor.getColumnIndex("pos_fec"));
        		if (pos_fec == null) {
        			bReg = true;
        			// The first position ever stored is tagged GPS_INI instead of GPS.
        			tipo = tipo + "_INI";
        		} else {
	        		// Both times are parsed with the deprecated Date(String) constructor, so the
	        		// stored format must be one it accepts; a parse failure raises
	        		// IllegalArgumentException, the catch below logs it, and nothing is recorded.
	        		java.util.Date startDate = new Date(pos_fec);			
	        		java.util.Date endDate = new Date(sFechaActual);			
	        		long different = endDate.getTime() - startDate.getTime(); 
	
	        		// Elapsed time is truncated to whole minutes: last fix 10:00:00, now 10:14:59
	        		// and tiempo_minutos 15 give 14 and no record; at 10:15:00 the result is 15
	        		// and the position is recorded.
	        		int minutes = (int) (different / (1000 * 60)); 			
	        		Log.d("Minutos ", minutes + "  GPS: " + tiempo_minutos + " Start Date: " + startDate + " End Date: " + endDate + " Diferencia: " + different); 			
	        		if (minutes >= tiempo_minutos) {
	        			bReg = true;
	        			Log.d("Minutos ", "Registrar gps");
	        		} else if (minutes < 0) {
	        			// A negative difference, with the device clock now earlier than the last
	        			// fix, also records, so a clock moved backwards cannot stop recording.
	        			bReg = true;
	        			Log.d("Minutos ", "Registrar gps");
	        		}
        		}
        	} else {        
        		bReg = true;        
        		tipo = tipo + "_INI";
        	}
        	
        	if (bReg) {
	    		cv = new ContentValues();
	    		cv.put("pos_fec", sFechaActual);
	    		cv.put("pos_latitud", String.valueOf(latitude));
	    		cv.put("pos_longitud", String.valueOf(longitude));
	    		cv.put("pos_precision", String.valueOf(precision));
	    		cv.put("pos_proveedor", proveedor);
	    		cv.put("pos_estado", "PENDIENTE");
	    		// No transaction: if the novedad insert fails, the position row is kept.
	    		db.insert("posicion_gps", null, cv);   
	    		
	    		// Insertar gps en la tabla de novedades
	    		cv_gps = new ContentValues();
	    		cv_gps.put("nov_tmp_id", nov_tmp);
	    		cv_gps.put("nov_fec", sFechaActual);
	    		// Vendor code and key come from Constantes, not from config.
	    		cv_gps.put("nov_ven_cod", Constantes.VEN_CUIT);
	    		cv_gps.put("nov_clave", Constantes.VEN_CLAVE);
	    		cv_gps.put("nov_tipo", tipo);
	    		cv_gps.put("nov_valor1", String.valueOf(latitude));
	    		cv_gps.put("nov_valor2", String.valueOf(longitude));
	    		// The PENDIENTE state is what getNovedadesPendientes counts; novedad_actualizar
	    		// changes it after sending.
	    		cv_gps.put("nov_estado", "PENDIENTE");

	    		db.insert("novedad", null, cv_gps);        	
        	}
        } catch (Exception ex) {
        	Log.e("SQLLite Error: " + ex.getMessage(), ex.getMessage());
        }    	 
    }

    
    /**
     * Collects the active events, those whose nov_fec_baj equals a fixed date text, matched by
     * filtro and returns them as a JSON array built by Gson; it only reads, and novedad_actualizar
     * changes their state after sending.
     */
    public String novedad_buscar_envios(String filtro) throws EventoExcepcion {
    	
    	Novedad c;
    	Cursor mCursor;
    	List<Novedad> m = new ArrayList<Novedad>();
    	Gson gson;
    	String json;
    	
    	try {
    		
    		String sql = " SELECT * from novedad WHERE nov_fec_baj= '31/12/1899' " + filtro;
    		
    		mCursor = db.rawQuery(sql, null);		
            mCursor.moveToFirst();
            
            while (!mCursor.isAfterLast()) {

	           	 // The event date is reformatted to yyyy-MM-dd HH:mm:ss, and the last field is the
	           	 // current time in the same format.
	           	 c = new Novedad(mCursor.getString(mCursor.getColumnIndexOrThrow("nov_tmp_id")),
	    		                 mCursor.getString(mCursor.getColumnIndexOrThrow("nov_ven_cod")),
	    		                 Utils.strFechaHoraDisplay(mCursor.getString(mCursor.getColumnIndexOrThrow("nov_fec")), "yyyy-MM-dd HH:mm:ss"), 
	    		                 mCursor.getString(mCursor.getColumnIndexOrThrow("nov_tipo")), 
	    		                 mCursor.getString(mCursor.getColumnIndexOrThrow("nov_valor1")), 
	    		                 mCursor.getString(mCursor.getColumnIndexOrThrow("nov_valor2")),
	    		                 Utils.getStrFechaActual("yyyy-MM-dd HH:mm:ss"));
	    		  
	    		 mCursor.moveToNext();
	    		 
	    		 m.add(c);
	    	}
            
	        mCursor.close(); 

	        try {
	        	 gson = new Gson();				 
				 json = gson.toJson(m);
				
				 // Gson writes an empty list as "[]", so this blank check does not fire for zero
				 // events.
				 if (json.trim().length() <= 0) {throw new EventoExcepcion("Error al convertir novedades en forma JSON! ", null);}   
			} catch (Exception ex) {
				throw new EventoExcepcion("Error al convertir novedades en forma JSON! ", ex);
			}
	             
		} catch (SQLiteException ex) {
	       	 
       		throw new EventoExcepcion("Error al recuperar novedades.", ex);       	   
	    } catch(NullPointerException ex) {
	          
       		throw new EventoExcepcion("Error al recuperar novedades.", ex);
	    }
    	
    	return json;
    }
    
    /**
     * Counts active events still in state PENDIENTE; any failure gives 0.
     */
    public int getNovedadesPendientes() {
    	
    	int n = 0;
    	
    	try {
    		String selectQuery = "select * from novedad where nov_fec_baj= '31/12/1899' and nov_estado ='PENDIENTE'";
    		Cursor c = db.rawQuery(selectQuery, null);
    		n = (c.getCount());
    	} catch (Exception e) {
    		
    	}
    	
    	return n;
    }
    
    /**
     * Updates every event carrying that temporary id; failures come out as a plain Exception whose
     * message includes the id.
     */
    public void novedad_actualizar(String nov_tmp_id, String nov_estado, String nov_fec_sinc) throws Exception {           
    	String sql;
    	
    	try {
    		
    		sql = "UPDATE novedad " + 
	    		  " SET  nov_fec_sinc = ?" + 
	    		  " ,nov_estado = ?" +
	    		  " WHERE nov_tmp_id = ?";
	
    		db.execSQL(sql, new Object[] {nov_fec_sinc, nov_estado, nov_tmp_id});    	
    	} catch (SQLiteException ex) {
			throw new Exception("Error al actualizar novedad: " + nov_tmp_id, ex);
    	}
    }
    
    /**
     * Builds at most one Pedido from the first order matched by filtro; its code is cst_doc, a
     * hyphen and cst_folio, so document FA and folio 120 give "FA-120", and subtotal and total
     * both take the stored cst_tot.
     */
    public ArrayList<Pedido> pedido_sim_buscar(String filtro) {
    	
    	Cursor mCursor;
    	ArrayList<Pedido> l = new ArrayList<Pedido>();
    	
    	Pedido cte = null;
    	ArrayList<Pedido_Detalle> detalle = new ArrayList<Pedido_Detalle>();
    	
        try {
	    	String sql = "select comprobante_stk.*, cli_apn, cli_rfc,dep_des, dep_suc_des " + 
					     " from comprobante_stk " +
					     " inner join cliente on (cst_cli_cod = cli_cod) " + 
        				 " inner join deposito on (cst_dep_cod = dep_cod and cst_suc_cod = dep_suc_cod)" + 
					     " where 1=1 " + filtro;
	
	    	mCursor = db.rawQuery(sql, null);
	   		mCursor.moveToFirst();
	   		boolean lpaso = false;		   		
	   		if (!mCursor.isAfterLast()) {
	   			lpaso = true;

	   			String codigo  = mCursor.getString(mCursor.getColumnIndexOrThrow("cst_doc")) + "-" + mCursor.getString(mCursor.getColumnIndexOrThrow("cst_folio"));
	   			String tot 	   = mCursor.getString(mCursor.getColumnIndexOrThrow("cst_tot"));
	   			String fecRaw  = mCursor.getString(mCursor.getColumnIndexOrThrow("cst_fec_entrega")); 
	   			String fec 	   = Utils.strFechaHoraDisplay(mCursor.getString(mCursor.getColumnIndexOrThrow("cst_fec")), "yyyy-MM-dd HH:mm:ss");
	   			String fecSist = Utils.strFechaHoraDisplay(fecRaw, "yyyy-MM-dd HH:mm:ss");
	   			// Coordinates pass through Utils.inicializaCampo with "0.0" as its second
	   			// argument.
	   			String latitud = Utils.inicializaCampo(mCursor.getString(mCursor.getColumnIndexOrThrow("cst_latitud")), "0.0").toString();
	   			String longitud= Utils.inicializaCampo(mCursor.getString(mCursor.getColumnIndexOrThrow("cst_longitud")), "0.0").toString();
	   			
	   			ArrayList<Cliente> listEntrega = new ArrayList<Cliente>();
	   			
	 	    	cte = new Pedido("0", //ped_nro	
	 	    			codigo, //ped_cod_tmp
	 	    			"1", //ped_emp_cod	
	 	    			"1", //ped_nro_comp	
	 	    			"0.0", //ped_imp_bruto	
	 	    			"0", //ped_dto	
	 	    			tot, //ped_imp_subtotal	
	 	    			tot, //ped_imp_total	
	 	    			"0", //ped_imp_secundario	
	 	    			"CONTADO", //ped_cond_venta	
	 	    			"", //ped_ven_cod	
	 	    			"1", //ped_tipo_venta	
	 	    			"0", //ped_dia_entrega	
	 	    			"0", //ped_tipo	
	 	    			"X", //ped_cli_codigo	
	 	    			"0", //ped_tipo_compra	
	 	    			"0", //ped_tipo_transporte	
	 	    			fec, //ped_fec_mod					
	 	    			fecSist, //ped_mod					
	 	    			fecSist, //ped_fec_sinc	
	 	    			latitud, //ped_latitud	
	 	    			longitud, //ped_longitud	
	 	    			"", //ped_observaciones	
	 	    			"N", //ped_habilitado	
	 	    			detalle, //ped_renglones				
	 	    			listEntrega); //dirEntrega
						   
	 	   	     mCursor.moveToNext();
	   	    	 
	   	    	 // A single detail line built from fixed literal values is attached, so
	   	    	 // ped_tot_lineas is always "1" whatever lines the order has.
	   	    	 Pedido_Detalle det = new Pedido_Detalle("1",
					   						             "1",
										   	             "",
										   	             "1.0",
										   	             "0.0",
										   	             "0.0",
										   	             "0",
										   				 "1.0",
										   	             "0.0",
										   	             "0.0",
										   	             "0.0",
										   	             "0.0",
										   	             "0.0",
										   	             "0.0",
										   	             "0.0",
										   	             "0.0",
										   	             "0.0",
										   	             "",
										   	             "",
										   				 "0.0",
										   	             "N");
	   	    	 
	   	    	 detalle.add(det);
	   	    	 
	   	    	 cte.setPed_tot_lineas(detalle.size() + "");
	   	    	 
	   	    	 cte.setDetalle_envio(detalle);
	 	     }
		   	 
		     mCursor.close();    		    
		     
		     // lpaso records whether a header was found, so the result is empty or holds one
		     // order; SQLite errors also give an empty list.
		     if (lpaso) {
		    	 l.add(cte);     
		     }
        } catch (SQLiteException ex) {
           
        }
      
        return l; 
    } 
    
   /**
    * Applies the pedido_finalizar check-then-update to count headers: stores sync state, document,
    * folio and sync date on every header matched by filtro, and throws "Recuento NO encontrado!"
    * when none matches.
    */
   public void recuento_finalizar(String filtro, 
           							    String estado, 
           							    String documento,
           							    String folio, 
           							    String fec_sinc) throws EventoExcepcion {
    	
    	Cursor mCursor;
    	String sql;
    	
    	try {    		
 	    	sql = "select *  from recuento  where 1=1 " + filtro;               
		
 	    	mCursor = db.rawQuery(sql, null);
        	mCursor.moveToFirst();
        	if (!mCursor.isAfterLast()) {
        		
        		sql = "UPDATE recuento " + 
  		    		 " SET rec_estado_sinc = ?,rec_doc = ?,rec_folio = ?,rec_fec_sinc = ? where 1=1 " + filtro;

	    		// Bound in placeholder order: state, document, folio, sync date; filtro is spliced
	    		// after WHERE 1=1 in both the check and the update.
	    		db.execSQL(sql, new Object[] {estado, documento, folio, fec_sinc});	    		
	    		mCursor.moveToNext();			
        	} else throw new EventoExcepcion("Recuento NO encontrado! ", null);
        	
        	mCursor.close();
    	} catch (SQLiteException ex) {
			throw new EventoExcepcion("Error al recuperar pedido!", ex);
		} 
    } 
}
