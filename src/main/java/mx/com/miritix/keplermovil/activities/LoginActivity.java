/*
 * Runs the sign-in screen and keeps a local configuration row that decides which login path is
 * taken. On start it pre-fills and locks the company and user fields from the stored row. On login
 * it takes one of two paths. With no stored row, it sends the typed licence to an authentication
 * server over HTTP with Volley, checks the licence expiry date, saves company, menu and user
 * settings to the database and to preferences, then starts HttpAsyncTaskKepler. That task
 * optionally downloads a logo and sends a SOAP login to the company's web service. With a stored
 * row, the typed password is compared locally, or the SOAP login is run again. The login button is
 * disabled while a request is under way and re-enabled on each failure branch; success opens
 * MainActivity and finishes this screen.
 */
package mx.com.miritix.keplermovil.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.File;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.Vector;

import mx.com.miritix.keplermovil.R;
import mx.com.miritix.keplermovil.clases.Configuracion;
import mx.com.miritix.keplermovil.clases.SAPSerializationEnvelope;
import mx.com.miritix.keplermovil.database.DataBaseHandler;
import mx.com.miritix.keplermovil.utils.EventoExcepcion;
import mx.com.miritix.keplermovil.utils.NetworkUtils;
import mx.com.miritix.keplermovil.utils.Utils;
import mx.com.miritix.keplermovil.utils.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.transport.HttpTransportSE;

/**
 * The fields below are shared between the UI callbacks, the Volley listeners and the inner task,
 * and all of them are read or written on the main thread except the text reads in doInBackground.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * URL of the logo to download. It is reset to empty in onStart and set by the
     * HttpAsyncTaskKepler constructor, and an empty value makes doInBackground skip the download.
     */
    private String mUrlImagen;

    // UI references.
    private EditText mUsuarioView;
    private EditText mClaveView;
    private TextView mMensajesView;
    private EditText mEmpresaView;
    private ImageView mLogoOpcionalView;
    private ImageView mLogoKeplerView;
    private Button mLoginView;

    private Button mSalirView;
    private Context context;
    /**
     * Most recently started login task. It is set to null again when the task reports an error or
     * is cancelled.
     */
    private HttpAsyncTaskKepler mAuthTaskKepler = null;
    private DataBaseHandler db;
    /**
     * Last configuration row read from the database, or null when no company is stored yet. It is
     * refreshed in onStart, iniciarSesion and validarClave, and validaCampos reads it for the
     * expiry check.
     */
    private Configuracion config = null;
    /**
     * Server hosts and ports read from the default preferences in onCreate and onResume. The data
     * host and port are also overwritten after a successful company authentication.
     */
    String ip_autenticacion, ip_datos, puerto_autenticacion, puerto_datos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Fuerza el modo vertical (1) u horizontal (2) del layout
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // When no value is saved, the authentication port and the data port default to "80" and
        // the data host defaults to empty.
        SharedPreferences pref  = PreferenceManager.getDefaultSharedPreferences(this);
        ip_autenticacion        = pref.getString("ip_autenticacion", "www.auth-server.example");
        puerto_autenticacion    = pref.getString("puerto_autenticacion", "80");
        ip_datos        = pref.getString("ip_datos", "");
        puerto_datos    = pref.getString("puerto_datos", "80");

        /** Permite operaciones de red en el hilo principal */
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // Kept as a field so the anonymous listeners, the Volley callbacks and the inner task can
        // open dialogs and reach the request queue.
        context = this;

        // The views must be bound before agregaListeners runs, because it calls methods on these
        // fields.
        inicializaControles();

        agregaListeners();

        // If opening the database throws, db stays null, and the first db call in onStart fails
        // inside its own try block and shows that method's error dialog.
        try {// Inicializando base de datos
            db = new DataBaseHandler(context);
            db.db_open();

        } catch(Exception e){
            Utils.abrirDialogoInformacion(context, "Error", "Error al crear base de datos!");
        }

    } // termina oncreate

    /**
     * Runs each time the screen becomes visible. It clears the password and the logo URL, then
     * chooses a mode: a stored row locks the company and user fields and moves focus to the
     * password, and no row unlocks every field starting at the company field.
     */
    @Override
    protected void onStart() {

        //Habilita los campos y limpia usuario y clave
        mEmpresaView.setEnabled(true);
        mUsuarioView.setEnabled(true);
        mClaveView.setEnabled(true);

        mClaveView.setText("");
        mUsuarioView.setText("");
        mUrlImagen="";

        try {
            // The result is cached in config so that iniciarSesion and validaCampos see the same
            // row on the next login attempt.
            config = db.config_buscar("");

            if (config != null) {
                //cargar logo de empresa, recuperarlo de memoria interna
                if( config.getConfig_emp_img_url().trim().length()>0){

                    Uri myuri = Uri.parse(config.getConfig_emp_img_url());
                    File mFile = new File(myuri.toString());
                    if(mFile.exists()){
                        mLogoOpcionalView.setImageURI(myuri);
                    }
                }

                mEmpresaView.setEnabled(false);
                mUsuarioView.setEnabled(false);

                // Concatenating with an empty string turns the stored value into text. When the
                // row came from the authentication server, this value was set equal to the
                // licence.
                mEmpresaView.setText(""+config.getConfig_emp_cuit());
                mUsuarioView.setText(config.getConfig_usr_name().trim());

                // A stored row with a blank user name unlocks the user field so the first login
                // can type it; otherwise the user is fixed and only the password is asked for.
                if (config.getConfig_usr_name().trim().length() <= 0) {
                    mUsuarioView.setEnabled(true);
                    mUsuarioView.requestFocus();
                } else {
                    mClaveView.requestFocus();
                }
            }else{
                mUsuarioView.setEnabled(true);
                mUsuarioView.setText("");
                mClaveView.setText("");
                mEmpresaView.setText("");

                mEmpresaView.setEnabled(true);
                mEmpresaView.requestFocus();
            }
        } catch (Exception e) {
            e.printStackTrace();

            Utils.abrirDialogoInformacion(context, "Error", "Error al recuperar configuración de usuario!");

        }

        // The superclass call comes after the field setup here.
        super.onStart();
    }

    private void inicializaControles() {

        // Set up the login form.
        mUsuarioView = (EditText) findViewById(R.id.etUsuario);
        mClaveView = (EditText)findViewById(R.id.etClave);
        mMensajesView = (TextView)findViewById(R.id.tvMensajes);
        mEmpresaView = (EditText)findViewById(R.id.etEmpresa);
        mLogoKeplerView = (ImageView)findViewById(R.id.logo_kepler);
        mLogoOpcionalView = (ImageView)findViewById(R.id.logo_opcional);
        mLoginView = (Button) findViewById(R.id.btnLogin);
        mSalirView = (Button) findViewById(R.id.btnSalir);
    }

    /**
     * The login button and Done on the password field both go to iniciarSesion, and Done on the
     * user field only moves focus. Tapping the logo opens the preferences screen, and onResume
     * reloads the server values from preferences.
     */
    private void agregaListeners(){

        mLoginView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                iniciarSesion();
            }
        });

        mUsuarioView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Returning true consumes the Done action so the keyboard takes no default step;
                // for other actions false leaves the default handling in place.
                if (id == EditorInfo.IME_ACTION_DONE) {

                    if (mUsuarioView.getText().toString().trim().length() <= 0) {
                        Utils.abrirDialogoInformacion(context, "Atención", "Ingrese su nombre de usuario!");
                        mUsuarioView.requestFocus();
                    }
                    else {
                            mClaveView.requestFocus();
                    }

                    return true;
                }
                return false;
            }
        });

        mClaveView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_DONE) {

                    iniciarSesion();
                    return true;
                }
                return false;
            }
        });

        mSalirView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                salir();
            }
        });

        mLogoKeplerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LoginActivity.this, PreferenciasActivity.class);

                startActivity(i);

            }
        });
    }

    /**
     * Disables the button first so a second tap cannot start a duplicate request. Every branch
     * that does not hand off to an asynchronous request turns it back on. With no stored row, the
     * company is authenticated online without checking the fields; with a row, the fields are
     * validated and then the password is checked.
     */
    private void iniciarSesion() {
        mLoginView.setEnabled(false);
        // validaCampos receives only a copy of this reference, so its assignments never reach this
        // variable and nothing here receives focus from it.
        View focusView = null;

        try{
            config = db.config_buscar("");

            // This is the first login on the device: no company is stored yet, so the licence must
            // be checked by the authentication server, and that requires network access.
            if (config == null) {
                //Comprobar la conectividad a la red.
                if (NetworkUtils.verificaRed(context)) {
                    enviarReqAutenticacionEmpresa();
                } else {

                    mLoginView.setEnabled(true);
                    Utils.abrirDialogoInformacion(context, "Atención!", "Sin conexión a red. Vuelva a intentar el acceso!");

                }
            } else {
                if (validaCampos(focusView)) {
                    validarClave();
                }
                else{
                    mLoginView.setEnabled(true);
                }
            }

        }catch (Exception e) {
            mLoginView.setEnabled(true);
            Utils.abrirDialogoInformacion(context, "Error", "Error al recuperar configuración de usuario!");

        }
    }

    /**
     * Hides the keyboard, shows an indeterminate progress dialog and queues a GET request with
     * Volley. Volley calls the listeners on the main thread, so they can update views directly,
     * and the dialog is closed on both success and error.
     */
    private void enviarReqAutenticacionEmpresa(){

        InputMethodManager inputMethodManager = (InputMethodManager)   getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(mClaveView.getWindowToken(), 0);

        // Request a string response from the provided URL.
        String mUrl = "http://" + ip_autenticacion + ":" + puerto_autenticacion + "/wsauth/autenticarEmpresaKepler.php?licencia="+mEmpresaView.getText().toString().trim();

        // The URL above is built from the authentication host and port taken from preferences, and
        // it sends the trimmed company field as the licence query parameter.
        mMensajesView.setText("Conectando a Servidor de Autenticación NubeAuth, espere por favor ... validando empresa");

        final ProgressDialog mProgressDialog = new ProgressDialog(context);

        mProgressDialog.setMessage("Conectando a Servidor de Autenticación, espere por favor ... validando empresa");
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.show();

        // Prepare the Request
        JsonObjectRequest jsArrayRequest = new JsonObjectRequest(Request.Method.GET, mUrl, (String) null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                mMensajesView.setText("Conectando a Servidor de Autenticación NubeAuth, espere por favor ... actualizando información de la empresa");
                mProgressDialog.setMessage("Conectando a Servidor de Autenticación NubeAuth, espere por favor ... actualizando información de la empresa");

                // The dialog is closed before processing, because processing may start the login
                // task, and that task opens its own progress dialog.
                mProgressDialog.dismiss();

                procesarRespuestaAutenticacionEmpresa(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or parse failure ends the attempt: the button is re-enabled and the
                // text from Utils.getErrorVolley is shown in a dialog.
                mProgressDialog.dismiss();
                mLoginView.setEnabled(true);

                String mMsg = Utils.getErrorVolley(context, error);
                mMensajesView.setText("");
                Utils.abrirDialogoInformacion(context, " Error de recepción", mMsg);
            }
        });

        // Access the RequestQueue through your singleton class.
        VolleySingleton.getInstance(context).addToRequestQueue(jsArrayRequest);

    }

    /**
     * Expects an "estado" string. "1" means success, and "empresa" is then an array of company
     * records. Any other value means "empresa" holds a message for the user. A missing key or a
     * wrong type throws JSONException, which is handled at the end by re-enabling the button and
     * showing the exception text.
     */
    private void procesarRespuestaAutenticacionEmpresa(JSONObject response) {
        try {
            String estado   = response.getString("estado");
            String mensaje2     = "";

            switch (estado) {
                case "1": ////respuesta de ok
                    JSONArray empresa  = response.getJSONArray("empresa");
                    // An empty array is reported as an unknown company, and nothing is stored.
                    if(empresa.length() >0 ) {

                        JSONObject reg;
                        Integer config_emp_cod, config_emp_cod_bd, config_emp_puerto_ws;
                        String config_emp_des, config_emp_licencia, config_emp_fec_vto_licencia;
                        String config_emp_cuit, config_emp_url_ws, config_emp_usuario_ws;
                        String config_emp_clave_ws, config_emp_tip_doc, config_emp_img_url;
                        Integer config_emp_gps;
                        String config_ingresa_cobro;
                        String config_menu_precios, config_menu_pedidos,
                                config_menu_despacho, config_menu_stock,config_usr_sinc_dir;

                        String config_menu_liquidacion_fisica,config_menu_liquidacion_monetaria;

                        String config_precios_especiales;

                        // Each record is processed in full. With more than one record, each one
                        // can save settings and start a task, and mAuthTaskKepler ends up holding
                        // the last task started.
                        for (int i = 0;i < empresa.length();i++) {

                            reg = empresa.getJSONObject(i);
                            config_emp_cod          = reg.getInt("emp_cod");
                            config_emp_cod_bd       = reg.getInt("emp_cod_bd");
                            config_emp_des          = reg.getString("emp_des");
                            config_emp_licencia     = reg.getString("emp_licencia");
                            config_emp_fec_vto_licencia = reg.getString("emp_vencimiento");
                            // The cuit value is the licence, which is why onStart shows the
                            // licence in the company field.
                            config_emp_cuit         = config_emp_licencia;
                            config_emp_url_ws       = reg.getString("emp_url_ws");
                            config_emp_puerto_ws    = reg.getInt("emp_puerto");
                            config_emp_usuario_ws   = reg.getString("emp_usuario_ws");
                            config_emp_clave_ws     = reg.getString("emp_clave_ws");
                            config_emp_tip_doc      = reg.getString("tipo");

                            // The logo path starts empty and is filled only after the download in
                            // doInBackground succeeds.
                            config_emp_img_url      = "";
                            // These results are discarded, but getString still throws
                            // JSONException when a key is missing, so the response must contain
                            // these keys anyway.
                            reg.getString("ingresa_dtos");
                            reg.getString("ingresa_sc");
                            config_ingresa_cobro    = reg.getString("ingresa_cobros");
                            reg.getString("imprime");

                            config_menu_precios     = reg.getString("consulta_precios");
                            config_menu_pedidos     = reg.getString("pedidos");
                            config_menu_despacho    = reg.getString("despacho");
                            config_menu_stock       = reg.getString("control_stock");
                            config_usr_sinc_dir     = reg.getString("direcciones_entrega");
                            config_emp_gps          = reg.getInt("habilitadogps");
                            config_menu_liquidacion_fisica      = reg.getString("liquidacion_fisica");
                            config_menu_liquidacion_monetaria   = reg.getString("liquidacion_monetaria");
                            reg.getString("alta_clientes");
                            config_precios_especiales       = reg.getString("precios_especiales");

                            // An empty expiry date is not treated as "no expiry"; the else branch
                            // reports it as an error and stores nothing.
                            if(config_emp_fec_vto_licencia.trim().length()>0){
                                String fechaActual = Utils.getFechaActual("dd/MM/yyyy");
                                // Both dates are in dd/MM/yyyy form with today passed first, so a
                                // true result means today is later than the expiry date and the
                                // licence is treated as expired.
                                if (Utils.fecha1EsMayorFecha2(fechaActual, config_emp_fec_vto_licencia))//comparo que la fecha de hoy > la fecha de vto y deberia dar false
                                {
                                    mLoginView.setEnabled(true);
                                    mMensajesView.setText("Su Licencia ha expirado el " + config_emp_fec_vto_licencia.trim() + "!");
                                    Utils.abrirDialogoInformacion(context, " Error", "Su Licencia ha expirado el " + config_emp_fec_vto_licencia.trim() + "!");
                                } else {

                                    try {

                                        // Guarda los datos correspondientes a la empresa
                                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                                        // Saving the data host and port means later launches load
                                        // them in onCreate and onResume; the integer port is
                                        // stored as a string.
                                        SharedPreferences.Editor editor = prefs.edit();
                                        editor.putString("ip_datos", config_emp_url_ws);
                                        editor.putString("puerto_datos", config_emp_puerto_ws+"");
                                        editor.commit();

                                        // The same values are also applied to the fields in
                                        // memory, so the current session does not depend on
                                        // reading preferences again.
                                        this.ip_datos = config_emp_url_ws;
                                        this.puerto_datos = config_emp_puerto_ws+"";


                                        // The company and menu rows are written before the SOAP
                                        // login. If a db call throws EventoExcepcion, the attempt
                                        // stops with the button re-enabled and a message shown.
                                        db.config_empresa(config_emp_cod, config_emp_des, config_emp_licencia, config_emp_fec_vto_licencia, config_emp_cuit, config_emp_url_ws, config_emp_puerto_ws, config_emp_usuario_ws, config_emp_clave_ws, config_usr_sinc_dir, config_emp_tip_doc,config_emp_img_url, config_emp_gps, config_emp_cod_bd, config_precios_especiales);

                                        // Several menu positions are fixed literals here rather
                                        // than values taken from the server record.
                                        db.config_menu(config_menu_pedidos, "S", config_menu_stock, config_menu_precios, "N", config_menu_despacho,config_menu_liquidacion_fisica,config_menu_liquidacion_monetaria,config_ingresa_cobro,"N", "N");

                                        //Primero actualizar USUARIO en BD de Kepler
                                        String  config_usr_cli_ide="0";
                                        // A user row is written now with its first four text
                                        // values empty. These are the positions the login task
                                        // later fills with the typed name and password, k_name and
                                        // an empty cuit.
                                        Integer config_usr_pto_nro=0;
                                        Integer config_usr_dep_cod=1;
                                        String  config_usr_chg_precio=reg.getString("modifica_precios");

                                        String config_usr_ing_bultos="";
                                        String config_usr_ing_unidades="";
                                        String config_usr_ing_sincargo="";
                                        String config_usr_ing_dto="";
                                        String config_usr_ing_cobros="";
                                        String config_usr_ver_cod_bar="";
                                        String config_usr_ver_stock="";
                                        String config_usr_imprime="";
                                        String config_usr_sinc_auto="";
                                        String config_usr_alta_clientes="";

                                        Configuracion c = new Configuracion(
                                                "",
                                                "",
                                                "",
                                                "",
                                                config_usr_pto_nro,
                                                config_usr_dep_cod,
                                                config_usr_cli_ide,
                                                config_emp_url_ws,
                                                config_emp_puerto_ws,
                                                config_emp_url_ws,
                                                config_emp_puerto_ws,
                                                config_usr_chg_precio,
                                                config_usr_ing_bultos,
                                                config_usr_ing_unidades,
                                                config_usr_ing_sincargo,
                                                config_usr_ing_dto,
                                                config_usr_ing_cobros,
                                                config_usr_ver_cod_bar,
                                                config_usr_ver_stock,
                                                config_usr_imprime,
                                                config_usr_sinc_auto,
                                                config_usr_alta_clientes,
                                                config_usr_sinc_dir
                                        );

                                        db.config_usuario(c);

                                        String p = config_emp_puerto_ws + "";
                                        // The logo is looked up on the authentication server under
                                        // the licence followed by ".png", the same file name the
                                        // task saves it under.
                                        String urlImagen = "http://" + ip_autenticacion + ":" + puerto_autenticacion + "/wsauth/logosclientes/" + config_emp_licencia + ".png";

                                        // The task is started with a logo URL, so it also
                                        // downloads the logo. The string passed to execute is
                                        // never read by doInBackground.
                                        mAuthTaskKepler = new HttpAsyncTaskKepler(config_emp_licencia, config_emp_des, config_emp_fec_vto_licencia, config_emp_url_ws, p, urlImagen, config_usr_chg_precio);
                                        mAuthTaskKepler.execute("");

                                    } catch (EventoExcepcion excepcion) {
                                        mLoginView.setEnabled(true);
                                        mMensajesView.setText("Error al actualizar información de la Empresa!");
                                    }


                                }
                            }//fecha de licencia vacia, es 0 error
                            else{
                                // A record with a blank expiry date ends the attempt with a
                                // message and leaves the stored configuration unchanged.
                                mLoginView.setEnabled(true);
                                mensaje2 = "No se ha encontrado la Fecha de Licencia en el Servidor de Autenticación NubeAuth!";
                                mMensajesView.setText(mensaje2);

                            }
                        }
                    }
                    else{
                        mLoginView.setEnabled(true);
                        mensaje2 = "(NubeAuth) Empresa no Existente!";
                        mMensajesView.setText(mensaje2);
                    }

                    break;

                // For any status other than "1", the "empresa" value is shown both in the message
                // view and as a toast.
                default: //cualquier otro estado: mensaje del servidor
                    mLoginView.setEnabled(true);
                    mensaje2     = response.getString("empresa");
                    mMensajesView.setText(mensaje2);

                    Toast.makeText(context, mensaje2, Toast.LENGTH_LONG).show();
                    break;

            }

        } catch (JSONException e) {
            // A malformed response leaves the button enabled again, and a message is shown in the
            // view and as a toast.
            mLoginView.setEnabled(true);
            mMensajesView.setText("(NubeAuth) Error al setear configuración de la empresa!");

            e.printStackTrace();
            Toast.makeText(context,e.getMessage(),Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Looks up the stored row for the typed licence, after trimming and upper-casing it. If the
     * row's password is empty, the online SOAP login runs again without a logo. If the password
     * matches the typed text, the main menu opens without any network call. If it differs, the
     * password field is selected for retyping. If no row matches the licence, the fields are
     * validated and the company is authenticated online.
     */
    private void validarClave(){

        View focusView = null;

        try{

            // Single quotes are doubled so the licence stays inside the SQL string literal; for
            // example, A'B becomes 'A''B'.
            config = db.config_buscar(" and config_emp_licencia = '"+mEmpresaView.getText().toString().trim().toUpperCase().replace("'", "''")+"'");

            if(config != null) {
                if (config.getConfig_usr_pwd().toString().trim().length() <= 0) {

                    //cerrar teclado
                    InputMethodManager inputMethodManager = (InputMethodManager)   getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(mClaveView.getWindowToken(), 0);

                    // An empty logo URL makes the task skip the image download on this path.
                    String config_emp_img_url = "";

                    mAuthTaskKepler = new HttpAsyncTaskKepler(config.getConfig_emp_licencia(),
                            config.getConfig_emp_des(),
                            config.getConfig_emp_fec_vto_licencia(),
                            config.getConfig_emp_url_ws(),
                            "" + config.getConfig_emp_puerto_ws(),
                            config_emp_img_url,
                            config.getConfig_usr_chg_precio()
                        );

                    mAuthTaskKepler.execute("");
                } else {
                    // Both sides are trimmed, so spaces around the typed password do not affect
                    // the match.
                    if (config.getConfig_usr_pwd().toString().trim().equals(mClaveView.getText().toString().trim())) {
                        mostrarMenuPrincipal();
                    } else {
                        Utils.abrirDialogoInformacion(context, "Atención!", "Clave incorrecta!");
                        mLoginView.setEnabled(true);
                        // Selecting the whole password means the next typing replaces it.
                        mClaveView.setSelection(0, mClaveView.getText().toString().trim().length());
                        mClaveView.requestFocus();
                    }
                }
            }else{
                //comprobar que el rut este bien ingresado, y reenviar el request al servidor de autenticación
                if (validaCampos(focusView)) {
                    //Comprobar la conectividad a la red.
                    if (NetworkUtils.verificaRed(context)) {
                        enviarReqAutenticacionEmpresa();
                    } else {

                        mLoginView.setEnabled(true);
                        // Focus moves to the login button so the user can retry after the network
                        // comes back.
                        mLoginView.requestFocus();
                        Utils.abrirDialogoInformacion(context, "Atención!", "Sin conexión a red. Vuelva a intentar el acceso!");
                    }
                }
            }

        }catch (Exception e) {
            mLoginView.setEnabled(true);
            Utils.abrirDialogoInformacion(context, "Atención!", "Ha ocurrido una excepción: "+e.getMessage());
        }

    }

    // Verifica si todos los campos se han ingresado
    private boolean validaCampos(View focusView){

        // true means the fields passed. The company and user checks both run, so both errors can
        // show at once. The password is checked only if those passed, and the expiry check runs
        // only when every field is filled and a row is loaded.
        boolean cancelar = true;
        // Comprueba si se ha ingresado el nro de empresa.
        if (TextUtils.isEmpty(mEmpresaView.getText().toString().trim())) {
            mEmpresaView.setError("Debe ingresar su nro de empresa");
            focusView = mEmpresaView;
            cancelar = false;
        }

        //Comprueba si se ha ingresado el nombre de usuario
        if (TextUtils.isEmpty(mUsuarioView.getText().toString().trim())) {
            mUsuarioView.setError("Debe ingresar su nombre de usuario");
            focusView = mUsuarioView;
            cancelar = false;
        }

        // Comprueba si la clave ingresada es válida.
        if (cancelar && TextUtils.isEmpty(mClaveView.getText().toString().trim())) {
            mClaveView.setError("Debe ingresar la clave de acceso");
            focusView = mClaveView;
            cancelar = false;
        }

        /** Verifica si la fecha de vencimiento de la licencia se encuentra vencida */
        if( cancelar && config != null && config.getConfig_emp_fec_vto_licencia().trim().length()>0){
            // The expiry check compares dates in the same way as the check on the server response,
            // using today in dd/MM/yyyy form.
            String fechaActual = Utils.getFechaActual("dd/MM/yyyy");
            if ( Utils.fecha1EsMayorFecha2(fechaActual, config.getConfig_emp_fec_vto_licencia().trim()) )//comparo que la fecha de hoy > la fecha de vto y deberia dar false
            {
                mMensajesView.setText("Su Licencia ha expirado el " + config.getConfig_emp_fec_vto_licencia().trim() + "!");
                Utils.abrirDialogoInformacion(context, "Error", "Su Licencia ha expirado el " + config.getConfig_emp_fec_vto_licencia().trim() + "!");
                // On expiry no view is chosen for focus, because the dialog already explains the
                // failure.
                focusView = null;
                cancelar = false;
            }
        }

        return cancelar;
    }

    /**
     * finish removes this screen after starting the main menu, so the main screen does not lead
     * back to it.
     */
    private void mostrarMenuPrincipal(){
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        finish();
    }


    /**
     * Clase interna que se encarga de realizar las operaciones en segundo plano, en
     * este caso la autenticacion con el WebService Kepler
     * */
    public class HttpAsyncTaskKepler extends AsyncTask<String, String, String> {

        /**
         * Snapshot of the company data for one login attempt, copied in the constructor.
         * mNombreArchivo is the licence followed by ".png".
         */
        String      mEmpDes ="", mEmpLicencia="", mEmpVencimiento="", mEmpUrlWs="", mEmpPuerto="", mNombreArchivo="", mModificaPrecios="";
        ProgressDialog          mProgressDialog;

        /**
         * Runs on the main thread when the task is created. It locks the company field for the
         * rest of the attempt and sets the outer mUrlImagen, which decides whether doInBackground
         * downloads the logo.
         */
        HttpAsyncTaskKepler( String emp_licencia,
                             String emp_des,
                             String emp_vencimiento,
                             String emp_url_ws,
                             String emp_puerto,
                             String urlImagen,
                             String config_usr_chg_precio
            ){

            mEmpresaView.setEnabled(false);
            mEmpDes         = emp_des;
            mEmpLicencia    = emp_licencia;
            mEmpVencimiento = emp_vencimiento;
            mEmpUrlWs       = emp_url_ws;
            mEmpPuerto      = emp_puerto;

            mUrlImagen      = urlImagen;
            mNombreArchivo  = mEmpLicencia+".png";
            mModificaPrecios= config_usr_chg_precio;

            /** Permite operaciones de red en el hilo principal */
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        /**
         * Runs on a worker thread and reads the user and password fields directly. It may queue a
         * logo request, whose callback Volley delivers on the main thread. It then posts a SOAP
         * Login call with user and pass, inside a loginRequest element, to the company host and
         * port under /WSlogin. It returns an empty string on success; any other result is an error
         * text for onPostExecute.
         */
        @Override
        protected String doInBackground(String... loginData) {

            String SOAP_ACTION = "login";

            // The logo URL is empty when the task comes from validarClave, so the logo is fetched
            // only during company authentication.
            if(mUrlImagen.trim().length()>0){
                publishProgress("Descargando logo de empresa, espere por favor..."+mNombreArchivo);

                VolleySingleton.getInstance(context).addToRequestQueue(new ImageRequest(mUrlImagen,
                        new com.android.volley.Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap response) {

                                try {
                                    // The bitmap is saved to internal storage and its URI is
                                    // written to the config table, so onStart can show the logo on
                                    // later launches without any network call.
                                    Uri myuri = Utils.guardarImagenEnAlmacenamientoInterno(context, response, mNombreArchivo);
                                    mLogoOpcionalView.setImageBitmap(response);
                                    db.config_actualizar_imagen("UPDATE config SET config_emp_img_url = '" + myuri.toString().replace("'", "''") + "'");

                                }catch (Exception ex){
                                    ex.printStackTrace();
                                    Log.d("Logo: ",ex.getMessage());
                                }
                            }
                        }, 0, 0, ImageView.ScaleType.CENTER_CROP, Bitmap.Config.ARGB_8888,
                        new com.android.volley.Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                error.printStackTrace();
                            }
                        }));
            }

            publishProgress("Validando usuario de WebService, espere por favor... Estableciendo conexión con WSKepler.");

            //WS
            SoapObject requestPedidos = new SoapObject("",
                    "loginRequest");

            // The operation element Login holds the two parameters and is nested inside the outer
            // loginRequest object.
            SoapObject p1 = new SoapObject("",
                    "Login");//nombre de la operacion
            PropertyInfo pi = new PropertyInfo();
            pi.setName("user");//nombre de parametro 1
            pi.setValue(mUsuarioView.getText().toString().trim());
            pi.setType(mUsuarioView.getText().toString().trim().getClass());
            PropertyInfo pi2 = new PropertyInfo();
            pi2.setName("pass");//nombre de parametro 2
            pi2.setValue(mClaveView.getText().toString().trim());
            pi2.setType(mClaveView.getText().toString().getClass());
            p1.addProperty(pi);//agregando parametro operacion usuario
            p1.addProperty(pi2);//agregando parametro operacion clave

            requestPedidos.addSoapObject(p1);

            //Envelope
            String ns = "http://"+mEmpUrlWs+":"+mEmpPuerto+"/WSlogin";
            // The SOAP URL is the same string as the namespace: the company host and port followed
            // by /WSlogin.
            final String SOAP_URL = "http://"+mEmpUrlWs+":"+mEmpPuerto+"/WSlogin";
            SAPSerializationEnvelope soapEnvelope = new SAPSerializationEnvelope(SoapEnvelope.VER11, ns);

            // Implicit types and no adornments keep the type attributes out of the outgoing XML.
            soapEnvelope.implicitTypes  = true;
            soapEnvelope.dotNet         = false;
            soapEnvelope.setAddAdornments(false);
            soapEnvelope.env = "http://schemas.xmlsoap.org/soap/envelope/";

            soapEnvelope.setOutputSoapObject(requestPedidos);

            //Conexion
            Proxy pConexion = Proxy.NO_PROXY;
            // The timeout is 1200000 ms, which is 20 minutes, and no proxy is used.
            HttpTransportSE ht = new HttpTransportSE(pConexion, SOAP_URL,1200000);

            ht.debug=true;
            SoapObject resultadoEnvio   = null;
            String config_usr_cli_ide   = "0";
            Integer config_usr_pto_nro  = 0;
            Integer config_usr_dep_cod  = 1;
            String config_usr_chg_precio= mModificaPrecios;

            String config_usr_ing_bultos    = "";
            String config_usr_ing_unidades  = "";
            String config_usr_ing_sincargo  = "";
            String config_usr_ing_dto       = "";
            String config_usr_ing_cobros    = "";
            String config_usr_ver_cod_bar   = "";
            String config_usr_ver_stock     = "";
            String config_usr_imprime       = "";
            String config_usr_sinc_auto     = "";
            String config_usr_alta_clientes = "";
            String config_usr_sinc_dir      = "";

            try {

                ArrayList<HeaderProperty> headerPropertyArrayList = new ArrayList<HeaderProperty>();
                // The "Connection: close" header asks the server to close the socket after this
                // single call.
                headerPropertyArrayList.add(new HeaderProperty("Connection", "close"));

                ht.debug = true;
                ht.call(SOAP_ACTION, soapEnvelope, headerPropertyArrayList);

                // responseDump is filled because debug is on, so the raw XML reply is written to
                // the log.
                Log.d("Response Clientes: ", ht.responseDump);

                //obtencion de respuesta
                Vector respuesta = (Vector) soapEnvelope.getResponse();

                if(respuesta.size()>0){
                    // The first element is the status and the second is the payload. On "1" the
                    // payload is the user object; on any other status its text is returned as the
                    // error message shown to the user.
                    if(respuesta.get(0).toString().trim().equalsIgnoreCase("1")){

                        resultadoEnvio = (SoapObject) respuesta.get(1);

                    }else{
                        return respuesta.get(1).toString();
                    }
                }
                else{
                    return "Error al parsear respuesta de WSKepler.";
                }

                String nombreUsuario = mUsuarioView.getText().toString().trim();
                String claveUsuario = mClaveView.getText().toString().trim();
                // resultadoEnvio is non-null here, because only the success branch reaches this
                // line.
                String kName = resultadoEnvio.getProperty("k_name").toString().trim();

                String mKcuit = "";
                String mAppUrl = this.mEmpUrlWs;
                String mProxyUrl  = this.mEmpUrlWs;
                Integer mProxyPort= Utils.aEntero(mEmpPuerto);

                // The saved row now holds the typed user name and password as its first two
                // values, together with the k_name returned by the service.
                Configuracion c = new Configuracion(
                        nombreUsuario,
                        claveUsuario,
                        kName,
                        mKcuit,
                        config_usr_pto_nro,
                        config_usr_dep_cod,
                        config_usr_cli_ide,
                        mAppUrl,
                        Utils.aEntero(mEmpPuerto),
                        mProxyUrl,
                        mProxyPort,
                        config_usr_chg_precio,
                        config_usr_ing_bultos,
                        config_usr_ing_unidades,
                        config_usr_ing_sincargo,
                        config_usr_ing_dto,
                        config_usr_ing_cobros,
                        config_usr_ver_cod_bar,
                        config_usr_ver_stock,
                        config_usr_imprime,
                        config_usr_sinc_auto,
                        config_usr_alta_clientes,
                        config_usr_sinc_dir
                );
                // A database failure is returned as the result text, so onPostExecute shows it
                // instead of opening the menu.
                try {
                    db.config_usuario(c);
                    return "";

                }catch(Exception ex){
                    return ex.getMessage();
                }

            }catch(Exception exEnvio){
                exEnvio.printStackTrace();
                return "Error al enviar solicitud de validación de usuario: "+exEnvio.getMessage();
            }

        }//fin de doInBackground

        @Override
        protected void onPreExecute() {

            // Created on the main thread before doInBackground starts, so onProgressUpdate always
            // finds a dialog.
            mProgressDialog = new ProgressDialog(context);

            //define el mensaje
            mProgressDialog.setMessage("Validando usuario de WebService, espere por favor...");
            //indica que no hay progreso
            mProgressDialog.setIndeterminate(true);
            //muestra el ProgressDialog
            mProgressDialog.show();

            mProgressDialog.setMessage("Validando usuario de WebService, espere por favor...");

        }

        @Override
        protected void onPostExecute(final String success) {

            // The dialog is closed before either outcome is handled.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.cancel();
            }

            // An empty result means the server accepted the user and the row was saved; any other
            // text is the error to display.
            if (success.trim().length() <= 0) {
                mostrarMenuPrincipal();
            } else {
                mLoginView.setEnabled(true);
                mMensajesView.setText(success.trim());
                Utils.mostrarDialogoMensaje(context, "Error de Autenticación", success.trim());
                // The reference is cleared only on failure; on success this screen finishes
                // anyway.
                mAuthTaskKepler = null;
            }
        }

        @Override
        protected void onCancelled() {

            mAuthTaskKepler = null;
            mLoginView.setEnabled(true);

            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.cancel();
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {

            super.onProgressUpdate(values);

            // Only the first value passed to publishProgress is shown.
            mProgressDialog.setMessage(values[0]);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Calling finish here has no visible effect, because the activity is already being
        // destroyed.
        finish();
    }

    @Override
    protected void onStop() {
        // The activity is finished as soon as it is no longer visible. Opening preferences or the
        // main menu therefore ends this screen, and a later visit runs onCreate again.
        finish();
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {}

    @Override
    protected void onResume() {

        // Preferences are read again on every resume, so edits made in the preferences screen
        // apply to the next request.
        SharedPreferences pref  = PreferenceManager.getDefaultSharedPreferences(this);
        ip_autenticacion        = pref.getString("ip_autenticacion", "www.auth-server.example");
        puerto_autenticacion    = pref.getString("puerto_autenticacion", "80");
        ip_datos        = pref.getString("ip_datos", "");
        puerto_datos    = pref.getString("puerto_datos", "80");

        super.onResume();
    }

    /**
     * finishAffinity closes this activity and every activity below it in the same task; any
     * exception it throws is ignored.
     */
    private void salir(){

        try {

            finishAffinity();

        } catch (Exception e) {}

    }

}
