/*
 * Runs the screen where the items of a load are checked against what was put on it, validated unit
 * counts are recorded, and the dispatch is then finished or cancelled. All of this goes through
 * GET requests to a PHP service whose host and port come from the locally stored configuration.
 * The first onStart opens the local database, reads that configuration, binds the views and
 * listeners, and calls limpiarDatos. limpiarDatos always ends in abrirDialogoCargas, where the
 * user must pick a load from a list that cannot be cancelled, and buscaCarga then fills in the
 * load header. Article lookups and saves, plus the bottom-navigation actions (detail,
 * repartidores, dispatch, cancellation), read the selected load from in-memory fields. Every
 * request shares the single mProgressDialog field, and Volley delivers each response on the main
 * thread, where the callbacks update views directly.
 */
package mx.com.miritix.keplermovil.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import mx.com.miritix.keplermovil.R;
import mx.com.miritix.keplermovil.adapter.CargaAdapter;
import mx.com.miritix.keplermovil.adapter.DespachoCargaAdapter;
import mx.com.miritix.keplermovil.adapter.RepartidoresAdapter;
import mx.com.miritix.keplermovil.clases.Carga;
import mx.com.miritix.keplermovil.clases.Carga_Det;
import mx.com.miritix.keplermovil.clases.Configuracion;
import mx.com.miritix.keplermovil.clases.Item;
import mx.com.miritix.keplermovil.database.DataBaseHandler;
import mx.com.miritix.keplermovil.utils.Constantes;
import mx.com.miritix.keplermovil.utils.NetworkUtils;
import mx.com.miritix.keplermovil.utils.Utils;
import mx.com.miritix.keplermovil.utils.VolleySingleton;

import org.apache.commons.collections.map.MultiKeyMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps all screen state in instance fields and does not use the saved-instance Bundle. The db !=
 * null guard in onStart is therefore what keeps the selected load and the entered values while
 * this activity instance lives.
 */
public class DespachoCargaActivity extends AppCompatActivity {

    /**
     * Opened in the first onStart only. Once it is non-null, later onStart calls skip all
     * initialization, including reopening the load picker.
     */
    private DataBaseHandler db;
    /**
     * Set to this in onCreate. It is used for every dialog, adapter, network check and Volley
     * queue lookup, so it must be assigned before onStart, which the activity lifecycle order
     * guarantees.
     */
    private Context context;
    /**
     * Read from the local database with an empty key in onStart. It supplies the sync IP and port
     * from which every service URL is built, so no request can be formed until it is loaded.
     */
    private Configuracion config;

    /**
     * et_car_pto_nro and et_car_nro are created in code rather than looked up in the layout. They
     * hold the chosen load's point and number as text, and every load-specific request reads them.
     * The remaining fields come from the layout and carry the scan, validate and save cycle for
     * one article.
     */
    private EditText et_art_cod, et_art_des, et_car_pto_nro, et_car_nro, et_can_bul_des, et_can_art_des, et_can_art_val;
    /**
     * tv_car_cli_ide, tv_car_est_pro, tv_car_est_des and tv_car_fec are also created in code and
     * act as value holders. tv_car_cli_ide keeps the repartidor id that validaCampos requires and
     * despacharCarga sends, and tv_car_est_pro keeps the load state sent with each lookup. A
     * non-empty tv_art_cod marks that an article is loaded, so the next Enter saves instead of
     * searching.
     */
    private TextView tv_car_cli_ide, tv_car_est_pro, tv_art_cod, tv_art_des, tv_cli_apn, tv_car_est_des, tv_car_fec, tv_uni_x_bul, tv_info_adicional;

    private RelativeLayout mRelativeLayout;
    /**
     * Detail lines of the current load shown by the detail dialog. A fresh list is assigned on
     * each reset and on each detail search, so the adapter never mixes lines from an earlier load
     * or request.
     */
    private ArrayList<Carga_Det> lista = new ArrayList<>();
    /**
     * Loads offered by the selection dialog. Its click handler indexes this list by row position,
     * so it must be exactly the list given to the CargaAdapter.
     */
    private ArrayList<Carga> listaCarga = new ArrayList<>();
    /**
     * Repartidores offered by the picker dialog. It is rebuilt on every buscaRepartidores call,
     * and the picker's click handler indexes it by row position.
     */
    private ArrayList<Item> listaRepartidores = new ArrayList<>();

    /**
     * Shared by all requests. Each request method stores a new dialog here, and its callbacks
     * dismiss whatever dialog this field holds when they run. guardarDespacho leaves it showing on
     * success so that the chained buscarArticuloEnCarga callback can dismiss it.
     */
    ProgressDialog mProgressDialog;

    /**
     * Bottom menu whose items call mOnNavigationItemSelectedListener. buscaCarga enables or
     * disables its first item according to the load state.
     */
    BottomNavigationView navigation;

    /**
     * Only sets the layout, the up arrow and context. Database, views and listeners are set up in
     * onStart, guarded so that this happens once per instance.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_despacho_carga);

        mostrarActionBar();

        context = this;


    }

    /**
     * On first start the order matters: inicializaControles binds the fields that agregaListeners
     * and limpiarDatos dereference, and limpiarDatos ends in a request that needs config. On later
     * starts the screen is left as it was.
     */
    @Override
    protected void onStart() {
        // coming back to the screen: the load and what was entered stay
        if (db != null) {
            super.onStart();
            return;
        }
        // Starts the detail list empty before the first load is chosen.
        lista = new ArrayList<>();
        try{
            // If opening or reading fails, only an information dialog is shown and execution
            // continues into the view setup below.
            db = new DataBaseHandler(context);
            db.db_open();

            /********************* Se leen los parámetros de configuración ************************/
            config = db.config_buscar("");


        }catch(Exception e){
            Utils.abrirDialogoInformacion(context, "Error", "Error al crear base de datos!");
        }

        // These three calls must stay in this order, because each depends on fields set by the
        // previous one.
        inicializaControles();
        agregaListeners();
        limpiarDatos();
        super.onStart();
    }

    /**
     * Shows the up arrow in the action bar. Presses on it reach onOptionsItemSelected as
     * android.R.id.home and leave the screen through irAtras, the same as the back key.
     */
    private void mostrarActionBar(){
        /*Mostrar AcionBar*/
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }



    //Menu Principal
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_consultaprecios, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    //Listener de los eventos para las opciones del action bar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up goes through irAtras, the sync item opens the shared synchronization dialog, and any
        // other id falls through to the framework default.
        switch (item.getItemId()) {

            case android.R.id.home:
                irAtras();
                return true;
            case R.id.menu_sincronizacion:
                /*Proceso de sincronización*/
                Utils.modificarDialogoSincronizacion(context);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds layout views and creates the in-memory holders. Every later method reads these fields,
     * so this must run before agregaListeners and limpiarDatos.
     */
    private void inicializaControles(){
        navigation = (BottomNavigationView) findViewById(R.id.navigation_despacho_carga);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        tv_info_adicional = (TextView)findViewById(R.id.tv_info_adicional);

        // These two are not part of the layout. They only carry text set when a load is picked and
        // read back when URLs are built.
        et_car_pto_nro = new EditText(context);
        et_car_nro = new EditText(context);

        et_art_cod=(EditText)findViewById(R.id.et_art_cod);
        et_art_des = (EditText)findViewById(R.id.et_art_des);
        tv_art_cod = (TextView)findViewById(R.id.tv_art_cod);
        tv_art_des = (TextView)findViewById(R.id.tv_art_des);
        et_can_bul_des = (EditText)findViewById(R.id.et_can_bul_des);
        et_can_art_des = (EditText)findViewById(R.id.et_can_art_des);
        et_can_art_val = (EditText)findViewById(R.id.et_can_art_val);
        // The load's client id, state code, state description and date are kept in code-created
        // TextViews. tv_cli_apn, which shows the name, is the only one of this group taken from
        // the layout.
        tv_car_cli_ide = new TextView(context);
        tv_car_est_pro = new TextView(context);
        tv_cli_apn = (TextView)findViewById(R.id.tv_cli_apn);
        tv_car_est_des = new TextView(context);
        tv_car_fec = new TextView(context);
        tv_uni_x_bul = (TextView)findViewById(R.id.tv_uni_x_bul);
    }

    private void inicializaLista(ArrayList<Carga_Det> lista, ListView lv) {
        /*Se pone el adaptador a la lista y se muestra*/
        DespachoCargaAdapter adapter = new DespachoCargaAdapter(context, lista);
        lv.setAdapter(adapter);
    }

    /**
     * Resets the screen to "no load selected" and always ends by reopening the load picker. After
     * the first start, a successful dispatch or a successful cancellation, the user is therefore
     * asked for a new load.
     */
    private void limpiarDatos(){

        lista = new ArrayList<>();

        // Re-enables the load fields in case an earlier step disabled them.
        et_car_pto_nro.setEnabled(true);
        et_car_nro.setEnabled(true);

        et_car_pto_nro.setText("");
        et_car_nro.setText("");
        tv_car_cli_ide.setText("");
        tv_cli_apn.setText("");
        tv_car_est_pro.setText("");
        tv_car_est_des.setText("");
        tv_car_fec.setText("");

        // The article part is cleared the same way limpiarArticulo does, but without requesting
        // focus or the keyboard, since the picker dialog opens next.
        et_art_cod.setEnabled(true);
        et_art_cod.setText("");
        et_art_des.setText("");
        tv_art_cod.setText("");
        tv_art_des.setText("");
        tv_uni_x_bul.setText("");

        et_can_art_des.setText("");
        et_can_bul_des.setText("");
        et_can_art_val.setText("");

        // The picker request runs asynchronously, so this returns immediately while the dialog
        // fetches loads.
        abrirDialogoCargas();
    }

    /**
     * Fetches open loads of type PVT in states F or D, newest first, and shows them in a dialog
     * that cannot be cancelled. Every failure path's Cerrar button leaves the screen through
     * irAtras, because the screen has nothing to work on without a load.
     */
    private void abrirDialogoCargas(){

        // Cleared before each fetch so that reopening the picker after a dispatch does not append
        // to the previous list.
        listaCarga = new ArrayList<>();

        // Without a network, only a message is shown and no picker opens.
        if(NetworkUtils.verificaRed(context)){

            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage("Buscando cargas despachadas, espere por favor...");
            mProgressDialog.show();

            String filtro = " AND car_fec_baj = '1899-12-31' "; // Cargas que todavia no se dieron de baja
            filtro = filtro + " AND car_est_pro IN ('F','D') "; // Estados: facturadas y despachadas
            filtro = filtro + " AND car_tip = 'PVT' ORDER BY car_pto_nro DESC, car_nro DESC"; // Tipo de carga y orden

            // The filter fragment is URL-encoded and sent as the single filtro parameter, so its
            // spaces, quotes, commas and parentheses reach the service intact.
            String mUrl = "http://"+config.getConfig_usr_ip_sinc()+":"+config.getConfig_usr_puerto_sinc()+"/wspuntosimonline/buscaTodasCargas.php?filtro="+ URLEncoder.encode(filtro);

            JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, mUrl, (String) null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            mProgressDialog.setMessage("Buscando cargas despachadas, espere por favor, espere por favor ... actualizando información");
                            // Dismissed before parsing so the progress dialog never stays above
                            // the result or error dialogs built below.
                            mProgressDialog.dismiss();
                            try {
                                // The service reports success as the string "0" in error. Any
                                // other value is a failure whose text is in descripcion, and a
                                // missing key throws JSONException, which lands in the parse-error
                                // branch.
                                String estado = response.getString("error");
                                if (!estado.equals("0")) {
                                    // Failure dialog that cannot be cancelled. Cerrar leads to
                                    // irAtras, so a failed load search always leaves the screen.
                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                                    View customTitle = View.inflate(context, R.layout.dialog_custom_title, null);
                                    TextView title = (TextView) customTitle.findViewById(R.id.titulo);
                                    title.setText("Error de Búsqueda");
                                    alertDialogBuilder.setCustomTitle(customTitle);
                                    alertDialogBuilder.setMessage(response.getString("descripcion"));
                                    alertDialogBuilder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener(){
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            irAtras();
                                        }
                                    });
                                    AlertDialog alertDialog = alertDialogBuilder.create();
                                    alertDialog.setCancelable(false);
                                    alertDialog.setCanceledOnTouchOutside(false);
                                    alertDialog.show();
                                } else {

                                    JSONArray rows = response.getJSONArray("rows");
                                    // An empty rows array is treated as "no loads" and handled by
                                    // the else branch, not by an empty picker.
                                    if (rows.length()>0){
                                        for (int i = 0; i < rows.length(); i++) {

                                            JSONObject jsonChildNode;
                                            jsonChildNode = rows.getJSONObject(i);
                                            // optInt and optString return 0 and "" for missing
                                            // keys, so an incomplete row still produces a Carga
                                            // instead of failing the whole list.
                                            Integer carEmpCod = jsonChildNode.optInt("car_emp_cod");
                                            Integer carPtoNro = jsonChildNode.optInt("car_pto_nro");
                                            Integer carNro = jsonChildNode.optInt("car_nro");
                                            String estado_carga = jsonChildNode.optString("car_est_des");
                                            String carEstPro = jsonChildNode.optString("car_est_pro");
                                            String carCliIde = jsonChildNode.optString("car_cli_ide");
                                            String cliApn = jsonChildNode.optString("cli_apn");
                                            String carFec = jsonChildNode.optString("crd_fec");
                                            String carUsrName = jsonChildNode.optString("crd_usr_name");
                                            String carTip = jsonChildNode.optString("car_tip");

                                            // The client id arrives as a string and is converted
                                            // with Utils.aEntero before it goes into the Carga.
                                            Carga carga = new Carga(carEmpCod, carPtoNro, carNro, carFec, carFec, carEstPro, estado_carga, Utils.aEntero(carCliIde), cliApn, carUsrName, 1, false, carTip, new MultiKeyMap());
                                            listaCarga.add(carga);

                                        }

                                        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                        View layout = li.inflate(R.layout.lista_cargas, null);
                                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                                        View customTitle = View.inflate(context, R.layout.dialog_custom_title, null);
                                        TextView title = (TextView) customTitle.findViewById(R.id.titulo);
                                        title.setText("Cargas Disponibles");
                                        dialogBuilder.setCustomTitle(customTitle);
                                        // Declared final so the click listener attached after the
                                        // dialog is shown can use it.
                                        final ListView lv = (ListView) layout.findViewById(R.id.lvCargas);
                                        CargaAdapter adapter = new CargaAdapter(context, listaCarga);
                                        lv.setAdapter(adapter);
                                        dialogBuilder.setView(layout);
                                        dialogBuilder.setNegativeButton("Cancelar",new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,int id) {
                                                dialog.cancel();
                                                irAtras();
                                            }
                                        });

                                        // Back and outside taps are disabled, so the only ways out
                                        // are picking a load or Cancelar, and Cancelar leaves the
                                        // screen through irAtras.
                                        final Dialog dialog=dialogBuilder.create();
                                        dialog.setCanceledOnTouchOutside(false);
                                        dialog.setCancelable(false);
                                        dialog.show();

                                        // The listener is attached after show(), but before any
                                        // user tap can arrive, because both run on the main
                                        // thread.
                                        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                                if(listaCarga.size()>0){
                                                    dialog.cancel();
                                                    // position indexes listaCarga directly, which
                                                    // matches because the adapter was built from this
                                                    // same list.
                                                    Carga carga = listaCarga.get(position);
                                                    if (carga == null){
                                                        et_car_pto_nro.requestFocus();
                                                    }else{
                                                        // Point and number are stored as text, for example
                                                        // point 3 and number 1542 become "3" and "1542".
                                                        // buscaCarga and later requests read them back and
                                                        // URL-encode them.
                                                        et_car_pto_nro.setText(carga.getCar_pto_nro()+"");
                                                        et_car_nro.setText(carga.getCar_nro()+"");
                                                        // The state code is trimmed here because buscaCarga
                                                        // puts it, quoted, into the URL, and padding would
                                                        // change the value sent.
                                                        tv_car_est_pro.setText(carga.getCar_est_pro().trim());
                                                        // Loads the header of the chosen load. The picker
                                                        // dialog has already been cancelled, so the new
                                                        // progress dialog appears alone.
                                                        buscaCarga();

                                                    }
                                                }
                                            }
                                        });
                                    }else{
                                        // No open loads found: a dialog that cannot be cancelled
                                        // tells the user, and Cerrar leaves the screen.
                                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                                        View customTitle = View.inflate(context, R.layout.dialog_custom_title, null);
                                        TextView title = (TextView) customTitle.findViewById(R.id.titulo);
                                        title.setText("Atención");
                                        alertDialogBuilder.setCustomTitle(customTitle);
                                        alertDialogBuilder.setMessage("No se encontraron cargas a despachar/anular!");
                                        alertDialogBuilder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener(){
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                irAtras();
                                            }
                                        });
                                        AlertDialog alertDialog = alertDialogBuilder.create();
                                        alertDialog.setCancelable(false);
                                        alertDialog.setCanceledOnTouchOutside(false);
                                        alertDialog.show();
                                    }
                                }
                            } catch (JSONException e) {
                                // Covers a missing error, descripcion or rows key and malformed
                                // rows. The exception message is shown, and closing leaves the
                                // screen like the other failure paths.
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                                View customTitle = View.inflate(context, R.layout.dialog_custom_title, null);
                                TextView title = (TextView) customTitle.findViewById(R.id.titulo);
                                title.setText("Error de Parseo");
                                alertDialogBuilder.setCustomTitle(customTitle);
                                alertDialogBuilder.setMessage(e.getMessage());
                                alertDialogBuilder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener(){
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        irAtras();
                                    }
                                });
                                AlertDialog alertDialog = alertDialogBuilder.create();
                                alertDialog.setCancelable(false);
                                alertDialog.setCanceledOnTouchOutside(false);
                                alertDialog.show();
                            }
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Transport or HTTP failure. Utils.getErrorVolley turns the
                            // VolleyError into the message shown, and closing the dialog leaves
                            // the screen.
                            mProgressDialog.dismiss();
                            String mMsg = Utils.getErrorVolley(context, error);
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                            View customTitle = View.inflate(context, R.layout.dialog_custom_title, null);
                            TextView title = (TextView) customTitle.findViewById(R.id.titulo);
                            title.setText("Error de Recepción");
                            alertDialogBuilder.setCustomTitle(customTitle);
                            alertDialogBuilder.setMessage(mMsg);
                            alertDialogBuilder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener(){
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    irAtras();
                                }
                            });
                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.setCancelable(false);
                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.show();
                        }
                    }
            );
            // Adding request to request queue
            VolleySingleton.getInstance(context).addToRequestQueue(req);

        }else{
            // With no network, the user only gets this message, and the screen stays without a
            // selected load.
            Utils.abrirDialogoInformacion(context, "Error de Conectividad", "Sin acceso a INTERNET.\n" +
                    "Verifique su conexión de datos o wifi!");

        }
    }

    /**
     * Fetches the chosen load's header and fills the client, state and date holders. Its failure
     * dialogs reopen the load picker instead of leaving, so the user can pick another load.
     */
    private void buscaCarga(){

        // The header text is set before the request, for example "Carga: 3-1542". The success path
        // rewrites it with the state description appended.
        tv_info_adicional.setText("Carga: "+et_car_pto_nro.getText().toString().trim()+"-"+et_car_nro.getText().toString().trim());

        if(NetworkUtils.verificaRed(context)) {

            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage("Buscando carga, espere por favor...");
            mProgressDialog.show();

            // Company code is fixed at 1. The state is wrapped in single quotes inside the query
            // string itself, so for state F the URL ends with &car_est_pro='F'&car_tip=PVT.
            String mUrl = "http://" + config.getConfig_usr_ip_sinc() + ":" + config.getConfig_usr_puerto_sinc() + "/wspuntosimonline/buscaDespachoCarga.php?car_emp_cod=" + 1
                    + "&car_pto_nro=" + URLEncoder.encode(et_car_pto_nro.getText().toString().trim())
                    + "&car_nro=" + URLEncoder.encode(et_car_nro.getText().toString().trim())
                    + "&car_est_pro='" + tv_car_est_pro.getText().toString().trim()
                    + "'&car_tip=PVT";

            JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, mUrl, (String) null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            mProgressDialog.setMessage("Buscando carga, espere por favor, espere por favor ... actualizando información");
                            mProgressDialog.dismiss();
                            try {
                                String estado = response.getString("error");
                                // Any non-"0" error shows the service message, and Cerrar reopens
                                // abrirDialogoCargas.
                                if (!estado.equals("0")) {
                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                                    alertDialogBuilder.setTitle("Error de Búsqueda");
                                    alertDialogBuilder.setMessage(response.getString("descripcion"));
                                    alertDialogBuilder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener(){
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            abrirDialogoCargas();
                                        }
                                    });
                                    alertDialogBuilder.create().show();
                                } else {

                                    JSONArray rows = response.getJSONArray("rows");
                                    if (rows.length()>0){
                                        for (int i = 0; i < rows.length(); i++) {

                                            JSONObject jsonChildNode;
                                            jsonChildNode = rows.getJSONObject(i);
                                            String estado_carga = jsonChildNode.optString("car_est_des");
                                            String carEstPro = jsonChildNode.optString("car_est_pro");
                                            String carCliIde = jsonChildNode.optString("car_cli_ide");
                                            String cliApn = jsonChildNode.optString("cli_apn");
                                            String carFec = jsonChildNode.optString("crd_fec");
                                            // Only the first row fills the header. Later rows are
                                            // read but do not change the screen.
                                            if(i == 0) {

                                                tv_info_adicional.setText("Carga: "+et_car_pto_nro.getText().toString().trim()+"-"+et_car_nro.getText().toString().trim()+" "+estado_carga);
                                                tv_car_est_des.setText(estado_carga);
                                                // This id is the one validaCampos checks before a
                                                // dispatch and despacharCarga sends. It can later be
                                                // replaced through the repartidor picker.
                                                tv_car_cli_ide.setText(carCliIde);
                                                tv_cli_apn.setText(cliApn);
                                                tv_car_fec.setText(carFec);
                                                // The first navigation item is enabled only when the
                                                // state is F, compared ignoring case. A load in
                                                // state D therefore has that item disabled.
                                                if(carEstPro.equalsIgnoreCase("F")) navigation.getMenu().getItem(0).setEnabled(true);
                                                else navigation.getMenu().getItem(0).setEnabled(false);
                                            }

                                        }
                                    }else{
                                        // An empty result shows a message, and Cerrar goes back to
                                        // the load picker.
                                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                                        alertDialogBuilder.setTitle("Atención");
                                        alertDialogBuilder.setMessage("No se encontraron cargas despachadas.");
                                        alertDialogBuilder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener(){
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                abrirDialogoCargas();
                                            }
                                        });
                                        alertDialogBuilder.create().show();
                                    }
                                }
                            } catch (JSONException e) {
                                // A parse error is printed to the log and shown. Closing the
                                // dialog returns to the load picker.
                                e.printStackTrace();
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                                alertDialogBuilder.setTitle("Error de Parseo");
                                alertDialogBuilder.setMessage(e.getMessage());
                                alertDialogBuilder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener(){
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        abrirDialogoCargas();
                                    }
                                });
                                alertDialogBuilder.create().show();
                            }
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network or server error. Closing this dialog, which cannot be
                            // cancelled, returns to the picker so another load can be chosen.
                            mProgressDialog.dismiss();
                            String mMsg = Utils.getErrorVolley(context, error);
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                            alertDialogBuilder.setTitle("Error de Recepción");
                            alertDialogBuilder.setMessage(mMsg);
                            alertDialogBuilder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener(){
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    abrirDialogoCargas();
                                }
                            });
                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.setCancelable(false);
                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.show();
                        }
                    }
            );
            // Adding request to request queue
            VolleySingleton.getInstance(context).addToRequestQueue(req);

        }else{
            Utils.abrirDialogoInformacion(context, "Error de Conectividad", "Sin acceso a INTERNET.\n" +
                    "Verifique su conexión de datos o wifi!");

        }

    }

    /**
     * Clears only the article part, leaving the load and repartidor in place. With tv_art_cod
     * empty, the next Enter searches instead of saving. It is used by the Limpiar item and after a
     * save with no next code pending.
     */
    private void limpiarArticulo(){
        et_art_cod.setEnabled(true);
        et_art_cod.setText("");
        et_art_des.setText("");
        tv_art_cod.setText("");
        tv_art_des.setText("");
        tv_uni_x_bul.setText("");
        et_can_art_des.setText("");
        et_can_bul_des.setText("");
        et_can_art_val.setText("");
        // Focus and keyboard go back to the code field so the next article can be scanned or typed
        // at once.
        et_art_cod.requestFocus();
        // SHOW_IMPLICIT asks for the soft keyboard without forcing it, so the system may keep it
        // hidden, for example when a hardware keyboard is attached.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et_art_cod, InputMethodManager.SHOW_IMPLICIT);
    }

    private void limpiarCliente(){
        tv_car_cli_ide.setText("");
        tv_cli_apn.setText("");
    }

    /**
     * Checks the load numbers and, when ldespacho is true, the repartidor and the validated units.
     * It returns false at the first failed rule, after notifying the user and, for text fields,
     * selecting and focusing the bad field.
     */
    private boolean validaCampos(boolean ldespacho){

        // Each later check is gated on datoValido, so only the first failing rule notifies and
        // takes focus.
        boolean datoValido = true;

        // Utils.aEntero must give a positive value, so "0" or "-2" is rejected as the point.
        if(Utils.aEntero(et_car_pto_nro.getText().toString().trim()) <=0){
            datoValido = false;
            Utils.mostrarNotificacion(context, "Ingrese un punto de carga válido.");
            et_car_pto_nro.setSelection(et_car_pto_nro.getText().toString().trim().length());
            et_car_pto_nro.selectAll();
            et_car_pto_nro.requestFocus();
        }

        if(datoValido && Utils.aEntero(et_car_nro.getText().toString().trim()) <=0){
            datoValido = false;
            Utils.mostrarNotificacion(context, "Ingrese un nro de carga válido.");
            et_car_nro.setEnabled(true);
            et_car_nro.setSelection(et_car_nro.getText().toString().trim().length());
            et_car_nro.selectAll();
            et_car_nro.requestFocus();
        }

        // The repartidor id is required only for a dispatch. buscaCarga fills it from the load,
        // and the repartidor picker can replace it.
        if(datoValido && ldespacho && tv_car_cli_ide.getText().toString().trim().length() <=0){
            datoValido = false;
            Utils.mostrarNotificacion(context, "Ingrese el código del repartidor.");
        }

        // Validated units are optional. An empty field skips the range check entirely.
        if(datoValido && ldespacho && et_can_art_val.getText().toString().trim().length() > 0){
            datoValido = Utils.validaDoublePositivos(et_can_art_val.getText().toString().trim(), true);

            if(datoValido){
                // Validated units may not exceed the units shown as dispatched. For example, 12
                // against 10 is rejected, while 10 or 8 is accepted.
                if(Utils.aDouble(et_can_art_val.getText().toString().trim()) > Utils.aDouble(et_can_art_des.getText().toString().trim())){
                    datoValido = false;
                    Utils.mostrarNotificacion(context, "Las unidades validadas superan a las despachadas!");
                    et_can_art_val.setSelection(et_can_art_val.getText().toString().trim().length());
                    et_can_art_val.selectAll();
                    et_can_art_val.requestFocus();
                }

            }else{
                datoValido = false;
                Utils.mostrarNotificacion(context, "Ingrese un valor válido para las unidades validadas.");
                et_can_art_val.setSelection(et_can_art_val.getText().toString().trim().length());
                et_can_art_val.selectAll();
                et_can_art_val.requestFocus();
            }
        }

        // true means every applicable rule passed and the caller may send the dispatch.
        return datoValido;
    }

    /**
     * Wires the bottom menu and the three input fields. The code field and the validated-units
     * field react to both the soft-keyboard Done action and a hardware Enter, and all of them go
     * through buscar.
     */
    private void agregaListeners(){

        // The listener field is initialized when the object is constructed, so it is already set
        // here even though it is declared at the end of the class.
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        et_art_cod.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Returning false means the event is not consumed, so the default handling of the
                // Done action still runs after buscar.
                boolean action = false;
                // Identifier of the action. This will be either the identifier you supplied, or EditorInfo.IME_NULL if being called due to the enter key being pressed.
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    // A disabled field does not trigger a search or save.
                    if(textView.isEnabled()){
                        buscar();
                    }
                }
                return action;
            }
        });

        et_art_cod.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key release (ACTION_UP) is acted on, so one press runs buscar once
                // instead of on both key down and key up.
                if((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == 285) && event.getAction() == KeyEvent.ACTION_UP){
                    // buscar returns false on every path, so the key event is always reported as
                    // not consumed.
                    return buscar();
                }
                return false;
            }
        });

        et_art_des.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean action = false;
                // Identifier of the action. This will be either the identifier you supplied, or EditorInfo.IME_NULL if being called due to the enter key being pressed.
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    // The description field triggers buscar only when it has text.
                    if(textView.isEnabled() && et_art_des.getText().toString().trim().length()>0){
                        buscar();
                    }
                }
                return action;
            }
        });

        // Done on the validated-units field runs buscar. With an article loaded, this saves the
        // units just typed.
        et_can_art_val.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean action = false;
                // Identifier of the action. This will be either the identifier you supplied, or EditorInfo.IME_NULL if being called due to the enter key being pressed.
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    if(textView.isEnabled()){
                        buscar();
                    }
                }
                return action;
            }
        });

        et_can_art_val.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Same filtering as the code field: Enter or the other listed key code, on release
                // only.
                if((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == 285) && event.getAction() == KeyEvent.ACTION_UP){
                    return buscar();
                }
                return false;
            }
        });

    }

    /**
     * Sends the validated units for the article in tv_art_cod. On success it either looks up the
     * next code already typed or clears the article part. On failure, the article stays loaded so
     * the user can retry.
     */
    private void guardarDespacho(){

        if(NetworkUtils.verificaRed(context)) {

            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage("Guardando unidades validadas, espere por favor...");
            mProgressDialog.show();

            // Article and units go unencoded, for example &crd_art_cod=98&crd_can_validada=10.0.
            // Company code is fixed at 1, as in every load request.
            String mUrl = "http://" + config.getConfig_usr_ip_sinc() + ":" + config.getConfig_usr_puerto_sinc() + "/wspuntosimonline/guardaDespachoCarga.php?car_emp_cod=" + 1
                    + "&car_pto_nro=" + URLEncoder.encode(et_car_pto_nro.getText().toString().trim())
                    + "&car_nro=" + URLEncoder.encode(et_car_nro.getText().toString().trim())
                    + "&crd_art_cod=" + tv_art_cod.getText().toString().trim()
                    + "&crd_can_validada=" + et_can_art_val.getText().toString().trim();

            JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, mUrl, (String) null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            // On success the progress dialog is deliberately not dismissed here,
                            // because the chained lookup below reuses it.
                            mProgressDialog.setMessage("Guardando unidades validadas, espere por favor, espere por favor ... actualizando información");
                            try {
                                String estado = response.getString("error");
                                if (!estado.equals("0")) {
                                    // Every failure branch dismisses the dialog itself, since no
                                    // chained request follows.
                                    mProgressDialog.dismiss();
                                    Utils.abrirDialogoInformacion(context, " Error de Actualización", response.getString("descripcion"));
                                } else {

                                    // A code typed while an article was loaded means "save this
                                    // one, then load the next". For example, with article 98
                                    // loaded and 125 scanned, 98's units are saved and then 125 is
                                    // looked up, with one progress dialog throughout.
                                    if(et_art_cod.getText().toString().trim().length()>0) {
                                        buscarArticuloEnCarga();
                                    }else{
                                        // Nothing further to look up, so the dialog closes and the
                                        // article fields reset for the next scan.
                                        mProgressDialog.dismiss();
                                        limpiarArticulo();
                                    }
                                }
                            } catch (JSONException e) {
                                mProgressDialog.dismiss();
                                Utils.abrirDialogoInformacion(context, " Error de Parseo", e.getMessage());
                            }
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network failure while saving. The article stays loaded and the
                            // message comes from Utils.getErrorVolley.
                            mProgressDialog.dismiss();
                            String mMsg = Utils.getErrorVolley(context, error);
                            Utils.abrirDialogoInformacion(context, " Error de recepción", mMsg);
                        }
                    }
            );
            // Adding request to request queue
            VolleySingleton.getInstance(context).addToRequestQueue(req);

        }else{
            Utils.abrirDialogoInformacion(context, "Error de Conectividad", "Sin acceso a INTERNET.\n" +
                    "Verifique su conexión de datos o wifi!");

        }
    }

    /**
     * Runs one step of the article cycle. If an article is already loaded, it is saved. Otherwise
     * a typed code is looked up. With both fields empty, nothing happens.
     */
    private boolean buscar(){

        // Never changes, so buscar always returns false.
        boolean bHandle = false;

        // tv_art_cod is filled only by a successful lookup or a detail-list pick, so its text
        // decides between saving and searching.
        if(tv_art_cod.getText().toString().trim().length()>0){

            guardarDespacho();
        }else if(et_art_cod.getText().toString().trim().length()>0){
            // The network check is made here because buscarArticuloEnCarga does not check it
            // itself.
            if(NetworkUtils.verificaRed(context)) {
                // buscarArticuloEnCarga dismisses mProgressDialog in both its callbacks, so a
                // dialog must be stored here before calling it.
                mProgressDialog = new ProgressDialog(context);
                mProgressDialog.setMessage("Buscando articulo en carga, espere por favor...");
                mProgressDialog.show();
                buscarArticuloEnCarga();
            }else{
                Utils.abrirDialogoInformacion(context, "Error de Conectividad", "Sin acceso a INTERNET.\n" +
                        "Verifique su conexión de datos o wifi!");
            }
        }

        return bHandle;
    }

    /**
     * Looks up one article of the current load by barcode, article code or description.
     * Precondition: mProgressDialog already holds a shown dialog, since both callbacks dismiss it.
     * A single match fills the article fields; zero or several matches are reported as "not part
     * of the load".
     */
    private void buscarArticuloEnCarga(){

        String filtro="";
        String art_con_ing = "";
        if(et_art_cod.getText().toString().trim().length()>0){
            // Codes of 6 or more characters are matched as a quoted barcode, for example 7501234
            // gives " and arb_cod_bar= '7501234'". Shorter input is treated as an article number,
            // for example 125 gives " and art_cod = 125".
            if(et_art_cod.getText().toString().trim().length()>=6) filtro = filtro + " and arb_cod_bar= '"+literalSql(et_art_cod.getText().toString().trim())+"'";
            else filtro = filtro + " and art_cod = "+Utils.aEntero(et_art_cod.getText().toString().trim());

            // The raw typed text is also sent as art_cod_ing.
            art_con_ing = et_art_cod.getText().toString().trim();
        }

        // Description search is used only when the code field is empty.
        if(et_art_cod.getText().toString().trim().length()<=0
                && et_art_des.getText().toString().trim().length() >0) {
            // The description is uppercased and escaped, then each dot becomes a wildcard. For
            // example "coca.lata" becomes " and art_des like '%COCA%LATA%'".
            filtro = filtro + " and art_des like '%"+literalSql(et_art_des.getText().toString().trim().toUpperCase()).replace(".","%")+"%'";

            art_con_ing = et_art_des.getText().toString().trim();
        }

        // Same load parameters as buscaCarga, with the quoted state, plus the encoded filter and
        // the typed text.
        String mUrl = "http://"+config.getConfig_usr_ip_sinc()+":" + config.getConfig_usr_puerto_sinc() + "/wspuntosimonline/buscaDetalleDespacho.php?car_emp_cod="+1
                +"&car_pto_nro="+URLEncoder.encode(et_car_pto_nro.getText().toString().trim())
                +"&car_nro="+URLEncoder.encode(et_car_nro.getText().toString().trim())
                +"&car_est_pro='"+tv_car_est_pro.getText().toString().trim()+"'"
                +"&car_tip=PVT"
                +"&filtro="+URLEncoder.encode(filtro)
                +"&art_cod_ing="+URLEncoder.encode(art_con_ing);

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, mUrl, (String) null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        mProgressDialog.setMessage("Buscando articulo en carga, espere por favor, espere por favor ... actualizando información");
                        // Dismissed first, so the result or error dialogs below appear without the
                        // progress dialog.
                        mProgressDialog.dismiss();
                        try {
                            String estado = response.getString("error");
                            if (!estado.equals("0")) {
                                Utils.abrirDialogoInformacion(context, " Error de Búsqueda", response.getString("descripcion"));
                            } else {

                                JSONArray rows = response.getJSONArray("rows");

                                // Only an exact single match is accepted. A description that
                                // matches two lines of the load falls into the else branch like an
                                // unknown code.
                                if(rows.length()==1) {
                                    JSONObject jsonChildNode =rows.getJSONObject(0);

                                    Integer crdArtCod = jsonChildNode.optInt("crd_art_cod");
                                    String crdArtDes = jsonChildNode.optString("art_des");
                                    Double crdCanArt = jsonChildNode.optDouble("crd_can_art");
                                    Integer crdCanBul = jsonChildNode.optInt("crd_can_bul");
                                    Double crdArtUniBul = jsonChildNode.optDouble("crd_art_uni_x_bul");
                                    Double crdCanArtVal = jsonChildNode.optDouble("crd_can_validada");

                                    /*Para obtener Bultos y unidades*/
                                    HashMap mp = Utils.getUnidadesBultos(crdArtUniBul, crdCanArt, Utils.aDouble(crdCanBul + ""));

                                    // Filling tv_art_cod switches the next Enter or Done from
                                    // searching to saving.
                                    tv_art_cod.setText(crdArtCod+"");
                                    tv_art_des.setText(crdArtDes);
                                    tv_uni_x_bul.setText(crdArtUniBul+"");
                                    et_can_bul_des.setEnabled(false);
                                    // Utils.getUnidadesBultos returns a map with "bultos" and
                                    // "unidades" keys. Each value is parsed and shown as a double,
                                    // for example "2.0".
                                    et_can_bul_des.setText(Double.parseDouble(mp.get("bultos").toString())+"");
                                    et_can_art_des.setText(Double.parseDouble(mp.get("unidades").toString())+"");
                                    et_can_art_val.setEnabled(true);
                                    // Validated units start at the line's full unit count, so
                                    // confirming without editing validates everything loaded.
                                    et_can_art_val.setText(crdCanArt+"");

                                    // The code field is cleared so that the next Enter saves this
                                    // article, or a new scan saves it and then looks up the new
                                    // code.
                                    et_art_cod.setText("");
                                    et_art_cod.requestFocus();
                                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.showSoftInput(et_art_cod, InputMethodManager.SHOW_IMPLICIT);
                                }else{

                                    // The message is shown, the code is cleared and focus returns
                                    // for a rescan. Any previously loaded article stays in place.
                                    Utils.abrirDialogoInformacion(context, " Error", "Este articulo no forma parte de la carga.");
                                    et_art_cod.setText("");
                                    et_art_cod.requestFocus();
                                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.showSoftInput(et_art_cod, InputMethodManager.SHOW_IMPLICIT);
                                }
                            }
                        } catch (JSONException e) {
                            // A parse failure only shows the message. The progress dialog was
                            // already dismissed above.
                            Utils.abrirDialogoInformacion(context, " Error de Parseo", e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Request failure: the dialog is dismissed and the Volley error text is
                        // shown, with the article fields unchanged.
                        mProgressDialog.dismiss();
                        String mMsg = Utils.getErrorVolley(context, error);
                        Utils.abrirDialogoInformacion(context, " Error de recepción", mMsg);
                    }
                }
        );

        // Adding request to request queue
        VolleySingleton.getInstance(context).addToRequestQueue(req);
    }

    /**
     * Prepares text for a quoted SQL literal by doubling backslashes and single quotes. For
     * example, AB'C becomes AB''C and A\B becomes A\\B.
     */
    private String literalSql(String valor){
        return valor.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Leaves this screen for MainActivity. finishAffinity first finishes every activity in the
     * task, so back from MainActivity does not return here. Any exception during this is ignored.
     */
    private void irAtras(){
        try {
            finishAffinity();
            Intent i = new Intent(DespachoCargaActivity.this, MainActivity.class);
            startActivity(i);
            finish();
        }catch (Exception e){
        }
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

    /**
     * Back always goes through irAtras, so the user lands on MainActivity rather than on whatever
     * screen opened this one.
     */
    @Override
    public void onBackPressed() {
        irAtras();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Constantes.RESULT_BUSQUEDA_ARTICULOS.intValue();

    }

    /*Función que se ejecuta al dar clic a botón Detalle*/
    private void buscaDetalleCarga(){

        /*Inicializar lista*/
        lista = new ArrayList<>();

        // Fetches every detail line of the current load and lists them. Picking a line loads that
        // article into the validation fields, as a successful lookup does, so the next Done or
        // Enter saves its units.
        if(NetworkUtils.verificaRed(context)) {

            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage("Buscando carga, espere por favor...");
            mProgressDialog.show();

            // Same service as the article lookup but without a filter, so the response holds all
            // lines of the load.
            String mUrl = "http://" + config.getConfig_usr_ip_sinc() + ":" + config.getConfig_usr_puerto_sinc() + "/wspuntosimonline/buscaDetalleDespacho.php?car_emp_cod=" + 1
                    + "&car_pto_nro=" + URLEncoder.encode(et_car_pto_nro.getText().toString().trim())
                    + "&car_nro=" + URLEncoder.encode(et_car_nro.getText().toString().trim())
                    + "&car_est_pro='" + tv_car_est_pro.getText().toString().trim()
                    + "'&car_tip=PVT";

            JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, mUrl, (String) null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            mProgressDialog.setMessage("Buscando carga, espere por favor, espere por favor ... actualizando información");
                            mProgressDialog.dismiss();
                            try {
                                String estado = response.getString("error");
                                if (!estado.equals("0")) {
                                    Utils.abrirDialogoInformacion(context, "Error de Búsqueda", response.getString("descripcion"));
                                } else {

                                    JSONArray rows = response.getJSONArray("rows");
                                    // An empty result shows a plain message and leaves the current
                                    // article fields untouched.
                                    if (rows.length() > 0) {
                                        for (int i = 0; i < rows.length(); i++) {

                                            JSONObject jsonChildNode;
                                            jsonChildNode = rows.getJSONObject(i);
                                            Integer crdArtCod = jsonChildNode.optInt("crd_art_cod");
                                            String crdArtDes = jsonChildNode.optString("art_des");
                                            Double crdCanArt = jsonChildNode.optDouble("crd_can_art");
                                            Integer crdCanBul = jsonChildNode.optInt("crd_can_bul");
                                            Double crdArtUniBul = jsonChildNode.optDouble("crd_art_uni_x_bul");
                                            Double crdCanArtVal = jsonChildNode.optDouble("crd_can_validada");

                                            /*Para obtener Bultos y unidades*/
                                            HashMap mp = Utils.getUnidadesBultos(crdArtUniBul, crdCanArt, Utils.aDouble(crdCanBul + ""));

                                            // crd_art_cod_ing and orden are read per row and
                                            // stored in the line. optInt gives 0 when orden is
                                            // missing.
                                            String crdArtCodIng = jsonChildNode.optString("crd_art_cod_ing");
                                            Integer crdOrden = jsonChildNode.optInt("orden");

                                            // Units and bultos come from the getUnidadesBultos
                                            // map. The other constructor arguments are fixed
                                            // values here.
                                            Carga_Det detalle = new Carga_Det(crdArtCod, crdArtDes, "N", Double.parseDouble(mp.get("unidades").toString()), 0.0, 0.0, 0.0, "", crdArtUniBul, Utils.aDouble(mp.get("bultos").toString()), 0, crdCanArtVal, crdArtCodIng, crdOrden);
                                            lista.add(detalle);

                                        }

                                        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                        View layout = li.inflate(R.layout.lista_liquidacion_carga, null);
                                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                                        View customTitle = View.inflate(context, R.layout.dialog_custom_title, null);
                                        TextView title = (TextView) customTitle.findViewById(R.id.titulo);
                                        title.setText("Detalle de Carga");
                                        dialogBuilder.setCustomTitle(customTitle);
                                        final ListView lv = (ListView) layout.findViewById(R.id.lv);
                                        DespachoCargaAdapter adapter = new DespachoCargaAdapter(context, lista);

                                        lv.setAdapter(adapter);
                                        dialogBuilder.setView(layout);
                                        dialogBuilder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });

                                        // Back and outside taps are disabled, so the dialog closes
                                        // only through Cancelar or a pick.
                                        final Dialog dialog = dialogBuilder.create();
                                        dialog.setCanceledOnTouchOutside(false);
                                        dialog.setCancelable(false);
                                        dialog.show();

                                        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                                // The dialog is cancelled before the pick is
                                                // applied, so the fields fill in behind no open
                                                // dialog.
                                                dialog.cancel();

                                                if (lista.size() > 0) {

                                                    // position indexes lista directly, matching the
                                                    // adapter built from the same list.
                                                    Carga_Det linea = lista.get(position);

                                                    // Both input fields are cleared so that the next
                                                    // Enter finds tv_art_cod set and saves, rather than
                                                    // chaining a new lookup.
                                                    et_art_cod.setText("");
                                                    et_art_des.setText("");
                                                    tv_art_cod.setText(linea.getCrd_art_cod() + "");
                                                    tv_art_des.setText(linea.getArt_des().trim());
                                                    tv_uni_x_bul.setText(linea.getCrd_art_uni_x_bul()+"");

                                                    /*Para obtener Bultos y unidades*/
                                                    HashMap mp = Utils.getUnidadesBultos(linea.getCrd_art_uni_x_bul(), linea.getCrd_can_art(), Utils.aDouble(linea.getCrd_can_bul() + ""));

                                                    // The bultos and units are recomputed from the
                                                    // picked line with the same helper used in the
                                                    // lookup path.
                                                    et_can_bul_des.setText(Double.parseDouble(mp.get("bultos").toString())+"");
                                                    et_can_art_des.setEnabled(false);
                                                    et_can_art_des.setText(Double.parseDouble(mp.get("unidades").toString())+"");
                                                    et_can_art_val.setEnabled(true);
                                                    // As in the lookup path, validated units start at
                                                    // the line's full count.
                                                    et_can_art_val.setText(linea.getCrd_can_art()+"");

                                                    et_art_cod.setSelection(et_art_cod.getText().toString().trim().length());
                                                    et_art_cod.requestFocus();
                                                }

                                            }
                                        });
                                    } else {
                                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                                        alertDialogBuilder.setTitle("Atención");
                                        alertDialogBuilder.setMessage("No se encontró el detalle de carga.");
                                        alertDialogBuilder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        alertDialogBuilder.create().show();
                                    }
                                }
                            } catch (JSONException e) {
                                // A parse error is logged and shown. Unlike the header search, no
                                // dialog reopens afterwards.
                                e.printStackTrace();
                                Utils.abrirDialogoInformacion(context, "Error de Parseo", e.getMessage());
                            }
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Request failure: only an information dialog, and the screen keeps
                            // its current state.
                            mProgressDialog.dismiss();
                            String mMsg = Utils.getErrorVolley(context, error);
                            Utils.abrirDialogoInformacion(context, "Error de Recepción", mMsg);
                        }
                    }
            );
            // Adding request to request queue
            VolleySingleton.getInstance(context).addToRequestQueue(req);

        }else{
            Utils.abrirDialogoInformacion(context, "Error de Conectividad", "Sin acceso a INTERNET.\n" +
                    "Verifique su conexión de datos o wifi!");

        }
    }

    /*Función que se ejecuta al dar clic en botón Anular de Menu Inferior*/
    private void anularDespachoCarga(){
        // Cancels the dispatch of the current load, sending point, number and the repartidor id as
        // typed. On success, a dialog that cannot be cancelled leads to limpiarDatos, which
        // reopens the load picker.
        String mUrl = "http://"+config.getConfig_usr_ip_sinc()+":"+config.getConfig_usr_puerto_sinc()
                +"/wspuntosimonline/anulaDespachoCarga.php?car_emp_cod="+1
                +"&car_pto_nro="+et_car_pto_nro.getText().toString().trim()
                +"&car_nro="+et_car_nro.getText().toString().trim()
                +"&car_cli_ide="+tv_car_cli_ide.getText().toString().trim();

        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Anulando despacho de carga, espere por favor...");
        mProgressDialog.show();


        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, mUrl, (String) null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        mProgressDialog.setMessage("Anulando despacho de carga, espere por favor, espere por favor ... actualizando información");
                        mProgressDialog.dismiss();

                        try {
                            String estado = response.getString("error");
                            // A service error only shows its descripcion, and the load stays
                            // selected.
                            if (!estado.equals("0")) {
                                Utils.abrirDialogoInformacion(context, " Error", response.getString("descripcion"));
                            } else {
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                                alertDialogBuilder.setTitle("Anulación de Carga");
                                alertDialogBuilder.setMessage("Carga anulada correctamente!");
                                alertDialogBuilder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener(){
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Resetting here forces a new load choice, since the
                                        // cancelled load is no longer the one being worked on.
                                        limpiarDatos();
                                    }
                                });
                                AlertDialog alertDialog = alertDialogBuilder.create();
                                alertDialog.setCancelable(false);
                                alertDialog.setCanceledOnTouchOutside(false);
                                alertDialog.show();
                            }
                        } catch (JSONException e) {
                            Utils.abrirDialogoInformacion(context, " Error de Parseo", e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mProgressDialog.dismiss();
                        String mMsg = Utils.getErrorVolley(context, error);
                        Utils.abrirDialogoInformacion(context, " Error de recepción", mMsg);
                    }
                }
        );
        // Adding request to request queue
        VolleySingleton.getInstance(context).addToRequestQueue(req);
    }

    /*Función que se ejecuta al dar clic en botón Despachar de Menu Inferior*/
    private void despacharCarga(){
        // Finishes the dispatch of the current load for the repartidor in tv_car_cli_ide. The
        // navigation handler calls this only after validaCampos(true) succeeds.
        String mUrl = "http://"+config.getConfig_usr_ip_sinc()+":"+config.getConfig_usr_puerto_sinc()
                +"/wspuntosimonline/despachaCarga.php?car_emp_cod="+ 1
                +"&car_pto_nro="+ URLEncoder.encode(et_car_pto_nro.getText().toString().trim())
                +"&car_nro="+ URLEncoder.encode(et_car_nro.getText().toString().trim())
                +"&car_cli_ide="+tv_car_cli_ide.getText().toString().trim();

        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Finalizando despacho de carga, espere por favor...");
        mProgressDialog.show();


        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, mUrl, (String) null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        mProgressDialog.setMessage("Finalizando despacho de carga, espere por favor, espere por favor ... actualizando información");
                        mProgressDialog.dismiss();

                        try {
                            String estado = response.getString("error");
                            // A service error only shows its descripcion, and the load stays
                            // selected for another try.
                            if (!estado.equals("0")) {
                                Utils.abrirDialogoInformacion(context, " Error", response.getString("descripcion"));
                            } else {
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                                alertDialogBuilder.setTitle("Despacho de Carga");
                                alertDialogBuilder.setMessage("Carga Despachada correctamente!");
                                alertDialogBuilder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener(){
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // After a successful dispatch, the screen resets and asks
                                        // for the next load.
                                        limpiarDatos();
                                    }
                                });
                                AlertDialog alertDialog = alertDialogBuilder.create();
                                alertDialog.setCancelable(false);
                                alertDialog.setCanceledOnTouchOutside(false);
                                alertDialog.show();
                            }
                        } catch (JSONException e) {
                            Utils.abrirDialogoInformacion(context, " Error de Parseo", e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mProgressDialog.dismiss();
                        String mMsg = Utils.getErrorVolley(context, error);
                        Utils.abrirDialogoInformacion(context, " Error de recepción", mMsg);
                    }
                }
        );
        // Adding request to request queue
        VolleySingleton.getInstance(context).addToRequestQueue(req);


    }

    /*Función que se ejecuta al dar clic en Repartidores*/
    private void buscaRepartidores() {

        // Loads the repartidor list and lets the user pick one for the current load. It is rebuilt
        // on each call so repeated opens do not accumulate entries.
        listaRepartidores = new ArrayList<>();

        String mUrl = "http://" + config.getConfig_usr_ip_sinc() + ":" + config.getConfig_usr_puerto_sinc() + "/wspuntosimonline/buscaRepartidor.php";

        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Buscando Repartidores, espere por favor...");
        mProgressDialog.show();

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, mUrl, (String) null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        mProgressDialog.setMessage("Buscando Repartidores, espere por favor, espere por favor ... actualizando información");
                        mProgressDialog.dismiss();
                        try {
                            String estado = response.getString("error");
                            if (!estado.equals("0")) {
                                // A service error only shows its descripcion, and no picker opens.
                                Utils.abrirDialogoInformacion(context, " Error", response.getString("descripcion"));
                            } else {

                                JSONArray rows = response.getJSONArray("rows");

                                // An empty rows array still opens the picker, just with no
                                // entries.
                                for (int i = 0; i < rows.length(); i++) {

                                    JSONObject jsonChildNode = rows.getJSONObject(i);

                                    String cliIde = jsonChildNode.optString("cli_ide");
                                    String cliApn = jsonChildNode.optString("cli_apn");
                                    String cliLprCod = jsonChildNode.optString("cli_lpr_cod");

                                    // Each row becomes an Item built from its id, name and
                                    // cli_lpr_cod.
                                    listaRepartidores.add(new Item(cliIde, cliApn, cliLprCod));

                                }

                                LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                View layout = li.inflate(R.layout.lista_generica, null);
                                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                                dialogBuilder.setTitle("Repartidores Disponibles");
                                final ListView lv = (ListView) layout.findViewById(R.id.lv);
                                RepartidoresAdapter adapter = new RepartidoresAdapter(context, listaRepartidores);
                                lv.setAdapter(adapter);
                                dialogBuilder.setView(layout);
                                dialogBuilder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                                // Back and outside taps are disabled, so the picker closes only
                                // through Cancelar or a selection.
                                final Dialog dialog = dialogBuilder.create();
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.setCancelable(false);
                                dialog.show();

                                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                        dialog.cancel();

                                        if (listaRepartidores.size() > 0) {

                                            // position indexes listaRepartidores, the list the
                                            // RepartidoresAdapter was built from.
                                            Item rep = listaRepartidores.get(position);

                                            // The chosen name is shown and its id replaces the one
                                            // taken from the load. despacharCarga later sends this
                                            // id, and validaCampos requires it to be non-empty.
                                            tv_cli_apn.setText(rep.getDescripcion());
                                            tv_car_cli_ide.setText(rep.getCodigo()+"");
                                        }

                                    }
                                });
                            }
                        } catch (JSONException e) {
                            Utils.abrirDialogoInformacion(context, " Error de Parseo", e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Request failure: the message is shown and the current repartidor stays
                        // as it was.
                        mProgressDialog.dismiss();
                        String mMsg = Utils.getErrorVolley(context, error);
                        Utils.abrirDialogoInformacion(context, " Error de recepción", mMsg);
                    }
                }
        );
        // Adding request to request queue
        VolleySingleton.getInstance(context).addToRequestQueue(req);
    }

    /*Identifica los elementos del Menu Inferior*/
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {

            // Each case starts an action and returns true so the item shows as selected. Guardar
            // dispatches only after validaCampos(true) passes. Limpiar clears just the article
            // part, and unknown ids return false.
            switch (item.getItemId()) {
                case R.id.navigation_anular:
                    anularDespachoCarga();
                    return true;
                case R.id.navigation_detalle:
                    buscaDetalleCarga();
                    return true;
                case R.id.navigation_repartidores:
                    buscaRepartidores();
                    return true;
                case R.id.navigation_guardar:
                    // With a failed validation, no request is sent. The failing field already
                    // holds focus and a notification explains why.
                    if (validaCampos(true)) {
                        despacharCarga();
                    }
                    return true;
                case R.id.navigation_limpiar:
                    // Only the article fields are reset. The load and repartidor stay selected.
                    limpiarArticulo();
                    return true;

            }
            return false;
        }
    };
}
