/*
 * Searches a client's invoices through a remote web service and shows them in a list with summed
 * subtotal, tax and total. On creation the activity opens the local database, reads the stored
 * configuration, wires the controls, clears the screen and opens a filter dialog prefilled with
 * any client code passed in the intent. Pressing Buscar checks that a final date was entered, then
 * buscar checks connectivity and starts an HttpAsyncTask. That task calls
 * WService.solicitarFacturas with the shared config and turns the reply into Factura objects; its
 * UI callbacks fill the list and totals or show the error. Both the bottom navigation and the back
 * actions route through this same dialog or back to ClientesActivity.
 */
package mx.com.miritix.keplermovil.activities;

import android.app.DatePickerDialog;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Vector;

import mx.com.miritix.keplermovil.R;
import mx.com.miritix.keplermovil.adapter.ClientesFacturasAdapter;
import mx.com.miritix.keplermovil.clases.Configuracion;
import mx.com.miritix.keplermovil.clases.Factura;
import mx.com.miritix.keplermovil.clases.WService;
import mx.com.miritix.keplermovil.database.DataBaseHandler;
import mx.com.miritix.keplermovil.utils.DatePickerFragment;
import mx.com.miritix.keplermovil.utils.NetworkUtils;
import mx.com.miritix.keplermovil.utils.Utils;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Screen for one invoice query at a time; the running query is tracked in mAuthTask and its
 * progress is shown in mProgressDialog.
 */
public class ClientesFacturasActivity extends AppCompatActivity {

    private Context                     context;
    /**
     * Loaded once in onCreate and read from the background task; it is the connection data passed
     * to WService.solicitarFacturas.
     */
    private Configuracion                   config;

    /**
     * Created in onPreExecute and updated from onProgressUpdate, so it exists only while a query
     * is running.
     */
    private ProgressDialog              mProgressDialog;
    private BottomNavigationView        navigation;
    private RelativeLayout              mRelativeLayout;
    private ListView                    lv;

    private TextView                    tv_info;
    private TextView                    tv_total;
    private TextView                    tv_subtotal;
    private TextView                    tv_moneda;
    private TextView                    tv_iva;


    /**
     * Replaced with a fresh empty list whenever the screen is cleared or a new search starts.
     */
    private ArrayList<Factura> lista_facturas = new ArrayList<>();
    /**
     * Opened in onCreate and closed in onDestroy; needed here only to read the configuration.
     */
    private DataBaseHandler db;

    /**
     * Each setup step depends on the one before it: the database must be open before
     * config_buscar, and the views must be found before limpiarDatos writes to them. After that
     * the filter dialog opens at once, so the user always starts at the search form.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clientes_facturas);
        mostrarActionBar();

        context=  ClientesFacturasActivity.this;

        // A failure here only shows a dialog and the activity keeps running; db then stays null
        // for the lookup below.
        try {
            db = new DataBaseHandler(context);
            db.db_open();
        }catch (Exception ex){
            Utils.abrirDialogoInformacion(context, "Error", "Error al crear base de datos!");
        }

        //obtiene configuracion de la base de datos
        try{
            // An empty string is passed as the key and the result becomes the shared config used
            // by every web-service call; on failure a notice is shown and config keeps its
            // previous value.
            config = db.config_buscar("");
        }catch (Exception ex){
            Utils.abrirDialogoInformacion(context, "Atenci\u00f3n", "Usuario no encontrado!");
        }


        final Intent intent = getIntent();

        String cli_cod = "";
        String cli_suc = "";

        inicializaControles();
        agregaListeners();
        limpiarDatos();
        // Only the client code is taken from the extras; the branch value stays empty, so the
        // dialog opens with an empty branch field.
        if (intent.getExtras() != null) {
            if (intent.getExtras().containsKey("cli_cod" ))
                cli_cod = intent.getExtras().getString("cli_cod");
        }
        abrirDialogoFiltros(cli_cod, cli_suc);

    }

    /**
     * Binds the view fields from activity_clientes_facturas; it must run before any method that
     * sets text or adapters.
     */
    private void inicializaControles(){
        navigation = (BottomNavigationView) findViewById(R.id.navigation_clientes_facturas);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        lv = (ListView) findViewById(R.id.lvFacturas);
        tv_info = (TextView) findViewById(R.id.tv_info);
        tv_total = (TextView) findViewById(R.id.tv_total);
        tv_subtotal = (TextView) findViewById(R.id.tv_subtotal);
        tv_iva = (TextView) findViewById(R.id.tv_iva);
        tv_moneda = (TextView) findViewById(R.id.tv_moneda);
    }

    /**
     * Wraps the given list in a new ClientesFacturasAdapter each time instead of updating the
     * current adapter.
     */
    private void inicializaLista(ArrayList<Factura> lista){
        ClientesFacturasAdapter adapter = new ClientesFacturasAdapter(context, lista);
        lv.setAdapter(adapter);
    }

    /**
     * Resets the count label, the list and the totals; with an empty list calculaTotales writes an
     * empty currency and the rounded zero sums.
     */
    private void limpiarDatos(){
        tv_info.setText("0 factura(s).");
        lista_facturas = new ArrayList<Factura>();
        inicializaLista(lista_facturas);
        calculaTotales(lista_facturas);
    }

    private void agregaListeners(){
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
    }
    /**
     * Clears the previous results before querying so old invoices never stay visible during a new
     * search. The ch_refer value is received but not passed on to the task.
     */
    private void buscar(String cli_cod, String cli_suc, String fecha_inicial, String fecha_final, String moneda, String ch_refer){
        lista_facturas = new ArrayList<>();
        inicializaLista(lista_facturas);
        calculaTotales(lista_facturas);
        tv_info.setText("0 factura(s).");
        // Without network the task is never created and only a snackbar is shown, so mAuthTask
        // stays as it was.
        if (NetworkUtils.verificaRed(context)) {
            mAuthTask = new HttpAsyncTask(cli_cod,cli_suc, fecha_inicial, fecha_final, moneda);
            mAuthTask.execute();
        }
        else {
            Utils.mostrarSnackBar(mRelativeLayout, "Sin acceso a INTERNET.\nVerifique su conexi\u00f3n de datos o wifi!", false);
        }
    }
    /**
     * Opens a date picker and writes the chosen date into the given field as day/month/year
     * without zero padding.
     */
    public void abrirDialogoFecha(final TextView tv_fecha){

        DatePickerFragment newFragment = DatePickerFragment.newInstance(new DatePickerDialog.OnDateSetListener() {
            // Android's DatePicker reports months from 0, hence month+1: day 5 with month index 2
            // becomes "5/3/" followed by the year.
            public void onDateSet(DatePicker view, int year, int month, int day) {
                //Update UI with date
                String fec = day  + "/" + (month+1) + "/" + year;
                tv_fecha.setText(fec);

            }
        });
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }
    /**
     * Builds the filter dialog from filtro_facturas, prefilled with the given client code and
     * branch and with today's date as the final date. Its fields chain focus in the order branch,
     * client, start date, end date, currency.
     */
    private void abrirDialogoFiltros(String m_cli_cod, String m_cli_suc){

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.filtro_facturas, null);

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

        View customTitle = View.inflate(context, R.layout.dialog_custom_title, null);
        TextView tv = (TextView) customTitle.findViewById(R.id.titulo);
        tv.setText("Buscar facturas por: ");

        dialogBuilder.setCustomTitle(customTitle);


        final EditText cli_cod = (EditText) layout.findViewById(R.id.clavecliente);
        // The caps flag only affects the keyboard; the values are also upper-cased when read in
        // the Buscar handler.
        cli_cod.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        cli_cod.setText(m_cli_cod);

        final EditText fecha_inicial = (EditText) layout.findViewById(R.id.fechainicial);
        fecha_inicial.setInputType(InputType.TYPE_CLASS_DATETIME);

        final EditText fecha_final = (EditText) layout.findViewById(R.id.fechafinal);
        fecha_final.setInputType(InputType.TYPE_CLASS_DATETIME);
        // A default final date is set here because the search is refused when the final date is
        // empty.
        fecha_final.setText(Utils.getFechaActual("dd/MM/yyyy"));

        final EditText sucursal = (EditText) layout.findViewById(R.id.sucursal);
        sucursal.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        sucursal.setText(m_cli_suc);

        final EditText moneda = (EditText) layout.findViewById(R.id.moneda);
        moneda.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        final TextView mensaje = (TextView) layout.findViewById(R.id.tv_msg);
        mensaje.setText("");
        moneda.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

        ImageButton btn_fecha_inicial = (ImageButton) layout.findViewById(R.id.btn_fecha_inicial);
        btn_fecha_inicial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                abrirDialogoFecha(fecha_inicial);
            }
        });
        ImageButton btn_fecha_final = (ImageButton) layout.findViewById(R.id.btn_fecha_final);
        btn_fecha_final.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                abrirDialogoFecha(fecha_final);
            }
        });

        // Each editor-action listener returns false so the keyboard's default action still runs
        // after focus has moved.
        sucursal.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                mensaje.setText("");
                cli_cod.selectAll();
                cli_cod.requestFocus();
                return handled;
            }
        });
        // Moves from the client code to the start date and clears any earlier validation message.
        cli_cod.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                mensaje.setText("");
                fecha_inicial.selectAll();
                fecha_inicial.requestFocus();

                return handled;
            }
        });

        // Acts only on the Done key. An empty start date is allowed and skipped; a filled one is
        // reformatted to dd/MM/yyyy and, if it still fails Utils.validaFecha, the message is shown
        // and focus stays on the field.
        fecha_inicial.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                mensaje.setText("");

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // now assume "v" is a reference to the fired view
                    if (v.isEnabled()) {
                        if (fecha_inicial.getText().toString().trim().length()<=0){
                            fecha_final.selectAll();
                            fecha_final.requestFocus();
                        }
                        else {
                            // The text is normalised before validation, so validaFecha checks the
                            // reformatted value rather than what was typed.
                            fecha_inicial.setText(Utils.fechaStrDisplay(fecha_inicial.getText().toString(), "dd/MM/yyyy"));
                            boolean valida = Utils.validaFecha(fecha_inicial.getText().toString().trim());
                            if (!valida){
                                mensaje.setText("Debe ingresar una fecha v\u00e1lida");

                                fecha_inicial.selectAll();
                                fecha_inicial.requestFocus();
                            }
                            else{
                                fecha_final.selectAll();
                                fecha_final.requestFocus();
                            }
                        }
                    }
                }
                return handled;
            }
        });
        // Same rules as the start date: empty moves on to currency, an invalid date keeps focus
        // with a message, a valid one moves on to currency.
        fecha_final.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                mensaje.setText("");
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // now assume "v" is a reference to the fired view
                    if (v.isEnabled()) {
                        if (fecha_final.getText().toString().trim().length()<=0){
                            moneda.selectAll();
                            moneda.requestFocus();
                        }
                        else {
                            fecha_final.setText(Utils.fechaStrDisplay(fecha_final.getText().toString(), "dd/MM/yyyy"));
                            boolean valida = Utils.validaFecha(fecha_final.getText().toString().trim());
                            if (!valida){
                                mensaje.setText("Debe ingresar una fecha v\u00e1lida");
                                fecha_final.selectAll();
                                fecha_final.requestFocus();
                            }
                            else{
                                moneda.selectAll();
                                moneda.requestFocus();
                            }
                        }

                    }
                }
                return handled;
            }
        });

        dialogBuilder.setView(layout);


        // The positive button needs a listener here so AlertDialog creates the button at all.
        dialogBuilder.setPositiveButton("Buscar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Replaced after show() so the dialog stays open when validation fails

            }
        });



        dialogBuilder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        // The dialog has to be shown before getButton returns the positive button, so the real
        // handler can only be attached after show().
        final AlertDialog dialogFiltros = dialogBuilder.create();
        dialogFiltros.show();

        Button b = dialogFiltros.getButton(DialogInterface.BUTTON_POSITIVE);

        final AlertDialog finalDialogFiltros = dialogFiltros;

        final TextView mensaje1 = mensaje;
        final EditText moneda1 = moneda;


        // A View.OnClickListener on the button replaces the dialog's own click handling, so the
        // dialog closes only when cancel() is called below.
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String m_cli_cod = cli_cod.getText().toString().trim().toUpperCase();
                final String m_sucursal = sucursal.getText().toString().trim().toUpperCase();
                final String m_fecha_inicial = fecha_inicial.getText().toString().trim();
                final String m_fecha_final = fecha_final.getText().toString().trim();
                final String m_moneda = moneda1.getText().toString().trim();
                final String m_orden = "";

                // Shows the size of the current list before validation; lista_facturas is not
                // changed by a finished query.
                tv_info.setText(lista_facturas.size() +  " factura(s)");

                // The final date is the only field that is required; an empty client, branch,
                // start date or currency is sent as an empty string.
                if (m_fecha_final.length()<=0){
                    mensaje1.setText("Debe ingresar una fecha final!");
                    fecha_final.requestFocus();
                }
                else {
                    mensaje1.setText("");
                    // The dialog is closed before the query starts, so the progress dialog from
                    // onPreExecute is the only dialog left on screen.
                    finalDialogFiltros.cancel();

                    inicializaLista(new ArrayList<Factura>());

                    buscar(m_cli_cod, m_sucursal, m_fecha_inicial, m_fecha_final, m_moneda, m_orden);
                }
            }
        });
    }

    /**
     * Buscar reopens the filter dialog with empty client and branch, and Limpiar clears the
     * results; any other item returns false and is not shown as selected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {


            switch (item.getItemId()) {
                case R.id.navigation_buscar:
                    abrirDialogoFiltros("", "");
                    return true;
                case R.id.navigation_limpiar:

                    limpiarDatos();

                    return true;
            }
            return false;
        }

    };

    /**
     * Enables the up arrow; its click arrives in onOptionsItemSelected as android.R.id.home.
     */
    private void mostrarActionBar(){
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_generico, menu);
        return true;
    }
    /**
     * The up arrow is handled the same way as the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == android.R.id.home) {
            irAtras();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Starts ClientesActivity as a new activity instead of finishing this one.
     */
    private void irAtras() {

        //Inicio de la nueva actividad
        Intent i = new Intent(this, ClientesActivity.class);
        startActivity(i);

    }
    /**
     * Closes the database opened in onCreate once the activity is destroyed.
     */
    protected void onDestroy(){
        super.onDestroy();
        finish();
        db.db_close();
    }

    protected void onStop(){
        super.onStop();
    }

    protected void onPause(){
        super.onPause();
    }

    /**
     * Overrides the default back handling so back always opens ClientesActivity.
     */
    public void onBackPressed(){
        irAtras();
    }


    /**
     * Sums subtotal, tax and total over every invoice and shows each sum through Utils.redondear
     * with 2 decimals; for example, subtotals of 100 and 50.5 give 150.5.
     */
    private void calculaTotales(ArrayList<Factura> lista){
        Double total= 0d;
        Double subtotal = 0d;
        Double iva = 0d;
        Factura f;
        String moneda = "";

        for (int i=0; i< lista.size(); i++){
            f = lista.get(i);
            subtotal =subtotal + f.getK_subtotal();
            total=total+f.getK_total();
            iva=iva + f.getK_iva();
            // The currency label comes from the first invoice only; an empty list leaves it empty.
            if (i==0)
                moneda = f.getK_moneda();
        }

        tv_moneda.setText(moneda);
        tv_total.setText(""+Utils.redondear(total,2));
        tv_subtotal.setText(""+Utils.redondear(subtotal,2));
        tv_iva.setText(""+Utils.redondear(iva,2));
    }

    /**
     * Non-null only while a query is running; it is cleared on completion, on cancel and by the
     * progress dialog's Cancelar button.
     */
    public HttpAsyncTask mAuthTask = null;

    /**
     * Runs one invoice query; the filter values are fixed in the constructor, and the varargs of
     * execute() are not used.
     */
    public class HttpAsyncTask extends AsyncTask<String, String, String> {
        String sCodigo, sSucursal, sFechaInicial, sFechaFinal, sMoneda;

        /**
         * Filled on the background thread and read in onPostExecute, which runs only after
         * doInBackground has returned.
         */
        ArrayList<Factura> lista_fac = new ArrayList<>();

        HttpAsyncTask(String codigo, String sucursal, String fechaInicial, String fechaFinal, String moneda) {
            this.sCodigo =  codigo;
            this.sSucursal =  sucursal;
            this.sFechaInicial =  fechaInicial;
            this.sFechaFinal =  fechaFinal;
            this.sMoneda =  moneda;

        }

        /**
         * Returns an empty string on success and an error text otherwise; onPostExecute uses this
         * to choose between showing the list and showing the error.
         */
        @Override
        protected String doInBackground(String... params) {
            String result;
            Vector r;
            try {
                publishProgress("Enviando Consulta de FACTURAS, espere por favor... \nEstableciendo conexi\u00f3n con WSKepler.");
                // The last argument is always sent as an empty string.
                r = WService.solicitarFacturas(config, sSucursal, sCodigo, sFechaInicial, sFechaFinal, sMoneda, "");

                publishProgress("Enviando Consulta de FACTURAS, espere por favor... \nProcesando respuesta.");
                // An empty reply gives the no-response message. A reply of one or two elements
                // gives "" with no rows, so the screen shows 0 invoices.
                if (r.size() > 0 ) {

                    //resetea variable
                    result = "";

                    // Rows are parsed only when the reply has more than two elements. Each element
                    // is then either skipped or parsed into one Factura.
                    if (r.size() > 2) {
                        for (int i = 0; i < r.size(); i++) {
                            try {
                                // Primitive values in the reply carry no invoice fields, so only
                                // SoapObject entries are parsed.
                                if (r.get(i) instanceof SoapPrimitive) {
                                    continue;
                                }

                                // Objeto del que se desea obtener propiedades
                                final SoapObject object = (SoapObject) r.get(i);

                                // Se omite el registro de totales
                                if (!object.hasProperty("Gtotal")) {


                                    Factura c = new Factura();

                                    // Each invoice is stamped with the current date and time,
                                    // formatted dd/MM/yyyy HH:mm:ss.
                                    lista_fac.add(c.getFactura(object, Utils.getFechaActual("dd/MM/yyyy HH:mm:ss")));



                                }

                            }catch (Exception ex){
                                // A bad row does not stop the loop, but the error text makes
                                // result non-empty. The rows already parsed are then not shown,
                                // because onPostExecute shows the error instead.
                                result=  ex.getMessage() != null ? ex.getMessage() : ex.toString();

                            }
                        }
                    }
                }
                else {
                    // Reached when the service returned an empty vector.
                    result = "No se recibi\u00f3 respuesta del webservice!";
                }
            } catch (Exception ex) {
                result = ex.getMessage() != null ? ex.getMessage() : ex.toString();
            }
            return result;
        }
        /**
         * Runs on the UI thread before doInBackground, so the progress dialog exists before the
         * first publishProgress.
         */
        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage("Enviando Consulta de FACTURAS, espere por favor...");
            mProgressDialog.setIndeterminate(true);
            // Not cancelable, so the back key cannot close the dialog while the request runs; only
            // the Cancelar button can.
            mProgressDialog.setCancelable(false);

            // cancel(true) interrupts the worker and leads to onCancelled instead of
            // onPostExecute, so no results are shown.
            mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mAuthTask.cancel(true);
                    mAuthTask = null;
                    dialog.dismiss();
                }
            });
            mProgressDialog.show();
        }

        /**
         * Only a blank result counts as success; then the parsed rows fill the count, the list and
         * the totals.
         */
        @Override
        protected void onPostExecute(final String success) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.cancel();
            }

            if (success.trim().length()<=0){
                tv_info.setText(lista_fac.size() +  " factura(s)");
                inicializaLista(lista_fac);
                calculaTotales(lista_fac);
            }
            else {
                // The error text from doInBackground is shown as is.
                Utils.mostrarDialogo(context ,"Error de Consulta de FACTURAS", success);
            }


            // Cleared so the finished task is no longer referenced.
            mAuthTask = null;

        }

        /**
         * Runs instead of onPostExecute after cancel, so it has to close the progress dialog
         * itself.
         */
        @Override
        protected void onCancelled() {
            mAuthTask = null;
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.cancel();
            }
        }

        /**
         * Receives the messages passed to publishProgress in doInBackground and shows them in
         * place of the dialog text.
         */
        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);

            // Only the first value is used; each publishProgress call passes a single message.
            mProgressDialog.setMessage(values[0]);
        }
    }
}
