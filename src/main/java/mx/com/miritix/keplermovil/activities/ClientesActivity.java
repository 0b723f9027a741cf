/*
 * Lists clients from the local database, lets the user filter them, and offers actions for each
 * client. The bottom navigation and the filter dialog both end in buscar, which replaces the lista
 * field and rebinds the ListView through inicializaLista. The item-click handler reads that same
 * field by position. Tapping a client opens an options dialog whose entries depend on which phone
 * and mail fields are filled. That dialog sets bCorreo and bLlamar, which its click listener then
 * uses to map the tapped index to an action, and the first option starts HttpAsyncTask to query a
 * web service for an account summary. onCreate opens db and loads config before anything else,
 * since searches use db and the task uses config.
 */
package mx.com.miritix.keplermovil.activities;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Vector;

import mx.com.miritix.keplermovil.R;
import mx.com.miritix.keplermovil.adapter.ClienteAdapter;
import mx.com.miritix.keplermovil.clases.Cliente;
import mx.com.miritix.keplermovil.clases.Configuracion;
import mx.com.miritix.keplermovil.clases.CuentaCorriente;
import mx.com.miritix.keplermovil.clases.WService;
import mx.com.miritix.keplermovil.database.DataBaseHandler;
import mx.com.miritix.keplermovil.utils.Utils;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Both the Up arrow and the back key start MainActivity through irAtras. Leaving for the invoices
 * screen also finishes this activity.
 */
public class ClientesActivity extends AppCompatActivity {

    private RelativeLayout mRelativeLayout;
    private Context context;
    private TextView tv_info;
    private ListView lv;
    private DataBaseHandler db;
    private Configuracion config;
    /**
     * The list currently bound to the ListView. It is replaced rather than mutated on each search
     * or clear, and the click handler indexes it with the adapter position.
     */
    private ArrayList<Cliente> lista = new ArrayList<Cliente>();

    /**
     * Holds the account-query task while it runs. It is set back to null when the task finishes,
     * when it is cancelled, or when the progress dialog's Cancel button is pressed.
     */
    public HttpAsyncTask mAuthTask = null;
    private ProgressDialog mProgressDialog;
    /**
     * bCorreo and bLlamar are written by abrirDialogoOpciones for the client last tapped. Its
     * click listener reads them to tell whether entries 2 and 3 mean mail or a call.
     */
    private boolean bCorreo = false;
    private boolean bLlamar = false;

    private BottomNavigationView navigation;
    /**
     * Handles the four bottom-bar items: all clients, the filter dialog, the invoices screen and
     * clearing the list.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_buscar:
                    tv_info.setText("Todos");
                    // Calls buscar with no filter conditions, sorted by cli_apn.
                    buscar("", " ORDER BY cli_apn");
                    return true;
                case R.id.navigation_filtrar:
                    abrirDialogoFiltros();
                    return true;
                case R.id.navigation_info:
                    Intent i = new Intent(ClientesActivity.this, ClientesFacturasActivity.class);
                    startActivity(i);
                    // Finishing here removes this screen from the back stack, so leaving the
                    // invoices screen does not return here.
                    finish();
                    return true;
                case R.id.navigation_limpiar:
                    limpiarDatos();
                    return true;
            }
            // Returning false for an unknown item leaves it unselected in the bottom bar.
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clientes);

        mostrarActionBar();

        context = this;

        try {
            db = new DataBaseHandler(context);
            // If opening the database throws, only a dialog is shown and onCreate carries on.
            db.db_open();
        }
        catch (Exception e) {
            Utils.abrirDialogoInformacion(context, "Error", "Error al crear base de datos!");
        }

        try {
            // Loads the configuration that later supplies the web service settings to
            // HttpAsyncTask and WService.
            config = db.config_buscar("");
        }
        catch (Exception e) {
            Utils.abrirDialogoInformacion(context, "Atención", "Usuario no encontrado!");
        }

        // An optional condition string passed by the launching activity, in the same form the
        // filter dialog builds. When present, it is applied right after the list is cleared.
        String filtro = getIntent().getStringExtra("filtro");

        inicializaControles();
        agregaListeners();
        // Clearing first shows the "Tipo de Consulta" prompt and an empty list until a search
        // runs.
        limpiarDatos();

        if (filtro != null) {
            buscar(filtro, " ORDER BY cli_apn");
        }
    }

    private void inicializaControles() {
        navigation = (BottomNavigationView) findViewById(R.id.navigation_clientes);
        mRelativeLayout =  (RelativeLayout) findViewById(R.id.relativeLayout);
        lv = (ListView) findViewById(R.id.lvClientesLista);
        tv_info = (TextView) findViewById(R.id.tv_info);
    }

    /**
     * Builds a fresh adapter each call, so the ListView always shows exactly the list passed in.
     */
    private void inicializaLista(ArrayList<Cliente> lista) {
        ClienteAdapter adapter = new ClienteAdapter(context, lista);
        lv.setAdapter(adapter);
    }

    private void limpiarDatos() {
        tv_info.setText("Tipo de Consulta");
        lista = new ArrayList<Cliente>();
        inicializaLista(lista);
    }

    private void agregaListeners() {
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // An empty list has nothing to open, so the click is ignored.
                if (lista.size()>0) {
                    Cliente c = lista.get(position);
                    abrirDialogoOpciones(c);
                }
            }
        });
    }

    /**
     * Resets lista and the label before querying. If cliente_buscar throws, the screen is left
     * with an empty list, "0 cliente(s)." and the exception message in a snackbar; for example,
     * three matches show "3 cliente(s).".
     */
    private void buscar(String filtro, String orderBy) {

        lista = new ArrayList<Cliente>();
        tv_info.setText("0 cliente(s).");

        try {
            lista = db.cliente_buscar(filtro, orderBy);
            tv_info.setText(lista.size()+" cliente(s).");
        }
        catch (Exception ex) {
            Utils.mostrarSnackBar(mRelativeLayout, ex.getMessage(), true);
        }

        inicializaLista(lista);
    }

    /**
     * Collects code, name and RFC in upper case and turns each non-blank field into an "and"
     * condition. The conditions are joined, so the filters combine. For example, code "a1" with
     * RFC "ab" gives " and cli_cod = 'A1' and cli_rfc like 'AB%'".
     */
    private void abrirDialogoFiltros() {

        final EditText cli_cod, cli_apn, cli_rfc;
        View layout;

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because the dialog builder attaches the view itself.
        layout = inflater.inflate(R.layout.filtro_cliente, null);

        android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(context);
        View customTitle = View.inflate(context, R.layout.dialog_custom_title, null);
        TextView title = (TextView) customTitle.findViewById(R.id.titulo);
        title.setText("Buscar clientes por: ");

        dialogBuilder.setCustomTitle(customTitle);

        cli_cod = (EditText) layout.findViewById(R.id.fCliCod);
        cli_cod.setHint("Código");
        cli_cod.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

        cli_apn = (EditText) layout.findViewById(R.id.fCliApn);
        cli_apn.setHint("Apellido y Nombre");
        cli_apn.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

        cli_rfc = (EditText) layout.findViewById(R.id.fCliRfc);
        cli_rfc.setHint("RFC");
        cli_rfc.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

        dialogBuilder.setView(layout);

        // Left empty because the real handler is attached to the button after show().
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

        // getButton returns the button only once the dialog has been shown, which is why this
        // follows show().
        Button b = dialogFiltros.getButton(DialogInterface.BUTTON_POSITIVE);
        b.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                String m_cli_cod, m_cli_apn, m_cli_rfc;

                m_cli_cod = cli_cod.getText().toString().trim().toUpperCase();
                m_cli_apn = cli_apn.getText().toString().trim().toUpperCase();
                m_cli_rfc = cli_rfc.getText().toString().trim().toUpperCase();

                // Each later non-blank field overwrites the label, so it shows the last one set:
                // with code and RFC filled it reads "RFC: AB". With all fields blank it shows the
                // size of the previous results.
                tv_info.setText("Todos (" + lista.size() + " clientes)");

                if (m_cli_cod.trim().length() > 0) {
                    tv_info.setText("Código: " + m_cli_cod);
                }

                if (m_cli_apn.trim().length() > 0) {
                    tv_info.setText("Apellido y Nombre: " + m_cli_apn);
                }

                if (m_cli_rfc.trim().length() > 0) {
                    tv_info.setText("RFC: "+m_cli_rfc);
                }

                dialogFiltros.cancel();

                // Empties the visible list right away, before the new search runs.
                inicializaLista(new ArrayList<Cliente>());

                String filtro = "";

                // Single quotes are doubled so the input stays inside the SQL literal
                if (m_cli_cod.trim().length() > 0) {
                    // Code must match exactly, the name matches anywhere within cli_apn, and the
                    // RFC matches as a prefix.
                    filtro = " and cli_cod = '" + m_cli_cod.replace("'", "''") + "'";
                }

                if (m_cli_apn.trim().length() > 0) {
                    filtro = filtro + " and cli_apn like '%" + m_cli_apn.replace("'", "''") + "%'";
                }

                if (m_cli_rfc.trim().length() > 0) {
                    filtro = filtro + " and cli_rfc like '" + m_cli_rfc.replace("'", "''") + "%'";
                }

                // With every field blank, filtro stays "" and buscar runs with no conditions.
                buscar(filtro, " ORDER BY cli_apn");
            }
        });
    }

    private void mostrarActionBar() {
        // Shows the Up arrow, which arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_consultaprecios, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                irAtras();
                return true;
            case R.id.menu_sincronizacion:
                // The sync item is consumed here with no action, so it never reaches super.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void irAtras() {
        // Starts MainActivity instead of calling finish, and both the home item and the back key
        // use it.
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
        // Closes the database opened in onCreate.
        db.db_close();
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
     * Runs the account query off the UI thread. onPreExecute shows a progress dialog,
     * doInBackground sends k_branch, k_code and k_date through WService and keeps the reply in
     * ctacte, and onPostExecute shows the result. An empty result string means success; any other
     * string is an error message to display.
     */
    public class HttpAsyncTask extends AsyncTask<String, String, String> {

        String sUrl, sPuerto, sCodigo, sCliente, sSucursal;
        DefaultHttpClient httpClient;
        CuentaCorriente ctacte;

        HttpAsyncTask(String url, String puerto, String codigo, String cliente, String sucursal) {
            sUrl = url;
            sPuerto = puerto;
            sCodigo = codigo;
            sCliente = cliente;
            sSucursal = sucursal;

            HttpParams p = new BasicHttpParams();
            // Sets the connection timeout to 50 seconds and the socket read timeout to 15 seconds.
            HttpConnectionParams.setConnectionTimeout(p, 50000);
            HttpConnectionParams.setSoTimeout(p, 15000);

            httpClient = new DefaultHttpClient(p);
        }

        @Override
        protected String doInBackground(String... params) {

            String result;
            // Today's date, for example "2024-03-05". It is sent as k_date and stored in the
            // resulting CuentaCorriente.
            String sFecha = Utils.getFechaActual("yyyy-MM-dd");

            try {
                // publishProgress hands the text to onProgressUpdate on the UI thread, which
                // rewrites the dialog message.
                publishProgress("Enviando Consulta de CTA CTE, espere por favor... \nEstableciendo conexión con WSKepler.");

                ArrayList<PropertyInfo> lista = new ArrayList<PropertyInfo>();
                PropertyInfo filtro = new PropertyInfo();

                filtro.setName("k_branch");
                filtro.setValue(sSucursal);
                lista.add(filtro);

                filtro = new PropertyInfo();
                filtro.setName("k_code");
                filtro.setValue(sCodigo);
                lista.add(filtro);

                filtro = new PropertyInfo();
                filtro.setName("k_date");
                filtro.setValue(sFecha);
                lista.add(filtro);

                // Sends the three parameters in the order branch, code, date, using the loaded
                // config.
                Vector respuesta = WService.solicitarCuentaCorriente(config, lista);

                publishProgress("Enviando Consulta de CTA CTE, espere por favor... \nProcesando respuesta.");

                // The reply is read positionally: elements 0, 1 and 2 are the credit limit,
                // balance and available balance, converted with Utils.aDouble. A reply with fewer
                // than three elements throws inside the inner try, and that exception's message
                // becomes the result.
                if (respuesta.size() > 0) {
                    if (respuesta.get(0) instanceof SoapPrimitive) {
                        try {
                            String sLimite = respuesta.get(0).toString();
                            String sSaldo = respuesta.get(1).toString();
                            String sSaldoDisp = respuesta.get(2).toString();

                            result = "";
                            ctacte = new CuentaCorriente(sSucursal, sCodigo, sFecha, Utils.aDouble(sLimite), Utils.aDouble(sSaldo), Utils.aDouble(sSaldoDisp));
                        } catch (Exception e) {
                            // Falls back to toString when the message is null, so the result is
                            // never null and onPostExecute can call trim on it.
                            result = e.getMessage() != null ? e.getMessage() : e.toString();
                        }
                    } else {
                        result = "Error al interpretar respuesta de webservice!";
                    }
                } else {
                    result = "No se recibió respuesta del webservice!";
                }
            } catch (Exception e) {
                result = e.getMessage() != null ? e.getMessage() : e.toString();
            }

            return result;
        }

        @Override
        protected void onPreExecute() {

            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage("Enviando Consulta de CTA CTE, espere por favor...");
            mProgressDialog.setIndeterminate(true);
            // Not cancelable, so the back key does not dismiss it; only the Cancel button stops
            // the task.
            mProgressDialog.setCancelable(false);
            mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Cancelling makes AsyncTask call onCancelled instead of onPostExecute, so no
                    // result dialog appears.
                    mAuthTask.cancel(true);
                    mAuthTask = null;
                    dialog.dismiss();
                }
            });
            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(String success) {

            // The dialog may already be gone if Cancel was pressed.
            if (mProgressDialog!=null && mProgressDialog.isShowing()) {
                mProgressDialog.cancel();
            }

            // An empty string means doInBackground reached the success path; anything else is
            // shown as the error text.
            if (!(success.trim().length() > 0)) {
                if (ctacte != null) {
                    Utils.mostrarDialogo(context, "Consulta de CTA CTE\n"+sCliente, "Límite de Crédito:   " + ctacte.getCtacte_lim_cre() + "\nSaldo:                      " + ctacte.getCtacte_saldo() + "\nSaldo Disponible:   " + ctacte.getCtacte_saldo_disp());
                }
                else {
                    Utils.mostrarDialogo(context, "Consulta de CTA CTE\n"+sCliente, "No se encontró el detalle de cuenta corriente.");
                }
            }
            else {
                Utils.mostrarDialogo(context, "Error de Consulta de CTA CTE\n" + sCliente, success);
            }

            // Cleared so a later tap on the first option starts a new task.
            mAuthTask = null;
        }

        @Override
        protected void onCancelled() {
            mAuthTask = null;

            if (mProgressDialog!=null && mProgressDialog.isShowing()) {
                mProgressDialog.cancel();
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);

            // Each publishProgress call passes a single message, so only values[0] is used.
            mProgressDialog.setMessage(values[0]);
        }
    }

    /**
     * The if-chain picks the first matching case, and whitespace-only fields count as empty. For
     * example, with tel_1 and mail filled but tel_2 blank, the second case gives four entries,
     * sets both flags true, and entry 3 dials tel_1.
     */
    public void abrirDialogoOpciones(final Cliente c) {

        String[] opciones = {"Cuenta Corriente"};

        if (c.getCli_tel_1().trim().length() > 0 && c.getCli_tel_2().trim().length() > 0 && c.getCli_correo().trim().length() > 0) {
            opciones = new String[] {"Cuenta Corriente", "Facturas", "Enviar Correo", "Llamar a "+c.getCli_tel_1().trim(), "Llamar a "+c.getCli_tel_2().trim()};
            bCorreo = true; bLlamar = true;
        }
        else if (c.getCli_tel_1().trim().length() > 0 && c.getCli_correo().trim().length() > 0) {
            opciones = new String[] {"Cuenta Corriente", "Facturas", "Enviar Correo", "Llamar a "+c.getCli_tel_1().trim()};
            bCorreo = true; bLlamar = true;
        }
        else if (c.getCli_correo().trim().length() > 0) {
            opciones = new String[] {"Cuenta Corriente", "Facturas", "Enviar Correo"};
            bCorreo = true; bLlamar = false;
        }
        else if (c.getCli_tel_1().trim().length() > 0 && c.getCli_correo().trim().length() <= 0) {
            opciones = new String[] {"Cuenta Corriente", "Facturas", "Llamar a "+c.getCli_tel_1().trim()};
            bCorreo = false; bLlamar = true;
        }
        else if (c.getCli_tel_2().trim().length() > 0 && c.getCli_correo().trim().length() <= 0) {
            opciones = new String[] {"Cuenta Corriente", "Facturas", "Llamar a "+c.getCli_tel_2().trim()};
            bCorreo = false; bLlamar = true;
        }
        else {
            opciones = new String[] {"Cuenta Corriente", "Facturas"};
        }

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String phone;
                dialog.dismiss();

                // Every option array starts with the account query and invoices, so indexes 0 and
                // 1 always mean those two.
                if (which==0) {
                    // The port is turned into text by appending an empty string.
                    mAuthTask = new HttpAsyncTask(config.getConfig_emp_url_ws(), config.getConfig_emp_puerto_ws()+"", c.getCli_cod(), c.getCli_apn(), c.getCli_suc());
                    mAuthTask.execute();
                }
                else if (which==1) {
                    Intent i = new Intent(ClientesActivity.this, ClientesFacturasActivity.class);
                    // The invoices screen receives the client's code and branch as extras.
                    i.putExtra("cli_cod", c.getCli_cod());
                    i.putExtra("cli_suc", c.getCli_suc());
                    startActivity(i);
                    finish();
                }
                else if (which==2 && bCorreo) { //Enviar correo.
                    try {
                        String mailto = "mailto:" + c.getCli_correo().trim();

                        // ACTION_SENDTO with a mailto URI opens a mail app addressed to the
                        // client. ActivityNotFoundException is thrown when no app handles it.
                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                        emailIntent.setData(Uri.parse(mailto));

                        startActivity(emailIntent);
                    } catch (ActivityNotFoundException e) {
                        Utils.abrirDialogoInformacion(context, "Atención", "Error al abrir Cliente de Correo!");
                    }
                }
                else if (which==2 && bCorreo==false && bLlamar==true) {
                    try {
                        phone = (c.getCli_tel_1().trim().length() > 0 ? c.getCli_tel_1() : c.getCli_tel_2()).trim();
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still has to place the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null));
                        startActivity(intent);
                    }
                    catch (Exception e) {
                        Utils.abrirDialogoInformacion(context, "Atención", "Error al abrir Cliente de Llamadas!");
                    }
                }
                else if (which==3 && bCorreo==false && bLlamar==true) {
                    try {
                        phone = c.getCli_tel_2().trim();
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null));
                        startActivity(intent);
                    }
                    catch (Exception e) {
                        Utils.abrirDialogoInformacion(context, "Atención", "Error al abrir Cliente de Llamadas!");
                    }
                }
                else if (which==3 && bCorreo==true && bLlamar==true) {
                    try {
                        phone = c.getCli_tel_1().trim();
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null));
                        startActivity(intent);
                    }
                    catch (Exception e) {
                        Utils.abrirDialogoInformacion(context, "Atención", "Error al abrir Cliente de Llamadas!");
                    }
                }
                else if (which==4) {
                    try {
                        phone = c.getCli_tel_2().trim();
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null));
                        startActivity(intent);
                    }
                    catch (Exception e) {
                        Utils.abrirDialogoInformacion(context, "Atención", "Error al abrir Cliente de Llamadas!");
                    }
                }
            }
        };

        View customTitle = View.inflate(context, R.layout.dialog_custom_title, null);
        TextView title = (TextView) customTitle.findViewById(R.id.titulo);
        title.setText("Opciones");

        // Cancelable, so tapping outside the dialog or pressing back closes it with no action.
        AlertDialog mDialog = new AlertDialog.Builder(this).
                setCancelable(true).
                setCustomTitle(customTitle).
                setItems(opciones, listener).
                create();
        mDialog.show();
    }
}
