/*
 * Runs an on-device stock count. On start it reopens the count found with sync state PENDIENTE, or
 * inserts a new one for the selected branch and warehouse. The user then finds articles by code,
 * barcode, description, list search or camera scan, and stores a counted quantity for each article
 * line in the local database. The hidden et_rec_id field holds the current count id, which every
 * lookup, save, delete and send reads. The options menu sends the count's lines to a web service
 * in a background task; on success the count is marked TRANSFERIDO and the screen reloads.
 */
package mx.com.miritix.keplermovil.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import mx.com.miritix.keplermovil.R;
import mx.com.miritix.keplermovil.clases.Articulo;
import mx.com.miritix.keplermovil.clases.Configuracion;
import mx.com.miritix.keplermovil.clases.Deposito;
import mx.com.miritix.keplermovil.clases.Recuento;
import mx.com.miritix.keplermovil.clases.Recuento_Det;
import mx.com.miritix.keplermovil.clases.Recuento_Det_Envio;
import mx.com.miritix.keplermovil.clases.Sucursal;
import mx.com.miritix.keplermovil.clases.WService;
import mx.com.miritix.keplermovil.database.DataBaseHandler;
import mx.com.miritix.keplermovil.utils.Constantes;
import mx.com.miritix.keplermovil.utils.EventoExcepcion;
import mx.com.miritix.keplermovil.utils.NetworkUtils;
import mx.com.miritix.keplermovil.utils.Utils;

import org.apache.http.impl.client.DefaultHttpClient;
import org.ksoap2.serialization.SoapPrimitive;

//Activity para RECUENTO de stock
public class RecuentoStockActivity extends AppCompatActivity {
    /**
     * Opened once in onCreate; every lookup, insert, update and delete on this screen goes through
     * this handler.
     */
    private DataBaseHandler db;
    private Context context;
    /**
     * Settings row read in onCreate. It supplies the user stored on new counts and the web service
     * URL and port used when sending.
     */
    private Configuracion config;

    private ListView lv;

    private BottomNavigationView navigation;

    Spinner spDepositos, spSucursales;

    /**
     * et_rec_id is built in code and never added to the layout. It only carries the current count
     * id as text, which lookups, saves, deletes, the detail screen and the send task read.
     */
    EditText et_red_art_cod, et_art_cod_bar, et_art_des, et_red_ult_conteo_uni, et_red_ult_conteo_bul, et_rec_id;
    /**
     * tv_art_cod holds the article code of the line being edited and is what a save stores.
     * tv_conteo shows the quantity already stored for that line. tv_art_cod_bar, tv_art_cod_ing
     * and tv_rec_fecha are built in code and are not part of the layout.
     */
    TextView tv_art_cod, tv_art_cod_bar, tv_art_cod_ing, tv_conteo, tv_rec_fecha;

    ImageButton btn_sumar_stk, btn_limpiar, btn_escanear;

    private RelativeLayout mRelativeLayout;

    /**
     * Shared by the send task's callbacks: created in onPreExecute, updated in onProgressUpdate,
     * closed in onPostExecute or onCancelled.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Holds the running send task and is set back to null when it finishes, is cancelled, or its
     * dialog's Cancel button is pressed.
     */
    public HttpAsyncTask mAuthTask = null;

    /**
     * Request code matched in onRequestPermissionsResult for the camera permission prompt.
     */
    private static final int REQUEST_CAMERA = 1;

    /**
     * Bottom navigation handler. Each handled item returns true so it shows as selected; any other
     * id returns false.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_detalle:
                    Intent i = new Intent(context, RecuentoStockDetalleActivity.class);
                    // The detail screen receives the current count id as a trimmed string.
                    i.putExtra("rec_id", et_rec_id.getText().toString().trim());
                    startActivity(i);
                    return true;
                case R.id.navigation_guardar:
                    // Same save path as pressing Done on the unit field, including validation and
                    // clearing the article fields afterwards.
                    guardarLineaRecuento();
                    return true;
                case R.id.navigation_eliminar:
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Eliminar detalle de recuento");
                    builder.setMessage("Desea eliminar todas las lineas del detalle ?");
                    builder.setPositiveButton("Eliminar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            try {
                                //elimina el detalle del documento
                                db.recuento_eliminar_lineas(et_rec_id.getText().toString().trim());

                                //limpia datos de la pantalla
                                buscarRecuento();
                            } catch (Exception ex) {
                                Utils.abrirDialogoInformacion(context, "Atención", ex.getMessage());
                            }
                        }
                    });
                    builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    // Create the AlertDialog object and show it
                    AlertDialog alert = builder.create();
                    alert.show();

                    return true;
                case R.id.navigation_buscar:
                    //muestra formulario de busqueda de articulos
                    Intent art = new Intent(context, ArticulosActivity.class);
                    art.putExtra("prg_padre", Constantes.PRG_RECUENTO_STOCK);
                    // The chosen article comes back in onActivityResult under
                    // RESULT_BUSQUEDA_ARTICULOS.
                    startActivityForResult(art, Constantes.RESULT_BUSQUEDA_ARTICULOS);
                    return true;
                case R.id.navigation_ver:
                    //ver los recuentos existentes Abiertos/Transferidos
                    Intent in = new Intent(context, RecuentoStockVerActivity.class);
                    startActivity(in);
                    return true;
            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recuento_stock);
        mostrarActionBar();
        context=this;

        try{
            db=new DataBaseHandler(context);
            db.db_open();
            // An exception while opening the database or reading the config is swallowed here, so
            // db or config may stay unset.
            config=db.config_buscar("");
        }catch(Exception e){

        }
        // Order matters here. Controls must be bound before listeners are attached. Branches and
        // warehouses must be loaded before buscarRecuento, because it searches those adapters for
        // the count's codes, and when it creates a count it reads the selected items.
        inicializaControles();
        agregaListeners();
        buscarSucursalesDepositos();
        buscarRecuento();
    }

    /**
     * On API 23 and later, the scan screen opens only if camera permission is already granted;
     * otherwise permission is requested. Granting does not start the scan, so the user presses the
     * button again. Older versions get an error dialog instead.
     */
    private void iniciarScan() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (verificaPermisos()) {
                Intent art = new Intent(context, IniciarScaneoActivity.class);
                // The scanned text and its format come back in onActivityResult under
                // RESULT_SCAN_CLIENTE.
                startActivityForResult(art, Constantes.RESULT_SCAN_CLIENTE);
            } else {
                solicitarPermisos();
            }
        } else {
            Utils.abrirDialogoInformacion( context,"Error","Versión de Android no soportada para scanear con cámara. Mínimo requerido: 6.0\n Intente utilizar un scanner!");
        }
    }

    private void mostrarActionBar(){
        // Enables the up arrow; onOptionsItemSelected routes it to irAtras, so up and back behave
        // the same.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu	menu)	{
        // The inflated menu's menu_sincronizacion item is the one that sends the count.
        getMenuInflater().inflate(R.menu.menu_consultaprecios,	menu);
        return	true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)	{
        switch (item.getItemId())	{
            case R.id.menu_sincronizacion:
                // Sends the current count's lines; see sincronizar and HttpAsyncTask.
                sincronizar();
                return true;
            case android.R.id.home:
                irAtras();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Binds the views used by the listeners and by the lookup and save methods.
     */
    private void inicializaControles() {
        navigation = (BottomNavigationView) findViewById(R.id.navigation_recuento_stock);
        mRelativeLayout=(RelativeLayout) findViewById(R.id.relativeLayout);

        //datos de la cabecera
        et_rec_id=new EditText(this);
        et_red_art_cod=(EditText) findViewById(R.id.et_red_art_cod);
        et_art_cod_bar=(EditText) findViewById(R.id.et_art_cod_bar);
        et_art_des=(EditText) findViewById(R.id.et_art_des);

        et_red_ult_conteo_uni=(EditText) findViewById(R.id.et_red_ult_conteo_uni);
        et_red_ult_conteo_bul=(EditText) findViewById(R.id.et_red_ult_conteo_bul);


        tv_rec_fecha=new TextView(this);

        tv_art_cod_bar=new TextView(this);
        tv_art_cod_ing=new TextView(this);
        tv_art_cod=(TextView) findViewById(R.id.tv_art_cod);
        tv_conteo=(TextView) findViewById(R.id.tv_conteo);

        spDepositos=(Spinner)findViewById(R.id.spDepositos);
        spSucursales=(Spinner)findViewById(R.id.spSucursal);

        btn_sumar_stk=(ImageButton) findViewById(R.id.btn_sumar_stk);
        btn_limpiar=(ImageButton) findViewById(R.id.btn_limpiar);
        btn_escanear=(ImageButton) findViewById(R.id.btn_escanear);

        TextView tv_bultos = (TextView) findViewById(R.id.tvBultos);
        // The bundle input and its label are hidden, so only units are entered on this screen. The
        // bundle value is still read and passed along when a line is saved.
        et_red_ult_conteo_bul.setVisibility(View.GONE);
        tv_bultos.setVisibility(View.GONE);
    }

    /**
     * Fills the branch picker with every branch from the local database. The warehouse picker is
     * filled with the warehouses of the branch selected after the adapter is set. The filter is a
     * SQL fragment appended to the query, matching dep_suc_cod against the branch code.
     */
    private void buscarSucursalesDepositos() {
        try {
            //SUCURSALES
            ArrayList<Sucursal> lista_sucursales = db.sucursal_buscar("");
            ArrayAdapter<Sucursal> adapter = new ArrayAdapter<Sucursal>(context, R.layout.item_spinner, lista_sucursales);
            spSucursales.setAdapter(adapter);

            //DEPOSITOS
            if (spSucursales.getAdapter().getCount() > 0) {
                Sucursal suc = (Sucursal) spSucursales.getSelectedItem();
                ArrayList<Deposito> lista_depositos = db.deposito_buscar(" and dep_suc_cod like '" + suc.getSuc_cod() + "'");

                ArrayAdapter<Deposito> adapter_dep = new ArrayAdapter<Deposito>(context, R.layout.item_spinner, lista_depositos);
                spDepositos.setAdapter(adapter_dep);
            }
        } catch (Exception ex) {
            Utils.abrirDialogoInformacion(context, "Atención", ex.getMessage());
        }
    }

    private void agregaListeners() {
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        // Reloads the warehouse list for the newly selected branch. It only does so while the
        // picker is enabled, which limpiarDatosArticulo and buscarRecuento allow only when the
        // count has no lines. Errors are ignored and leave the previous list in place.
        spSucursales.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (spSucursales.getAdapter().getCount() > 0 && spSucursales.isEnabled()) {
                    try{
                        //SUCURSAL
                        Sucursal suc = (Sucursal) spSucursales.getSelectedItem();
                        ArrayList<Deposito> lista_depositos = db.deposito_buscar(" and dep_suc_cod like '" + suc.getSuc_cod() + "'");
                        ArrayAdapter<Deposito> adapter_dep = new ArrayAdapter<Deposito>(context, R.layout.item_spinner, lista_depositos);
                        spDepositos.setAdapter(adapter_dep);

                    }catch(Exception ex){
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //ENTER SOBRE CODIGO
        et_red_art_cod.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Clears the current article first, so a failed or empty lookup leaves tv_art_cod
                // blank and validaDatosRecuento rejects a save.
                tv_art_cod.setText("");
                boolean action=false;
                if(actionId==EditorInfo.IME_ACTION_DONE && textView.isEnabled()){

                    // Searches when any of the three fields has text; otherwise focus moves to the
                    // barcode field. If only the description has text, buscarLineaRecuento finds
                    // no code or barcode and just focuses the description field.
                    if(et_red_art_cod.getText().toString().trim().length()>0 ||
                            et_art_cod_bar.getText().toString().trim().length()>0 ||
                            et_art_des.getText().toString().trim().length()>0){

                        buscarLineaRecuento();

                    }else{
                        et_art_cod_bar.requestFocus();
                    }
                }
                // Always returns false, so the keyboard's own handling of the action still runs.
                return action;
            }
        });

        et_red_art_cod.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 285: tecla enviada por algunos scanners al terminar la lectura
                if(((keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) || keyCode==285)){
                    if(et_red_art_cod.getText().toString().trim().length()>0 ||
                            et_art_cod_bar.getText().toString().trim().length()>0 ||
                            et_art_des.getText().toString().trim().length()>0){
                        tv_art_cod.setText("");
                        buscarLineaRecuento();
                        return true;
                    }
                }
                return false;
            }
        });

        //ENTER SOBRE COD BAR
        et_art_cod_bar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                tv_art_cod.setText("");
                boolean action=false;
                if(actionId==EditorInfo.IME_ACTION_DONE && textView.isEnabled()){

                    // Same rule as the code field, but an empty form moves focus on to the
                    // description, so Done walks code, then barcode, then description.
                    if(et_red_art_cod.getText().toString().trim().length()>0 ||
                            et_art_cod_bar.getText().toString().trim().length()>0 ||
                            et_art_des.getText().toString().trim().length()>0){

                        buscarLineaRecuento();

                    }else{
                        et_art_des.requestFocus();
                    }
                }
                return action;
            }
        });

        //BUSQUEDA POR DESCRIPCION
        et_art_des.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                tv_art_cod.setText("");
                boolean action=false;
                if(actionId==EditorInfo.IME_ACTION_DONE && textView.isEnabled()){

                    // Matches any article whose uppercased description contains the typed text.
                    // Single quotes are doubled so the text stays inside the SQL literal; typing
                    // O'RING becomes like '%O''RING%'. One match copies its code and looks up its
                    // line. Several matches open the article list prefilled with the text. No
                    // match shows a message.
                    if(et_art_des.getText().toString().trim().length()>0){
                        try{
                            //verificar similitud en descripcion de articulos
                            ArrayList<Articulo> lista=db.articulo_buscar(" and upper(art_des) like '%"+et_art_des.getText().toString().trim().toUpperCase().replace("'", "''")+"%'"," ORDER BY art_des");

                            if(lista.size() == 1){ //encontro solo uno
                                et_red_art_cod.setText(lista.get(0).getArt_cod().trim());
                                buscarLineaRecuento();
                            }else if(lista.size() > 1){ //se encontraron varias items similares

                                //mostrar formulario de busqueda de articulos
                                Intent i = new Intent(context, ArticulosActivity.class);
                                i.putExtra("prg_padre", Constantes.PRG_RECUENTO_STOCK);
                                i.putExtra("art_des",et_art_des.getText().toString().trim().toUpperCase());
                                startActivityForResult(i, Constantes.RESULT_BUSQUEDA_ARTICULOS);
                            }else{
                                Utils.mostrarSnackBar(mRelativeLayout,"Articulo no encontrado!",false);
                            }

                        }catch(Exception ex){
                            Utils.mostrarSnackBar(mRelativeLayout,ex.getMessage(),false);
                        }
                    }
                }
                return action;
            }
        });

        //ENTER SOBRE ULTIMO CAMPO
        et_red_ult_conteo_uni.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean action=false;
                if(actionId==EditorInfo.IME_ACTION_DONE && textView.isEnabled()){
                    if(et_red_ult_conteo_uni.getText().toString().trim().length()>0) {
                        //guardar la linea de recuento en la BD
                        guardarLineaRecuento();
                    }else{
                        // Keeps the user on the unit field with its text selected and the keyboard
                        // shown, so the missing quantity can be typed straight away.
                        Utils.mostrarSnackBar(mRelativeLayout, "Debe ingresar las unidades.", false);
                        et_red_ult_conteo_uni.setSelection(et_red_ult_conteo_uni.getText().toString().trim().length());
                        et_red_ult_conteo_uni.selectAll();
                        et_red_ult_conteo_uni.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.showSoftInput(et_red_ult_conteo_uni,InputMethodManager.SHOW_IMPLICIT);
                    }
                }
                return action;
            }
        });

        //BTN SUMAR STK
        btn_sumar_stk.setOnClickListener(new Button.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Adds the typed units to the stored quantity shown in tv_conteo and writes the
                // sum back into the unit field before saving. For example, a stored 5 and typed 3
                // give total 8.0, so the field reads "8.0" and that value is saved. With only the
                // bundle field filled, the total is left as is and the save still runs.
                if(et_red_ult_conteo_uni.getText().toString().trim().length()>0 ||
                        et_red_ult_conteo_bul.getText().toString().trim().length()>0) {
                    Double conteo = Utils.aDouble(tv_conteo.getText().toString().trim());
                    Double total = conteo;
                    if (et_red_ult_conteo_uni.getText().toString().trim().length() > 0) {
                        total = total + Utils.aDouble(et_red_ult_conteo_uni.getText().toString().trim());
                        et_red_ult_conteo_uni.setText("" + total);
                    }
                    guardarLineaRecuento();
                }
            }
        });

        //BTN LIMPIAR
        btn_limpiar.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                // true leaves the unit and bundle fields editable after clearing, unlike the false
                // passed after saves and loads.
                limpiarDatosArticulo(true);
            }
        });

        //BTN ESCANEAR
        btn_escanear.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                iniciarScan();
            }
        });


    }

    /**
     * Loads a line found by buscarLineaRecuento. The article code goes into tv_art_cod, which is
     * the value saved, and the code input is cleared. Units reset to "1". tv_conteo shows the
     * stored unit count, replaced by the stored bundle count when that is above zero, so the sum
     * button adds to the right figure.
     */
    private void inicializaLineaDetalle(Recuento_Det linea) {
        et_red_art_cod.setEnabled(true);
        tv_art_cod.setText("" + linea.getRed_art_cod().trim());
        et_red_art_cod.setText("");
        et_art_des.setText(linea.getRed_art_des());
        tv_art_cod_bar.setText(linea.getRed_art_cod_bar());
        et_red_ult_conteo_uni.setText("1");
        tv_conteo.setText("0");
        if(linea.getRed_ult_conteo() > 0) {
            tv_conteo.setText(linea.getRed_ult_conteo()+"0");
        }
        et_red_ult_conteo_bul.setText("");
        if(linea.getRed_ult_conteo_bul() > 0) {
            et_red_ult_conteo_bul.setText("" + linea.getRed_ult_conteo_bul());
            tv_conteo.setText(linea.getRed_ult_conteo_bul()+"0");
        }
    }

    /**
     * Resets the article fields so a new line can be entered. estado sets whether the unit and
     * bundle fields are editable. The code field is always re-enabled here, so buscarRecuento
     * disables it again after this call for counts that are no longer open.
     */
    private void limpiarDatosArticulo(boolean estado) {
        et_red_art_cod.setEnabled(true);
        et_red_ult_conteo_uni.setEnabled(estado);
        et_red_ult_conteo_bul.setEnabled(estado);
        //limpiar
        et_red_art_cod.setText("");
        et_art_cod_bar.setText("");
        et_art_des.setText("");

        tv_art_cod_bar.setText("");
        tv_art_cod_ing.setText("");
        tv_art_cod.setText("");

        et_red_ult_conteo_uni.setText("1");
        et_red_ult_conteo_bul.setText("");
        tv_conteo.setText("0");

        // Pickers stay editable only while the current count has no lines, because each saved line
        // is stored with the branch and warehouse selected at that moment. The filter appends the
        // count id unquoted, so it expects a numeric id.
        boolean bHabilitado = db.getCountRecuentoDet(" and red_rec_id = " + et_rec_id.getText().toString().trim()) <= 0;
        spSucursales.setEnabled(bHabilitado);
        spDepositos.setEnabled(bHabilitado);

        // Disabled until a successful lookup in buscarLineaRecuento enables it again.
        btn_sumar_stk.setEnabled(false);

        et_red_art_cod.selectAll();
        et_red_art_cod.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(et_red_art_cod,InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Loads the count whose sync state is PENDIENTE, or creates one if there is none. It then puts
     * the screen into a state matching that count.
     */
    private void buscarRecuento() {
        try{
            Recuento rec = db.recuento_buscar(" and rec_estado_sinc = 'PENDIENTE'");
            if(rec != null){

                //seleccionar la sucursal en el spinner
                int pos_suc = -1;
                int pos_dep = -1;
                for(int i=0; i < spSucursales.getAdapter().getCount(); i++){
                    Sucursal obj = (Sucursal) spSucursales.getAdapter().getItem(i);
                    if(obj.getSuc_cod().trim().equalsIgnoreCase(rec.getRec_suc_cod().trim())) {
                        pos_suc = i;
                        // The count's branch's warehouses, as the branch listener loads them.
                        spDepositos.setAdapter(new ArrayAdapter<Deposito>(context, R.layout.item_spinner, db.deposito_buscar(" and dep_suc_cod like '" + obj.getSuc_cod() + "'")));
                        for(int j=0; j < spDepositos.getAdapter().getCount(); j++) {
                            Deposito obj_dep = (Deposito) spDepositos.getAdapter().getItem(j);
                            if(obj_dep.getDep_cod().trim().equalsIgnoreCase(rec.getRec_dep_cod().trim())) {
                                pos_dep = j;
                                break;
                            }
                        }
                        // Stops at the first branch whose code matches, ignoring case and
                        // surrounding spaces.
                        break;
                    }
                }
                spSucursales.setSelection(pos_suc);
                spDepositos.setSelection(pos_dep);

                // Same lock rule as in limpiarDatosArticulo, but computed from the loaded count's
                // own id.
                boolean bHabilitado = db.getCountRecuentoDet(" and red_rec_id = " + rec.getRec_id()) <= 0;

                spSucursales.setEnabled(bHabilitado);
                spDepositos.setEnabled(bHabilitado);

                setTitle("Conteo " + rec.getRec_id());
                et_rec_id.setText("" + rec.getRec_id());
                tv_rec_fecha.setText(rec.getRec_fecha());

                // false keeps the unit field locked until a lookup finds an article.
                limpiarDatosArticulo(false);

                // Any state other than A blocks new entries: the code field, re-enabled by
                // limpiarDatosArticulo, is disabled again.
                if(!rec.getRec_estado().equalsIgnoreCase("A")){
                    //Ya no se puede continuar registrando items
                    et_red_art_cod.setEnabled(false);
                    et_red_art_cod.selectAll();
                    et_red_art_cod.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(et_red_art_cod,InputMethodManager.SHOW_FORCED);
                }
            }else{
                //No hay un recuento, lo creo
                try{
                    Deposito dep = (Deposito) spDepositos.getSelectedItem();
                    Sucursal suc = (Sucursal) spSucursales.getSelectedItem();

                    String fecha=Utils.getFechaActual("dd/MM/yyyy HH:mm:ss");
                    // The new count takes the config's web service user, the current timestamp,
                    // and the selected warehouse and branch codes. The returned row id becomes the
                    // current count id. Empty pickers give null items and throw, which lands in
                    // the catch below.
                    long recId=db.recuento_insertar(config.getConfig_emp_usuario_ws(),fecha,dep.getDep_cod(),suc.getSuc_cod());
                    setTitle("Conteo " + recId);
                    et_rec_id.setText("" + recId);
                    // With the new id set, the pickers open: the new count has no lines.
                    limpiarDatosArticulo(false);
                    tv_rec_fecha.setText(fecha);
                    et_red_art_cod.setEnabled(true);
                    et_red_art_cod.selectAll();
                    et_red_art_cod.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(et_red_art_cod,InputMethodManager.SHOW_FORCED);

                }catch(Exception e){
                    // With no count created, the code field stays disabled so no lines can be
                    // entered.
                    et_red_art_cod.setEnabled(false);
                    Utils.mostrarSnackBar(mRelativeLayout,"Error al crear nuevo recuento!",true);
                }
            }
        }catch(Exception ex){
            Utils.abrirDialogoInformacion(context," Error",ex.getMessage());
        }
    }

    /**
     * Checks two rules in order and shows the message for the first one that fails. The article
     * code must come from a successful lookup (tv_art_cod), not from the code input. Units must
     * not parse to zero, so "0" or "0.0" is rejected.
     */
    private boolean validaDatosRecuento() {
        boolean datoValido=true;

        if(tv_art_cod.getText().toString().trim().length()<=0){
            //verificar que se haya cargado el codigo de articulo
            datoValido=false;
            Utils.mostrarSnackBar(mRelativeLayout,"Debe ingresar el código de artículo.",false);
        }else if(Utils.aDouble(et_red_ult_conteo_uni.getText().toString().trim()) == 0){
            datoValido=false;
            Utils.mostrarSnackBar(mRelativeLayout,"Debe ingresar las unidades.",false);
        }

        return datoValido;
    }

    /**
     * Saves the current article's line with the count id, the code the user typed
     * (tv_art_cod_ing), the looked-up code, description, units and bundles. It also passes the
     * codes of the selected warehouse and branch. Validation failure returns without touching the
     * database. Success clears the form for the next article.
     */
    private void guardarLineaRecuento() {
        //obtener los datos y guardarlos en la BD, volver a limpiar pantalla para cargar uno nuevo
        if(validaDatosRecuento()) {
            try {
                Deposito dep = (Deposito) spDepositos.getSelectedItem();
                Sucursal suc = (Sucursal) spSucursales.getSelectedItem();

                String red_rec_id = et_rec_id.getText().toString().trim();
                // Taken from the lookup result, which inicializaLineaDetalle already trimmed.
                String red_art_cod = tv_art_cod.getText().toString();
                String red_art_cod_ing = tv_art_cod_ing.getText().toString();
                String red_art_des = et_art_des.getText().toString().trim();

                Double red_ult_conteo = Utils.aDouble(et_red_ult_conteo_uni.getText().toString());
                Double red_ult_conteo_bul = Utils.aDouble(et_red_ult_conteo_bul.getText().toString());

                db.recuento_actualizarLinea(red_rec_id, red_art_cod_ing, red_art_cod, red_art_des, red_ult_conteo, red_ult_conteo_bul, dep.getDep_cod(), suc.getSuc_cod());

                //limpiar para carga de un nuevo item
                limpiarDatosArticulo(false);
            } catch (Exception ex) {
                Utils.mostrarSnackBar(mRelativeLayout, ex.getMessage(), false);
            }
        }
    }

    /**
     * Looks up the current count's line by count id, typed code and barcode, and prepares the
     * quantity input. It always returns false, and the callers ignore the value.
     */
    private boolean buscarLineaRecuento() {
        //verificar si existe en el documento abierto
        if(et_red_art_cod.getText().toString().trim().length()>0 || et_art_cod_bar.getText().toString().trim().length()>0){
            try{
                Recuento_Det linea=db.recuento_buscarLinea(Utils.aEntero(et_rec_id.getText().toString()),et_red_art_cod.getText().toString().trim(),et_art_cod_bar.getText().toString().trim());
                // Reset before filling, so the stored quantity shown is 0 unless a line is
                // returned.
                tv_conteo.setText("0");
                // Only a returned line fills tv_art_cod, the value validaDatosRecuento checks
                // before a save.
                if(linea!=null){
                    // Saved here because inicializaLineaDetalle clears the code input next, and
                    // guardarLineaRecuento stores this typed code.
                    tv_art_cod_ing.setText(et_red_art_cod.getText().toString().trim());
                    inicializaLineaDetalle(linea);
                }

                // Runs whether or not a line was returned, so the unit field and the sum button
                // are unlocked after any lookup that does not throw.
                btn_sumar_stk.setEnabled(true);
                et_red_ult_conteo_uni.setEnabled(true);
                et_red_ult_conteo_uni.selectAll();
                et_red_ult_conteo_uni.requestFocus();

                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
            }catch(Exception ex){
                // A failed lookup clears the article and puts the selection back on the field the
                // user searched with, barcode first, so the next scan or entry replaces it.
                Utils.mostrarSnackBar(mRelativeLayout,ex.getMessage(),false);
                tv_art_cod.setText("");
                if(et_art_cod_bar.getText().toString().length()>0) {
                    //Ref a Cod Barras
                    et_art_cod_bar.selectAll();
                    et_art_cod_bar.requestFocus();
                }else{
                    //Ref a Cod de Articulo
                    et_red_art_cod.selectAll();
                    et_red_art_cod.requestFocus();
                }
            }
        }else{
            // Neither code nor barcode was given, so focus moves to the description field for a
            // text search.
            tv_conteo.setText("0");
            tv_art_cod_ing.setText("");

            //falta scanear?
            et_art_des.selectAll();
            et_art_des.requestFocus();
        }

        return false;
    }

    /**
     * Starts the send task with the config's URL and port (the port turned into a string). Without
     * a network connection it only shows a message.
     */
    private void sincronizar() {
        if(NetworkUtils.verificaRed(this)){
            mAuthTask = new HttpAsyncTask(config.getConfig_emp_url_ws(),config.getConfig_emp_puerto_ws()+"");
            mAuthTask.execute();
        }else{
            Utils.abrirDialogoInformacion(this,"Error de Conectividad","Sin acceso a INTERNET.\nVerifique su conexión de datos o wifi!");
        }
    }

    /**
     * Opens the main screen and closes this one. Both back and the up arrow come here.
     */
    private void irAtras() {
        Intent i = new Intent(this,MainActivity.class);
        startActivity(i);
        finish();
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

    /**
     * An article search returns the chosen Articulo under "articulo"; its code fills the code
     * field and is looked up. A scan returns "codigo" and "tipo". PDF_417 codes are rejected;
     * other formats go through Utils.decodificaCodigo, and a "codigo" entry in its map fills the
     * barcode field and triggers a lookup.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //Recibe el resultado de las actividades y muestra en pantalla
        if(requestCode== Constantes.RESULT_BUSQUEDA_ARTICULOS && resultCode==RESULT_CANCELED ){
            Articulo art=(Articulo)data.getExtras().get("articulo");
            if(art!=null){
                et_red_art_cod.setText(art.getArt_cod().trim());

                buscarLineaRecuento();
            }
        }else if(requestCode==Constantes.RESULT_SCAN_CLIENTE && resultCode==RESULT_CANCELED && data != null){
            String codigo=(String)data.getExtras().get("codigo");
            String tipo=(String)data.getExtras().get("tipo");

            if(tipo.equalsIgnoreCase("PDF_417")){
                Utils.mostrarSnackBar(mRelativeLayout,"Código de Barras no Válido para articulos",true);
            }else {
                HashMap<String, String> hm = Utils.decodificaCodigo(tipo, codigo);

                if (hm.size() > 0) {
                    if (hm.containsKey("codigo")) {
                        et_art_cod_bar.setText("" + hm.get("codigo"));

                        buscarLineaRecuento();
                    } else {
                        // The decoded map has no "codigo" entry, so focus goes to the code field
                        // for manual entry.
                        et_red_art_cod.selectAll();
                        et_red_art_cod.requestFocus();
                    }
                }else if(requestCode==Constantes.RESULT_SCAN_CLIENTE && resultCode==RESULT_OK){
                    Utils.mostrarSnackBar(mRelativeLayout,"Error al leer código de barras!",false);
                }
            }
        }
    }

    /**
     * True only when camera permission is already granted.
     */
    private boolean verificaPermisos() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void solicitarPermisos(){
        ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
    }

    /**
     * If camera permission is denied, shows a toast. Where Android says a rationale should be
     * shown, a dialog follows whose Permitir button asks again. Granting does nothing more; the
     * scan starts on the next button press.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA:
                if (grantResults.length > 0) {
                    boolean cameraAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (!cameraAccepted) {
                        Toast.makeText(getApplicationContext(), "Ud. no tiene permisos para scanear códigos de barras!", Toast.LENGTH_LONG).show();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                                new AlertDialog.Builder(context)
                                        .setMessage("Permite a PuntoSIM Móvil acceder a la camara para scanear Código de Barras?")
                                        .setPositiveButton("Permitir", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
                                                }
                                            }
                                        }).setNegativeButton("Denegar", null)
                                        .create()
                                        .show();
                            }
                        }
                    }
                }
                break;
        }
    }



    /**
     * Sends the current count to the web service off the UI thread. It shows a blocking progress
     * dialog and reports the outcome in a dialog.
     */
    public class HttpAsyncTask extends AsyncTask<String, String, String> {
        /**
         * sDoc and sFolio start empty and are filled from a successful response, then shown in
         * onPostExecute.
         */
        String sUrl,sPuerto, sDoc, sFolio, sRecId;
        DefaultHttpClient httpClient;

        HttpAsyncTask(String url, String puerto) {
            this.sUrl = url;
            this.sPuerto = puerto;
            this.sDoc = "";
            this.sFolio = "";
            // The count id is read here on the UI thread, so doInBackground never touches views.
            this.sRecId = et_rec_id.getText().toString();
        }

        @Override
        protected String doInBackground(String... params) {
            String result="";
            try {
                ArrayList<Recuento_Det_Envio> recuento = db.recuento_buscar_detalle_envio(sRecId);
                if (recuento.size()>0){
                    publishProgress( "ALTA DE RECUENTO, espere por favor...\nEstableciendo conexión con WSKepler.");
                    String grupo="45";
                    String tipo="1";   //serie
                    String genero="N";
                    String naturaleza="A";

                    Vector r = WService.nuevoDocumentoRecuento(config, recuento, recuento.get(0).getRed_suc_cod(), recuento.get(0).getRed_dep_cod() ,genero, naturaleza, grupo, tipo, "1");
                    publishProgress("ALTA DE RECUENTO, espere por favor...\nProcesando respuesta.");

                    if (r.size() > 0) {
                        // Response layout as read here: element 0 is the status, with "1" meaning
                        // success; elements 2 and 3 are the document and folio; element 1 is the
                        // error text.
                        if (r.get(0) instanceof SoapPrimitive) {
                            if(r.get(0).toString().equalsIgnoreCase("1")){
                                //Transferido con exito
                                sDoc = r.get(2).toString();
                                sFolio = r.get(3).toString();

                                try {
                                    // Marks the count TRANSFERIDO with the returned document,
                                    // folio and a timestamp. An EventoExcepcion here is ignored,
                                    // so the result still reports success.
                                    db.recuento_finalizar(" and rec_id = " + sRecId, "TRANSFERIDO", sDoc, sFolio, Utils.getStrFechaActual("dd/MM/yyyy HH:mm:ss"));
                                }catch(EventoExcepcion excepcion){
                                }
                            }else{
                                result = "Error al enviar Documento: " + r.get(1).toString() +" Recuento NO Transferido.";
                            }
                        } else {
                            result = "No se ha podido parsear la respuesta del webservice!";
                        }
                    } else {
                        result = "No se recibió respuesta del webservice!";
                    }
                }else{
                    result="Recuento No Encontrado. Envio Cancelado!";
                }
            } catch (Exception e) {
                // Any exception, including a response shorter than the indexes read above, becomes
                // an error message instead of stopping the task.
                String errorMsg = e.getMessage();
                result =  "(Excepción) Recuento NO Enviado!" + errorMsg;
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            // Modal dialog that back cannot dismiss. Its Cancel button only clears mAuthTask and
            // closes the dialog; the background call keeps running, and onPostExecute still
            // reports its result.
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage("ALTA DE RECUENTO, espere por favor...");
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setButton( ProgressDialog.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mAuthTask = null;
                    dialog.dismiss();
                }
            });
            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(final String success) {
            if ( mProgressDialog != null && mProgressDialog.isShowing() ) {
                mProgressDialog.cancel();
            }
            if(success.trim().length()<=0){
                View customTitle = View.inflate(context, R.layout.dialog_custom_title, null);
                ((TextView) customTitle.findViewById(R.id.titulo)).setText("Envío de RECUENTO");

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setCustomTitle(customTitle);
                builder.setMessage("Recuento dado de alta satisfactoriamente: " + sDoc + "-" + sFolio);
                builder.setPositiveButton("Cerrar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        //Actualizar la pantalla con los datos actuales
                        buscarRecuento();
                    }
                });
                final AlertDialog dialog = builder.create();
                dialog.setCancelable(false);
                dialog.show();
            }else{
                Utils.mostrarDialogo(context,"Envío de RECUENTO",success);
            }
            mAuthTask = null;
        }

        @Override
        protected void onCancelled() {
            mAuthTask = null;
            if ( mProgressDialog != null && mProgressDialog.isShowing() ) {
                mProgressDialog.cancel();
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            mProgressDialog.setMessage(values[0]);
        }
    }

}
