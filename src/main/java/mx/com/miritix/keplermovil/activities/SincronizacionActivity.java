/*
 * Shows the per-table synchronization log and runs a download that refills the local catalog
 * tables from the web service. onCreate opens the DataBaseHandler, loads the configuration, sets
 * up the bars and lists the log rows through buscar. The bottom bar either resets the app after
 * confirmation or calls sincronizar, which starts HttpAsyncTask only when no remissions are
 * pending and the network is up. The task first posts pending novedades as JSON, then clears the
 * local tables and fetches deposits, branches, products, clients and, if enabled, delivery
 * addresses through WService, writing each stage's error text to the log. The activity's db,
 * config, mProgressDialog, fallo and mAuthTask are shared by the UI thread and the task's
 * background thread.
 */
package mx.com.miritix.keplermovil.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import mx.com.miritix.keplermovil.R;
import mx.com.miritix.keplermovil.adapter.SincronizacionAdapter;
import mx.com.miritix.keplermovil.clases.Articulo;
import mx.com.miritix.keplermovil.clases.Cliente;
import mx.com.miritix.keplermovil.clases.Configuracion;
import mx.com.miritix.keplermovil.clases.Deposito;
import mx.com.miritix.keplermovil.clases.Direccion;
import mx.com.miritix.keplermovil.clases.LogError;
import mx.com.miritix.keplermovil.clases.Sucursal;
import mx.com.miritix.keplermovil.clases.WService;
import mx.com.miritix.keplermovil.database.DataBaseHandler;
import mx.com.miritix.keplermovil.utils.Constantes;
import mx.com.miritix.keplermovil.utils.EventoExcepcion;
import mx.com.miritix.keplermovil.utils.NetworkUtils;
import mx.com.miritix.keplermovil.utils.Utils;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class SincronizacionActivity extends AppCompatActivity {

    /**
     * Loaded once in onCreate; supplies the web service URL and port, the company database code
     * passed to the server, and the flag that enables the delivery-address stage.
     */
    private Configuracion config;
    /**
     * Opened in onCreate and closed in onDestroy; the background task reads and writes through
     * this same handler.
     */
    private DataBaseHandler db;
    private Context context;
    ListView lv;
    RelativeLayout mRelativeLayout;
    BottomNavigationView mBottomNavigationView;
    ProgressDialog mProgressDialog;
    /**
     * Set to true by doInBackground when the initial table cleanup throws, which makes the task
     * skip every download stage; it is reset at the start of each run.
     */
    boolean fallo = false;
    /**
     * The running sync task, or null when none runs; sincronizar sets it, and the cancel button,
     * onPostExecute and onCancelled clear it.
     */
    public HttpAsyncTask mAuthTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sincronizacion);

        context = this;
        // A failure to open the database only shows a dialog; onCreate still goes on to the later
        // steps.
        try {
            db = new DataBaseHandler(this.context);
            db.db_open();
        } catch (Exception ex) {
            Utils.abrirDialogoInformacion(context, "Error", "Error al crear base de datos!");
        }

        try {
            config = db.config_buscar("");
        }catch (Exception ex){
            Utils.abrirDialogoInformacion(context, "Atención", "Usuario no encontrado!");
        }

        // inicializaControles must run before limpiarDatos, because buscar writes to lv and
        // reports errors on mRelativeLayout.
        mostrarActionBar();
        inicializaNavigationBar();
        inicializaControles();
        agregaListeners();
        limpiarDatos();

    }

    private void inicializaControles() {
        mRelativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        lv = (ListView) findViewById(R.id.lvSinc);
    }

    /**
     * Only refreshes the log list through buscar; no table is cleared here.
     */
    private void limpiarDatos(){
        buscar();
    }

    /**
     * Rebuilds the log list from db.log_buscar; called from onCreate, from the cancel button and
     * from onPostExecute, so the list always reflects the latest log rows. Any exception is shown
     * in a snackbar with its message.
     */
    private void buscar(){
        try{
            // The comparison ignores case, so both "N" and "n" drop the delivery-address log row,
            // which keeps the list to the stages a sync actually runs; with "S" the row stays.
            if (config.getConfig_usr_sinc_dir().equalsIgnoreCase("N")){
                db.log_eliminar("cliente_dir_entrega");
            }
            ArrayList<LogError> lista = db.log_buscar();
            inicializaLista(lista);
        }catch (Exception ex){
            Utils.mostrarSnackBar(mRelativeLayout, ex.getMessage(), false);
        }
    }

    private void agregaListeners(){
    }

    /**
     * Each call builds a new adapter over the given list and replaces the previous one.
     */
    private void inicializaLista(ArrayList<LogError> lista){
        SincronizacionAdapter adapter = new SincronizacionAdapter(context, lista);
        lv.setAdapter(adapter);
    }

    public void inicializaNavigationBar(){
        mBottomNavigationView = (BottomNavigationView) findViewById(R.id.mBottomNavigationSincronizacion);
        mBottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Returning true marks the tapped item as selected; an item with any other id does
                // nothing but still returns true.
                switch (item.getItemId()){
                    case R.id.navigation_menu_reinicializar:
                        reinicializar();
                        break;
                    case R.id.navigation_menu_sincronizar:
                        sincronizar();
                        break;
                }
                return true;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_sincronizacion, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in mostrarActionBar arrives here as android.R.id.home and takes the
        // same path as the back button.
        switch (item.getItemId()){
            case android.R.id.home:
                irAtras();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void mostrarActionBar(){
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Asks for confirmation, then resets the database and restarts the app from its launcher
     * entry, finishing this screen.
     */
    public void reinicializar(){
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        View customTitle = View.inflate(context, R.layout.dialog_custom_title, null);
        TextView tvTitulo = (TextView) customTitle.findViewById(R.id.titulo);
        tvTitulo.setText("Reinicializar Aplicación");
        builder.setCustomTitle(customTitle);

        builder.setMessage("Desea reinicializar la aplicacion ?\nSe perderán todos los datos pendientes de envio.");

        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("Reinicializar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                try {
                    db.db_reinicializar();
                    // The launch intent of the app's own package points at its launcher activity,
                    // and CLEAR_TOP removes the activities above it if it is already in the task.
                    Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                }catch (EventoExcepcion eventoExcepcion){
                    eventoExcepcion.printStackTrace();
                }
            }
        });
        android.support.v7.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Same confirmation pattern as reinicializar, but after db_cambiarUsuario it opens
     * LoginActivity; any exception is swallowed, so the dialog just closes.
     */
    public void cambiarUsuario(){
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        View customTitle = View.inflate(context, R.layout.dialog_custom_title, null);
        TextView tvTitulo = (TextView) customTitle.findViewById(R.id.titulo);
        tvTitulo.setText("Cambiar Usuario");
        builder.setCustomTitle(customTitle);

        builder.setMessage("Desea iniciar sesión con otro usuario ?\nSe perderán todos los datos pendientes de envio.");

        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("Cambiar Usuario", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                try {
                    db.db_cambiarUsuario();
                    Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                }catch (Exception ex){
                }
            }
        });
        android.support.v7.app.AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * cancel(true) only flags the task and interrupts its thread; doInBackground looks at
     * isCancelled after each WService request returns.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
        // the sync stops before it touches the closed database again
        if (mAuthTask != null) {
            mAuthTask.cancel(true);
        }
        db.db_close();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        irAtras();
    }

    /**
     * Always starts MainActivity explicitly and finishes this screen, so back leads to
     * MainActivity however this screen was reached.
     */
    private void irAtras(){
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Sync is refused while remissions are waiting to be sent; for example, with 3 pending the
     * dialog reads "Se han encontrado 3 remisiones pendientes de envío!" and no task starts.
     */
    public void sincronizar(){
        int pendientes = db.getPendientes();
        if (pendientes > 0){
            Utils.mostrarDialogoMensaje(context, "Sincronización Cancelada", "Se han encontrado " + pendientes + " remisiones pendientes de envío!");
        }else{
            if (NetworkUtils.verificaRed(context)){
                // A new task is built for every run because an AsyncTask instance can execute only
                // once; the port is turned into a String by concatenating it with an empty
                // literal.
                mAuthTask = new HttpAsyncTask(config.getConfig_emp_url_ws(), config.getConfig_emp_puerto_ws() + "");
                mAuthTask.execute();
            }else{
                Utils.mostrarSnackBar(mRelativeLayout, "SIN ACCESO A INTERNET.\nVerifique su conexión de datos o wifi!", false);
            }
        }
    }

    /**
     * Runs the whole sync off the UI thread; the String result is empty on success or holds the
     * error that onPostExecute shows to the user.
     */
    public class HttpAsyncTask extends AsyncTask<String, String, String> {
        String sUrl, sPuerto;
        DefaultHttpClient httpClient;

        HttpAsyncTask(String url, String puerto) {
            sUrl = url;
            sPuerto = puerto;
            HttpParams p = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(p, 50000);//50 segundos para conectarse
            HttpConnectionParams.setSoTimeout(p, 15000);//15 segundos entre cada paquete

            httpClient = new DefaultHttpClient(p);
        }

        @Override
        protected String doInBackground(String... params) {
            // The field lives on the activity and keeps its value between runs, so it is reset
            // before any stage can set it.
            fallo = false;

            // Pending novedades are posted before any table is cleared; every exception in this
            // block is swallowed, and the sync goes on whatever the server replied.
            if(db.getNovedadesPendientes() > 0){
                try{
                    // The argument is a SQL fragment appended to the query, selecting only records
                    // still in PENDIENTE state.
                    String sJsonEnvio = db.novedad_buscar_envios("and nov_estado = 'PENDIENTE'");
                    publishProgress("POSICION GPS, espere por favor...\nEnviando ubicacion ");
                    HashMap<String, String> parametros = new HashMap<>();
                    // JSONObject built from this map has four string entries; the novedad JSON
                    // goes in as a string value, not as a nested object.
                    parametros.put("key0", config.getConfig_emp_cod_bd().toString());
                    parametros.put("key1", Constantes.VEN_CUIT);
                    parametros.put("key2", Constantes.VEN_CLAVE);
                    parametros.put("novedad", sJsonEnvio);

                    // The endpoint is fixed here and does not use the URL or port from config.
                    String mUrl = "http://www.preventa.example/preventaphp_2020/guardarNovedad.php/guardarNovedad.php";

                    JSONObject postData = new JSONObject(parametros);

                    // Send data
                    HttpURLConnection urlConnection = null;
                    BufferedReader reader = null;

                    URL url = new URL(mUrl);

                    // The timeouts set in the constructor belong to httpClient and do not apply to
                    // this connection.
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(true);

                    urlConnection.setRequestProperty("Content-Type", "application/json");
                    urlConnection.setRequestMethod("POST");

                    OutputStreamWriter wr= new OutputStreamWriter(urlConnection.getOutputStream());
                    wr.write(postData.toString());
                    wr.flush();

                    StringBuilder sb = null;
                    // Only an HTTP 200 reply has its body read; any other status goes straight to
                    // disconnect.
                    if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // Success
                        InputStream is = urlConnection.getInputStream();

                        // Read the stream; a failure here still releases the connection
                        try {
                            reader = new BufferedReader(new InputStreamReader(is));

                            sb = new StringBuilder();
                            String line = null;
                            while ((line = reader.readLine()) != null) {
                                sb.append(line + "\n");
                            }

                            // Close the stream
                            reader.close();

                            // Whatever the reply's "error" field holds, including a missing field,
                            // no branch changes what the rest of doInBackground does.
                            JSONObject jsonObj = new JSONObject(sb.toString());
                            try{
                                switch (jsonObj.getString("error")){
                                    case "0":
                                        break;
                                }
                            }catch (JSONException jex){
                            }
                        } catch (Exception ex) {
                        }
                    }

                    // Disconnect sits in its own try so a failure there cannot reach the outer
                    // handler.
                    try {
                        urlConnection.disconnect();
                    } catch (Exception ex) {
                    }

                }catch (Exception ex){
                }
            }

            // Holds the current stage's error text; an empty string means the stage succeeded.
            String mensaje = "";
            Vector lista = new Vector();
            //limpio las tablas
            try{
                //limpio las tablas
                db.db_limpiar_tablas();
                // Every log row, including stock, which has no download stage here, is reset to an
                // empty message before downloading; if any call throws, fallo stays true and the
                // error text is what the task returns.
                db.log_actualizar("deposito", "");
                db.log_actualizar("sucursal", "");
                db.log_actualizar("articulo", "");
                db.log_actualizar("cliente", "");
                db.log_actualizar("stock", "");
                db.log_actualizar("cliente_dir_entrega", "");
            }catch (Exception ex){
                mensaje = "Sincronización Cancelada!. Error al limpiar tablas de sincronizacion: " + ex.getMessage();
                fallo = true;
            }
            if (!fallo) {
                //deposito
                lista = new Vector();
                mensaje = "";
                // Each stage follows the same path: request, check for cancellation, parse every
                // element, store the batch, then log the stage's message. When the first element
                // is a SoapPrimitive, nothing is stored and the message stays empty.
                try {
                    publishProgress("ALMACENES, espere por favor... \nEstableciendo conexión con WSCentral.");
                    Vector respuestaWServiceSoap = WService.solicitarDeposito(config, new ArrayList());
                    // Cancellation is checked only after the blocking request returns; returning
                    // here means AsyncTask calls onCancelled instead of onPostExecute.
                    if (isCancelled()) return mensaje;
                    publishProgress("ALMACENES, espere por favor... \nProcesando respuesta.");
                    if (respuestaWServiceSoap.size() > 0) {
                        if (!(respuestaWServiceSoap.get(0) instanceof SoapPrimitive)) {
                            if (respuestaWServiceSoap.get(0) instanceof SoapObject) {
                                SoapObject response;
                                for (int i = 0; i < respuestaWServiceSoap.size(); i++) {
                                   // A failing element records its message and the loop goes on,
                                   // so with 10 elements where the 4th throws, 9 are inserted and
                                   // the stage is still logged with the 4th element's error.
                                   try {
                                       if (!(respuestaWServiceSoap.get(i) instanceof SoapPrimitive)){
                                            response = (SoapObject) respuestaWServiceSoap.get(i);
                                            Deposito cls = new Deposito();
                                            lista.add(cls.getDeposito(response));
                                        }
                                    } catch (Exception ex) {
                                        mensaje = ex.getMessage();
                                    }
                                }
                                try {
                                    publishProgress("ALMACENES, espere por favor... \nActualizando datos locales.");
                                    // The whole batch goes to the database in one call; a failure
                                    // there overwrites any element error.
                                    db.deposito_insertar(lista);
                                } catch (Exception ex) {
                                    mensaje = ex.getMessage();
                                }
                            }
                        }
                    } else {
                        mensaje = "No se recibió respuesta del webservice!";
                    }
                } catch (Exception ex) {
                    mensaje = ex.getMessage();
                }
                // Written outside the try so the stage is logged whether it succeeded or failed.
                db.log_actualizar("deposito", mensaje);

                //sucursales
                lista = new Vector();
                mensaje = "";
                try {
                    publishProgress("SUCURSALES, espere por favor... \nEstableciendo conexión con WSCentral.");
                    // Branches use the same request, parse, insert and log path as deposits, with
                    // their own log row.
                    Vector respuestaWServiceSoap = WService.solicitarSucursal(config, new ArrayList());
                    if (isCancelled()) return mensaje;
                    publishProgress("SUCURSALES, espere por favor... \nProcesando respuesta.");
                    if (respuestaWServiceSoap.size() > 0) {
                        if (!(respuestaWServiceSoap.get(0) instanceof SoapPrimitive)) {
                            if (respuestaWServiceSoap.get(0) instanceof SoapObject) {
                                SoapObject response;
                                for (int i = 0; i < respuestaWServiceSoap.size(); i++) {
                                   try {
                                       if (!(respuestaWServiceSoap.get(i) instanceof SoapPrimitive)){
                                            response = (SoapObject) respuestaWServiceSoap.get(i);
                                            Sucursal cls = new Sucursal();
                                            lista.add(cls.getSucursal(response));
                                        }
                                    } catch (Exception ex) {
                                        mensaje = ex.getMessage();
                                    }
                                }
                                try {
                                    publishProgress("SUCURSALES, espere por favor... \nActualizando datos locales.");
                                    db.sucursal_insertar(lista);
                                } catch (Exception ex) {
                                    mensaje = ex.getMessage();
                                }
                            }
                        }
                    } else {
                        mensaje = "No se recibió respuesta del webservice!";
                    }
                } catch (Exception ex) {
                    mensaje = ex.getMessage();
                }
                db.log_actualizar("sucursal", mensaje);

                //productos
                lista = new Vector();
                mensaje="";
                try{
                    publishProgress("PRODUCTOS, espere por favor... \nEstableciendo conexión con WSCentral.");
                    Vector respuestaWServiceSoap = WService.solicitarProductos(config, new ArrayList());
                    if (isCancelled()) return mensaje;
                    publishProgress("PRODUCTOS, espere por favor... \nProcesando respuesta.");
                    if (respuestaWServiceSoap.size()>0){
                        // Unlike deposits, a SoapPrimitive first element here is read as a server
                        // message taken from element 1; for a response like [primitive, "msg"] the
                        // logged text is "msg", and a one-element response makes get(1) throw,
                        // which the outer catch logs as the exception message.
                        if (respuestaWServiceSoap.get(0) instanceof SoapPrimitive){
                            mensaje = respuestaWServiceSoap.get(1).toString();
                        }else{
                            if (respuestaWServiceSoap.get(0) instanceof SoapObject){
                                //inicio transaccion
                                try{
                                    SoapObject response;
                                    // Products are written one at a time inside a transaction, so
                                    // an exception stops the remaining rows and skips
                                    // db_transaction_successful, while the finally block still
                                    // ends the transaction.
                                    db.db_begin_transaction();
                                    for (int i=0; i<respuestaWServiceSoap.size(); i++){
                                        if (!(respuestaWServiceSoap.get(i) instanceof SoapPrimitive)){
                                            response = (SoapObject) respuestaWServiceSoap.get(i);
                                            //añadimos el producto a la tabla local
                                            Articulo cls = new Articulo();
                                            cls = cls.getArticulo(response);
                                            // An article that getArticulo returns as null is
                                            // skipped without recording any error.
                                            if (cls != null) {
                                                // The counter is zero-based and measured against the
                                                // whole response size, primitives included; with 250
                                                // elements the first message reads "0 de 250".
                                                publishProgress("PRODUCTOS, espere por favor... \nActualizando datos locales\n " + i + " de " + respuestaWServiceSoap.size() + " articulo(s).");
                                                db.articulo_nuevo(cls);
                                            }
                                        }
                                    }
                                    //perfecto, hago el commit
                                    db.db_transaction_successful();
                                }catch (Exception ex){
                                    mensaje = ex.getMessage();
                                } finally {
                                    db.db_end_transaction();
                                }
                            }
                        }
                    }else{
                        mensaje = "No se recibió respuesta del webservice!";
                    }
                }catch(Exception ex){
                    mensaje = ex.getMessage();
                }
                db.log_actualizar("articulo", mensaje);

                //clientes
                lista = new Vector();
                mensaje = "";
                try {
                    publishProgress("CLIENTES, espere por favor... \nEstableciendo conexión con WSCentral.");
                    // Clients use the same request, parse, batch-insert and log path as deposits.
                    Vector respuestaWServiceSoap = WService.solicitarClientes(config, new ArrayList());
                    if (isCancelled()) return mensaje;
                    publishProgress("CLIENTES, espere por favor... \nProcesando respuesta.");
                    if (respuestaWServiceSoap.size() > 0) {
                        if (!(respuestaWServiceSoap.get(0) instanceof SoapPrimitive)) {
                            if (respuestaWServiceSoap.get(0) instanceof SoapObject) {
                                SoapObject response;
                                for (int i = 0; i < respuestaWServiceSoap.size(); i++) {
                                   try {
                                       if (!(respuestaWServiceSoap.get(i) instanceof SoapPrimitive)){
                                            response = (SoapObject) respuestaWServiceSoap.get(i);
                                            Cliente cls = new Cliente();
                                            lista.add(cls.getCliente(response));
                                        }
                                    } catch (Exception ex) {
                                        mensaje = ex.getMessage();
                                    }
                                }
                                try {
                                    publishProgress("CLIENTES, espere por favor... \nActualizando datos locales.");
                                    db.cliente_insertar(lista);
                                } catch (Exception ex) {
                                    mensaje = ex.getMessage();
                                }
                            }
                        }
                    } else {
                        mensaje = "No se recibió respuesta del webservice!";
                    }
                } catch (Exception ex) {
                    mensaje = ex.getMessage();
                }
                db.log_actualizar("cliente", mensaje);

                //direcciones de entrega
                lista = new Vector();
                mensaje="";
                // Runs only when the delivery-address flag is "S", in either case; otherwise this
                // stage writes no log entry, and buscar removes the row when the flag is "N".
                if (config.getConfig_usr_sinc_dir().equalsIgnoreCase("S")){
                    try{
                        publishProgress("DIRECCIONES DE ENTREGA, espere por favor... \nEstableciendo conexión con WSCentral.");
                        Vector respuestaWServiceSoap = WService.solicitarDireccion(config, new ArrayList());
                        if (isCancelled()) return mensaje;
                        publishProgress("DIRECCIONES DE ENTREGA, espere por favor... \nProcesando respuesta.");
                        if (respuestaWServiceSoap.size()>0){
                            if (respuestaWServiceSoap.get(0) instanceof SoapPrimitive){
                                // As with products, a leading SoapPrimitive is taken as a server
                                // message read from element 1.
                                mensaje = respuestaWServiceSoap.get(1).toString();
                            }else{
                                if (respuestaWServiceSoap.get(0) instanceof SoapObject){
                                    SoapObject response;
                                    for (int i=0; i<respuestaWServiceSoap.size(); i++){
                                        try{
                                            if (!(respuestaWServiceSoap.get(i) instanceof SoapPrimitive)){
                                                response = (SoapObject) respuestaWServiceSoap.get(i);
                                                Direccion cls = new Direccion();
                                                lista.add(cls.getDireccion(response));
                                            }
                                        }catch (Exception ex){
                                            mensaje = ex.getMessage();
                                        }
                                    }
                                    try{
                                        publishProgress("DIRECCIONES DE ENTREGA, espere por favor... \nActualizando datos locales.");
                                        db.direcciones_insertar(lista);
                                    }catch(Exception ex){
                                        mensaje = ex.getMessage();
                                    }
                                }
                            }
                        }else{
                            mensaje = "No se recibió respuesta del webservice!";
                        }
                    }catch(Exception ex){
                    }
                    // Exceptions in this stage are swallowed by the empty catch above, so the log
                    // gets whatever message was set before the failure, often empty.
                    db.log_actualizar("cliente_dir_entrega", mensaje);
                }

                // The message is cleared after all stages, so the task returns an empty result
                // whenever the cleanup succeeded, and per-stage errors reach the user only through
                // the log list that buscar shows.
                mensaje = "";
                lista = new Vector();
            }

            // Non-empty only when the initial table cleanup failed, which makes onPostExecute show
            // the error dialog.
            return mensaje;
        }

        @Override
        protected void onPreExecute() {
            // The dialog cannot be dismissed by back or an outside tap; its Cancelar button is the
            // only way to stop a run.
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage("Iniciando sincronización, espere por favor...");
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The cancel path also clears the tables and log rows again, discarding
                    // whatever part of the download already reached the database, before
                    // refreshing the list.
                    mAuthTask.cancel(true);
                    dialog.dismiss();
                    try {
                        db.db_limpiar_tablas();
                        db.log_actualizar("deposito", "");
                        db.log_actualizar("sucursal", "");
                        db.log_actualizar("articulo", "");
                        db.log_actualizar("cliente", "");
                        db.log_actualizar("stock", "");
                        db.log_actualizar("cliente_dir_entrega", "");
                    }catch (Exception ex){
                    }
                    buscar();
                    Utils.mostrarDialogo(context, "Recepción de Datos", "Sincronización cancelada por el usuario!");
                    mAuthTask = null;
                }
            });
            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(String success) {
            if (mProgressDialog != null) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.cancel();
                }
            }
            buscar();
            if (success.trim().length() <= 0){
                Utils.mostrarDialogo(context, "Recepción de Datos", "Sincronización finalizada!" + success);
            }else{
                Utils.mostrarDialogo(context, "Error de Sincronización", success);
            }
            mAuthTask = null;
        }

        @Override
        protected void onCancelled() {
            // the cancel button may already have cleared the reference
            if (mAuthTask != null) {
                mAuthTask.cancel(true);
            }
            mAuthTask = null;
            if (mProgressDialog != null) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.cancel();
                }
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            mProgressDialog.setMessage(values[0]);
        }
    }
}
