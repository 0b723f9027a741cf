/*
 * Drives the last step of an order: it loads the locally stored order and the client's delivery
 * addresses, fills an editable form, and sends the order when the sync menu item is chosen. The
 * order key (company, point, number, temporary number, client) arrives as intent extras and is
 * rebuilt into the same SQL filter fragment wherever the local database is queried. When the send
 * is chosen, validaCampos checks the form and pedido_transferido guards against sending twice. The
 * form is then saved locally, and HttpAsyncTask registers the document through WService, marks the
 * order transferred, posts its lines as JSON and uploads pending novedades. The dialog, validation
 * and send code share the state idx_dir_entrega, an index into direcciones.
 */
package mx.com.miritix.keplermovil.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import mx.com.miritix.keplermovil.R;
import mx.com.miritix.keplermovil.adapter.DireccionAdapter;
import mx.com.miritix.keplermovil.clases.Comprobante_Stk;
import mx.com.miritix.keplermovil.clases.Configuracion;
import mx.com.miritix.keplermovil.clases.Direccion;
import mx.com.miritix.keplermovil.clases.Pedido;
import mx.com.miritix.keplermovil.clases.WService;
import mx.com.miritix.keplermovil.database.DataBaseHandler;
import mx.com.miritix.keplermovil.utils.Constantes;
import mx.com.miritix.keplermovil.utils.DatePickerFragment;
import mx.com.miritix.keplermovil.utils.EventoExcepcion;
import mx.com.miritix.keplermovil.utils.NetworkUtils;
import mx.com.miritix.keplermovil.utils.Utils;

import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Activity holding the order key in the cst_* fields; every database call that targets this order
 * concatenates them into a filter starting with " and ", so they must hold the values of the order
 * being finished.
 */
public class VentasFinalizarActivity extends AppCompatActivity {

    private Configuracion config;
    private Context context;
    private ProgressDialog mProgressDialog;
    private DataBaseHandler db;

    private LinearLayout mLinearLayout;

    /**
     * Coordinates default to "0" only when no extras arrive; they are not used here except to be
     * handed back to VentasActivity in irAtras.
     */
    private String cst_latitud = "0";
    private String cst_longitud = "0";
    private String cst_suc_cod = "";
    private String cst_emp_cod ="";
    private String cst_pto_nro ="";
    /**
     * cst_nro is placed unquoted in the filter while cst_nro_tmp and cst_cli_cod are wrapped in
     * single quotes, so the quoting must stay as written in every copy of the filter.
     */
    private String cst_nro ="";
    private String cst_nro_tmp = "";
    private String cst_cli_cod ="";
    private String cst_dep_cod = "";
    private String cli_apn = "";
    /**
     * Defaults to "1" but is overwritten by the extra when extras exist; Bundle.getString yields
     * null for a missing key.
     */
    private String cst_lpr_cod = "1";

    private EditText item_fec_entrega;
    private EditText item_observaciones;
    private EditText item_tipo;
    private EditText item_genero;
    private EditText item_naturaleza;
    private EditText item_grupo;
    private EditText item_sucursal;
    private EditText item_almacen;

    private TextView tv_dir_entrega;
    private TextView tv_lbl_dir_entrega;
    /**
     * -1 means no address picked from the list; otherwise it is a position in direcciones set by
     * the address dialog, read by validaCampos, the menu handler and doInBackground, which only
     * index direcciones when it is >= 0.
     */
    Integer idx_dir_entrega = -1;
    private ImageButton btn_fecha;
    private ImageButton btn_hablar;
    private TextView tv_cli_apn;
    private TextView tv_total;

    /**
     * Reference to the running send; cleared in onPostExecute, onCancelled and by the progress
     * dialog's Cancel button, which calls cancel on it.
     */
    public HttpAsyncTask mAuthTask = null;

    /**
     * Request code that onActivityResult matches to recognize the speech-recognition result.
     */
    private static final int REQ_CODE_SPEECH_INPUT = 100;

    /**
     * Loaded in limpiarDatos for the current client; whether it is empty decides if validaCampos
     * requires a delivery address at all.
     */
    ArrayList<Direccion> direcciones = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before mostrarActionBar and before inicializaControles looks up
        // views.
        setContentView(R.layout.activity_finalizar_pedido);
        mostrarActionBar();

        context = this;

        // The database is opened before config is read, because config comes from it; a failure
        // only shows a dialog and onCreate keeps going.
        try {
            db = new DataBaseHandler(context);
            db.db_open();
        } catch (Exception e) {
            Utils.abrirDialogoInformacion(context, "Error", "" + "Error al crear base de datos!");
        }

        try {
            // config is needed later by inicializaControles (address sync flag) and by the send
            // (service URL, port, database code).
            config = db.config_buscar("");
        } catch (Exception e) {
            Utils.abrirDialogoInformacion(context, "Atención", "" + "Usuario no encontrado!");
        }

        final Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        // Copies the order key and client data; the same names are written back as extras by
        // irAtras when returning to the sales screen.
        if (extras != null) {
            cst_emp_cod = intent.getExtras().getString("cst_emp_cod");
            cst_pto_nro = intent.getExtras().getString("cst_pto_nro");
            cst_nro = intent.getExtras().getString("cst_nro");
            cst_nro_tmp = intent.getExtras().getString("cst_nro_tmp");
            cst_cli_cod = intent.getExtras().getString("cst_cli_cod");
            cli_apn = intent.getExtras().getString("cli_apn");
            cst_dep_cod = intent.getExtras().getString("cst_dep_cod");
            cst_suc_cod = intent.getExtras().getString("cst_suc_cod");
            cst_lpr_cod = intent.getExtras().getString("cst_lpr_cod");
            cst_latitud = intent.getExtras().getString("cst_latitud");
            cst_longitud = intent.getExtras().getString("cst_longitud");
            setTitle("Finalizar Pedido");
        }

        // Controls must be bound before limpiarDatos, which writes the stored order into them.
        inicializaControles();

        agregaListeners();

        limpiarDatos();
    }

    /**
     * Binds all views, wires the address, voice and date buttons and the keyboard Done handling,
     * and hides the address row when the user configuration disables address sync.
     */
    private void inicializaControles() {
        btn_hablar = (ImageButton) findViewById(R.id.btn_hablar);
        btn_fecha = (ImageButton) findViewById(R.id.btn_fecha);
        mLinearLayout = (LinearLayout) findViewById(R.id.linearLayoutFinalizar);
        tv_dir_entrega = (TextView) findViewById(R.id.item_dir_entrega);
        tv_lbl_dir_entrega = (TextView) findViewById(R.id.item_lbl_dir_entrega);
        tv_cli_apn = (TextView) findViewById(R.id.item_cli_apn);
        tv_total = (TextView) findViewById(R.id.item_total);
        item_fec_entrega = (EditText) findViewById(R.id.item_fec_entrega);
        item_observaciones = (EditText) findViewById(R.id.item_observaciones);
        item_tipo = (EditText) findViewById(R.id.item_tipo);
        item_genero  = (EditText) findViewById(R.id.item_genero);
        item_naturaleza = (EditText) findViewById(R.id.item_naturaleza);
        item_grupo = (EditText) findViewById(R.id.item_grupo);
        item_sucursal = (EditText) findViewById(R.id.item_sucursal);
        item_almacen = (EditText) findViewById(R.id.item_almacen);

        // Both address views start visible; the config check at the end of this method hides them
        // again when needed.
        tv_dir_entrega.setVisibility(View.VISIBLE);
        tv_lbl_dir_entrega.setVisibility(View.VISIBLE);

        tv_dir_entrega.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrirDialogoDirecciones();
            }
        });

        btn_hablar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iniciarEntradaVoz(REQ_CODE_SPEECH_INPUT);
            }
        });

        btn_fecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrirDialogoFecha();
            }
        });

        // On the keyboard Done action validates the delivery date in three steps: non-empty,
        // parseable by Utils.validaFecha, and accepted by Utils.fecha1EsMayorFecha2 against
        // today's "dd/MM/yyyy" date. Each failure shows a snackbar and reselects the field.
        // Returning false leaves the event unconsumed, so the default IME handling still happens.
        item_fec_entrega.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean action = false;

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (textView.isEnabled()) {
                        if (item_fec_entrega.getText().toString().trim().length() <= 0) {
                            Utils.mostrarSnackBar(mLinearLayout, "Debe ingresar la fecha de entrega", false);
                            item_fec_entrega.selectAll();
                            item_fec_entrega.requestFocus();
                        } else {
                            if (!Utils.validaFecha(item_fec_entrega.getText().toString().trim())) {
                                Utils.mostrarSnackBar(mLinearLayout, "Debe ingresar una fecha válida", false);
                                item_fec_entrega.selectAll();
                                item_fec_entrega.requestFocus();
                            } else {
                                String fecEntrega = item_fec_entrega.getText().toString().trim();
                                String fec = Utils.getFechaActual("dd/MM/yyyy");
                                // The comparison is passed (entered date, today); when it returns
                                // false the date is rejected with the "less than today" message.
                                if (!Utils.fecha1EsMayorFecha2(fecEntrega, fec)) {
                                    Utils.mostrarSnackBar(mLinearLayout, "La fecha de entrega no puede ser menor a la fecha actual!", false);
                                    item_fec_entrega.selectAll();
                                    item_fec_entrega.requestFocus();
                                }
                            }
                        }
                    }
                }

                return action;
            }
        });

        // Done on the notes field only moves focus to the document type field and selects its
        // text.
        item_observaciones.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean action = false;

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (textView.isEnabled()) {
                        item_tipo.selectAll();
                        item_tipo.requestFocus();
                    }
                }

                return action;
            }
        });

        // Done on the document type only checks that it is not blank; the full check happens again
        // in validaCampos.
        item_tipo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean action = false;

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (textView.isEnabled()) {
                        if (item_tipo.getText().toString().trim().length() <= 0) {
                            Utils.mostrarSnackBar(mLinearLayout, "Debe ingresar el Tipo de Documento", false);
                            item_tipo.requestFocus();
                        }
                    }
                }

                return action;
            }
        });

        // With the flag "N" the address row is hidden and no list index is selected.
        if (config.getConfig_usr_sinc_dir().equalsIgnoreCase("N")){
            idx_dir_entrega = -1;
            tv_dir_entrega.setVisibility(View.GONE);
            tv_lbl_dir_entrega.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a date picker; the chosen date is accepted only if Utils.fecha1EsMayorFecha2 accepts
     * it against today, otherwise the field keeps its old value and a snackbar is shown.
     */
    public void abrirDialogoFecha() {
        DatePickerFragment newFragment = DatePickerFragment.newInstance(new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // DatePicker months are zero-based, hence month + 1; day 5 with month index 2
                // becomes "5/3/" plus the year. Day and month are not zero-padded, unlike the
                // "dd/MM/yyyy" string used for today.
                String fecEntrega = day + "/" + (month + 1) + "/" + year;
                String fec = Utils.getFechaActual("dd/MM/yyyy");
                if (Utils.fecha1EsMayorFecha2(fecEntrega, fec)) {
                    item_fec_entrega.setText(fecEntrega);
                }
                else{
                    Utils.mostrarSnackBar(mLinearLayout, "La fecha de entrega no puede ser menor a la fecha actual!", false);
                    item_fec_entrega.selectAll();
                    item_fec_entrega.requestFocus();
                }
            }
        });
        // The fragment is shown through the support fragment manager with the tag "datePicker".
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * Despite the name, loads rather than clears: it reads the client's delivery addresses and the
     * stored order, and fills the form from the order.
     */
    private void limpiarDatos(){
        try{
            // The address query filters on the client code; the hint tells the user whether there
            // is anything to choose.
            direcciones = db.direcciones_buscar(" and cli_dir_cli_cod = '" + cst_cli_cod + "'");
            if(direcciones.size() > 0){
                tv_dir_entrega.setHint("Seleccione la dirección de entrega");
            }
            else{
                // With no addresses the index and text are reset, so validaCampos skips the
                // address check entirely.
                idx_dir_entrega = -1;
                tv_dir_entrega.setText("");
                tv_dir_entrega.setHint("No hay direcciones de entrega disponibles para este cliente");
            }

            // Filter identifying this order; the same string is rebuilt in onOptionsItemSelected,
            // irAtras and doInBackground.
            String filtro = " and cst_emp_cod =" + cst_emp_cod + " and cst_pto_nro = " + cst_pto_nro + " and cst_nro = " + cst_nro + " and cst_nro_tmp = '" + cst_nro_tmp + "' and cst_cli_cod = '" + cst_cli_cod + "'";
            Comprobante_Stk pedido = db.pedido_buscar(filtro);
            if(pedido != null){
                tv_cli_apn.setText(pedido.getCli_apn());
                item_fec_entrega.setText(pedido.getCst_fec_entrega());
                item_observaciones.setText(pedido.getCst_observaciones());

                // Concatenating with "" turns non-String getters into text, so a null value shows
                // as "null".
                item_tipo.setText("" + pedido.getCst_tipo());
                tv_total.setText("$ " + pedido.getCst_tot());
                item_genero.setText("" + pedido.getCst_genero());
                item_naturaleza.setText("" + pedido.getCst_naturaleza());
                item_grupo.setText("" + pedido.getCst_grupo());
                item_sucursal.setText("" + pedido.getCst_suc_cod());
                item_almacen.setText(pedido.getCst_dep_cod());

                // Builds the address text from the street plus each non-blank part on its own
                // line; only the exterior number is trimmed before appending. For example, street
                // "Calle A" with exterior number "10" and the other parts blank gives "Calle
                // A\n10".
                String dir = pedido.getCst_cli_dir_calle();
                if(pedido.getCst_cli_dir_numext().trim().length() > 0){
                    dir += "\n" + pedido.getCst_cli_dir_numext().trim();
                }

                if(pedido.getCst_cli_dir_numint().trim().length() > 0){
                    dir += "\n" + pedido.getCst_cli_dir_numint();
                }

                if(pedido.getCst_cli_dir_colo().trim().length() > 0){
                    dir += "\n" + pedido.getCst_cli_dir_colo();
                }

                if(pedido.getCst_cli_dir_mun().trim().length() > 0){
                    dir += "\n" + pedido.getCst_cli_dir_mun();
                }

                // Text is only set when something is present, so the hint stays visible otherwise.
                // idx_dir_entrega is not set here, so if the client has addresses, validaCampos
                // still asks for a pick from the list.
                if(dir.trim().length() > 0){
                    tv_dir_entrega.setText(dir);
                }

                item_fec_entrega.requestFocus();
            }
        } catch (Exception e) {
            // Any load error, including a failed query, is reported with the exception message.
            Utils.abrirDialogoInformacion(context, "Error", e.getMessage());
        }
    }

    private void agregaListeners(){
    }

    /**
     * Returns true only if every check passes; each block runs only while datoValido is still
     * true, so the user sees the first failing check only. Order: document type, delivery date
     * (empty, format, not before today), then the delivery address when the client has any.
     */
    private boolean validaCampos(){
        boolean datoValido = true;

        if(datoValido){
            if (item_tipo.getText().toString().trim().length() <= 0) {
                Utils.mostrarSnackBar(mLinearLayout, "Debe ingresar el Tipo de Documento", false);
                datoValido = false;
            }
        }

        if(datoValido){
            if(item_fec_entrega.getText().toString().trim().length() <= 0){
                Utils.mostrarSnackBar(mLinearLayout, "Debe ingresar la fecha de entrega", false);
                datoValido = false;
            }
            else{
                if (!Utils.validaFecha(item_fec_entrega.getText().toString().trim())) {
                    Utils.mostrarSnackBar(mLinearLayout, "Debe ingresar una fecha válida", false);
                    datoValido = false;
                }
                else{
                    String fecEntrega = item_fec_entrega.getText().toString().trim();
                    String fec = Utils.getFechaActual("dd/MM/yyyy");
                    if (!Utils.fecha1EsMayorFecha2(fecEntrega, fec)) {
                        Utils.mostrarSnackBar(mLinearLayout, "La fecha de entrega no puede ser menor a la fecha actual!", false);
                        datoValido = false;
                    }
                }
            }
        }

        // Example: a client with two addresses whose text came from the stored order but was never
        // picked (index -1) fails with "Debe seleccionar una dirección de entrega".
        if(datoValido && direcciones.size() > 0){
            if(tv_dir_entrega.getText().toString().trim().length() <= 0){
                datoValido = false;
                // A blank address text opens the picker instead of showing a message.
                abrirDialogoDirecciones();
            }
            else{
                if(idx_dir_entrega >= 0){
                    Direccion obj = direcciones.get(idx_dir_entrega);
                    // The picked address must carry a non-blank street code, which is later sent
                    // to the service as dir_codigo.
                    if(obj.getCli_calle_codigo().trim().length() <= 0){
                        datoValido = false;
                        Utils.mostrarSnackBar(mLinearLayout, "El código de la calle " + obj.getCli_calle() + " no puede ser blanco!", false);
                    }
                }
                else{
                    datoValido = false;
                    Utils.mostrarSnackBar(mLinearLayout, "Debe seleccionar una dirección de entrega", false);
                }
            }
        }

        return datoValido;
    }

    private void mostrarActionBar(){
        // Enables the up arrow, which arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_finalizar_pedido, menu);
        return true;
    }

    /**
     * Up goes to irAtras; the sync item validates, refuses an order already sent, saves the form
     * locally, and then either starts HttpAsyncTask or tells the user it stays unsent. Both
     * handled items return true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            case android.R.id.home:
                irAtras();
                break;
            case R.id.menu_sincronizacion:
                if(validaCampos()){
                    boolean bEnviar = true;
                    String filtro = " and cst_emp_cod =" + cst_emp_cod + " and cst_pto_nro = " + cst_pto_nro + " and cst_nro = " + cst_nro + " and cst_nro_tmp = '" + cst_nro_tmp + "' and cst_cli_cod = '" + cst_cli_cod + "'";

                    try {
                        // A non-blank message from pedido_transferido means the order was already
                        // sent; the dialog then leads to the client route, and bEnviar=false stops
                        // a second send. If the check throws EventoExcepcion, bEnviar stays true
                        // and the send goes ahead.
                        String msg = db.pedido_transferido(filtro);
                        if (msg.trim().length() > 0) {
                            bEnviar = false;
                            View customTitle = View.inflate(context, R.layout.dialog_custom_title, null);
                            TextView tv = (TextView) customTitle.findViewById(R.id.titulo);
                            tv.setText("Envío de PEDIDO");

                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setCustomTitle(customTitle);

                            builder.setMessage("El pedido ya ha sido enviado: " + msg);
                            builder.setPositiveButton("Cerrar", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    finalizar();
                                }
                            });

                            AlertDialog dialog = builder.create();
                            // Touching outside does not dismiss it, so the user must press Cerrar,
                            // which calls finalizar.
                            dialog.setCanceledOnTouchOutside(false);

                            dialog.show();
                        }
                    } catch (EventoExcepcion e) {

                    }

                    // The form is saved to the local order before the network check, so it is kept
                    // even when nothing is sent. Address fields stay empty strings when no list
                    // entry was picked.
                    if(bEnviar) {
                        try {
                            String dir_calle = "";
                            String dir_colo = "";
                            String dir_pob = "";
                            String dir_codigo = "";

                            if(idx_dir_entrega >= 0){
                                Direccion obj = direcciones.get(idx_dir_entrega);
                                dir_codigo = obj.getCli_calle_codigo();
                                dir_calle = obj.getCli_calle().trim();
                                dir_colo = obj.getCli_colo().trim();
                                dir_pob = obj.getCli_pob().trim();
                            }
                            db.pedido_actualizar_envio(filtro, item_fec_entrega.getText().toString().trim(), item_tipo.getText().toString().trim(), item_observaciones.getText().toString().trim(), dir_codigo, dir_calle, dir_colo, dir_pob);
                        } catch (Exception e) {
                        }

                        // The task gets the service URL and port from config; the port is turned
                        // into a String by concatenating "".
                        if (NetworkUtils.verificaRed(context)) {
                            //iniciar proceso de envio
                            mAuthTask = new HttpAsyncTask(config.getConfig_emp_url_ws(), config.getConfig_emp_puerto_ws() + "");
                            mAuthTask.execute();
                        } else {
                            // Without a connection the order stays saved but unsent, and Cerrar
                            // returns to the client route.
                            View customTitle = View.inflate(context, R.layout.dialog_custom_title, null);
                            TextView tv = (TextView) customTitle.findViewById(R.id.titulo);
                            tv.setText("PEDIDO FINALIZADO SIN ENVIO");

                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setCustomTitle(customTitle);

                            builder.setMessage("PEDIDO No Enviado.\nVerifique su conexión de datos o wifi!");
                            builder.setPositiveButton("Cerrar", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    finalizar();
                                }
                            });

                            AlertDialog dialogEnvio = builder.create();
                            dialogEnvio.show();
                        }
                    }
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * finishAffinity closes this activity and those below it in the same task, so the route screen
     * opens as the only remaining screen; any exception is ignored.
     */
    private void finalizar(){
        try{
            finishAffinity();
            Intent i = new Intent(this, RutaClientesActivity.class);
            startActivity(i);
            finish();
        } catch (Exception e) {
        }
    }

    /**
     * Shared by the up arrow and the back key. An order already transferred goes to the route
     * screen; otherwise it reopens VentasActivity with the same key extras so the same order can
     * be edited. A failing transferred check also goes to the route.
     */
    private void irAtras(){
        String filtro = " and cst_emp_cod =" + cst_emp_cod + " and cst_pto_nro = " + cst_pto_nro + " and cst_nro = " + cst_nro + " and cst_nro_tmp = '" + cst_nro_tmp + "' and cst_cli_cod = '" + cst_cli_cod + "'";

        try {
            String msg = db.pedido_transferido(filtro);
            if (msg.trim().length() > 0) {
                finalizar();
            }
            else {
                Intent i = new Intent(this, VentasActivity.class);
                i.putExtra("cst_emp_cod", cst_emp_cod);
                i.putExtra("cst_pto_nro", cst_pto_nro);
                i.putExtra("cst_nro", cst_nro);
                i.putExtra("cst_nro_tmp", cst_nro_tmp);
                i.putExtra("cst_cli_cod", cst_cli_cod);
                i.putExtra("cli_apn", cli_apn);
                i.putExtra("cst_dep_cod", cst_dep_cod);
                i.putExtra("cst_suc_cod", cst_suc_cod);
                // Values are forced to String with "" so VentasActivity can read them with
                // getString.
                i.putExtra("cst_lpr_cod", "" + cst_lpr_cod);
                i.putExtra("cst_latitud","" + cst_latitud);
                i.putExtra("cst_longitud","" + cst_longitud);
                startActivity(i);
                finish();
            }
        } catch (EventoExcepcion e) {
            finalizar();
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

    @Override
    public void onBackPressed() {
        irAtras();
    }

    private void iniciarEntradaVoz(int codigo){
        // Utils.configEntradaVoz supplies the recognizer intent; if no activity can handle it, the
        // ActivityNotFoundException is caught and nothing happens.
        Intent intent = Utils.configEntradaVoz();
        try {
            startActivityForResult(intent, codigo);
        } catch (ActivityNotFoundException e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                // Only a successful result with data is used; the first recognized phrase,
                // trimmed, replaces the notes text rather than being appended.
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    item_observaciones.setText(result.get(0).trim());
                }
                break;
            }
        }
    }

    /**
     * Background send with three phases in doInBackground: register the document through WService,
     * post the order lines as JSON over HTTP when registration succeeded, then upload pending
     * novedades. An empty result string means success; any other value is the message shown to the
     * user. sDoc and sFolio hold the document and folio returned by the service for the success
     * dialog.
     */
    public class HttpAsyncTask extends AsyncTask<String, String, String> {
        DefaultHttpClient httpClient;
        String sUrl;
        String sPuerto;
        String sDoc;
        String sFolio;

        HttpAsyncTask(String url, String puerto) {
            this.sUrl = url;
            this.sPuerto = puerto;
            this.sDoc = "";
            this.sFolio = "";
        }

        /**
         * Re-saves the form and reloads the order so the service receives current values. A thrown
         * exception in the first phase returns a fixed failure message at once, skipping the other
         * two phases.
         */
        @Override
        protected String doInBackground(String... params) {
            String result = "";

            try{
                String filtro = " and cst_emp_cod =" + cst_emp_cod + " and cst_pto_nro = " + cst_pto_nro + " and cst_nro = " + cst_nro + " and cst_nro_tmp = '" + cst_nro_tmp + "' and cst_cli_cod = '" + cst_cli_cod + "'";
                String dir_calle = "";
                String dir_colo = "";
                String dir_pob = "";
                String dir_codigo = "";

                if(idx_dir_entrega >= 0){
                    Direccion obj = direcciones.get(idx_dir_entrega);
                    dir_codigo = obj.getCli_calle_codigo();
                    dir_calle = obj.getCli_calle().trim();
                    dir_colo = obj.getCli_colo().trim();
                    dir_pob = obj.getCli_pob().trim();
                }
                db.pedido_actualizar_envio(filtro, item_fec_entrega.getText().toString().trim(), item_tipo.getText().toString().trim(), item_observaciones.getText().toString().trim(), dir_codigo, dir_calle, dir_colo, dir_pob);

                Comprobante_Stk pedido = db.pedido_buscar(filtro);

                // publishProgress hands the text to onProgressUpdate, which runs on the UI thread
                // and updates the progress dialog.
                publishProgress("ALTA DE PEDIDO, espere por favor...\nEstableciendo conexión con WSKepler.");
                // If Cancel was already pressed, it returns before calling the service; a
                // cancelled task gets onCancelled instead of onPostExecute.
                if (isCancelled()) return result;
                Vector r = WService.nuevoDocumento(config, pedido, item_sucursal.getText().toString().trim(),item_almacen.getText().toString().trim(), item_genero.getText().toString().trim(), item_naturaleza.getText().toString().trim(), item_grupo.getText().toString().trim(), item_tipo.getText().toString().trim(), "1", item_fec_entrega.getText().toString().trim(), item_observaciones.getText().toString().trim(), dir_codigo, dir_colo, dir_pob);
                publishProgress("ALTA DE PEDIDO, espere por favor...\nProcesando respuesta.");
                // The response vector is read by position: 0 status, 1 error message, 2 document,
                // 3 folio. Status "1" is success; any other status yields "Tipo de Documento no
                // Válido!".
                if (r.size() <= 0) {
                    result = "No se recibió respuesta del webservice!";
                } else {
                    // The first element must be a SoapPrimitive, otherwise the reply is treated as
                    // unparseable.
                    if (!(r.get(0) instanceof SoapPrimitive)) {
                        result = "No se ha podido parsear la respuesta del webservice!";
                    } else {
                        String respuesta = r.get(0).toString();
                        String msgError = r.get(1).toString();
                        if (respuesta.equalsIgnoreCase("1")) {
                            //GENERADO
                            result = "";
                            sDoc = r.get(2).toString();
                            sFolio = r.get(3).toString();

                            try {
                                // Marks the local order "TRANSFERIDO" with document, folio,
                                // current timestamp, type and delivery date; a failure here is
                                // ignored and the result stays success.
                                db.pedido_finalizar(filtro, "TRANSFERIDO", sDoc, sFolio, Utils.getStrFechaActual("dd/MM/yyyy HH:mm:ss"), item_tipo.getText().toString().trim(), item_fec_entrega.getText().toString().trim());
                            } catch (EventoExcepcion e) {

                            }
                        } else {
                            result = "Tipo de Documento no Válido!";
                        }
                    }
                }
            }
            catch(Exception e){
                e.getMessage();
                return "Pedido NO Enviado. Tipo de Documento no Válido!";
            }

            // Runs only after a successful registration. It loads the order rows with
            // pedido_sim_buscar, serializes the list with Gson and posts it with the key0..key2
            // credentials as a JSON body. Errors in this phase leave result unchanged, so the user
            // still sees success.
            if(result.trim().length() <= 0){
                HttpURLConnection urlConnection = null;
                try{
                    String filtro = " and cst_emp_cod =" + cst_emp_cod + " and cst_pto_nro = " + cst_pto_nro + " and cst_nro = " + cst_nro + " and cst_nro_tmp = '" + cst_nro_tmp + "' and cst_cli_cod = '" + cst_cli_cod + "'";
                    ArrayList<Pedido> l =  db.pedido_sim_buscar(filtro);
                    Gson gson = new Gson();
                    String sJsonEnvio = gson.toJson(l);
                    HashMap<String, String> parametros = new HashMap<>();
                    parametros.put("key0", config.getConfig_emp_cod_bd().toString());
                    parametros.put("key1", Constantes.VEN_CUIT);
                    parametros.put("key2", Constantes.VEN_CLAVE);
                    parametros.put("pedidos", sJsonEnvio);
                    String mUrl = "https://www.preventa.example/preventaphp_2020/guardarPedido.php";
                    // JSONObject(Map) turns the map into a flat JSON object; the "pedidos" value
                    // is the Gson JSON text embedded as a string, not a nested array.
                    JSONObject postData = new JSONObject(parametros);
                    URL url = new URL(mUrl);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(true);
                    urlConnection.setRequestProperty("Content-Type", "application/json");
                    urlConnection.setRequestMethod("POST");
                    OutputStreamWriter writer = new OutputStreamWriter(urlConnection.getOutputStream());
                    writer.write(postData.toString());
                    writer.flush();
                    // The body is read only on HTTP 200; any other status is skipped without a
                    // message.
                    int statusCode = urlConnection.getResponseCode();
                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        InputStream is = urlConnection.getInputStream();
                        BufferedReader br = new BufferedReader(new InputStreamReader(is));
                        StringBuilder sb = new StringBuilder();
                        String line;
                        try {
                            while ((line = br.readLine()) != null) {
                                sb.append(line + "\n");
                            }
                            br.close();
                            JSONObject response = new JSONObject(sb.toString());
                            try {
                                switch (response.getString("error")) {
                                    case "0" :
                                        response.getJSONArray("rows");
                                        break;
                                }
                            } catch (JSONException e) {
                            }
                        } catch (IOException e) {
                        }
                    }
                }
                catch (Exception e){
                } finally {
                    // The connection is closed in finally whatever the outcome; errors while
                    // closing are ignored.
                    try {
                        urlConnection.disconnect();
                    } catch (Exception e) {
                    }
                }
            }
            // Runs after both earlier phases whenever the first phase did not throw, even if
            // registration failed. It only posts when getNovedadesPendientes reports at least one
            // pending novedad.
            try{
                Integer novedades = db.getNovedadesPendientes();
                if(novedades > 0){
                    String sJsonEnvio = db.novedad_buscar_envios("and nov_estado = 'PENDIENTE'");
                    HttpURLConnection urlConnection = null;
                    try {
                        // Progress text shown while the pending novedades are uploaded.
                        publishProgress("POSICION GPS, espere por favor...\nEnviando ubicacion ");
                        HashMap<String, String> parametros = new HashMap<>();
                        parametros.put("key0", config.getConfig_emp_cod_bd().toString());
                        parametros.put("key1", Constantes.VEN_CUIT);
                        parametros.put("key2", Constantes.VEN_CLAVE);
                        parametros.put("novedad", sJsonEnvio);
                        String mUrl = "https://www.preventa.example/preventaphp_2020/guardarNovedad.php" + "/guardarNovedad.php";
                        JSONObject postData = new JSONObject(parametros);
                        URL url = new URL(mUrl);
                        urlConnection = (HttpURLConnection) url.openConnection();
                        urlConnection.setDoInput(true);
                        urlConnection.setDoOutput(true);
                        urlConnection.setRequestProperty("Content-Type", "application/json");
                        urlConnection.setRequestMethod("POST");
                        OutputStreamWriter writer = new OutputStreamWriter(urlConnection.getOutputStream());
                        writer.write(postData.toString());
                        writer.flush();
                        int statusCode = urlConnection.getResponseCode();
                        if (statusCode == HttpURLConnection.HTTP_OK) {
                            InputStream is = urlConnection.getInputStream();
                            BufferedReader br = new BufferedReader(new InputStreamReader(is));
                            StringBuilder sb = new StringBuilder();
                            String line;
                            try {
                                while ((line = br.readLine()) != null) {
                                    sb.append(line + "\n");
                                }
                                br.close();
                                JSONObject response = new JSONObject(sb.toString());
                                try {
                                    JSONArray rows;
                                    switch (response.getString("error")) {
                                        case "0" :
                                            rows = response.getJSONArray("rows");
                                            // Each returned row updates one novedad by its
                                            // internal code: an empty "error" marks it TRANSFERIDO
                                            // with the transfer date, any error text keeps it
                                            // PENDIENTE. For example, row {codigointerno "7",
                                            // error ""} becomes TRANSFERIDO, while error "dup"
                                            // stays PENDIENTE.
                                            for (int f = 0; f < rows.length(); f++) {
                                                JSONObject obj = rows.getJSONObject(f);
                                                String nov_tmp_id = obj.optString("codigointerno");
                                                String nov_fec_sinc = obj.optString("fechatransferencia");
                                                String error = obj.optString("error");
                                                String cli_estado = "PENDIENTE";
                                                if(error.trim().length() <= 0){
                                                    cli_estado = "TRANSFERIDO";
                                                }
                                                try {
                                                    // A failed update of one row is ignored so the
                                                    // remaining rows are still processed.
                                                    db.novedad_actualizar(nov_tmp_id, cli_estado, nov_fec_sinc);
                                                } catch (Exception e) {
                                                }
                                            }
                                            break;
                                    }
                                } catch (JSONException e) {
                                }
                            } catch (IOException e) {
                            }
                        }
                    }
                    catch (Exception e){
                    } finally {
                        try {
                            urlConnection.disconnect();
                        } catch (Exception e) {
                        }
                    }
                }
            }
            catch (Exception e){}

            return result;
        }

        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage("ALTA DE PEDIDO, espere por favor...");
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // cancel(true) also interrupts the background thread; the field is
                            // cleared so a new send can start.
                            mAuthTask.cancel(true);
                            mAuthTask = null;
                            dialog.dismiss();
                        }
                    });
            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(final String success) {
            if (mProgressDialog != null) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.cancel();
                }
            }

            if(success.trim().length() <= 0){
                View customTitle = View.inflate(context, R.layout.dialog_custom_title, null);
                TextView tv = (TextView) customTitle.findViewById(R.id.titulo);
                tv.setText("Envío de PEDIDO");

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setCustomTitle(customTitle);

                builder.setMessage("Pedido dado de alta satisfactoriamente: " + sDoc + "-" + sFolio);
                builder.setPositiveButton("Cerrar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        finalizar();
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);

                dialog.show();
            }
            else{
                Utils.mostrarDialogo(context, "Envío de PEDIDO", success);
            }
            mAuthTask = null;
        }

        @Override
        protected void onCancelled() {
            mAuthTask = null;
            if (mProgressDialog != null) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.cancel();
                }
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Replaces the dialog text with the first published value.
            super.onProgressUpdate(values);
            mProgressDialog.setMessage(values[0]);
        }
    }

    /**
     * Lists the client's addresses with DireccionAdapter in a dialog that neither outside touches
     * nor the back key close. A tap closes it, builds the address text and stores the tapped
     * position in idx_dir_entrega, which validaCampos and the send then use. Any error shows its
     * message.
     */
    private void abrirDialogoDirecciones(){
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.lista_generica, null);

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

            View customTitle = View.inflate(context, R.layout.dialog_custom_title, null);
            TextView tv = (TextView) customTitle.findViewById(R.id.titulo);

            tv.setText("Entregar en:");

            dialogBuilder.setCustomTitle(customTitle);

            ListView lv = (ListView) layout.findViewById(R.id.lv);
            DireccionAdapter adapter = new DireccionAdapter(context, direcciones);
            lv.setAdapter(adapter);

            dialogBuilder.setView(layout);

            dialogBuilder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            final Dialog dialog = dialogBuilder.create();
            dialog.setCanceledOnTouchOutside(false);
            // With cancelable false, only the Cancelar button or a tap on an address closes the
            // dialog.
            dialog.setCancelable(false);
            dialog.show();

            // The listener is attached after show; taps can only arrive after the dialog is
            // visible, so none are missed.
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    dialog.cancel();
                    if(direcciones.size() > 0){
                        Direccion obj = direcciones.get(position);
                        // The text starts with the street code in parentheses, then the street;
                        // for example code "12" and street "Calle A" begin "(12)\r\n Calle A\r\n",
                        // followed by each non-blank part on its own line.
                        String dir = "(" + obj.getCli_calle_codigo() + ")\r\n " + obj.getCli_calle() + "\r\n";
                        if(obj.getCli_numext().trim().length() > 0){
                            dir += "\n" + obj.getCli_numext().trim();
                        }
                        if(obj.getCli_numint().trim().length() > 0){
                            dir += "\n" + obj.getCli_numint().trim();
                        }

                        if(obj.getCli_colo().trim().length() > 0){
                            dir += "\n" + obj.getCli_colo();
                        }

                        if(obj.getCli_mun().trim().length() > 0){
                            dir += "\n" + obj.getCli_mun();
                        }
                        tv_dir_entrega.setText(dir);
                        // The index is stored last and refers to the current direcciones list,
                        // which must not be reloaded between picking and sending.
                        idx_dir_entrega = position;
                    }
                }
            });

        } catch (Exception ex) {
            Utils.mostrarDialogo(context, "Error", ex.getMessage());
        }

    }
}
