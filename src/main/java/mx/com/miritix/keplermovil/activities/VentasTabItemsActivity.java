/*
 * Implements one tab of a sales order screen where the user picks an article, enters a quantity
 * and optionally a price, and appends the result as a detail line of the order named by the
 * fragment arguments. A lookup starts from the code field, the description field, a camera scan or
 * inicializaDatos, and goes through buscar to either buscarPrecioEspecial or buscarPrecioGeneral,
 * which fill the form from the local database. When special prices are on and the database has no
 * match, a web service query fills it instead. Confirming the quantity or price field calls
 * guardarLinea, which writes the line, resets the form and refreshes the order totals. The order
 * key, config and db opened in onCreate are shared by every step, so onCreate must run before the
 * view is built.
 */
package mx.com.miritix.keplermovil.activities;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import mx.com.miritix.keplermovil.R;
import mx.com.miritix.keplermovil.clases.Articulo;
import mx.com.miritix.keplermovil.clases.Comprobante_Stk;
import mx.com.miritix.keplermovil.clases.Configuracion;
import mx.com.miritix.keplermovil.clases.Cte_Stk_Det;
import mx.com.miritix.keplermovil.clases.Precio;
import mx.com.miritix.keplermovil.clases.WService;
import mx.com.miritix.keplermovil.database.DataBaseHandler;
import mx.com.miritix.keplermovil.utils.Constantes;
import mx.com.miritix.keplermovil.utils.NetworkUtils;
import mx.com.miritix.keplermovil.utils.Utils;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class VentasTabItemsActivity extends Fragment  {
    /**
     * Fixed tag string for this fragment; nothing in this class reads it.
     */
    public static final String TAG = "VentasTabItemsFragment";
    private DataBaseHandler db;
    private Context mContext;
    private RelativeLayout mRelativeLayout;

    private EditText et_art_cod, et_art_des;
    private TextView tv_art_unidad;
    private EditText et_can_art;
    private EditText et_art_pre;

    private TextView tv_imp_tot;
    private TextView tv_items_tot;

    private TextView tv_tot_linea;

    private TextView tv_art_cod_bar;
    private TextView tv_art_uni_bul;

    /**
     * Loaded once in onCreate and read by the listeners for two flags: whether the user may change
     * prices ("S"/"N") and whether special prices are used ("S"). If loading throws, it stays
     * null.
     */
    private Configuracion config;

    /**
     * These strings form the key of the order being edited. They are read from the arguments in
     * onCreate, pasted into SQL filter text by the lookup and save methods, and passed as-is to
     * pedido_calcularTotal.
     */
    private String cst_emp_cod = "";
    private String cst_pto_nro = "";
    private String cst_nro = "";
    private String cst_nro_tmp = "";
    private String cst_cli_cod = "";
    private String cst_dep_cod = "";
    private String cli_apn = "";
    private TextView tv_lpr_cod;
    /**
     * Price list code. It is shown in the price label, passed to the local lookups, and parsed as
     * an int by the web service task, so a non-numeric value makes that task report an error.
     */
    private String cst_lpr_cod = "";
    private String cst_suc_cod ="";

    private Context context;

    /**
     * Holds the web service task while it runs; onPostExecute, onCancelled and the dialog's cancel
     * button all reset it to null.
     */
    public HttpAsyncTaskVentas mAuthTask = null;
    ProgressDialog mProgressDialog;

    ImageButton btn_escanear;

    /**
     * Request code passed with the camera permission request in solicitarPermisos.
     */
    private static final int REQUEST_CAMERA = 1;

    boolean esAlta;

    /**
     * Factory that attaches the arguments bundle; onCreate reads the order key from
     * getArguments(), so callers are expected to supply one.
     */
    public static VentasTabItemsActivity newInstance(final Bundle arguments) {
        final VentasTabItemsActivity f = new VentasTabItemsActivity();
        if (arguments != null) {
            f.setArguments(arguments);
        }
        return f;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is captured here and used as the context for the database, dialogs and
        // intents for the whole life of the fragment.
        context = getActivity();
        // The database stays open for the fragment's lifetime. Any failure is ignored, which
        // leaves db or config null for the later calls that use them.
        try{
            db = new DataBaseHandler(context);
            db.db_open();
            config = db.config_buscar("");
        }catch (Exception ex){

        }

        // Defaults when a key is missing: "0" for company, point of sale and client, "-1" for the
        // order number, and empty for the rest.
        cst_emp_cod = getArguments().getString("cst_emp_cod", "0");
        cst_pto_nro = getArguments().getString("cst_pto_nro", "0");
        cst_nro = getArguments().getString("cst_nro", "-1");
        cst_nro_tmp = getArguments().getString("cst_nro_tmp", "");
        cst_cli_cod = getArguments().getString("cst_cli_cod", "0");
        cli_apn = getArguments().getString("cli_apn", "");
        cst_dep_cod = getArguments().getString("cst_dep_cod", "");
        cst_lpr_cod = getArguments().getString("cst_lpr_cod", "");
        cst_suc_cod = getArguments().getString("cst_suc_cod", "");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View v = inflater.inflate(R.layout.activity_ventas_tab_items,
                container,
                false);

        if (v != null) {
            // The order matters: controls must be bound before listeners are attached and before
            // limpiarDatos writes to them. limpiarDatos also runs calculaTotal, so the tab opens
            // showing the stored totals of the order.
            inicializaControles(v);
            agregaListener();
            limpiarDatos();
        }

        return v;
    }

    private void inicializaControles(final View v) {
        mRelativeLayout = v.findViewById(R.id.relativeLayout);

        et_art_cod = v.findViewById(R.id.et_art_cod);
        et_art_des = v.findViewById(R.id.et_art_des);
        tv_art_unidad = v.findViewById(R.id.tv_art_unidad);
        et_can_art = v.findViewById(R.id.et_can_art);
        et_art_pre = v.findViewById(R.id.et_art_pre);
        tv_imp_tot = v.findViewById(R.id.tv_imp_tot);

        tv_items_tot = v.findViewById(R.id.tv_items_tot);
        tv_art_cod_bar = v.findViewById(R.id.tv_art_cod_bar);
        tv_art_uni_bul = v.findViewById(R.id.tv_art_uni_bul);
        tv_tot_linea = v.findViewById(R.id.tv_tot_linea);

        tv_lpr_cod = v.findViewById(R.id.tv_precio);

        btn_escanear = v.findViewById(R.id.btn_escanear);

        // Uses cst_lpr_cod, so this relies on onCreate having read the arguments first.
        tv_lpr_cod.setText("   Precio " +cst_lpr_cod +" $: ");
    }

    private void agregaListener() {

        // Each field's listeners move the form forward one step: code or description starts a
        // lookup, quantity validates and either saves or hands over to price, and price validates
        // and saves.
        et_art_cod.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView textView,
                                          final int actionId,
                                          final KeyEvent keyEvent) {
                boolean action = false;

                // Only the IME "done" action on an enabled field starts a lookup. Returning false
                // lets the editor still run its default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if(textView.isEnabled()){
                        buscar(false);
                    }
                }

                return action;
            }
        });

        et_art_cod.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacts on key release to the Enter key or to key code 285. It returns buscar's
                // result, which is always false, so the key event is never consumed.
                if (((keyCode == KeyEvent.KEYCODE_ENTER) || keyCode == 285)
                        && (event.getAction() == KeyEvent.ACTION_UP)) {
                    //Enter presionado
                    return buscar(false);

                }
                return false;
            }
        });

        et_art_des.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView textView,
                                          final int actionId,
                                          final KeyEvent keyEvent) {
                boolean action = false;

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if(textView.isEnabled()){
                        // A description search needs non-blank text. With the code field empty,
                        // buscar then opens the article list instead of querying directly.
                        if(et_art_des.getText().toString().trim().length()>0) {
                            buscar(false);
                        }
                    }
                }

                return action;
            }
        });

        et_can_art.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView textView,
                                          final int actionId,
                                          final KeyEvent keyEvent) {
                boolean action = false;

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if(textView.isEnabled()){

                        // Quantities of zero or less are rejected, e.g. "-2" parses to -2.0 and
                        // fails. Focus and the keyboard go back to the quantity field with its
                        // text selected.
                        if (Utils.aDouble(et_can_art.getText().toString().trim()) <=0){
                            Utils.mostrarSnackBar(
                                    mRelativeLayout, "Ingrese una cantidad válida para las unidades!", false);
                            et_can_art.setSelection(et_can_art.getText().toString().trim().length());
                            et_can_art.selectAll();
                            et_can_art.requestFocus();
                            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(et_can_art, InputMethodManager.SHOW_IMPLICIT);
                        }else{

                            // If prices are locked ("N"), a line without a positive price is
                            // refused and focus returns to the code field. Otherwise "S" moves the
                            // user to the editable price field, and any other flag value saves the
                            // line right away.
                            if (config.getConfig_usr_chg_precio().equalsIgnoreCase("N")
                                    && Utils.aDouble(et_art_pre.getText().toString().trim()) <=0){
                                Utils.abrirDialogoInformacion(
                                        context,"Error", "Articulo sin precio");
                                et_art_cod.selectAll();
                                et_art_cod.requestFocus();
                            }else{

                                if(config.getConfig_usr_chg_precio().equalsIgnoreCase("S")){
                                    et_art_pre.setEnabled(true);
                                    et_art_pre.selectAll();
                                    et_art_pre.requestFocus();
                                } else{
                                    guardarLinea();
                                }
                            }
                        }
                    }
                }

                return action;
            }
        });

        // Repeats the quantity editor-action logic for hardware Enter (or code 285) on release. It
        // returns false so the key is never consumed.
        et_can_art.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (((keyCode == KeyEvent.KEYCODE_ENTER) || keyCode == 285)
                        && (event.getAction() == KeyEvent.ACTION_UP)) {
                    //Enter presionado

                    if (Utils.aDouble(et_can_art.getText().toString().trim()) <=0){
                        Utils.mostrarSnackBar(
                                mRelativeLayout, "Ingrese una cantidad válida para las unidades!", false);
                        et_can_art.setSelection(et_can_art.getText().toString().trim().length());
                        et_can_art.selectAll();
                        et_can_art.requestFocus();
                        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(et_can_art, InputMethodManager.SHOW_IMPLICIT);
                    }else{

                        if (config.getConfig_usr_chg_precio().equalsIgnoreCase("N")
                                && Utils.aDouble(et_art_pre.getText().toString().trim()) <=0){
                            Utils.abrirDialogoInformacion(
                                    context,"Error", "Articulo sin precio");
                            et_art_cod.selectAll();
                            et_art_cod.requestFocus();
                        }else{

                            if(config.getConfig_usr_chg_precio().equalsIgnoreCase("S")){
                                et_art_pre.setEnabled(true);
                                et_art_pre.selectAll();
                                et_art_pre.requestFocus();
                            } else{
                                guardarLinea();
                            }
                        }
                    }
                }
                return false;
            }
        });

        et_art_pre.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView textView,
                                          final int actionId,
                                          final KeyEvent keyEvent) {
                boolean action = false;

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if(textView.isEnabled()) {

                        // The price step checks quantity again, then requires a positive price
                        // whatever the config flag says. This is the only path that saves a line
                        // with a user-typed price.
                        if (Utils.aDouble(et_can_art.getText().toString().trim()) <=0){
                            Utils.mostrarSnackBar(
                                    mRelativeLayout, "Ingrese una cantidad válida para las unidades!", false);
                            et_can_art.setSelection(et_can_art.getText().toString().trim().length());
                            et_can_art.selectAll();
                            et_can_art.requestFocus();
                            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(et_can_art, InputMethodManager.SHOW_IMPLICIT);
                        }else{
                            if (Utils.aDouble(et_art_pre.getText().toString().trim()) <=0){
                                Utils.abrirDialogoInformacion(
                                        context,"Error", "Articulo sin precio");
                                et_art_cod.selectAll();
                                et_art_cod.requestFocus();
                            }else{
                                // The line total is shown before saving. For example, price 12.5
                                // and quantity 3 give 37.5, rounded to two decimals by
                                // Utils.redondear. guardarLinea recomputes the same value.
                                Double totalLinea = Utils.aDouble(et_art_pre.getText().toString().trim()) * Utils.aDouble(et_can_art.getText().toString().trim());
                                tv_tot_linea.setText("" + Utils.redondear(totalLinea,2));
                                guardarLinea();
                            }
                        }

                    }
                }

                return action;
            }
        });

        btn_escanear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iniciarScan();
            }
        });
    }

    /**
     * Puts the given article's code into the code field and runs the same lookup as pressing Enter
     * there.
     */
    public void inicializaDatos(Articulo art){
        et_art_cod.setText("" +art.getArt_cod());
        buscar(false);
    }

    private void iniciarScan() {

        // Camera scanning requires API 23 or later. When permission is missing, it is only
        // requested and no scan starts, so the user has to tap again after granting it. The scan
        // result arrives in onActivityResult under RESULT_SCAN_CLIENTE.
        if(Build.VERSION.SDK_INT>=23){
            if(verificaPermisos()){
                Intent art = new Intent(context,IniciarScaneoActivity.class);
                startActivityForResult(art, Constantes.RESULT_SCAN_CLIENTE.intValue());
            }else{
                solicitarPermisos();
            }
        }else{
            Utils.abrirDialogoInformacion(context, "Error", "Versión de Android no soportada para scanear con cámara. Mínimo requerido: 6.0\n Intente utilizar un scanner!");
        }
    }

    private boolean verificaPermisos(){
        return ContextCompat.checkSelfPermission(
                getActivity(), Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED;
    }

    private void solicitarPermisos(){
        ActivityCompat.requestPermissions(getActivity(),
                new String[]{Manifest.permission.CAMERA},REQUEST_CAMERA);
    }

    /**
     * Returns the displayed order total as text. If reading it throws, for example because the
     * view is not bound yet, it returns "0.0".
     */
    public String mostrarTotal(){
        String total = "0.0";
        try{
         total = tv_imp_tot.getText().toString().trim();
        }catch (Exception ex){

        }

        return total;
    }

    /**
     * Resets the entry form. Quantity and price are disabled until a lookup succeeds, so only code
     * and description can be typed.
     */
    public void limpiarDatos(){
        et_art_cod.setText("");
        et_art_des.setText("");
        et_can_art.setText("1");
        et_art_pre.setText("");
        tv_art_uni_bul.setText("1.0");
        tv_art_cod_bar.setText("");
        tv_art_unidad.setText("");
        tv_imp_tot.setText("0.00");
        tv_items_tot.setText("0");
        tv_tot_linea.setText("0.00");
        // This second write is the one that sticks, so the price field ends as "0.00" rather than
        // empty.
        et_art_pre.setText("0.00");
        et_art_pre.setEnabled(false);
        et_can_art.setEnabled(false);

        // Replaces the "0.00" and "0" placeholders just set with the stored totals of the order.
        calculaTotal();

        et_art_cod.selectAll();
        et_art_cod.requestFocus();
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard open for the next code entry.
        imm.showSoftInput(et_art_cod, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Lookup used when special prices are enabled, and it needs network access. With a code, it
     * queries the local special-price data and falls back to the web service when nothing is
     * returned. With only a description, it opens the article list. With neither, it clears the
     * form.
     */
    private void buscarPrecioEspecial(){
        if(NetworkUtils.verificaRed(context)){

            if(et_art_cod.getText().toString().trim().length()>0){
                // sqlEscapeString wraps the upper-cased code in quotes and escapes embedded
                // quotes, so the value is appended as one SQL literal.
                String filtro = " and art_cod = " + DatabaseUtils.sqlEscapeString(et_art_cod.getText().toString().trim().toUpperCase());
                // Order key as an SQL condition on the csd_ detail columns. Company, point and
                // number are unquoted; the temporary number and client code are quoted.
                String filtroPedido = " and csd_cst_emp_cod =" +cst_emp_cod +" and csd_cst_pto_nro = " + cst_pto_nro + " and csd_cst_nro = " + cst_nro + " and csd_cst_nro_tmp = '" + cst_nro_tmp + "' and csd_cst_cli_cod = '" +cst_cli_cod +"'";
                try{

                    Cte_Stk_Det art = db.pedido_buscar_articulo_especial(filtro,filtroPedido,cst_lpr_cod);
                    if(art!=null){
                        et_art_cod.setText(art.getCsd_art_cod().toUpperCase());
                        et_art_des.setText(art.getCsd_art_des().trim().toUpperCase());

                        tv_art_uni_bul.setText(""+art.getCsd_art_uni_x_bul());
                        tv_art_unidad.setText(art.getCsd_art_unidad().trim().toUpperCase());
                        // The barcode is first written untrimmed, then replaced by its trimmed
                        // form when it is not blank.
                        tv_art_cod_bar.setText(art.getCsd_art_cod_bar());

                        if(art.getCsd_art_cod_bar().trim().length()>0){
                            tv_art_cod_bar.setText(art.getCsd_art_cod_bar().trim());
                        }

                        et_art_pre.setText("" + art.getCsd_art_pre_fin());
                        tv_tot_linea.setText("" + art.getCsd_tot_linea());
                        // The quantity from the lookup is shown for editing. Zero or negative
                        // values are blanked so the user types a new one.
                        et_can_art.setText("" + art.getCsd_can_art());

                        if (art.getCsd_can_art() <=0){
                            et_can_art.setText("");
                        }

                        // Enabling quantity is what unlocks the next step; limpiarDatos leaves it
                        // disabled.
                        et_can_art.setEnabled(true);
                        et_can_art.setSelection(et_can_art.getText().toString().trim().length());
                        et_can_art.selectAll();
                        et_can_art.requestFocus();
                        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(et_art_des, InputMethodManager.SHOW_IMPLICIT);
                    }else{

                        //buscar articulo con webservice
                        mAuthTask = new HttpAsyncTaskVentas(
                                config.getConfig_emp_url_ws(),
                                "" + config.getConfig_emp_puerto_ws());
                        // The query runs off the main thread. The form is filled in onPostExecute,
                        // or an error dialog is shown there.
                        mAuthTask.execute();

                    }
                }catch (Exception ex){
                    // On any failure, description and price are cleared and focus returns to the
                    // code field so the user can retype.
                    Utils.abrirDialogoInformacion(context, "Error", ex.getMessage());
                    et_art_des.setText("");
                    et_art_pre.setText("");
                    et_art_cod.selectAll();
                    et_art_cod.requestFocus();
                }
            }else if(et_art_des.getText().toString().trim().length()>0){
                // Launched through the host activity, so the result goes to the activity's
                // onActivityResult, not this fragment's.
                Intent i = new Intent(getActivity(), ArticulosActivity.class);
                i.putExtra("prg_padre", Constantes.PRG_VENTAS);

                i.putExtra("art_des", et_art_des.getText().toString().trim().toUpperCase());
                getActivity().startActivityForResult(i, Constantes.RESULT_BUSQUEDA_ARTICULOS.intValue());

            }else {
                limpiarDatos();
                et_art_des.selectAll();
                et_art_des.requestFocus();
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(et_art_des, InputMethodManager.SHOW_IMPLICIT);
            }

        }else{
            Utils.abrirDialogoInformacion(context, "Error de Conexión", "Sin Acceso a Red");
            et_art_cod.selectAll();
            et_art_cod.requestFocus();
        }
    }

    /**
     * Local-only lookup used when special prices are off, with no network check. The same three
     * branches apply: code, description or clear.
     */
    private void buscarPrecioGeneral(){

        if(et_art_cod.getText().toString().trim().length()>0){
            //buscar por código de articulo
            String filtro = "";
            if(et_art_cod.getText().toString().trim().length()>0){
                filtro = filtro + " and art_cod = " + DatabaseUtils.sqlEscapeString(et_art_cod.getText().toString().trim().toUpperCase());
            }else if(et_art_cod.getText().toString().trim().length()<=0 && et_art_des.getText().toString().trim().length()>0){
                filtro = filtro + " and art_des like " + DatabaseUtils.sqlEscapeString("%" + et_art_des.getText().toString().trim().toUpperCase().replace(".","%") + "%");
            }

            String filtroPedido = " and csd_cst_emp_cod =" +cst_emp_cod +" and csd_cst_pto_nro = " + cst_pto_nro + " and csd_cst_nro = " + cst_nro + " and csd_cst_nro_tmp = '" + cst_nro_tmp + "' and csd_cst_cli_cod = '" +cst_cli_cod +"'";
            try{
                // Any exception from the lookup, or from reading fields of its result, ends in the
                // catch block below and shows its message.
                Cte_Stk_Det art = db.pedido_buscar_articulo(filtro, filtroPedido,cst_lpr_cod);

                et_art_cod.setText(art.getCsd_art_cod().toUpperCase());
                et_art_des.setText(art.getCsd_art_des().trim().toUpperCase());

                tv_art_uni_bul.setText(""+art.getCsd_art_uni_x_bul());
                tv_art_unidad.setText(art.getCsd_art_unidad().trim().toUpperCase());
                tv_art_cod_bar.setText(art.getCsd_art_cod_bar());

                if(art.getCsd_art_cod_bar().trim().length()>0){
                    tv_art_cod_bar.setText(art.getCsd_art_cod_bar().trim());
                }

                // The final price from the database fills the price field. The field stays
                // disabled, so the quantity step decides whether it becomes editable.
                et_art_pre.setText("" + art.getCsd_art_pre_fin());
                tv_tot_linea.setText("" + art.getCsd_tot_linea());
                et_can_art.setText("" + art.getCsd_can_art());

                if (art.getCsd_can_art() <=0){
                    et_can_art.setText("");
                }

                et_can_art.setEnabled(true);
                et_can_art.setSelection(et_can_art.getText().toString().trim().length());
                et_can_art.selectAll();
                et_can_art.requestFocus();
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(et_art_des, InputMethodManager.SHOW_IMPLICIT);

            }catch (Exception ex){
                Utils.abrirDialogoInformacion(context, "Error", ex.getMessage());
                et_art_des.setText("");
                et_art_pre.setText("");
                et_art_cod.selectAll();
                et_art_cod.requestFocus();
            }

        }else if (et_art_des.getText().toString().trim().length()>0){
            //buscar por descripcion de articulo
            Intent i = new Intent(getActivity(), ArticulosActivity.class);
            // Same article-list launch as in buscarPrecioEspecial; the selection comes back
            // through the host activity.
            i.putExtra("prg_padre", Constantes.PRG_VENTAS);
            i.putExtra("art_des", et_art_des.getText().toString().trim().toUpperCase());
            getActivity().startActivityForResult(i, Constantes.RESULT_BUSQUEDA_ARTICULOS.intValue());

        }else {
            limpiarDatos();
            et_art_des.selectAll();
            et_art_des.requestFocus();
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(et_art_des, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * When bCodigoBarras is true, the typed text is first translated from a barcode to an article
     * code, and "-99" from the database means not found. The config flag then chooses the
     * special-price or general lookup. It always returns false so key listeners do not consume the
     * key.
     */
    private boolean buscar(boolean bCodigoBarras){

        boolean bEncontrado = false;

        if(bCodigoBarras){
            //buscar por cod de barras y cambiar art_cod
            String art_cod = db.articulo_buscar_por_codigo_barras(" and arb_cod_bar = " + DatabaseUtils.sqlEscapeString(et_art_cod.getText().toString().trim()));
            if(art_cod.equalsIgnoreCase("-99")){
                Utils.abrirDialogoInformacion(context, "Atención", "Código de Barras NO Encontrado!");
            }else{

                bEncontrado = true;
                // The scanned or typed barcode is kept in the barcode label, and the field is
                // swapped to the resolved article code before the lookup reads it.
                tv_art_cod_bar.setText("" +et_art_cod.getText().toString().trim());
                et_art_cod.setText("" +art_cod);
            }
        }else{
            bEncontrado = true;
        }

        if(bEncontrado){
            // "S" (any case) selects the network-based special-price path; any other value uses
            // the local general lookup.
            if(config.getConfig_precios_especiales().equalsIgnoreCase("S")){
                buscarPrecioEspecial();
            }else{
                buscarPrecioGeneral();
            }
        }
        return false;
    }

    /**
     * Returns the trimmed code, or "" before the view has been built.
     */
    public String getArtCod(){
        if(et_art_cod!=null){
            return et_art_cod.getText().toString().trim();
        }else{
            return "";
        }
    }

    /**
     * Returns the trimmed description, or "" before the view has been built.
     */
    public String getArtDes(){
        if(et_art_des!=null){
            return et_art_des.getText().toString().trim();
        }else{
            return "";
        }
    }

    /**
     * Saves the current form as a detail line of the order. The line total is recomputed from
     * price × quantity, e.g. 2.5 × 4 = 10.0, and written to tv_tot_linea before the line object
     * reads it back. The stored total is therefore the rounded figure, not whatever the label held
     * before.
     */
    public void guardarLinea() {

        try{
            Double totalLinea = Utils.aDouble(et_art_pre.getText().toString().trim()) * Utils.aDouble(et_can_art.getText().toString().trim());
            tv_tot_linea.setText("" +Utils.redondear(totalLinea,2));

            //Actualizar_Base
            String filtro = " and cst_emp_cod =" +cst_emp_cod +" and cst_pto_nro = " + cst_pto_nro + " and cst_nro = " + cst_nro + " and cst_nro_tmp = '" + cst_nro_tmp + "' and cst_cli_cod = '" +cst_cli_cod +"'";

            // The order header must already exist. Otherwise a snackbar is shown and the form
            // keeps its values so nothing typed is lost.
            Comprobante_Stk pedido = db.pedido_buscar(filtro);

            if(pedido!=null){
                // Company, document type, point, number, temporary number and client come from the
                // stored header rather than the arguments. The article code is passed twice, and
                // the remaining values are read back from the form fields.
                Cte_Stk_Det c = new Cte_Stk_Det(pedido.getCst_emp_cod(),
                                                 pedido.getCst_tct_cod(),
                                                 pedido.getCst_pto_nro(),
                                                 pedido.getCst_nro(),
                                                 pedido.getCst_nro_tmp(),
                                                 pedido.getCst_cli_cod(),
                                et_art_cod.getText().toString().trim().toUpperCase(),
                                et_art_cod.getText().toString().trim().toUpperCase(),
                                tv_art_cod_bar.getText().toString().trim().toUpperCase(),
                                et_art_des.getText().toString().toUpperCase(),
                                tv_art_unidad.getText().toString().toUpperCase(),
                                                0.0,
                                                Utils.aDouble(et_can_art.getText().toString().trim()),
                                                Utils.aDouble(tv_art_uni_bul.getText().toString().trim()),
                                                0,
                                                "",
                                                Utils.aDouble(et_art_pre.getText().toString().trim()),
                                                Utils.aDouble(tv_tot_linea.getText().toString().trim()));

                // After saving, limpiarDatos clears the form and refreshes totals, and
                // calculaTotal below runs once more.
                db.pedido_guardar_linea(c);

                //limpiar campos
                limpiarDatos();

            }else{
                Utils.mostrarSnackBar(
                        mRelativeLayout, "Pedido no encontrado!", false);

            }
        }catch (Exception ex){
            Utils.abrirDialogoInformacion(context, "Error al guardar linea de detalle!", ex.getMessage());
        }

        // Runs even after a failed save, so the displayed totals always reflect what is stored.
        calculaTotal();
    }

    /**
     * Reads the order's total amount and line count from the database under the keys "total" and
     * "lineas" and shows them.
     */
    public void calculaTotal(){

        try{

            HashMap<String, String> totales = db.pedido_calcularTotal(cst_emp_cod, cst_pto_nro, cst_nro, cst_nro_tmp, cst_cli_cod);
            tv_imp_tot.setText(totales.get("total"));
            tv_items_tot.setText(totales.get("lineas"));

        }catch (Exception ex){
            Utils.abrirDialogoInformacion(context, "Error al calcular totales de pedido!", ex.getMessage());
        }
    }

    /**
     * No extra work on resume beyond the default.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the attach context. The rest of the class uses the context captured in onCreate.
        mContext = context;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Handles a scan result only for the scan request code with resultCode RESULT_CANCELED and
        // non-null data. The extras "codigo" and "tipo" hold the read value and its barcode
        // format.
        if(requestCode==Constantes.RESULT_SCAN_CLIENTE.intValue()&&resultCode== Activity.RESULT_CANCELED && data != null){
            String codigo = (String) data.getExtras().get("codigo");
            String tipo = (String) data.getExtras().get("tipo");

            // PDF_417 codes are refused for articles before any decoding.
            if(tipo.equalsIgnoreCase("PDF_417")){
                Utils.mostrarSnackBar(
                                mRelativeLayout, "Código de Barras no Válido para articulos", true);
            }else{
                // The decoder returns a map; only an entry under "codigo" leads to an article
                // lookup.
                HashMap<String, String> hm = Utils.decodificaCodigo(tipo, codigo);

                if(hm.size()>0){
                    if(hm.containsKey("codigo")){
                        //buscar por cod de barras y cambiar art_cod
                        String art_cod = db.articulo_buscar_por_codigo_barras(" and arb_cod_bar = " + DatabaseUtils.sqlEscapeString("" + hm.get("codigo")));
                        // "-99" means no article has this barcode. The raw code is left in the
                        // code field so the user can see what was read.
                        if(art_cod.equalsIgnoreCase("-99")){
                            et_art_cod.setText("" +hm.get("codigo"));
                            Utils.abrirDialogoInformacion(context, "Atención", "Código de Barras NO Encontrado!");
                        }else{
                            // The scanned barcode and the resolved article code are placed in the
                            // form, then the normal lookup runs.
                            tv_art_cod_bar.setText("" +hm.get("codigo"));
                            et_art_cod.setText("" +art_cod);

                            buscar(false);
                        }
                    }else{
                        et_art_cod.selectAll();
                        et_art_cod.requestFocus();
                    }
                }else{
                    if(requestCode== Constantes.RESULT_SCAN_CLIENTE.intValue() && resultCode== Activity.RESULT_OK){
                        Utils.abrirDialogoInformacion(context, "Atención", "Error al leer código de barras!");
                    }
                }
            }
        }
    }

    /*Tarea Asincrona para acceso a WS*/
    public class HttpAsyncTaskVentas extends AsyncTask<String, String, String> {

        /**
         * Endpoint pieces taken from config when the task is created.
         */
        String sUrl;
        String sPuerto;
        /**
         * Filled only when the service answers with an article object; onPostExecute reads it when
         * the result string is empty.
         */
        Articulo artK;

        /**
         * Stores the endpoint values passed in from config.
         */
        HttpAsyncTaskVentas(String url,
                            String puerto) {

            this.sUrl = url;
            this.sPuerto = puerto;
        }

        @Override
        protected String doInBackground(final String... params) {
            // An empty result means success. Any other text is an error message shown by
            // onPostExecute.
            String result = "";

            try {
                publishProgress("Enviando Consulta de Articulo, espere por favor... \nEstableciendo conexión con WSKepler.");
                // Sends two String-typed SOAP parameters: "k_code" with the upper-cased article
                // code and "k_client" with the order's client code.
                PropertyInfo filtro_articulo = new PropertyInfo();
                filtro_articulo.setName("k_code");
                filtro_articulo.setValue(et_art_cod.getText().toString().trim().toUpperCase());
                filtro_articulo.setType(et_art_cod.getText().toString().getClass());

                PropertyInfo filtro_cliente = new PropertyInfo();
                filtro_cliente.setName("k_client");
                filtro_cliente.setValue(cst_cli_cod);
                filtro_cliente.setType(cst_cli_cod.toString().getClass());

                ArrayList<PropertyInfo> lista = new ArrayList<PropertyInfo>();
                lista.add(filtro_articulo);
                lista.add(filtro_cliente);

                // Element 0 of the reply is a status and element 1 is its payload. For example,
                // ["1", article object] parses the article and leaves result empty, while ["0",
                // "Item not found"] becomes "Articulo No Encontrado!".
                Vector respuesta = WService.solicitarPrecio(config, lista);
                publishProgress("Enviando Consulta de Articulo, espere por favor... \nProcesando respuesta.");
                if (respuesta.size() > 0) {
                    if (respuesta.get(0) instanceof SoapPrimitive) {
                        if (respuesta.get(0).toString().equals("1")) {
                            try {
                                // Status "1" with a primitive payload is treated as a message and
                                // shown as an error.
                                if (respuesta.get(1) instanceof SoapPrimitive) {
                                    result = respuesta.get(1).toString();
                                } else {
                                    SoapObject object = (SoapObject) respuesta.get(1);
                                    // The price list code is parsed as an int here. A non-numeric
                                    // code throws, and the exception text becomes the result.
                                    artK = new Articulo().getInfoArticulo(Integer.parseInt(cst_lpr_cod), object);
                                }
                            } catch (Exception ex) {
                                result = ex.getMessage() != null ? ex.getMessage() : ex.toString();
                            }
                        } else {
                            result = respuesta.get(1).toString();

                            if (result.equalsIgnoreCase("Item not found")) {
                                result = "Articulo No Encontrado!";
                            }
                        }
                    } else {
                        // Reached when element 0 is not a primitive status.
                        result = "Error al interpretar respuesta de webservice!";
                    }
                } else {
                    result = "No se recibió respuesta del webservice!";
                }
            } catch (Exception ex) {
                // Every failure, including network errors, becomes a message string instead of
                // propagating, so onPostExecute always gets text.
                result = ex.getMessage() != null ? ex.getMessage() : ex.toString();
            }

            return result;
        }

        @Override
        protected void onPreExecute() {

            // The dialog cannot be dismissed by back or outside touch; only the Cancelar button or
            // task completion closes it.
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage("Enviando Consulta de Articulo, espere por favor...");
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(false);

            mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // cancel(true) may interrupt the background thread. AsyncTask then calls
                    // onCancelled instead of onPostExecute, so the form is left as it was.
                    mAuthTask.cancel(true);
                    mAuthTask = null;
                    dialog.dismiss();
                }
            });

            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(final String success) {

            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.cancel();
            }

            // An empty message means artK was filled. The form is populated from it and unlocked
            // at the quantity step.
            if (success.trim().length() <=0) {

                et_art_cod.setText(artK.getArt_cod().trim().toUpperCase());
                et_art_des.setText(artK.getArt_des().trim().toUpperCase());

                tv_art_uni_bul.setText("" +artK.getArt_uni_x_bul());
                tv_art_unidad.setText(artK.getArt_unidad().toUpperCase());
                // The barcode label is cleared because the web service reply carries no barcode
                // here.
                tv_art_cod_bar.setText("");

                // Uses the first price entry of the returned article as the line price.
                Precio p = artK.getPrecios().get(0);
                et_art_pre.setText("" + p.getApr_imp_final());
                tv_tot_linea.setText("0.0");
                // Quantity starts blank, unlike the local lookups which show any stored quantity.
                et_can_art.setText("");
                et_can_art.setEnabled(true);
                et_can_art.setSelection(et_can_art.getText().toString().trim().length());
                et_can_art.selectAll();
                et_can_art.requestFocus();
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(et_art_des, InputMethodManager.SHOW_IMPLICIT);

            } else {
               // Any non-empty result, from the service or from an exception, is shown as the
               // dialog text.
               Utils.mostrarDialogo(context, "Error de Consulta de Articulo", success);
            }

            // Clearing the reference here and in onCancelled lets a later lookup create a fresh
            // task, since an AsyncTask can run only once.
            mAuthTask = null;
        }

        @Override
        protected void onCancelled() {
            // Runs on the main thread after cancel, closing the dialog if it is still open.
            mAuthTask = null;
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.cancel();
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // Replaces the dialog text with each stage message published from doInBackground.
            mProgressDialog.setMessage(values[0]);
        }
    }
}
