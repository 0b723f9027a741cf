/*
 * Lists the device's locally stored sales orders and sends the pending ones to remote services; it
 * also lets the user filter the list and open, edit or delete an order. onCreate opens the
 * database, loads the configuration and calls buscar, which replaces the shared field lista and
 * binds a new adapter; the filter dialog, the bottom navigation and the delete option all reuse
 * buscar with different SQL fragments. Sending runs in the inner HttpAsyncTask. On a background
 * thread it registers each PENDIENTE order through WService and marks the accepted ones
 * TRANSFERIDO, then posts their detail rows as JSON, then posts pending novedades and stores the
 * result for each row. The progress dialog and the final summary run on the UI thread, and the
 * activity field mAuthTask holds the running task until it ends.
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
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;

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
import mx.com.miritix.keplermovil.adapter.VentasBuscarAdapter;
import mx.com.miritix.keplermovil.clases.Comprobante_Stk;
import mx.com.miritix.keplermovil.clases.Configuracion;
import mx.com.miritix.keplermovil.clases.Pedido;
import mx.com.miritix.keplermovil.clases.WService;
import mx.com.miritix.keplermovil.database.DataBaseHandler;
import mx.com.miritix.keplermovil.utils.Constantes;
import mx.com.miritix.keplermovil.utils.EventoExcepcion;
import mx.com.miritix.keplermovil.utils.NetworkUtils;
import mx.com.miritix.keplermovil.utils.Utils;

import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapPrimitive;

public class VentasBuscarActivity extends AppCompatActivity {

    private BottomNavigationView navigation;
    private RelativeLayout mRelativeLayout;

    private ListView lv;
    private TextView tv_info;

    private Context context;
    private DataBaseHandler db;
    private Configuracion config;

    /**
     * Rows currently shown. buscar points this at a new list on every run, and item clicks index
     * into it by position, so it must be the same list object that was handed to the adapter.
     */
    private ArrayList<Comprobante_Stk> lista = new ArrayList<>();
    private ProgressDialog mProgressDialog;
    /**
     * Reference to the running send task, or null when none is running; it is set in enviarPedidos
     * and cleared by the task or by its progress dialog.
     */
    public HttpAsyncTask mAuthTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pedidos_buscar);

        mostrarActionBar();

        context = this;
        // A failure here only shows a dialog and onCreate goes on, so the later steps use db in
        // whatever state it was left.
        try{
            db = new DataBaseHandler(context);
            db.db_open();
        }catch(Exception e){
            Utils.abrirDialogoInformacion(context, "Error", "Error al crear base de datos!");
        }

        try{
            // An empty filter is passed to config_buscar. The configuration supplies the
            // web-service URL and port and the company database code sent as key0, so sending
            // depends on this row.
            config = db.config_buscar("");
        }catch(Exception e){
            Utils.abrirDialogoInformacion( context, "Atención",  "Usuario no encontrado!");

        }

        getIntent().getStringExtra("filtro");

        inicializaControles();
        agregaListeners();
        // Binds an empty adapter and resets the label before the first query, so the list has an
        // adapter even before buscar runs.
        limpiarDatos();

        // Initial load with no filter: newest cst_fec first, and rows with the same date are
        // ordered by cst_est descending.
        buscar("", " ORDER BY cst_fec DESC, cst_est DESC");
    }

    private void inicializaControles(){
        navigation   = (BottomNavigationView) findViewById(R.id.navigation_pedidos_buscar);
        mRelativeLayout   = (RelativeLayout) findViewById(R.id.relativeLayout);
        lv  = (ListView) findViewById(R.id.lv);
        tv_info  = (TextView) findViewById(R.id.tv_info);
    }

    /**
     * A new adapter is created on each call rather than notifying the old one; it receives the
     * same list object that lista refers to.
     */
    private void inicializaLista(ArrayList<Comprobante_Stk> lista){
        VentasBuscarAdapter adapter = new VentasBuscarAdapter(context, lista);
        lv.setAdapter(adapter);
    }

    private void limpiarDatos(){
        tv_info.setText("0 Remisiones");
        lista = new ArrayList<>();
        inicializaLista(lista);
    }

    private void agregaListeners(){
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The guard skips clicks while the list is empty; otherwise position comes from
                // the adapter built on lista, so it indexes the same row.
                if(lista.size()>0) {
                    Comprobante_Stk cte = lista.get(position);
                    abrirDialogoOpciones(cte);
                }
            }
        });
    }

    /**
     * filtro is a chain of SQL conditions, each starting with " and", and orderBy is a complete
     * ORDER BY clause; both are passed unchanged to pedido_buscar_todos. db.eliminarConLineas0
     * runs before every query.
     */
    private void buscar(String filtro, String orderBy){

        // A fresh list is created first, so a failed query leaves an empty list and the "0
        // Pedidos." label rather than the previous rows; the error text goes to a snackbar, and
        // the list is bound in either case.
        lista = new ArrayList<>();
        tv_info.setText("0 Pedidos.");
        db.eliminarConLineas0();
        try{
            lista = db.pedido_buscar_todos(filtro, orderBy);
            // For example, three rows returned gives the label "3 Pedidos.".
            tv_info.setText(""+ lista.size() + " Pedidos.");
        } catch (Exception ex){
            Utils.mostrarSnackBar(mRelativeLayout, ex.getMessage(), false);
        }
        inicializaLista(lista);

    }

    /**
     * Builds the search dialog from the filtro_pedido layout, with a client code, a name and a
     * status spinner, and turns the entries into a filter for buscar.
     */
    private void abrirDialogoFiltros(){

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final ViewGroup nullParent = null;
        final View layout = inflater.inflate(R.layout.filtro_pedido, nullParent);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

        View customTitle = View.inflate(context, R.layout.dialog_custom_title, null);
        TextView title = (TextView) customTitle.findViewById(R.id.titulo);
        title.setText("Buscar pedidos por: ");
        dialogBuilder.setCustomTitle(customTitle);

        final EditText cli_cod = (EditText) layout.findViewById(R.id.fCliCod);
        cli_cod.setHint("Código de Cliente");
        cli_cod.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

        final EditText cli_apn = (EditText) layout.findViewById(R.id.fCliApn);
        cli_apn.setHint("Apellido y Nombre");
        cli_apn.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

        final Spinner sp = (Spinner)layout.findViewById(R.id.spEstado);

        dialogBuilder.setView(layout);
        // This listener is a placeholder. The real handler is attached after show(), because
        // AlertDialog only creates its buttons once it is shown, and that handler closes the
        // dialog itself.
        dialogBuilder.setPositiveButton("Buscar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialogBuilder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        final AlertDialog dialogFiltros = dialogBuilder.create();
        dialogFiltros.show();

        View.OnClickListener listenerAceptar;
        // getButton returns the button only after show(), so this step must stay after
        // dialogFiltros.show().
        Button b = dialogFiltros.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setOnClickListener(listenerAceptar = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String m_cli_cod = cli_cod.getText().toString().trim().toUpperCase();
                String m_cli_apn = cli_apn.getText().toString().trim().toUpperCase();
                String m_estado = sp.getSelectedItem().toString();

                tv_info.setText("Todos ("+ lista.size()+" clientes)");

                if (m_cli_cod.trim().length() > 0) tv_info.setText("Código: "+ m_cli_cod);
                if (m_cli_apn.trim().length() > 0) tv_info.setText("Apellido y Nombre: "+ m_cli_apn);

                dialogFiltros.cancel();

                // Empties the visible list immediately, before the new query runs.
                inicializaLista(new ArrayList<Comprobante_Stk>());
                String filtro = "";
                // Single quotes are doubled inside the literals, so O'NEIL becomes 'O''NEIL'. The
                // code must match exactly, while the name matches as a substring through like
                // '%...%'.
                if (m_cli_cod.trim().length() > 0) filtro = " and cst_cli_cod = '" + m_cli_cod.replace("'", "''") + "'";
                if (m_cli_apn.trim().length() > 0) filtro = filtro + " and cli_apn like '%" + m_cli_apn.replace("'", "''") + "%'";
                if (!m_estado.contains("TODOS")){
                    if (m_estado.contains("PENDIENTES")) filtro = filtro + " and cst_est= 'PENDIENTE'";
                    else if (m_estado.contains("TRANSFERIDOS")) filtro = filtro + " and cst_est= 'TRANSFERIDO'";
                    else if (m_estado.contains("INCOMPLETOS")) filtro = filtro + " and cst_est= 'INCOMPLETO'";
                }

                // Uses the same ordering as the initial load, so filtered and unfiltered lists
                // sort alike.
                buscar(filtro, " ORDER BY cst_fec DESC, cst_est DESC");

            }
        });

    }

    /**
     * Returns true for the three handled items so that the navigation marks them selected, and
     * false for any other id.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_buscar:
                    tv_info.setText("Todos");
                    // Reloads the full list, which drops any filter applied earlier.
                    buscar("", " ORDER BY cst_fec DESC, cst_est DESC");
                    return true;
                case R.id.navigation_sincronizar:
                    enviarPedidos();
                    return true;
                case R.id.navigation_filtrar:
                    abrirDialogoFiltros();
                    return true;
            }
            return false;
        }

    };

    private void mostrarActionBar(){
        // The Up arrow is handled in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_generico, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up and back both go through irAtras rather than the default navigation.
                irAtras();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts MainActivity with a new intent. This activity is not finished here. It is used by Up,
     * by back, and after the send summary is closed.
     */
    private void irAtras(){
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() { irAtras();}

    /**
     * Shows the action list for one order. TRANSFERIDO orders offer only "Ver Detalle", so which
     * can only be 0; any other status offers three entries. The switch cases depend on the array
     * order: 0 detail, 1 edit, 2 delete.
     */
    public void abrirDialogoOpciones(final Comprobante_Stk cte){

        String[] opciones = null;

        // The status compare ignores case, so "transferido" also limits the options to detail
        // only.
        if (cte.getCst_est().equalsIgnoreCase("TRANSFERIDO")){
            String[] opciones2 = { "Ver Detalle" };
            opciones = opciones2;
        }else{
            String[] opciones2 = { "Ver Detalle", "Modificar", "Eliminar" };
            opciones = opciones2;
        }
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The menu is closed before acting, because both navigation cases then finish this
                // activity.
                dialog.dismiss();

                switch(which) {
                    case 0:
                        // Key fields are sent as strings: numeric getters are joined with ""
                        // first, so the receiving activity can read every key with getStringExtra.
                        // This activity is finished after the next one starts.
                        Intent i = new Intent(VentasBuscarActivity.this, VentasBuscarDetalleActivity.class);
                        i.putExtra("cst_emp_cod", ""+cte.getCst_emp_cod());
                        i.putExtra("cst_pto_nro", ""+cte.getCst_pto_nro());
                        i.putExtra("cst_nro", ""+cte.getCst_nro());
                        i.putExtra("cst_nro_tmp", cte.getCst_nro_tmp());
                        i.putExtra("cst_cli_cod", cte.getCst_cli_cod());
                        i.putExtra("cli_apn", cte.getCli_apn());
                        startActivity(i);
                        finish();
                        break;
                    case 1 :
                        // Edit passes the same keys as detail plus cst_dep_cod, cst_suc_cod and
                        // cst_lpr_cod, again converted to strings.
                        Intent i2 = new Intent(VentasBuscarActivity.this, VentasActivity.class);
                        i2.putExtra("cst_emp_cod", ""+cte.getCst_emp_cod());
                        i2.putExtra("cst_pto_nro", ""+cte.getCst_pto_nro());
                        i2.putExtra("cst_nro", ""+cte.getCst_nro());
                        i2.putExtra("cst_nro_tmp", cte.getCst_nro_tmp());
                        i2.putExtra("cst_cli_cod", cte.getCst_cli_cod());
                        i2.putExtra("cli_apn", cte.getCli_apn());
                        i2.putExtra("cst_dep_cod", ""+cte.getCst_dep_cod());
                        i2.putExtra("cst_suc_cod", ""+cte.getCst_suc_cod());
                        i2.putExtra("cst_lpr_cod", ""+cte.getCst_lpr_cod());
                        startActivity(i2);
                        finish();
                        break;
                    case 2 :
                        try {
                            // The delete uses cst_nro_tmp alone. On success the list reloads
                            // without a filter. On EventoExcepcion only a snackbar is shown and
                            // the list is not reloaded.
                            db.pedido_eliminar(cte.getCst_nro_tmp());
                            buscar("", " ORDER BY cst_fec DESC, cst_est DESC");
                        }
                        catch (EventoExcepcion ex){
                            Utils.mostrarSnackBar(mRelativeLayout, ex.getMessage(), true);
                        }
                        break;
                }
            }
        };

        View customTitle = View.inflate(context, R.layout.dialog_custom_title, null);
        TextView title   = (TextView) customTitle.findViewById(R.id.titulo);
        // The dialog title is the order's cst_nro_tmp.
        title.setText(cte.getCst_nro_tmp());

        AlertDialog mDialog = new AlertDialog.Builder(this)
                .setCancelable(true)
                .setCustomTitle(customTitle)
                .setItems(opciones, listener).create();
        mDialog.show();
    }

    /**
     * Counts pending orders and pending novedades. If both counts are zero or less, only a message
     * is shown. Otherwise it checks the network and starts the send task, or shows a no-connection
     * message.
     */
    private void enviarPedidos(){

        int pendientes = db.getPendientes();
        int novedades = db.getNovedadesPendientes();

        if (pendientes <= 0 && novedades <= 0){
            Utils.mostrarDialogoMensaje(context, "Atención", "No hay pedidos pendientes de envío!");
        } else {
            if(NetworkUtils.verificaRed(context)){

                // A new task is built on each call, because an AsyncTask instance can be executed
                // only once; the port is converted to a string by joining it with "".
                mAuthTask = new HttpAsyncTask(config.getConfig_emp_url_ws(), ""+config.getConfig_emp_puerto_ws());
                mAuthTask.execute();

            }else{
                Utils.mostrarDialogoMensaje(context, "ENVIO CANCELADO","SIN CONEXION A INTERNET.\nVerifique su red o wifi!");
            }
        }
    }

    /**
     * Background sender. The per-order fields are overwritten on each loop pass, while pedidosOk
     * and pedidosErr build up over the whole run and are read in onPostExecute. doInBackground
     * returns an empty string when the summary should be shown, or an error message otherwise.
     */
    public class HttpAsyncTask  extends AsyncTask<String, String, String> {

        String sUrl;
        String sPuerto;

        String sAlmacen;
        String sSucursal;
        String sParidad;
        String sTipo;
        String sGrupo;
        String sNaturaleza;
        String sGenero;
        String sFecEntrega;
        String sObservaciones;

        String sDoc;
        String sFolio;

        /**
         * pedidosOk counts orders whose service code was "1"; pedidosErr counts every other
         * outcome (a different code, a non-primitive first element, or an empty response).
         */
        Integer pedidosOk = 0;
        Integer pedidosErr = 0;

        DefaultHttpClient httpClient;

        HttpAsyncTask(String pUrl, String pPuerto){
           this.sUrl = pUrl;
           this.sPuerto = pPuerto;

           this.sDoc = "";
           this.sFolio = "";
        }

        @Override
        protected String doInBackground(String... params) {

            // An empty resultado means no error. The loop writes error messages into it, and the
            // outer catch fills it when the run stops early.
            String resultado = "";
            ArrayList<Comprobante_Stk> pedidos;
            String filtro   = "";
            String respuesta = "";
            String sJsonEnvio  = "";

            // An exception outside the inner try blocks, including one while reading an order's
            // fields, jumps to the outer catch. That stops the remaining orders and skips both
            // posts.
            try{

                //1-> CONSULTO LOS PEDIDOS A ENVIAR
                 filtro   = " and cst_est = 'PENDIENTE'";
                 // Loads the list of orders whose status is PENDIENTE; each one is read again
                 // below by its full key.
                 pedidos = db.pedido_enviar(filtro);
                 // Collects the rows from pedido_sim_buscar for every order finalized in this run;
                 // they are later serialized as the "pedidos" JSON.
                 ArrayList<Pedido> pedidosSim = new ArrayList<Pedido>();

                 //2-> RECORRO LISTA Y PROCESO CADA UNO
                 for (int i = 0; i< pedidos.size(); i++){
                     // Each order is read again and finished by its own key, with its own lines.
                     Comprobante_Stk pendiente = pedidos.get(i);
                     // Uses the five key columns: numeric keys unquoted and text keys quoted. The
                     // same filter is reused to finalize the order and to fetch its rows.
                     String filtroPedido = " and cst_emp_cod =" + pendiente.getCst_emp_cod() + " and cst_pto_nro = " + pendiente.getCst_pto_nro() + " and cst_nro = " + pendiente.getCst_nro() + " and cst_nro_tmp = '" + pendiente.getCst_nro_tmp() + "' and cst_cli_cod = '" + pendiente.getCst_cli_cod() + "'";
                     Comprobante_Stk ped = db.pedido_buscar(filtroPedido);

                     sAlmacen      = ""+ped.getCst_dep_cod();
                     sSucursal     = ""+ped.getCst_suc_cod();

                     sParidad      = "1";
                     sTipo         = ped.getCst_tipo();
                     sFecEntrega   = ped.getCst_fec_entrega();

                     sObservaciones   = ped.getCst_observaciones().trim();

                     // publishProgress passes the message to onProgressUpdate on the UI thread,
                     // which replaces the text in the progress dialog.
                     publishProgress("ALTA DE PEDIDO, espere por favor...\nEnviando remisión "+ped.getCst_nro_tmp());

                     //8-> GENERO EL DOCUMENTO
                     Vector resultadoWs = WService.nuevoDocumento(config, ped, sSucursal, sAlmacen, "U", "D", "40", sTipo, "1", sFecEntrega, sObservaciones, ped.getCst_cli_dir_calle_codigo(), ped.getCst_cli_dir_colo(), ped.getCst_cli_dir_pob());

                     publishProgress("ALTA DE PEDIDO, espere por favor...\nProcesando respuesta.");

                     //8.1-> DE LA RESPUESTA OBTENGO:
                     // 0: ret, 2: documento, 3: folio
                     if (resultadoWs.size()>0){

                         // The first element must be a SoapPrimitive; its text is the return code.
                         if ( resultadoWs.get(0) instanceof SoapPrimitive ){

                             respuesta = ((SoapPrimitive)resultadoWs.get(0)).toString();

                             try{

                                 //8.2-> SI EL SERVICIO FINALIZO CORRECTAMENTE
                                 // ret: 1, doc y folio tomados del servicio
                                 resultado = "";

                                 // Only the code "1" counts as success, and then elements 2 and 3
                                 // are read as document and folio. A result with fewer than four
                                 // elements throws into the catch below, which returns its message
                                 // at once and abandons the remaining orders and both posts.
                                 if (respuesta.equalsIgnoreCase("1")){

                                     sDoc = resultadoWs.get(2).toString();
                                     sFolio = resultadoWs.get(3).toString();

                                     //actualizo el pedido transferido
                                     try{
                                         // Writes status TRANSFERIDO, document, folio, the current
                                         // time as dd/MM/yyyy HH:mm:ss, type and delivery date. An
                                         // EventoExcepcion here is ignored: the order still counts
                                         // as sent, but its rows are not added when
                                         // pedido_finalizar itself throws.
                                         db.pedido_finalizar(filtroPedido, "TRANSFERIDO", sDoc, sFolio, Utils.getStrFechaActual("dd/MM/yyyy HH:mm:ss"), sTipo, sFecEntrega);
                                         pedidosSim.addAll(db.pedido_sim_buscar(filtroPedido));
                                     } catch (EventoExcepcion e){  }

                                     pedidosOk++;
                                 }else{
                                     // Any other code records a message and the loop continues.
                                     // resultado is reset to "" when the next order's code parses,
                                     // so after the loop it holds a message only if the last order
                                     // failed.
                                     resultado = "Tipo de Documento no Válido!";
                                     pedidosErr++;
                                 }
                             }catch(Exception ex){

                                 // Returning here skips the order-rows post, the novedades post,
                                 // and the reset of resultado, so onPostExecute shows this message
                                 // instead of the summary.
                                 resultado = ex.getMessage();
                                 return resultado;
                             }

                         }else{
                             resultado = "No se ha podido parsear la respuesta del webservice!";
                             pedidosErr++;
                         }

                     } else{

                         resultado = "No se recibió respuesta del webservice!";
                         pedidosErr++;

                     }

                 }

                // The order-rows post runs only when the last order left resultado empty. For
                // example, with orders A (code "1") and B (code "0"), A is marked TRANSFERIDO but
                // the post is skipped.
                if (resultado.trim().length() <= 0) {

                    HttpURLConnection urlConnection = null;

                    try {

                        //OBTENGO LOS PEDIDOS A ENVIAR EN FORMATO JSON
                        sJsonEnvio = new Gson().toJson(pedidosSim);

                        //ARMO LA SOLICITUT DE ENVIO CON LOS PARAMETROS
                        HashMap<String, String> parametros = new HashMap<>();
                        // The body is a JSON object with four string entries: key0 holds the
                        // company database code, key1 and key2 come from Constantes, and pedidos
                        // holds the Gson array.
                        parametros.put("key0", config.getConfig_emp_cod_bd().toString());
                        parametros.put("key1", Constantes.VEN_CUIT);
                        parametros.put("key2", Constantes.VEN_CLAVE);
                        parametros.put("pedidos", sJsonEnvio);

                        //ENVIO LOS PARAMETROS AL SERVICIO WEB
                        String mUrl = "http://www.ventas-server.example/preventaphp_2020/guardarPedido.php";
                        // JSONObject built from a map keeps every value as a string, so the
                        // pedidos array travels as escaped text inside the outer object rather
                        // than as a nested array.
                        JSONObject postData = new JSONObject(parametros);

                        URL url = new URL(mUrl);
                        urlConnection = (HttpURLConnection) url.openConnection();

                        urlConnection.setDoInput(true);
                        urlConnection.setDoOutput(true);

                        urlConnection.setRequestProperty("Content-Type", "application/json");
                        urlConnection.setRequestMethod("POST");

                        // The body is written and flushed before getResponseCode, which waits for
                        // the server's answer.
                        OutputStreamWriter outputPost = new OutputStreamWriter(urlConnection.getOutputStream());
                        outputPost.write(postData.toString());
                        outputPost.flush();

                        int statusCode = urlConnection.getResponseCode();

                        //SI LA RESPUESTA ES CORRECTA PROCESO LOS DATOS ENVIADOS
                        if (statusCode == HttpURLConnection.HTTP_OK) {

                            // The body is read only for HTTP 200; with any other status it is
                            // ignored and the connection is closed.
                            InputStream inputStream = urlConnection.getInputStream();

                            try {

                                //LEO LA RESPUESTA JSON Y LO PARSEO
                                JSONObject response = null;

                                StringBuilder sb = new StringBuilder();
                                BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));

                                String line = "";

                                while ((line = br.readLine()) != null) sb.append(line+"\n");

                                br.close();
                                // All lines are joined with newlines and parsed as one JSON
                                // object. A body that is not a JSON object throws, and the
                                // surrounding catch swallows it.
                                response = new JSONObject(sb.toString());

                                try {

                                    // getString throws JSONException when "error" is missing; that
                                    // exception is swallowed, so it affects neither the counters
                                    // nor resultado.
                                    String estado = response.getString("error");

                                    //Interpreto la respuesta del servidor
                                    switch (estado){
                                        case "0":
                                            JSONArray rows = response.getJSONArray("rows");
                                            break;
                                    }

                                } catch (JSONException e) {}

                            } catch (Exception e) {}

                        }

                        try {
                            // Every failure in this post is swallowed, so it changes neither
                            // resultado nor the counters.
                            urlConnection.disconnect();
                        } catch (Exception e) { }
                    } catch (Exception e) {}
                } else {
                    //los errores quedan reflejados en pedidosErr
                    resultado = "";
                }

                //9-> ENVIO LAS NOVEDADES SI LAS HUBIERE Y ES OK GUARDO LA FECHA DE ENVIO DE LA NOVEDAD
                Integer cantNovedades = db.getNovedadesPendientes();

                // Novedades are counted again after the orders and are sent whatever the order
                // outcome was, unless the run returned early.
                if (cantNovedades > 0) {

                    // novedad_buscar_envios already returns JSON text, which is sent as the
                    // "novedad" value, again as a string.
                    sJsonEnvio = db.novedad_buscar_envios("and nov_estado = 'PENDIENTE'");

                    publishProgress("POSICION GPS, espere por favor...\nEnviando ubicacion ");

                    HttpURLConnection urlConnection = null;

                    try{
                        //PROCESO EL ENVIO DE NOVEDADES Y OBTENGO LA RESPUESTA EN FORMATO JSON

                        //ARMO LA SOLICITUT DE ENVIO CON LOS PARAMETROS
                        HashMap<String, String> parametros = new HashMap<>();
                        parametros.put("key0", config.getConfig_emp_cod_bd().toString());
                        parametros.put("key1", Constantes.VEN_CUIT);
                        parametros.put("key2", Constantes.VEN_CLAVE);
                        parametros.put("novedad", sJsonEnvio);

                        //ENVIO LOS PARAMETROS AL SERVICIO WEB
                        String mUrl = "http://www.ventas-server.example/preventaphp_2020/guardarNovedad.php/guardarNovedad.php";
                        JSONObject postData = new JSONObject(parametros);

                        URL url = null;
                        url = new URL(mUrl);
                        urlConnection = (HttpURLConnection) url.openConnection();

                        urlConnection.setDoInput(true);
                        urlConnection.setDoOutput(true);

                        urlConnection.setRequestProperty("Content-Type", "application/json");
                        urlConnection.setRequestMethod("POST");

                        OutputStreamWriter outputPost = new OutputStreamWriter(urlConnection.getOutputStream());
                        outputPost.write(postData.toString());
                        outputPost.flush();

                        // As with the order post, the response body is read only when the status
                        // is HTTP 200.
                        int statusCode = urlConnection.getResponseCode();

                        //SI LA RESPUESTA ES CORRECTA PROCESO LOS DATOS ENVIADOS
                        if (statusCode == HttpURLConnection.HTTP_OK) {

                            InputStream inputStream = urlConnection.getInputStream();

                            try {

                                //LEO LA RESPUESTA JSON Y LO PARSEO
                                JSONObject response = null;

                                StringBuilder sb = new StringBuilder();
                                BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));

                                String line = "";

                                while ((line = br.readLine()) != null) sb.append(line+"\n");

                                br.close();
                                response = new JSONObject(sb.toString());

                                try {

                                    String estado = response.getString("error");

                                    //Interpreto la respuesta del servidor
                                    switch (estado){

                                        // With error "0", each row updates one novedad. optString
                                        // returns "" for missing keys, so a row without an "error"
                                        // key counts as transferred. For example,
                                        // {"codigointerno":"N7","error":""} marks N7 TRANSFERIDO
                                        // with an empty sync date if fechatransferencia is absent.
                                        case "0":
                                            JSONArray rows = response.getJSONArray("rows");

                                            for (int i = 0; i< rows.length(); i++) {

                                                JSONObject obj      = rows.getJSONObject(i);

                                                String nov_tmp_id = obj.optString("codigointerno");
                                                String nov_fec_sinc = obj.optString("fechatransferencia");
                                                String error = obj.optString("error");

                                                // A row with non-empty error text is saved as
                                                // PENDIENTE again, together with the returned date.
                                                String cli_estado = "PENDIENTE";

                                                if(error.trim().length() <=0 ){ cli_estado = "TRANSFERIDO"; }

                                                // Each row has its own catch, so one failed update
                                                // does not stop the rest.
                                                try {
                                                    //GUARDO LAS NOVEDADES PROCESADAS
                                                    db.novedad_actualizar(nov_tmp_id, cli_estado, nov_fec_sinc);
                                                } catch (Exception e) {}

                                            }

                                            break;
                                        // Any other error code updates nothing, so the novedades
                                        // stay pending and are counted again on the next send.
                                        default:

                                            break;
                                    }

                                } catch (JSONException e) {}

                            } catch (Exception e) {}

                        }

                        try {
                            urlConnection.disconnect();
                        } catch (Exception e) { }
                    } catch (Exception e) { }
                }
            }

            catch(Exception e){
                 // The message of any exception that reaches this point becomes the result shown
                 // to the user.
                 resultado = e.getMessage();
             }

            return resultado;
        }

        @Override
        protected void onPreExecute() {

            // The dialog cannot be dismissed by back or outside touch. Its Cancelar button only
            // clears mAuthTask and closes the dialog: the background work keeps running and
            // onPostExecute still runs.
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage("ALTA DE PEDIDO, espere por favor...");
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    mAuthTask = null;
                    dialog.dismiss();
                }
            });
            mProgressDialog.show();

        }

        @Override
        protected void onPostExecute(final String success) {

            // The progress dialog is closed first, unless the Cancelar button already dismissed
            // it.
            if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.cancel();

            // An empty result shows the summary. For example, two orders accepted and one rejected
            // gives "Pedidos Enviados: 2  Pendientes: 1", and Cerrar then returns to MainActivity.
            // A non-empty result is shown as a plain message instead.
            if (success.trim().length() <= 0){

                View customTitle = View.inflate(context, R.layout.dialog_custom_title, null);
                TextView title   = (TextView) customTitle.findViewById(R.id.titulo);
                title.setText("Envío de REMISIONES");

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setCustomTitle(customTitle);
                builder.setMessage("Pedidos Enviados: "+ pedidosOk + "  Pendientes: "+ pedidosErr);
                builder.setPositiveButton("Cerrar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        irAtras();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();

            } else {

                Utils.mostrarDialogo(context, "Envío de PEDIDO", success);
            }

            // The list is reloaded without a filter in both cases, so transferred orders show
            // their new status.
            buscar("", " ORDER BY cst_fec DESC, cst_est DESC");

            // Clearing the reference marks that no send task is running.
            mAuthTask = null;

        }

        @Override
        protected void onCancelled() {

            // Runs only if the task is cancelled through AsyncTask.cancel; it clears the reference
            // and closes the progress dialog.
            mAuthTask = null;
            if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.cancel();

        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // Each publishProgress call passes a single message, so only values[0] is used.
            mProgressDialog.setMessage(values[0]);
        }
    }

}
