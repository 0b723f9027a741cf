/*
 * Screen for checking a dispatched load against a sync server: it lists the loads that can be
 * checked, shows the article lines of the chosen one, and lets the user record a cut on a line,
 * validate the load or cancel its validation. Each step is a Volley GET to a PHP endpoint, built
 * from the server address in the stored configuration. Each reply carries an "error" code, where
 * "0" means success and "descripcion" holds the message otherwise. The chosen load's point, number
 * and state sit in three views created in code, and later requests read these back, so a load must
 * be picked first. If listing loads fails, the user goes back to the main screen; if fetching a
 * load fails, the picker reopens.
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
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.net.URLEncoder;
import java.util.ArrayList;

import mx.com.miritix.keplermovil.R;
import mx.com.miritix.keplermovil.adapter.CargaAdapter;
import mx.com.miritix.keplermovil.adapter.ValidacionCargaAdapter;
import mx.com.miritix.keplermovil.clases.Carga;
import mx.com.miritix.keplermovil.clases.Carga_Det;
import mx.com.miritix.keplermovil.clases.Configuracion;
import mx.com.miritix.keplermovil.database.DataBaseHandler;
import mx.com.miritix.keplermovil.utils.NetworkUtils;
import mx.com.miritix.keplermovil.utils.Utils;
import mx.com.miritix.keplermovil.utils.VolleySingleton;

import org.apache.commons.collections.map.MultiKeyMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one load at a time. Setup runs in onStart, not onCreate, and limpiarDatos is both the
 * reset and the entry point that starts the first server request.
 */
public class ValidacionCargaActivity extends AppCompatActivity {

    Spinner sp;
    /**
     * Holds the chosen load's point number. It is created in code in inicializaControles and never
     * found in the layout. The field works as a store that buscaCarga, the cut dialog,
     * validarCarga and anularDespachoValidacionCarga read back into their URLs.
     */
    private EditText et_car_pto_nro;
    /**
     * Holds the chosen load's number. It is read with et_car_pto_nro into every request made for a
     * single load.
     */
    private EditText et_car_nro;
    /**
     * Holds the load's process state code, such as H, V or R. buscaCarga sends it as car_est_pro,
     * and a successful cut sets it to R before the reload.
     */
    private TextView tv_car_est_pro;
    private TextView tv_cli_apn;

    /**
     * Shows the date from the chosen load, then from the first detail row that buscaCarga
     * receives.
     */
    private TextView tv_car_fec;
    /**
     * Shows the state text, first from the picker and then from the first detail row. A successful
     * cut sets it to RECORTADA.
     */
    private TextView tv_car_est_des;
    /**
     * Shows the sum of the peso field over the rows of the last successful search. limpiarDatos
     * resets it to 0.0.
     */
    private TextView tv_peso_total;
    /**
     * Header naming the load, first as "Carga Nro point-number" from the picker, then as "Carga:
     * point-number" from buscaCarga.
     */
    private TextView tv_info_adicional;

    private String filtro = "";
    private String msgFiltro = "";


    /**
     * Article lines of the load on screen. A new list replaces it on each search and on each
     * clear. The row click handler and the cut dialog index it by list position.
     */
    private ArrayList<Carga_Det> lista = new ArrayList<>();
    /**
     * Loads offered in the picker, rebuilt on every call to abrirDialogoCargas. The picker's click
     * handler reads it by row position.
     */
    private ArrayList<Carga> listaCarga = new ArrayList<>();

    /**
     * Opened once in onStart and closed in onDestroy. A non-null value tells onStart that setup
     * has already run for this activity instance.
     */
    private DataBaseHandler db;
    /**
     * Settings read from the database at start. They supply the sync server IP, port and user name
     * used in every request URL.
     */
    private Configuracion config;
    /**
     * Shared by all requests. Each request puts a new dialog here before sending and dismisses it
     * from its callback.
     */
    ProgressDialog mProgressDialog;
    /**
     * Set to the activity in onCreate so that onStart and the callbacks can use it for the
     * database, views and dialogs.
     */
    private Context context;


    /**
     * Detail list of the load's article lines. Tapping a row opens the cut dialog for that line.
     */
    private ListView lv;



    /**
     * Bottom bar with search, save and cancel items. limpiarDatos disables the items at index 0
     * and 1, and buscaCarga enables them based on the load's state.
     */
    BottomNavigationView navigation;
    private RelativeLayout mRelativeLayout;

    /**
     * Only sets the layout, action bar and context. The database, views and listeners are set up
     * in onStart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validacion_carga);
        mostrarActionBar();
        context = this;

    }

    /**
     * Full setup runs once per instance, in this order: open the database, read the configuration,
     * bind views, attach listeners, then clear the screen, which also opens the load picker.
     */
    @Override
    protected void onStart() {
        // coming back to the screen: the load and what was entered stay
        if (db != null) {
            super.onStart();
            return;
        }
        // The configuration is read before any view work, because the first request, started at
        // the end of limpiarDatos, builds its URL from it.
        try {
            db = new DataBaseHandler(context);
            db.db_open();
            config = db.config_buscar("");

        }
        catch (Exception e) {
            // A database failure only shows an error dialog. Setup below runs either way.
            Utils.abrirDialogoInformacion(context, "Error", "Error al crear base de datos!");
        }

        // The order matters: views must be bound before listeners attach to them, and limpiarDatos
        // needs both, since it writes to the views and starts the picker request.
        inicializaControles();
        agregaListeners();
        limpiarDatos();
        super.onStart();
    }

    /**
     * Shows the up arrow. A press on it arrives in onOptionsItemSelected as android.R.id.home.
     */
    private void mostrarActionBar(){
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Uses the menu resource that holds the sync item handled below.
        getMenuInflater().inflate(R.menu.menu_consultaprecios, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The sync item opens Utils.modificarDialogoSincronizacion. The up arrow leaves the screen
        // the same way the back key does.
        int id = item.getItemId();
        switch (id) {
            case R.id.menu_sincronizacion:
                Utils.modificarDialogoSincronizacion(context);
                return true;
            case android.R.id.home:
                irAtras();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Binds the layout views. The three fields for point, number and state are built in code and
     * not added to any layout here, so they keep values without being shown.
     */
    private void inicializaControles(){
        navigation = findViewById(R.id.navigation_validacion_carga);
        mRelativeLayout = findViewById(R.id.relativeLayout);
        et_car_pto_nro = new EditText(context);
        et_car_nro = new EditText(context);
        // An EditText serves as the state holder; only its text is set and read.
        tv_car_est_pro = new EditText(context);
        tv_info_adicional =  findViewById(R.id.tv_info_adicional);
        tv_car_est_des =  findViewById(R.id.tv_car_est_des);
        tv_car_fec =  findViewById(R.id.tv_car_fec);
        tv_peso_total =  findViewById(R.id.tv_peso_total);
        lv = findViewById(R.id.lvValidacion);
    }

    /**
     * Returns the screen to an empty state and starts a new selection. It is called from onStart,
     * from the search item, and after a successful validation or cancellation.
     */
    private void limpiarDatos(){
        // The new empty list goes to a new adapter, so no line of the previous load stays visible
        // or can be tapped.
        lista = new ArrayList<>();
        inicializaLista(lista);
        et_car_pto_nro.setText("");
        et_car_nro.setText("");
        tv_car_est_pro.setText("");

        tv_info_adicional.setText("");
        tv_car_est_des.setText("");
        tv_car_fec.setText("");
        // The label starts at 0.0 so the weight shown before a search matches an empty list.
        tv_peso_total.setText("Peso Total: 0.0 ");

        // Both items stay disabled until buscaCarga reads the load's state, so no validation or
        // cancellation can be sent for a load that hasn't been fetched.
        navigation.getMenu().getItem(0).setEnabled(false);
        navigation.getMenu().getItem(1).setEnabled(false);
        et_car_pto_nro.requestFocus();
        // The picker opens last, after the screen is already cleared, so a choice made in it fills
        // a clean screen.
        abrirDialogoCargas();
    }

    private void agregaListeners(){


        // Routes bottom bar taps to mOnNavigationItemSelectedListener.
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);


        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The size check keeps a tap on an empty list from opening the cut dialog, which
                // calls lista.get with the row position.
                if(lista.size() > 0) {
                    abrirDialogoRecorte(position);
                }
            }
        });


    }

    /**
     * Maps the bottom bar by item id. Search clears the screen and reopens the picker, save calls
     * validarCarga, and cancel calls anularDespachoValidacionCarga. Returning true marks the item
     * as handled, and any other id returns false.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_buscar:
                    limpiarDatos();
                    return true;
                case R.id.navigation_guardar:
                    validarCarga();
                    return true;
                case R.id.navigation_anular:
                    anularDespachoValidacionCarga();
                    return true;
            }
            return false;
        }
    };


    /**
     * Builds a new ValidacionCargaAdapter over the given list on every call. The caller passes
     * lista, so the row positions the adapter shows are the positions that the click handler and
     * cut dialog read.
     */
    private void inicializaLista(ArrayList<Carga_Det> lista){

        ValidacionCargaAdapter adapter = new ValidacionCargaAdapter(context,lista);
        lv.setAdapter(adapter);
    }


    /**
     * Closes this activity together with the ones below it in the task, then starts MainActivity,
     * so leaving lands on a new main screen instead of the previous activity.
     */
    private void irAtras(){
        try {
            finishAffinity();
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
            finish();
        }
        catch (Exception e) {

        }

    }


    /**
     * Closes the database opened in onStart. The null check covers an activity destroyed before
     * onStart finished opening it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
        if (db != null) {
            db.db_close();
        }

    }
    @Override
    protected void onStop() {
        super.onStop();

    }
    @Override
    protected void onPause() {
        super.onPause();

    }

    private boolean validaCampos(boolean ldespacho){
        boolean datoValido = true;

        if(Utils.aEntero(et_car_pto_nro.getText().toString().trim()) <= 0 ){
            datoValido = false;
            Utils.mostrarNotificacion(context,"Ingrese un punto de carga válido.");
            et_car_pto_nro.setSelection(et_car_pto_nro.getText().toString().trim().length());
            et_car_pto_nro.selectAll();
            et_car_pto_nro.requestFocus();


        }
        if(datoValido) {
            if (Utils.aEntero(et_car_nro.getText().toString().trim()) <= 0) {
                datoValido = false;
                Utils.mostrarNotificacion(context, "Ingrese un nro de carga válido.");
                et_car_nro.setEnabled(true);
                et_car_nro.setSelection(et_car_nro.getText().toString().trim().length());
                et_car_nro.selectAll();
                et_car_nro.requestFocus();
            }

        }

        return datoValido;
    }

    /**
     * Back goes through irAtras, the same as the up arrow.
     */
    @Override
    public void onBackPressed() {
    irAtras();
    }


    /**
     * Asks the server for loads that can be checked and shows them in a modal picker. Choosing one
     * fills the holders and calls buscaCarga. Every other way out, including Cancelar, empty
     * results, server errors, parse errors and network errors, ends in irAtras. Without a network,
     * only an info dialog is shown and nothing is fetched.
     */
    private void abrirDialogoCargas(){
        // Reset first so a reopened picker shows only the loads from this call.
        listaCarga = new ArrayList<>();
        if (NetworkUtils.verificaRed(context)) {

            // The progress dialog is stored in the shared field so both callbacks below can
            // dismiss it.
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage("Buscando cargas despachadas, espere por favor...");
            mProgressDialog.show();

            // Condition text sent as the filtro parameter: loads whose car_fec_baj equals the
            // fixed date, with state H, V or R and type PVT, highest point then highest number
            // first. This local hides the field of the same name.
            String filtro = " AND car_fec_baj = '1899-12-31'  AND car_est_pro IN ('H','V','R') "+
                    " AND car_tip = 'PVT' ORDER BY car_pto_nro DESC, car_nro DESC";

            // Host and port come from the configuration. The whole condition is URL-encoded into
            // the single filtro parameter, so its spaces, quotes and commas travel as one value.
            String mUrl = "http://" + config.getConfig_usr_ip_sinc() +
                    ":" + config.getConfig_usr_puerto_sinc() +
                    "/wspuntosimonline/buscaTodasCargas.php?filtro=" + URLEncoder.encode(filtro); ;

            // Initialize a new JsonObjectRequest instance
            JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, mUrl, (String) null,
                    new Response.Listener<JSONObject>() {
                        // Volley calls this on the main thread once the server replies, so it can
                        // change views and open dialogs directly.
                        @Override
                        public void onResponse(JSONObject response) {
                            mProgressDialog.setMessage("Buscando cargas despachadas, espere por favor, espere por favor ... actualizando información");
                            mProgressDialog.dismiss();
                            try {

                                // Parsing json object response
                                // response will be a json object
                                String estado = response.getString("error");
                                // getString throws JSONException when the error field is missing,
                                // which sends that case to the parse-error dialog below.
                                switch (estado) {
                                    case "0":

                                        JSONArray rows = response.getJSONArray("rows");


                                        // An empty rows array shows a notice instead of the
                                        // picker. Closing the notice leaves the screen.
                                        if (rows.length() > 0) {

                                            for (int i = 0; i < rows.length(); i++) {



                                                JSONObject jsonChildNode = rows.getJSONObject(i);


                                                // optInt and optString don't throw on a missing key;
                                                // they yield 0 or an empty string, so a row with a
                                                // missing field still becomes a Carga.
                                                Integer carEmpCod = jsonChildNode.optInt("car_emp_cod");
                                                Integer carPtoNro = jsonChildNode.optInt("car_pto_nro");
                                                Integer carNro = jsonChildNode.optInt("car_nro");
                                                String estado_carga = jsonChildNode.optString("car_est_des");
                                                String carEstPro = jsonChildNode.optString("car_est_pro");
                                                String carCliIde = jsonChildNode.optString("car_cli_ide");
                                                String cliApn = jsonChildNode.optString("cli_apn");
                                                // The date comes from crd_fec and is passed twice to
                                                // the Carga constructor.
                                                String carFec = jsonChildNode.optString("crd_fec");
                                                String carUsrName = jsonChildNode.optString("crd_usr_name");
                                                String carTip = jsonChildNode.optString("car_tip");

                                                // The client id arrives as a string and is converted
                                                // to an int with Utils.aEntero.
                                                Carga carga =  new Carga(carEmpCod,carPtoNro,carNro,carFec,carFec,carEstPro,estado_carga,
                                                        Utils.aEntero(carCliIde),cliApn,carUsrName,1,false,carTip, new MultiKeyMap());

                                                listaCarga.add(carga);

                                            }
                                            LayoutInflater li;
                                            li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);


                                            // The lista_generica layout supplies the list view
                                            // inside the picker dialog.
                                            View layout = li.inflate(R.layout.lista_generica, null);

                                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);


                                            // The custom title layout is shared by the dialogs on
                                            // this screen, and its titulo text view carries each
                                            // dialog's heading.
                                            View customTitle = View.inflate(context, R.layout.dialog_custom_title, null);
                                            TextView title = (TextView) customTitle.findViewById(R.id.titulo);
                                            title.setText("Cargas Disponibles");

                                            dialogBuilder.setCustomTitle(customTitle);


                                            //Set up ListView
                                            ListView lv=  layout.findViewById(R.id.lv);


                                            // The picker adapter gets listaCarga, the same list
                                            // that the click handler reads by position.
                                            CargaAdapter adapter = new CargaAdapter(context,listaCarga);
                                            lv.setAdapter(adapter);

                                            //agregar el view al dialog
                                            dialogBuilder.setView(layout);

                                            // Cancelar leaves the screen, because no action here
                                            // can go ahead without a chosen load.
                                            dialogBuilder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    dialog.cancel();
                                                    irAtras();
                                                }
                                            });


                                            final Dialog dialog =dialogBuilder.create();
                                            // Neither an outside touch nor the back key closes the
                                            // picker; only a row tap or Cancelar does.
                                            dialog.setCanceledOnTouchOutside(false);
                                            dialog.setCancelable(false);
                                            dialog.show();


                                            // This lv is the picker's own list view, a local that
                                            // hides the activity field. The handler is attached
                                            // after show, and it captures the dialog so it can
                                            // close it.
                                            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                    if(listaCarga.size() > 0) {
                                                            // Closes the picker, then copies the chosen load
                                                            // into the holders and labels.
                                                            dialog.cancel();
                                                            Carga carga = listaCarga.get(position);
                                                            if(carga == null){
                                                                et_car_pto_nro.requestFocus();
                                                            }
                                                            else{
                                                                tv_info_adicional.setText("Carga Nro "+carga.getCar_pto_nro()+"-"+ carga.getCar_nro());
                                                                // The holders must be filled before buscaCarga,
                                                                // which reads them to build its URL. For point 3 and
                                                                // number 15, the header first reads "Carga Nro
                                                                // 3-15", and buscaCarga then changes it to "Carga:
                                                                // 3-15".
                                                                et_car_pto_nro.setText(""+carga.getCar_pto_nro());
                                                                et_car_nro.setText(""+carga.getCar_nro());
                                                                // trim keeps surrounding spaces out of the code that
                                                                // buscaCarga sends as car_est_pro.
                                                                tv_car_est_pro.setText(carga.getCar_est_pro().trim());
                                                                tv_car_est_des.setText(""+carga.getCar_est_des());
                                                                tv_car_fec.setText(""+carga.getCar_fec());

                                                                buscaCarga();

                                                            }



                                                    }
                                                }
                                            });


                                        }
                                        else {
                                            // Notice shown when the server answers success with no
                                            // loads.
                                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                                            View customTitle = View.inflate(context, R.layout.dialog_custom_title, null);
                                            TextView title = (TextView) customTitle.findViewById(R.id.titulo);
                                            title.setText("Atención");

                                            alertDialogBuilder.setCustomTitle(customTitle);

                                            // set dialog message
                                            alertDialogBuilder
                                                    .setMessage("No se encontraron cargas para validar!")
                                                    .setNegativeButton("Cerrar",new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog,int which) {
                                                            dialog.dismiss();
                                                            irAtras();
                                                        }
                                                    });

                                            // create alert dialog
                                            AlertDialog alertDialog = alertDialogBuilder.create();
                                            alertDialog.setCancelable(false);
                                            alertDialog.setCanceledOnTouchOutside(false);
                                            // show it
                                            alertDialog.show();
                                        }



                                        break;
                                    default:
                                        // Any code other than "0" shows the server's descripcion
                                        // text. Closing it leaves the screen.
                                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                                        View customTitle = View.inflate(context, R.layout.dialog_custom_title, null);
                                        TextView title = (TextView) customTitle.findViewById(R.id.titulo);
                                        title.setText("Error de Búsqueda");

                                        alertDialogBuilder.setCustomTitle(customTitle);

                                        // set dialog message
                                        alertDialogBuilder
                                                .setMessage(response.getString("descripcion"))
                                                .setNegativeButton("Cerrar",new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog,int which) {
                                                        dialog.dismiss();
                                                        irAtras();
                                                    }
                                                });

                                        // create alert dialog
                                        AlertDialog alertDialog = alertDialogBuilder.create();
                                        alertDialog.setCancelable(false);
                                        alertDialog.setCanceledOnTouchOutside(false);
                                        // show it
                                        alertDialog.show();

                                        break;
                                }



                            } catch (JSONException e) {
                                // A malformed reply shows the parser's message and also leaves the
                                // screen on close.
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                                View customTitle = View.inflate(context, R.layout.dialog_custom_title, null);
                                TextView title = (TextView) customTitle.findViewById(R.id.titulo);
                                title.setText("Error de Parseo");

                                alertDialogBuilder.setCustomTitle(customTitle);

                                // set dialog message
                                alertDialogBuilder
                                        .setMessage(e.getMessage())
                                        .setNegativeButton("Cerrar",new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,int which) {
                                                dialog.dismiss();
                                                irAtras();
                                            }
                                        });

                                // create alert dialog
                                AlertDialog alertDialog = alertDialogBuilder.create();
                                alertDialog.setCancelable(false);
                                alertDialog.setCanceledOnTouchOutside(false);
                                // show it
                                alertDialog.show();

                            }
                        }
                    },
                    new Response.ErrorListener() {
                        // Network and HTTP failures become text through Utils.getErrorVolley and,
                        // like the other failures in this picker, end in irAtras.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            mProgressDialog.dismiss();
                            String mMsg = Utils.getErrorVolley(context, error);

                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                            View customTitle = View.inflate(context, R.layout.dialog_custom_title, null);
                            TextView title = (TextView) customTitle.findViewById(R.id.titulo);
                            title.setText("Error de Recepción");

                            alertDialogBuilder.setCustomTitle(customTitle);

                            // set dialog message
                            alertDialogBuilder
                                    .setMessage(mMsg)
                                    .setNegativeButton("Cerrar",new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,int which) {
                                            dialog.dismiss();
                                            irAtras();
                                        }
                                    });

                            // create alert dialog
                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.setCancelable(false);
                            alertDialog.setCanceledOnTouchOutside(false);
                            // show it
                            alertDialog.show();
                        }
                    }
            );
            // Add JsonObjectRequest to the RequestQueue
            VolleySingleton.getInstance(context).addToRequestQueue(req);


        }
        else
            Utils.abrirDialogoInformacion(context, "Error de Conectividad", "Sin acceso a INTERNET.\nVerifique su conexión de datos o wifi!");
    }



    /**
     * Fetches the article lines of the load whose point, number and state are in the holders. It
     * rebuilds lista and the weight total from them and sets the bottom bar items from the first
     * row's state. It is called after a pick and after a successful cut. Its failure dialogs
     * reopen the picker instead of leaving the screen.
     */
    private void buscaCarga(){

        // The header is updated before the request, so it names the load even if the search fails.
        tv_info_adicional.setText( "Carga: " + et_car_pto_nro.getText().toString().trim() +
                "-" + et_car_nro.getText().toString().trim());



        if (NetworkUtils.verificaRed(context)) {

            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage("Buscando carga, espere por favor...");
            mProgressDialog.show();

            // Point and number are URL-encoded. The user name is wrapped in single quotes and then
            // encoded. The state is put in single quotes as it stands, so for state H the query
            // ends in car_est_pro='H'&car_tip=PVT. car_emp_cod is fixed at 1.
            String mUrl = "http://" + config.getConfig_usr_ip_sinc() +
                    ":" + config.getConfig_usr_puerto_sinc() +
                    "/wspuntosimonline/buscaValidacionCarga.php?car_emp_cod=1&car_pto_nro=" + URLEncoder.encode(et_car_pto_nro.getText().toString().trim())
                    + "&car_nro=" + URLEncoder.encode(et_car_nro.getText().toString().trim())
                    + "&usr_name=" + URLEncoder.encode("'" + config.getConfig_usr_name() + "'")
                    + "&car_est_pro='" + tv_car_est_pro.getText().toString().trim()+"'"
                    + "&car_tip=PVT";

            // Initialize a new JsonObjectRequest instance
            JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, mUrl, (String) null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // The message is replaced just before the dialog closes, so it is
                            // never read.
                            mProgressDialog.setMessage("Buscando carga, espere por favor, espere por favor ... actualizando información");
                            mProgressDialog.dismiss();
                            try {

                                // Parsing json object response
                                // response will be a json object
                                String estado = response.getString("error");
                                switch (estado) {
                                    case "0":

                                        // A missing rows array throws here, before lista is
                                        // replaced, so the previous rows stay in place.
                                        JSONArray rows = response.getJSONArray("rows");
                                        Carga_Det detalle;
                                        // Starts at zero and adds every row's peso. optDouble
                                        // yields NaN for a missing or non-numeric value, and one
                                        // NaN makes the shown total NaN.
                                        Double pesoTotal = 0.0;

                                        // the detail is rebuilt on every search
                                        lista = new ArrayList<>();

                                        if (rows.length() > 0) {

                                            for (int i = 0; i < rows.length(); i++) {



                                                JSONObject jsonChildNode = rows.getJSONObject(i);


                                                String carEstPro = jsonChildNode.optString("car_est_pro");
                                                String estado_carga = jsonChildNode.optString("car_est_des");
                                                String carCliIde = jsonChildNode.optString("car_cli_ide");
                                                String cliApn = jsonChildNode.optString("cli_apn");
                                                String carFec = jsonChildNode.optString("crd_fec");
                                                Double carPeso = jsonChildNode.optDouble("peso");
                                                pesoTotal += carPeso;


                                                // Only the first row sets the date, the state text
                                                // and the buttons. Item 0 is enabled for state H or
                                                // R, and item 1 only for V. After a cut the state is
                                                // R, so item 0 turns on and item 1 off.
                                                if (i == 0) {
                                                    tv_car_est_des.setText(estado_carga);
                                                    tv_car_fec.setText(carFec);
                                                    navigation.getMenu().getItem(0).setEnabled(
                                                            carEstPro.equalsIgnoreCase("H") || carEstPro.equalsIgnoreCase("R"));
                                                    navigation.getMenu().getItem(1).setEnabled(
                                                            carEstPro.equalsIgnoreCase("V"));
                                                }


                                                // Each row becomes one Carga_Det holding units, cut
                                                // quantity, units per package and package count,
                                                // with fixed values for the remaining constructor
                                                // arguments.
                                                Integer crdArtCod = jsonChildNode.optInt("crd_art_cod");
                                                String crdArtDes = jsonChildNode.optString("art_des");
                                                Double crdCanArt = jsonChildNode.optDouble("unidades");
                                                Double crdCanBul = jsonChildNode.optDouble("bultos");
                                                Double crdCanRec = jsonChildNode.optDouble("recorte");
                                                Double crdArtUniBul = jsonChildNode.optDouble("crd_art_uni_x_bul");
                                                detalle = new Carga_Det(  crdArtCod, crdArtDes,
                                                        "N", crdCanArt, crdCanRec,0.0,0.0,"",crdArtUniBul,crdCanBul,0,0.0,"",0 );

                                                lista.add(detalle);

                                            }


                                        }
                                        else {

                                            // No rows: the detail stays empty and the total shows
                                            // 0.0. Closing the notice reopens the picker so
                                            // another load can be chosen.
                                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

                                            // set title
                                            alertDialogBuilder.setTitle("Atención");

                                            // set dialog message
                                            alertDialogBuilder
                                                    .setMessage("No se encontraron cargas despachadas.")
                                                    .setNegativeButton("Cerrar",new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog,int which) {
                                                            dialog.dismiss();
                                                            abrirDialogoCargas();
                                                        }
                                                    });

                                            // create alert dialog
                                            AlertDialog alertDialog = alertDialogBuilder.create();
                                            alertDialog.setCancelable(false);
                                            alertDialog.setCanceledOnTouchOutside(false);
                                            // show it
                                            alertDialog.show();

                                        }

                                        // Runs for both branches above. For example, rows with
                                        // peso 12.5 and 7.5 show "Peso Total: 20.0".
                                        tv_peso_total.setText("Peso Total: " + pesoTotal);

                                        break;
                                    default:
                                        // On a server error lista is not replaced, so the list
                                        // keeps the rows it already showed. Closing the message
                                        // reopens the picker.
                                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

                                        // set title
                                        alertDialogBuilder.setTitle("Error de Búsqueda");

                                        // set dialog message
                                        alertDialogBuilder
                                                .setMessage(response.getString("descripcion"))
                                                .setNegativeButton("Cerrar",new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog,int which) {
                                                        dialog.dismiss();
                                                        abrirDialogoCargas();
                                                    }
                                                });

                                        // create alert dialog
                                        AlertDialog alertDialog = alertDialogBuilder.create();
                                        alertDialog.setCancelable(false);
                                        alertDialog.setCanceledOnTouchOutside(false);
                                        // show it
                                        alertDialog.show();

                                        break;
                                }



                            } catch (JSONException e) {
                                // A parse failure partway through the rows leaves lista holding
                                // the rows added before it.
                                e.printStackTrace();
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

                                // set title
                                alertDialogBuilder.setTitle("Error de Parseo");

                                // set dialog message
                                alertDialogBuilder
                                        .setMessage(e.getMessage())
                                        .setNegativeButton("Cerrar",new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,int which) {
                                                dialog.dismiss();
                                                abrirDialogoCargas();
                                            }
                                        });

                                // create alert dialog
                                AlertDialog alertDialog = alertDialogBuilder.create();
                                alertDialog.setCancelable(false);
                                alertDialog.setCanceledOnTouchOutside(false);
                                // show it
                                alertDialog.show();

                            }
                            // Runs after every reply that reaches this listener, error or not. The
                            // list then shows lista as it stands: the new rows, the rows added
                            // before a parse failure, or the earlier rows after a server error.
                            inicializaLista(lista);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A transport failure leaves lista and the labels untouched. Closing
                            // the message reopens the picker.
                            mProgressDialog.dismiss();
                            String mMsg = Utils.getErrorVolley(context, error);

                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

                            // set title
                            alertDialogBuilder.setTitle("Error de Recepción");

                            // set dialog message
                            alertDialogBuilder
                                    .setMessage(mMsg)
                                    .setNegativeButton("Cerrar",new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,int which) {
                                            dialog.dismiss();
                                            abrirDialogoCargas();
                                        }
                                    });

                            // create alert dialog
                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.setCancelable(false);
                            alertDialog.setCanceledOnTouchOutside(false);
                            // show it
                            alertDialog.show();
                        }
                    }
            );
            // Add JsonObjectRequest to the RequestQueue
            VolleySingleton.getInstance(context).addToRequestQueue(req);


        }
        else
            Utils.abrirDialogoInformacion(context, "Error de Conectividad", "Sin acceso a INTERNET.\nVerifique su conexión de datos o wifi!");
    }


    /**
     * Opens a dialog that records a cut for the line at the given position in lista. The dialog
     * shows the article and its units, takes a whole-number cut, checks it, and sends it to the
     * server. Errors stay inside the dialog in r_msg so the user can correct the value; success
     * closes the dialog and reloads the load.
     */
    private void abrirDialogoRecorte(final int position){

        // The row is read once when the dialog opens. The article code sent to the server comes
        // from it.
        final Carga_Det renglon = lista.get(position);



        LayoutInflater li;
        li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);


        View layout = li.inflate(R.layout.item_recorte, null);
        final TextView r_art_des = layout.findViewById(R.id.item_art_des);
        r_art_des.setHint("Descripcion");
        // The description is upper-cased and followed by the code in parentheses, so "agua" with
        // code 120 reads AGUA(120).
        r_art_des.setText(renglon.getArt_des().trim().toUpperCase()+"("+renglon.getCrd_art_cod()+")");

        final TextView r_can_art = layout.findViewById(R.id.item_can_art);
        r_can_art.setHint("Unidades");
        // The units label is read back in the check below as the upper limit for the cut.
        r_can_art.setText(""+renglon.getCrd_can_art());

        final EditText r_recorte = layout.findViewById(R.id.item_can_rec);
        r_recorte.setHint("Recorte");
        // A plain number input type gives a digit keyboard, so a cut is entered as a whole number
        // with no sign or decimal point.
        r_recorte.setInputType(InputType.TYPE_CLASS_NUMBER);
        // A cut of zero shows an empty field instead of 0.0, so the user types a new value.
        if( renglon.getCrd_can_rec() > 0)
            r_recorte.setText(""+renglon.getCrd_can_rec());
        else
            r_recorte.setText("");

        final TextView r_msg = layout.findViewById(R.id.item_msg);
        r_msg.setText("");

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);



        dialogBuilder.setView(layout);


        View customTitle = View.inflate(context, R.layout.dialog_custom_title, null);
        TextView title = (TextView) customTitle.findViewById(R.id.titulo);
        title.setText("Recorte de Carga");

        dialogBuilder.setCustomTitle(customTitle);
        // This listener does nothing. The handler that does the work is attached to the button
        // after show, so a failed check keeps the dialog open; a builder listener would close it
        // on every press.
        dialogBuilder.setPositiveButton("Recortar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        // Cancelar only closes the dialog; nothing is sent and lista is unchanged.
        dialogBuilder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });


        final AlertDialog dialog = dialogBuilder.create();
        // An outside touch does not close the dialog, so a typed cut isn't lost by mistake.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // Selecting the text lets a new value replace an earlier cut in one go.
        r_recorte.selectAll();
        r_recorte.requestFocus();



        InputMethodManager imm = (InputMethodManager) getSystemService( INPUT_METHOD_SERVICE );
        // Asks for the soft keyboard on the cut field so the user can type at once.
        imm.showSoftInput(r_recorte,InputMethodManager.SHOW_IMPLICIT);

        // getButton returns the button only once the dialog is shown, so this must come after
        // show().
        Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        final AlertDialog dialogRecorte = dialog;
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Rejects anything Utils.aDouble reads as zero or less, then anything above the
                // line's units. With 10.0 units, 12 gets the second message and 4 goes on to the
                // server.
                if(Utils.aDouble(r_recorte.getText().toString().trim()) <= 0) {
                    r_msg.setText("Ingrese una cantidad válida para el recorte.");
                    r_recorte.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(r_recorte, InputMethodManager.SHOW_IMPLICIT);

                }
                else if(Utils.aDouble(r_recorte.getText().toString().trim()) > Utils.aDouble(r_can_art.getText().toString().trim()) ) {
                    r_msg.setText("Cantidad a recortar mayor que unid. en carga.");
                    r_recorte.selectAll();
                    r_recorte.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(r_recorte, InputMethodManager.SHOW_IMPLICIT);
                }
                else {

                    // The network is checked only after the value passes both checks, so a bad
                    // value is reported even offline.
                    if (NetworkUtils.verificaRed(context)) {

                        // The dialog's own progress replaces the shared mProgressDialog, which the
                        // callbacks below dismiss.
                        mProgressDialog = new ProgressDialog(context);
                        mProgressDialog.setMessage("Guardando recorte, espere por favor...");
                        mProgressDialog.show();

                        // The request carries the load's point and number from the holders, the
                        // row's article code and the cut as typed. car_emp_cod is fixed at 1.
                        String mUrl = "http://" + config.getConfig_usr_ip_sinc() +
                                ":" + config.getConfig_usr_puerto_sinc() +
                                "/wspuntosimonline/guardaRecorteCarga.php?car_emp_cod=1&car_pto_nro="
                                +  et_car_pto_nro.getText().toString().trim()
                                + "&car_nro=" + et_car_nro.getText().toString().trim()
                                + "&car_art_cod=" + renglon.getCrd_art_cod()
                                + "&car_can_rec=" + r_recorte.getText().toString().trim();

                        // Initialize a new JsonObjectRequest instance
                        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, mUrl, (String) null,
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        mProgressDialog.setMessage("Guardando recorte, espere por favor, espere por favor ... actualizando información");
                                        mProgressDialog.dismiss();
                                        try {

                                            // Parsing json object response
                                            // response will be a json object
                                            String estado = response.getString("error");
                                            switch (estado) {

                                                case "0":
                                                    // On success the dialog closes and the state holder
                                                    // is set to R before buscaCarga, so the reload sends
                                                    // state R and the first row enables item 0.
                                                    dialogRecorte.cancel();
                                                    tv_car_est_pro.setText("R");
                                                    tv_car_est_des.setText("RECORTADA");
                                                    buscaCarga();

                                                break;

                                                // Server messages, parse errors and network errors
                                                // are written into the dialog, which stays open for
                                                // another try.
                                                default:

                                                    r_msg.setText(response.getString("descripcion"));

                                                    break;
                                            }



                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            r_msg.setText(e.getMessage());
                                            }
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // A transport failure also keeps the dialog open, with the
                                        // message from Utils.getErrorVolley in r_msg.
                                        mProgressDialog.dismiss();
                                        String mMsg = Utils.getErrorVolley(context, error);
                                        r_msg.setText(mMsg);

                                    }
                                }
                        );
                        // Add JsonObjectRequest to the RequestQueue
                        VolleySingleton.getInstance(context).addToRequestQueue(req);


                    }
                    else {
                        // Without a network nothing is sent; the message appears inside the dialog
                        // and focus returns to the cut field.
                        r_msg.setText("Sin acceso a INTERNET.\nVerifique su conexión de datos o wifi!");
                        r_recorte.requestFocus();
                    }
                }
            }
        });
    }


    /**
     * Sends the validation for the load in the holders. On success, closing the confirmation
     * clears the screen and reopens the picker. On failure, an info dialog is shown and the
     * current load stays on screen.
     */
    private void validarCarga(){

        if (NetworkUtils.verificaRed(context)) {

            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage("Validando carga, espere por favor...");
            mProgressDialog.show();

            // Only the point and number are sent, both URL-encoded, with car_emp_cod fixed at 1.
            String mUrl = "http://" + config.getConfig_usr_ip_sinc() +
                    ":" + config.getConfig_usr_puerto_sinc() +
                    "/wspuntosimonline/validaCarga.php?car_emp_cod=1&car_pto_nro=" + URLEncoder.encode(et_car_pto_nro.getText().toString().trim())
                    + "&car_nro=" + URLEncoder.encode(et_car_nro.getText().toString().trim());
            // Initialize a new JsonObjectRequest instance
            JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, mUrl, (String) null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            mProgressDialog.setMessage("Validando carga, espere por favor, espere por favor ... actualizando información");
                            mProgressDialog.dismiss();
                            try {

                                // Parsing json object response
                                // response will be a json object
                                String estado = response.getString("error");
                                switch (estado) {

                                    case "0":
                                        // The confirmation can't be dismissed except through
                                        // Cerrar, which is what triggers limpiarDatos.
                                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

                                        // set title
                                        alertDialogBuilder.setTitle("Validación de Carga");

                                        // set dialog message
                                        alertDialogBuilder
                                                .setMessage("Carga validada correctamente!")
                                                .setNegativeButton("Cerrar",new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog,int which) {
                                                        dialog.dismiss();
                                                        limpiarDatos();
                                                    }
                                                });

                                        // create alert dialog
                                        AlertDialog alertDialog = alertDialogBuilder.create();
                                        alertDialog.setCancelable(false);
                                        alertDialog.setCanceledOnTouchOutside(false);
                                        // show it
                                        alertDialog.show();


                                    break;

                                    default:

                                        // The progress dialog was already dismissed above; a
                                        // second dismiss has no further effect.
                                        mProgressDialog.dismiss();
                                        Utils.abrirDialogoInformacion(context, " Error de Actualización", response.getString("descripcion"));

                                        break;
                                }



                            } catch (JSONException e) {
                                // A reply without an error field lands here and is shown as a
                                // parse error.
                                mProgressDialog.dismiss();
                                Utils.abrirDialogoInformacion(context, " Error de Parseo", e.getMessage());
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Transport failures show the message from Utils.getErrorVolley and
                            // leave the load on screen.
                            mProgressDialog.dismiss();
                            String mMsg = Utils.getErrorVolley(context, error);
                            Utils.abrirDialogoInformacion(context, " Error de recepción", mMsg);
                        }
                    }
            );
            // Add JsonObjectRequest to the RequestQueue
            VolleySingleton.getInstance(context).addToRequestQueue(req);

        }
        else
            Utils.abrirDialogoInformacion(context, "Error de Conectividad", "Sin acceso a INTERNET.\nVerifique su conexión de datos o wifi!");

    }


    /**
     * Asks the server to cancel the validation of the load in the holders. On success, closing the
     * confirmation clears the screen and reopens the picker. On failure, an info dialog leaves the
     * load in place. No network check is made here, so without a connection the failure arrives
     * through the error listener.
     */
    private void anularDespachoValidacionCarga(){

        // Same parameters as validarCarga: the encoded point and number, with car_emp_cod fixed at
        // 1.
        String mUrl = "http://" + config.getConfig_usr_ip_sinc() +
                ":" + config.getConfig_usr_puerto_sinc() +
                "/wspuntosimonline/anulaValidacionCarga.php?car_emp_cod=1&car_pto_nro=" + URLEncoder.encode(et_car_pto_nro.getText().toString().trim())
                + "&car_nro=" + URLEncoder.encode(et_car_nro.getText().toString().trim());

        // The progress dialog is shown only after the URL is built and is stored in the shared
        // field for the callbacks.
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Anulando validación de carga, espere por favor...");
        mProgressDialog.show();
        // Initialize a new JsonObjectRequest instance
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, mUrl, (String) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mProgressDialog.setMessage("Anulando validación de carga, espere por favor, espere por favor ... actualizando información");
                        mProgressDialog.dismiss();
                        try {

                            // Parsing json object response
                            // response will be a json object
                            String estado = response.getString("error");
                            switch (estado) {

                                case "0":

                                    // Closing the confirmation is the only way past it, and
                                    // closing it runs limpiarDatos.
                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

                                    // set title
                                    alertDialogBuilder.setTitle("Anulación");

                                    // set dialog message
                                    alertDialogBuilder
                                            .setMessage("Carga Anulada correctamente!")
                                            .setNegativeButton("Cerrar",new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog,int which) {
                                                    dialog.dismiss();
                                                    limpiarDatos();

                                                }
                                            });

                                    // create alert dialog
                                    AlertDialog alertDialog = alertDialogBuilder.create();
                                    alertDialog.setCancelable(false);
                                    alertDialog.setCanceledOnTouchOutside(false);
                                    // show it
                                    alertDialog.show();


                                    break;

                                default:


                                    // Any code other than "0" shows the server's descripcion and
                                    // keeps the current load.
                                    Utils.abrirDialogoInformacion(context, " Error", response.getString("descripcion"));
                                    break;
                            }



                        } catch (JSONException e) {

                            // A reply without an error field, or with one that can't be read,
                            // shows the parser's message here.
                            Utils.abrirDialogoInformacion(context, " Error de Parseo", e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The progress dialog is closed first so the error dialog from
                        // Utils.abrirDialogoInformacion isn't hidden behind it.
                        mProgressDialog.dismiss();
                        String mMsg = Utils.getErrorVolley(context, error);
                        Utils.abrirDialogoInformacion(context, " Error de recepción", mMsg);

                    }
                }
        );
        // Add JsonObjectRequest to the RequestQueue
        VolleySingleton.getInstance(context).addToRequestQueue(req);

    }


}
