/*
 * Lets the user pick a dispatched load from the sync server, then modify it, clone its client
 * fields or start a new one, and trim individual detail lines. On the first onStart the database
 * is opened and the configuration is read. Then limpiarDatos resets the screen and opens the
 * picker through abrirDialogoCargas, so the configuration must exist before any request is built.
 * Choosing Modificar fills the key holders and calls buscaCarga, which rebuilds lista and rebinds
 * it to lv. Tapping a line opens abrirDialogoRecorte, whose successful save marks the load as
 * trimmed and runs buscaCarga again. The point number, load number and state held in
 * et_car_pto_nro, et_car_nro and tv_car_est_pro feed every request URL, and mProgressDialog is
 * replaced by each request in turn.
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
 * Network calls go through the shared Volley queue, and their callbacks run on the main thread, so
 * every callback can update views directly.
 */
public class CargaRapidaActivity extends AppCompatActivity {

    /**
     * Bottom bar of the validation layout. limpiarDatos disables its first two items, and
     * buscaCarga re-enables them from the state of the first row the server returns.
     */
    BottomNavigationView navigation;
    /**
     * tv_car_est_pro and tv_car_cli_ide are created in inicializaControles rather than looked up
     * in the layout. The others are bound to layout views.
     */
    private TextView tv_cli_apn,tv_lpr_cod,tv_info_adicional,tv_car_est_des,tv_car_fec,tv_car_cli_ide,tv_car_est_pro;
    /**
     * Both are built in code and are not added to any layout here. They serve as holders for the
     * load key, which buscaCarga, abrirDialogoRecorte, validarCarga and
     * anularDespachoValidacionCarga read when they build their URLs.
     */
    private EditText et_car_pto_nro, et_car_nro;
    private RelativeLayout mRelativeLayout;

    Spinner sp;
    private ListView lv;

    /**
     * Each request creates a new dialog here before it is sent. The callbacks dismiss whatever
     * this field refers to when they run, so one request should finish before the next one starts.
     */
    ProgressDialog mProgressDialog;

    private String filtro="", msgFiltro="";
    private Context context;
    /**
     * Supplies the sync host and port for every URL, the user name sent by buscaCarga and the
     * point number given to a new load.
     */
    private Configuracion config;
    /**
     * Stays null until the first onStart. onStart uses this to tell a first start from a return to
     * the screen.
     */
    private DataBaseHandler db;

    /**
     * Detail lines of the loaded load, shown by lv. The code assigns a new list instead of
     * mutating this one, so inicializaLista must be called afterwards for lv to show it.
     */
    private ArrayList<Carga_Det> lista=new ArrayList<Carga_Det>();
    /**
     * Loads offered by the picker. It is cleared before the list's click handler is triggered,
     * which tells a Nueva choice apart from a real selection.
     */
    private ArrayList<Carga> listaCarga=new ArrayList<Carga>();

    /**
     * Set to true when a new load is started and to false when an existing load is opened for
     * modification.
     */
    private boolean lalta=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only the layout and the action bar are set up here. Views, listeners and data are
        // prepared in onStart once the database is available.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carga_rapida);

        mostrarActionBar();

        // Kept as a field so the anonymous listeners and Volley callbacks below can build dialogs
        // and adapters.
        context = this;
    }

    @Override
    protected void onStart() {
        // coming back to the screen: the load and what was entered stay
        if (db != null) {
            // super.onStart is still called on this early-return path, as the framework requires
            // for every onStart.
            super.onStart();
            return;
        }

        // Runs only on the first start. The configuration read here supplies the host and port
        // that every request URL below depends on.
        try {
            db = new DataBaseHandler(context);
            db.db_open();

            //Obtenemos el registro de configuración
            config = db.config_buscar("");

        } catch (Exception e) {
            // If opening the database fails, only a dialog is shown and setup continues below.
            Utils.abrirDialogoInformacion(context, "Error", "Error al crear base de datos!");
        }

        // The order matters. Controls must exist before listeners are attached. limpiarDatos
        // touches navigation and lv and immediately starts the picker request, which reads config.
        inicializaControles();

        agregaListeners();

        limpiarDatos();

        super.onStart();
    }

    private void mostrarActionBar() {
        // The up arrow reaches onOptionsItemSelected as android.R.id.home, where it is handled the
        // same way as the back key.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the price-query menu, so only the sync item and home are handled below.
        getMenuInflater().inflate(R.menu.menu_consultaprecios, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Any item not handled here is passed to the superclass, which returns its default result.
        switch (item.getItemId()) {
            case R.id.menu_sincronizacion:
                Utils.modificarDialogoSincronizacion(context);
                return true;

            case android.R.id.home:
                irAtras();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Binds the layout views and creates four input holders in code. tv_car_est_pro is declared as
     * a TextView but holds an EditText.
     */
    private void inicializaControles(){

        navigation = findViewById(R.id.navigation_validacion_carga);

        mRelativeLayout=(RelativeLayout)findViewById(R.id.relativeLayout);

        // These views are built rather than inflated, so setText and getText on them work without
        // them being visible.
        et_car_pto_nro=new EditText(context);
        et_car_nro=new EditText(context);
        tv_car_est_pro=new EditText(context);
        tv_car_cli_ide=new TextView(context);

        tv_lpr_cod=(TextView)findViewById(R.id.tv_lpr_cod);
        tv_cli_apn=(TextView)findViewById(R.id.tv_cli_apn);
        tv_info_adicional=(TextView)findViewById(R.id.tv_info_adicional);
        tv_car_est_des=(TextView)findViewById(R.id.tv_car_est_des);
        tv_car_fec=(TextView)findViewById(R.id.tv_car_fec);

        lv=(ListView)findViewById(R.id.lvValidacion);

    }

    /**
     * Resets the detail list and every field, disables the first two bottom items, and then asks
     * the server for loads again. Every clear (the buscar item, or a successful validation or
     * cancellation) therefore ends with the picker dialog.
     */
    private void limpiarDatos(){

        // Assigns a fresh empty list and binds it right away, so lv shows no rows until buscaCarga
        // fills a new one.
        lista=new ArrayList<Carga_Det>();
        inicializaLista(lista);

        et_car_pto_nro.setText("");
        et_car_nro.setText("");
        tv_car_est_pro.setText("");
        tv_info_adicional.setText("");
        tv_car_est_des.setText("");
        tv_car_fec.setText("");
        tv_car_cli_ide.setText("");
        tv_cli_apn.setText("");
        tv_lpr_cod.setText("");

        // These items stay disabled until buscaCarga reads a state from the server that enables
        // them.
        navigation.getMenu().getItem(0).setEnabled(false);
        navigation.getMenu().getItem(1).setEnabled(false);

        et_car_pto_nro.requestFocus();

        abrirDialogoCargas();

    }

    /**
     * Wires the bottom bar and the tap on a detail line.
     */
    private void agregaListeners(){

        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Taps are handled only while lista has lines, and the position then indexes lista
                // directly in abrirDialogoRecorte.
                if(lista.size()>0) {
                    abrirDialogoRecorte(position);
                }
            }
        });

    }

    /**
     * Creates a new adapter on each call instead of notifying the old one. A new list assigned to
     * the field therefore appears only after this runs.
     */
    private void inicializaLista(ArrayList<Carga_Det> lista){
        ValidacionCargaAdapter adapter=new ValidacionCargaAdapter(context,lista);
        lv.setAdapter(adapter);
    }

    /**
     * finishAffinity closes every activity of this task, and then the main screen is started
     * fresh. Any exception is swallowed, so a failure leaves the user on this screen.
     */
    private void irAtras() {
        try {
            finishAffinity();
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
            finish();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        // db is null when onStart never ran or when opening failed before the assignment. The
        // check prevents a close on null.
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

    /**
     * Checks the point number first and stops at the first failure, so at most one notification is
     * shown. The offending field gets focus with its text selected.
     */
    private boolean validaCampos(boolean ldespacho){

        boolean datoValido=true;

        // A point number that Utils.aEntero reads as 0 or less is rejected. For example, "0" fails
        // and "12" passes.
        if(Utils.aEntero(et_car_pto_nro.getText().toString().trim())<=0) {
            datoValido = false;
            Utils.mostrarNotificacion(context, "Ingrese un punto de carga válido.");
            et_car_pto_nro.setSelection(et_car_pto_nro.getText().toString().trim().length());
            et_car_pto_nro.selectAll();
            et_car_pto_nro.requestFocus();
        }

        if(datoValido){
            // This check is reached only when the point number passed. The load-number field is
            // re-enabled first, because a new load disables it.
            if(Utils.aEntero(et_car_nro.getText().toString().trim())<=0) {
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
     * The buscar item clears the screen and reopens the picker. The guardar and anular items are
     * consumed by returning true and take no further action here.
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
                    return true;

                case R.id.navigation_anular:
                    return true;
            }
            // Any other item id returns false, so the bar does not show it as selected.
            return false;
        }
    };

    @Override
    public void onBackPressed() {
        // Back behaves the same as the up arrow: the task is cleared and the main screen is
        // started again.
        irAtras();
    }


    /*********** CARGAR DESPACHOS E INICIAR *************/
    private void abrirDialogoCargas(){


        // Requests up to 30 loads from the server and shows them in a non-cancelable picker. A
        // choice leads to Modificar (which loads the detail), Clonar (which copies the client
        // fields) or Nueva (which sets up a new load). An empty result, a server error, a parse
        // error or a network error each show a dialog whose Cerrar button leaves the screen
        // through irAtras.
        listaCarga = new ArrayList<Carga>();

        // Without a network only an information dialog is shown, and no picker appears.
        if(NetworkUtils.verificaRed(context)) {

            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage("Buscando cargas despachadas, espere por favor...");
            mProgressDialog.show();

            // This local variable hides the field of the same name. The text keeps rows whose
            // car_fec_baj equals the literal shown and whose car_tip is VED. It sorts by point
            // number and then load number, both descending, and caps the result at 30 rows.
            String filtro = " AND car_fec_baj = '1899-12-31' "+
                            " AND car_tip = 'VED'"+
                            " ORDER BY car_pto_nro DESC, car_nro DESC LIMIT 0,30";

            // The host and port come from the configuration read in onStart. Only the filter is
            // URL-encoded, using the single-argument URLEncoder.encode.
            String mUrl = "http://" + config.getConfig_usr_ip_sinc() + ":" + config.getConfig_usr_puerto_sinc() + "/wspuntosimonline/buscaTodasCargas.php?filtro=" + URLEncoder.encode(filtro);

            //Creamos la petición a traves de la URL
            JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, mUrl, (String) null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    // The message change is immediately followed by dismiss, so the dialog closes
                    // as soon as any response arrives.
                    mProgressDialog.setMessage("Buscando cargas despachadas, espere por favor, espere por favor ... actualizando información");
                    mProgressDialog.dismiss();
                    try {
                        // The server reports success as the string "0" in the error field. Any
                        // other value shows the text from descripcion. A missing field throws
                        // JSONException, which the catch below turns into a parse-error dialog.
                        String estado = response.getString("error");
                        switch (estado) {
                            case "0":

                                JSONArray rows = response.getJSONArray("rows");

                                if (rows.length() > 0) {
                                    // Parse all service item 's
                                    for (int i = 0; i < rows.length(); i++) {

                                        JSONObject jsonChildNode = rows.getJSONObject(i);

                                        // optInt yields 0 and optString yields an empty string
                                        // when a key is missing, so a partial row still produces a
                                        // Carga instead of throwing.
                                        Integer  carEmpCod =  jsonChildNode.optInt("car_emp_cod");
                                        Integer  carPtoNro =  jsonChildNode.optInt("car_pto_nro");
                                        Integer  carNro =  jsonChildNode.optInt("car_nro");
                                        String  estado_carga =  jsonChildNode.optString("car_est_des");
                                        String  carEstPro =  jsonChildNode.optString("car_est_pro");
                                        String  carCliIde =  jsonChildNode.optString("car_cli_ide");
                                        String  cliApn =  jsonChildNode.optString("cli_apn");
                                        // The row date comes from crd_fec and is passed twice to
                                        // the Carga constructor below.
                                        String  carFec =  jsonChildNode.optString("crd_fec");
                                        String  carUsrName =  jsonChildNode.optString("crd_usr_name");
                                        String  carTip =  jsonChildNode.optString("car_tip");

                                        String  carLprCod =  jsonChildNode.optString("cli_lpr_cod");

                                        // The client id arrives as a string and is converted with
                                        // Utils.aEntero. The lpr code is not a constructor
                                        // argument, so it is set afterwards.
                                        Carga carga = new Carga(carEmpCod, carPtoNro , carNro, carFec, carFec, carEstPro, estado_carga, Utils.aEntero(carCliIde), cliApn, carUsrName, 1,false, carTip, new MultiKeyMap());
                                        carga.setCar_lpr_cod(carLprCod);
                                        listaCarga.add(carga);
                                    }

                                    //MOSTRAMOS DIALOGO MODAL CON LISTA
                                    final Dialog dialog;
                                    // The picker is an AlertDialog that holds a list layout, which
                                    // is filled by CargaAdapter over listaCarga.
                                    AlertDialog.Builder dialogBuilder;

                                    LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                    final View layout = inflater.inflate(R.layout.lista_generica, null);

                                    dialogBuilder = new AlertDialog.Builder(context);

                                    View customTitle = View.inflate(context, R.layout.dialog_custom_title, null);
                                    TextView title = (TextView) customTitle.findViewById(R.id.titulo);
                                    title.setText("Cargas Disponibles");
                                    dialogBuilder.setCustomTitle(customTitle);

                                    // This local lv hides the activity's lv field, so the picker's
                                    // listener and performItemClick act on the dialog's list only.
                                    ListView lv = (ListView) layout.findViewById(R.id.lv);     //lista
                                    CargaAdapter adapter = new CargaAdapter(context, listaCarga);
                                    lv.setAdapter(adapter);

                                    dialogBuilder.setView(layout);

                                    // Nueva closes the picker and sets up a new load. It does this
                                    // through the item listener below, not on its own.
                                    dialogBuilder.setPositiveButton("Nueva", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.cancel();
                                            // with no load picked, the list's listener sets up a new one
                                            listaCarga.clear();
                                            // Because listaCarga is now empty, the listener takes
                                            // its else branch. Position -1 is never used as an
                                            // index there.
                                            lv.performItemClick(null, -1, 0);
                                        }
                                    });

                                    dialogBuilder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.cancel();
                                            irAtras();
                                        }
                                    });

                                    // The picker cannot be dismissed by the back key or a touch
                                    // outside it, so the user must choose Nueva, choose Cancelar
                                    // or tap a load.
                                    dialog = dialogBuilder.create();
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.setCancelable(false);
                                    dialog.show();

                                    // The listener is attached after show, which works because the
                                    // list cannot be tapped until the dialog has been drawn.
                                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                        @Override
                                        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                                            // A non-empty listaCarga means a real load was tapped.
                                            // The Nueva path clears the list first and so falls
                                            // through to the else branch.
                                            if(listaCarga.size()>0) {

                                                dialog.cancel();

                                                // The position comes from the adapter over
                                                // listaCarga, so it indexes the same list.
                                                final Carga carga = listaCarga.get(position);

                                                //ALERTDIALOG
                                                String msg="Desea clonar la carga: "+carga.getCar_pto_nro()+"-"+carga.getCar_nro()+" ?";

                                                boolean modifica=false;

                                                // Modification is offered only for states V and D,
                                                // compared without regard to case. For example, a
                                                // load in state H gets a dialog with Clonar alone,
                                                // while state v gets both buttons.
                                                if(carga.getCar_est_pro().equalsIgnoreCase("V") || carga.getCar_est_pro().equalsIgnoreCase("D")){
                                                    modifica=true;
                                                    msg="Desea modificar o clonar la carga: "+carga.getCar_pto_nro()+"-"+carga.getCar_nro()+" ?";
                                                }

                                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                                builder.setTitle("Confirmacion");

                                                builder.setMessage(msg);

                                                if(modifica){

                                                    // Modificar copies the load key, state, date and
                                                    // client data into the holders and views. It then
                                                    // fetches the detail.
                                                    builder.setPositiveButton("Modificar", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                            // Marks the screen as working on an existing load.
                                                            lalta=false;
                                                            if(carga!=null) {
                                                                tv_info_adicional.setText("Carga Nro "+carga.getCar_pto_nro()+"-"+carga.getCar_nro());
                                                                et_car_pto_nro.setText(""+ carga.getCar_pto_nro());
                                                                et_car_nro.setText(""+ carga.getCar_nro());
                                                                tv_car_est_pro.setText(carga.getCar_est_pro().trim());
                                                                tv_car_est_des.setText(""+ carga.getCar_est_des());
                                                                tv_car_fec.setText(""+ carga.getCar_fec());
                                                                tv_car_cli_ide.setText(""+carga.getCar_cli_ide());
                                                                tv_cli_apn.setText(carga.getCar_cli_apn());
                                                                tv_lpr_cod.setText(carga.getCar_lpr_cod());

                                                                // buscaCarga builds its URL from et_car_pto_nro,
                                                                // et_car_nro and tv_car_est_pro, so they must be set
                                                                // above before this call.
                                                                buscaCarga();
                                                            }
                                                        }
                                                    });
                                                }

                                                // Clonar copies only the client id, name and lpr
                                                // code. The key holders keep the values they had
                                                // before, which are the empty strings left by
                                                // limpiarDatos when the picker was opened from
                                                // there.
                                                builder.setNegativeButton("Clonar", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();

                                                        tv_car_cli_ide.setText(""+carga.getCar_cli_ide());
                                                        tv_cli_apn.setText(carga.getCar_cli_apn());
                                                        tv_lpr_cod.setText(carga.getCar_lpr_cod());
                                                    }
                                                });

                                                // This dialog keeps the default cancel behaviour, so
                                                // the back key or a tap outside closes it without
                                                // any choice being made.
                                                AlertDialog alert = builder.create();
                                                alert.show();
                                            }
                                            else{
                                                // Sets up a new load: point number from the
                                                // configuration, load number 0, state V, and today's
                                                // date formatted as dd/MM/yyyy HH:mm:ss.
                                                lalta=true;

                                                // The key fields are locked so the number 0 is kept.
                                                // validaCampos re-enables et_car_nro only when that
                                                // number fails its check.
                                                et_car_pto_nro.setEnabled(false);
                                                et_car_nro.setEnabled(false);

                                                tv_info_adicional.setText("Nueva Carga: "+ config.getConfig_usr_pto_nro()+"- 0" );

                                                et_car_pto_nro.setText(""+config.getConfig_usr_pto_nro());
                                                et_car_nro.setText("0");
                                                tv_car_est_pro.setText("V");
                                                tv_car_est_des.setText("V");
                                                tv_car_fec.setText(Utils.getFechaActual("dd/MM/yyyy HH:mm:ss"));


                                            }
                                        }

                                    });
                                }
                                else {
                                    // The server answered with success but returned no rows.
                                    // Closing this dialog leaves the screen.
                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

                                    //CUSTOM TITLE
                                    View customTitle = View.inflate(context, R.layout.dialog_custom_title, null);
                                    TextView title = (TextView) customTitle.findViewById(R.id.titulo);
                                    title.setText("Atención");
                                    alertDialogBuilder.setCustomTitle(customTitle);

                                    alertDialogBuilder.setMessage("No se encontraron cargas para validar!");

                                    alertDialogBuilder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.dismiss();
                                            irAtras();
                                        }
                                    });

                                    AlertDialog alertDialog = alertDialogBuilder.create();
                                    alertDialog.setCancelable(false);
                                    alertDialog.setCanceledOnTouchOutside(false);
                                    alertDialog.show();
                                }

                                break;
                            default:
                                // The server reported an error. The dialog shows its descripcion
                                // text and leaves the screen when it is closed.
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

                                //CUSTOM TITLE
                                View customTitle = View.inflate(context, R.layout.dialog_custom_title, null);
                                TextView title = (TextView) customTitle.findViewById(R.id.titulo);
                                title.setText("Error de Búsqueda");

                                alertDialogBuilder.setCustomTitle(customTitle);
                                // getString throws when descripcion is missing. That is caught
                                // below and shown as a parse error instead.
                                alertDialogBuilder.setMessage(response.getString("descripcion"));
                                alertDialogBuilder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                        irAtras();
                                    }
                                });
                                final AlertDialog alertDialog = alertDialogBuilder.create();
                                alertDialog.setCancelable(false);
                                alertDialog.setCanceledOnTouchOutside(false);
                                alertDialog.show();

                                break;
                        }
                    } catch (JSONException e) {
                        // A missing error or rows field, or any other JSON failure, ends here. The
                        // exception message is shown and the screen is left when the dialog
                        // closes.
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

                        //CUSTOM TITLE
                        View customTitle = View.inflate(context, R.layout.dialog_custom_title, null);
                        TextView title = (TextView) customTitle.findViewById(R.id.titulo);
                        title.setText("Error de Parseo");

                        alertDialogBuilder.setCustomTitle(customTitle);
                        alertDialogBuilder.setMessage(e.getMessage());

                        alertDialogBuilder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                irAtras();
                            }
                        });
                        final AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.setCancelable(false);
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.show();
                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A transport failure or an HTTP error dismisses the progress dialog.
                    // Utils.getErrorVolley turns it into text for a dialog that also leaves the
                    // screen.
                    mProgressDialog.dismiss();

                    String mMsg=Utils.getErrorVolley(context,error);

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                    //CUSTOM TITLE
                    View customTitle = View.inflate(context, R.layout.dialog_custom_title, null);
                    TextView title = (TextView) customTitle.findViewById(R.id.titulo);
                    title.setText("Error de Recepción");

                    alertDialogBuilder.setCustomTitle(customTitle);
                    alertDialogBuilder.setMessage(mMsg);

                    alertDialogBuilder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            irAtras();
                        }
                    });
                    final AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.setCancelable(false);
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.show();
                }
            });

            // ¡IMPORTANTE!: En volley, necesitamos realizar un requerimiento a traves de una RequestQueue. Utilizaremos nuestra instancia singleton :).
            VolleySingleton.getInstance(context).addToRequestQueue(req);
        }
        else
        {
            // The picker is never shown in this case, and nothing else reopens it until
            // limpiarDatos runs again.
            Utils.abrirDialogoInformacion(context, "Error de Conectividad", "Sin acceso a INTERNET.\nVerifique su conexión de datos o wifi!");
        }
    }

    /**
     * Fetches the detail lines of the load held in the key fields and rebinds them to lv. It also
     * sets the state, the date and the bottom bar from the first row. Every failure path reopens
     * the picker instead of leaving the screen.
     */
    private void buscaCarga(){

        // The label is built from the holders, so a clone shows an empty key here.
        tv_info_adicional.setText("Carga: " + et_car_pto_nro.getText().toString().trim() + "-" + et_car_nro.getText().toString().trim());


        if(NetworkUtils.verificaRed(context)) {

            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage("Buscando carga, espere por favor...");
            mProgressDialog.show();

            // The load key is URL-encoded. The user name and state are sent inside single quotes.
            // The company code is the constant 1, and car_tip is PVT here, unlike the VED filter
            // used by the picker.
            String mUrl = "http://" + config.getConfig_usr_ip_sinc() + ":" + config.getConfig_usr_puerto_sinc() + "/wspuntosimonline/buscaValidacionCarga.php?"+
                                                                                            "car_emp_cod="+1+
                                                                                            "&car_pto_nro="+URLEncoder.encode(et_car_pto_nro.getText().toString().trim())+
                                                                                            "&car_nro="+URLEncoder.encode(et_car_nro.getText().toString().trim())+
                                                                                            "&usr_name='"+config.getConfig_usr_name().trim()+"'"+
                                                                                            "&car_est_pro='"+tv_car_est_pro.getText().toString().trim()+"'"+
                                                                                            "&car_tip=PVT";

            //Creamos la petición a traves de la URL
            JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, mUrl, (String) null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    // As in the picker, the message is replaced and the dialog is dismissed
                    // straight away.
                    mProgressDialog.setMessage("Buscando carga, espere por favor, espere por favor ... actualizando información");
                    mProgressDialog.dismiss();
                    try {
                        // "0" means success. Any other value reopens the picker after showing
                        // descripcion.
                        String estado = response.getString("error");
                        switch (estado) {
                            case "0":

                                JSONArray rows = response.getJSONArray("rows");

                                // Accumulates the peso of all rows. For example, rows weighing 2.5
                                // and 4.0 give 6.5. optDouble yields NaN for a missing peso, which
                                // makes the total NaN.
                                Double pesoTotal =0.0;

                                // the detail is rebuilt on every search
                                lista = new ArrayList<Carga_Det>();

                                // Zero rows mean the load has no dispatched detail. The user is
                                // sent back to the picker.
                                if (rows.length() > 0) {
                                    // Parse all items
                                    for (int i = 0; i < rows.length(); i++) {

                                        JSONObject jsonChildNode = rows.getJSONObject(i);

                                        String  carEstPro =  jsonChildNode.optString("car_est_pro");
                                        String  carEstDes =  jsonChildNode.optString("car_est_des");
                                        String  carCliIde =  jsonChildNode.optString("car_cli_ide");
                                        String  carCliApn =  jsonChildNode.optString("cli_apn");
                                        String  carFec =  jsonChildNode.optString("crd_fec");
                                        Double  carPeso =  jsonChildNode.optDouble("peso");           //PESO

                                        pesoTotal+=carPeso;

                                        //SOLO LA PRIMERA VEZ LA INFORMACION DE LA CARGA
                                        if(i==0){
                                            // Only the first row sets the load-level views, so if
                                            // rows disagree, the first one wins.
                                            tv_car_est_des.setText(""+carEstDes);
                                            tv_car_fec.setText(""+carFec);

                                            // State H or R enables the first bottom item, and
                                            // state V enables the second. For example, a first row
                                            // in state R enables only the first item, and state D
                                            // leaves both disabled.
                                            navigation.getMenu().getItem(0).setEnabled((carEstPro.equalsIgnoreCase("H") || carEstPro.equalsIgnoreCase("R"))?true:false);
                                            navigation.getMenu().getItem(1).setEnabled((carEstPro.equalsIgnoreCase("V"))?true:false);
                                        }

                                        // optDouble gives NaN for missing quantity fields, and
                                        // optInt gives 0 for a missing article code.
                                        Integer  crdArtCod =  jsonChildNode.optInt("crd_art_cod");
                                        String  crdArtDes =  jsonChildNode.optString("art_des");
                                        Double  crdCanArt =  jsonChildNode.optDouble("unidades");   //UNIDADES
                                        Double  crdCanBul =  jsonChildNode.optDouble("bultos");     //BULTOS
                                        Double  crdCanRec =  jsonChildNode.optDouble("recorte");    //RECORTE
                                        Double  crdArtUniBul =  jsonChildNode.optDouble("crd_art_uni_x_bul");

                                        // Each row becomes a detail line with its code,
                                        // description, units, trim, units per package and
                                        // packages. The remaining constructor arguments are fixed
                                        // literals.
                                        Carga_Det detalle =new Carga_Det(crdArtCod,crdArtDes,"N",crdCanArt,crdCanRec,0.0,0.0,"",crdArtUniBul,crdCanBul,0,0.0,"",0);
                                        lista.add(detalle);
                                    }
                                }
                                else {
                                    //CUSTOM ALERTA
                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                                    // The dialog cannot be dismissed with the back key, so closing
                                    // it always returns to the picker.
                                    alertDialogBuilder.setTitle("Atención");
                                    alertDialogBuilder.setMessage("No se encontraron cargas despachadas.");
                                    alertDialogBuilder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.dismiss();
                                            abrirDialogoCargas();
                                        }
                                    });
                                    alertDialogBuilder.setCancelable(false).show();
                                }

                                break;
                            default:
                                //CUSTOM ALERTA
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                                // The server's error text is shown, and closing the dialog reopens
                                // the picker.
                                alertDialogBuilder.setTitle("Error de Búsqueda");
                                alertDialogBuilder.setMessage(response.getString("descripcion"));
                                alertDialogBuilder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                        abrirDialogoCargas();
                                    }
                                });
                                alertDialogBuilder.setCancelable(false).show();
                                break;
                        }
                    } catch (JSONException e) {
                        // A parse failure may happen after lista was replaced above, so only the
                        // rows parsed before the failure are kept.
                        e.printStackTrace();
                        //CUSTOM ALERTA
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                        alertDialogBuilder.setTitle("Error de Parseo");
                        alertDialogBuilder.setMessage(e.getMessage());
                        alertDialogBuilder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                abrirDialogoCargas();
                            }
                        });
                        alertDialogBuilder.setCancelable(false).show();
                    }
                    // Runs after every branch. On success it shows the new rows. On the
                    // server-error branch, lista was not replaced, so the previous rows stay
                    // visible.
                    inicializaLista(lista);
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or HTTP failure is shown in a non-cancelable dialog, and closing
                    // it returns to the picker.
                    mProgressDialog.dismiss();

                    String mMsg=Utils.getErrorVolley(context,error);

                    //CUSTOM ALERTA
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                    alertDialogBuilder.setTitle("Error de Recepción");
                    alertDialogBuilder.setMessage(mMsg);
                    alertDialogBuilder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            abrirDialogoCargas();
                        }
                    });
                    final AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.setCancelable(false);
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.show();
                }
            });

            // ¡IMPORTANTE!: En volley, necesitamos realizar un requerimiento a través de una RequestQueue. Utilizaremos nuestra instancia singleton :).
            VolleySingleton.getInstance(context).addToRequestQueue(req);
        }
        else
        {
            // In this case the detail stays as it was and the picker is not reopened.
            Utils.abrirDialogoInformacion(context, "Error de Conectividad", "Sin acceso a INTERNET.\nVerifique su conexión de datos o wifi!");
        }
    }

    /******** AGREGAR RECORTE ******/
    private void abrirDialogoRecorte(int position) {

        // Opens a dialog to enter a trim quantity for one detail line. The quantity is checked
        // against the line's units and sent to the server. The dialog closes only on a successful
        // save, which then reloads the detail.
        final Carga_Det renglon=lista.get(position);

        final AlertDialog dialog;
        AlertDialog.Builder dialogBuilder;

        LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.item_recorte, null);

        TextView r_art_des=(TextView)layout.findViewById(R.id.item_art_des);
            r_art_des.setHint("Descripcion");
            // Shows the description in upper case followed by the article code in parentheses.
            r_art_des.setText(renglon.getArt_des().trim().toUpperCase()+"("+renglon.getCrd_art_cod()+")");
        final TextView r_can_art=(TextView)layout.findViewById(R.id.item_can_art);
            r_can_art.setHint("Unidades");
            // The units are shown as the double's text, such as "12.0". That same text is parsed
            // again below for the upper-bound check.
            r_can_art.setText(""+ renglon.getCrd_can_art());

        final EditText r_recorte=(EditText)layout.findViewById(R.id.item_can_rec);
            r_recorte.setHint("Recorte");
            r_recorte.setInputType(InputType.TYPE_CLASS_NUMBER);

            // An earlier trim is shown only when it is greater than 0. Otherwise the field starts
            // empty.
            if(renglon.getCrd_can_rec()>0){
                r_recorte.setText(""+ renglon.getCrd_can_rec());
            }
            else{
                r_recorte.setText("");
            }

        final TextView r_msg=(TextView)layout.findViewById(R.id.item_msg);
        r_msg.setText("");

        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(layout);

        //CUSTOM TITLE
        View customTitle = View.inflate(context, R.layout.dialog_custom_title, null);
        TextView title = (TextView) customTitle.findViewById(R.id.titulo);
        title.setText("Recorte de Carga");
        dialogBuilder.setCustomTitle(customTitle);

        // The builder's listener would close the dialog on every click. The real handler is
        // attached to the button after show, so an invalid entry keeps the dialog open.
        dialogBuilder.setPositiveButton("Recortar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                //Se maneja en el listener del boton, para no cerrar el dialogo
            }
        });

        dialogBuilder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();

            }
        });

        // Touches outside are ignored, but the back key still cancels this dialog.
        dialog = dialogBuilder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // AlertDialog buttons can be fetched only after show has run. This is why the handler is
        // attached here, not on the builder.
        Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

        r_recorte.selectAll();
        r_recorte.requestFocus();

        // Asks for the soft keyboard so the trim can be typed without a tap.
        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.showSoftInput(r_recorte, InputMethodManager.SHOW_IMPLICIT);

        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A value that Utils.aDouble reads as 0 or less is rejected, and a message is
                // shown inside the dialog.
                if(Utils.aDouble(r_recorte.getText().toString().trim())<=0){
                    r_msg.setText("Ingrese una cantidad válida para el recorte.");
                    r_recorte.requestFocus();
                    InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.showSoftInput(r_recorte, InputMethodManager.SHOW_IMPLICIT);
                }
                else if(Utils.aDouble(r_recorte.getText().toString().trim())>Utils.aDouble(r_can_art.getText().toString().trim())){
                    r_msg.setText("Cantidad a recortar mayor que unid. en carga.");
                    r_recorte.selectAll();
                    r_recorte.requestFocus();
                    InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.showSoftInput(r_recorte, InputMethodManager.SHOW_IMPLICIT);
                }
                else if(NetworkUtils.verificaRed(context)) {

                    // Reached only with a trim in the range 0 < trim ≤ units and with a network
                    // available.
                    mProgressDialog = new ProgressDialog(context);
                    mProgressDialog.setMessage("Guardando recorte, espere por favor...");
                    mProgressDialog.show();

                    // The point number, load number and trim are added without URL encoding. The
                    // numeric input type limits the trim field to digits.
                    String mUrl = "http://" + config.getConfig_usr_ip_sinc() + ":" + config.getConfig_usr_puerto_sinc() + "/wspuntosimonline/guardaRecorteCarga.php?car_emp_cod=1"+
                            "&car_pto_nro="+et_car_pto_nro.getText().toString().trim()+
                            "&car_nro="+et_car_nro.getText().toString().trim()+
                            "&car_art_cod="+renglon.getCrd_art_cod()+
                            "&car_can_rec="+r_recorte.getText().toString().trim();

                    //Creamos la petición a traves de la URL
                    JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, mUrl, (String) null, new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            mProgressDialog.setMessage("Guardando recorte, espere por favor, espere por favor ... actualizando información");
                            mProgressDialog.dismiss();
                            try {
                                String estado = response.getString("error");
                                switch (estado) {
                                    case "0":
                                        // Success closes the trim dialog and marks the load as R
                                        // and RECORTADA. buscaCarga then sends the new state and
                                        // reloads the lines.
                                        dialog.cancel();

                                        tv_car_est_pro.setText("R");
                                        tv_car_est_des.setText("RECORTADA");

                                        buscaCarga();

                                        break;
                                    default:
                                        // A server error leaves the dialog open and shows
                                        // descripcion inside it, so the user can retry or cancel.
                                        r_msg.setText(response.getString("descripcion"));
                                        break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A parse failure is also shown inside the dialog and does not
                                // close it.
                                r_msg.setText(e.getMessage());
                            }

                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            mProgressDialog.dismiss();

                            String mMsg=Utils.getErrorVolley(context,error);

                            // A network or HTTP failure is shown in the message line, and the
                            // dialog stays open for another attempt.
                            r_msg.setText(mMsg);
                        }
                    });

                    // ¡IMPORTANTE!: En volley, necesitamos realizar un requerimiento a través de una RequestQueue. Utilizaremos nuestra instancia singleton :).
                    VolleySingleton.getInstance(context).addToRequestQueue(req);
                }
                else
                {
                    // No request is sent, and focus returns to the trim field.
                    r_msg.setText("Sin acceso a INTERNET.\nVerifique su conexión de datos o wifi!");
                    r_recorte.requestFocus();
                }
            }
        });

    }

    /**
     * Asks the server to validate the load in the key fields. On success a non-cancelable dialog
     * is shown, and closing it runs limpiarDatos, which reopens the picker. Failures show an
     * information dialog and leave the screen as it is.
     */
    private void validarCarga(){

        if(NetworkUtils.verificaRed(context)) {

            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage("Validando carga, espere por favor...");
            mProgressDialog.show();

            // The company code is the constant 1, and both parts of the load key are URL-encoded.
            String mUrl = "http://" + config.getConfig_usr_ip_sinc() + ":" + config.getConfig_usr_puerto_sinc() +
                    "/wspuntosimonline/validaCarga.php?car_emp_cod="+1+
                    "&car_pto_nro="+URLEncoder.encode(et_car_pto_nro.getText().toString().trim())+
                    "&car_nro="+URLEncoder.encode(et_car_nro.getText().toString().trim());

            JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, mUrl, (String) null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {

                    mProgressDialog.setMessage("Validando carga, espere por favor, espere por favor ... actualizando información");
                    mProgressDialog.dismiss();

                    try {
                        // A missing error field skips the switch and goes to the catch, which
                        // shows a parse-error dialog.
                        String estado = response.getString("error");

                        switch (estado) {
                            case "0":

                                //CUSTOM ALERTA
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                                alertDialogBuilder.setTitle("Validación de Carga");
                                alertDialogBuilder.setMessage("Carga validada correctamente!");
                                alertDialogBuilder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                        limpiarDatos();
                                    }
                                });

                                final AlertDialog alertDialog = alertDialogBuilder.create();
                                alertDialog.setCancelable(false);
                                alertDialog.setCanceledOnTouchOutside(false);
                                alertDialog.show();

                                break;
                            default:
                                mProgressDialog.dismiss();
                                // The server's descripcion is shown. The fields and lines stay as
                                // they were, so the user can try again.
                                Utils.abrirDialogoInformacion(context, " Error de Actualización", response.getString("descripcion"));
                                break;
                        }
                    } catch (JSONException e) {
                        mProgressDialog.dismiss();
                        Utils.abrirDialogoInformacion(context, " Error de Parseo", e.getMessage());
                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    mProgressDialog.dismiss();

                    String mMsg=Utils.getErrorVolley(context,error);

                    // Utils.getErrorVolley supplies the text for transport and HTTP failures.
                    Utils.abrirDialogoInformacion(context, " Error de recepción", mMsg);
                }
            });

            // ¡IMPORTANTE!: En volley, necesitamos realizar un requerimiento a través de una RequestQueue. Utilizaremos nuestra instancia singleton :).
            VolleySingleton.getInstance(context).addToRequestQueue(req);
        }
        else
        {
            Utils.abrirDialogoInformacion(context, "Error de Conectividad", "Sin acceso a INTERNET.\nVerifique su conexión de datos o wifi!");
        }

    }

    /**
     * Asks the server to cancel the validation of the load in the key fields, using the same key
     * parameters as validarCarga. On success, closing the confirmation runs limpiarDatos. The
     * request is queued without first checking the network.
     */
    private void anularDespachoValidacionCarga(){

        String mUrl = "http://" + config.getConfig_usr_ip_sinc() + ":" + config.getConfig_usr_puerto_sinc() +
                "/wspuntosimonline/anulaValidacionCarga.php?car_emp_cod="+1+
                "&car_pto_nro="+URLEncoder.encode(et_car_pto_nro.getText().toString().trim())+
                "&car_nro="+URLEncoder.encode(et_car_nro.getText().toString().trim());

        // Created after the URL is built. The callbacks dismiss it whatever the outcome.
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Anulando validación de carga, espere por favor...");
        mProgressDialog.show();

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, mUrl, (String) null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                mProgressDialog.setMessage("Anulando validación de carga, espere por favor, espere por favor ... actualizando información");
                mProgressDialog.dismiss();

                try {
                    String estado = response.getString("error");

                    switch (estado) {
                        case "0":
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

                            alertDialogBuilder.setTitle("Anulación");
                            alertDialogBuilder.setMessage("Carga Anulada correctamente!");
                            alertDialogBuilder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                    // Clearing the screen also reopens the picker, so the user
                                    // chooses the next load right away.
                                    limpiarDatos();
                                }
                            });

                            final AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.setCancelable(false);
                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.show();

                            break;
                        default:
                            // A server error keeps the current load on screen and shows only
                            // descripcion.
                            Utils.abrirDialogoInformacion(context, " Error", response.getString("descripcion"));
                            break;
                    }
                } catch (JSONException e) {
                    Utils.abrirDialogoInformacion(context, " Error de Parseo", e.getMessage());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressDialog.dismiss();

                String mMsg=Utils.getErrorVolley(context,error);

                // A transport or HTTP failure is shown in an information dialog, and nothing on
                // screen is reset.
                Utils.abrirDialogoInformacion(context, " Error de recepción", mMsg);

            }
        });

        // ¡IMPORTANTE!: En volley, necesitamos realizar un requerimiento a través de una RequestQueue. Utilizaremos nuestra instancia singleton :).
        VolleySingleton.getInstance(context).addToRequestQueue(req);

    }


}
