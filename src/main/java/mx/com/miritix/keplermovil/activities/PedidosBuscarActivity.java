/*
 * Lists clients from the local database, lets the user filter them, and fetches a chosen client's
 * account figures from a web service. onCreate opens the DataBaseHandler, loads the configuration,
 * wires the bottom navigation and list, and runs a first search when the launching intent carries
 * a "filtro" extra. Every search goes through buscar, which replaces the shared lista field and
 * binds a new ClienteAdapter, so list clicks index into whatever the last search returned. Tapping
 * a client opens an options dialog whose single entry starts HttpAsyncTask, which calls WService
 * off the UI thread and shows the three returned amounts in a dialog.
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

public class PedidosBuscarActivity extends AppCompatActivity {
    /**
     * Opened in onCreate and closed in onDestroy; all client searches read through it.
     */
    private DataBaseHandler db;
    private Context context;
    private Configuracion config;
    private RelativeLayout mRelativeLayout;
    /**
     * Replaced by each search rather than changed in place; the adapter, the click handler and the
     * filter label all read the current instance.
     */
    private ArrayList<Cliente> lista; // Lista de clientes
    private ListView lv;
    private TextView tv_info;
    private TextView tv_info_cliente;
    private BottomNavigationView navigation;
    /**
     * Shared by HttpAsyncTask's callbacks; created anew in each onPreExecute.
     */
    private ProgressDialog mProgressDialog; // Barra de progreso

    /**
     * Gives lista a value before onCreate, so the click handler and the filter label can call
     * size() before any search has run.
     */
    public PedidosBuscarActivity() {
        lista = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pedidos_buscar);

        mostrarActionBar();

        context = this;

        // Abre la base de datos
        try {
            db = new DataBaseHandler(context);
            db.db_open();
        } catch (Exception e) {
            Utils.abrirDialogoInformacion(context, "Error", "Error al crear base de datos!");
        }

        // Cargar dados de configuración
        try {
            config = db.config_buscar("");
        } catch (Exception e) {
            Utils.abrirDialogoInformacion(context, "Atención", "Usuario no encontrado!");
        }

        // The extra is handed to buscar as the SQL fragment itself; when it is absent the screen
        // starts with the empty list from limpiarDatos.
        String filtro = getIntent().getStringExtra("filtro");

        inicializaControles();

        agregaListeners();

        limpiarDatos();

        if (filtro != null)
            buscar(filtro, " ORDER BY cli_apn");
    }

    private void inicializaControles()  {
        navigation = (BottomNavigationView) findViewById(R.id.navigation_pedidos_buscar);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        lv = (ListView) findViewById(R.id.lvClientesLista);
        tv_info = (TextView) findViewById(R.id.tv_info);
        tv_info_cliente = (TextView) findViewById(R.id.tv_info_cliente);
    }

    /**
     * Builds a fresh adapter on each call instead of notifying the old one, so the ListView always
     * shows exactly the list passed in.
     */
    private void inicializaLista(ArrayList<Cliente> lista) {
        ClienteAdapter adapter = new ClienteAdapter(context, lista);
        lv.setAdapter(adapter);
    }

    /**
     * Resets both labels and shows an empty list; used once at startup before any optional search.
     */
    private void limpiarDatos() {
        tv_info.setText("Tipo de Consulta");
        tv_info_cliente.setText("Todos");
        lista = new ArrayList<>();

        inicializaLista(lista);
    }

    private void agregaListeners() {
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores clicks while the list is empty; otherwise position maps directly onto
                // lista because the adapter was built from that same list.
                if (lista.size() > 0) {
                    Cliente c = lista.get(position);
                    abrirDialogoOpciones(c);
                }
            }
        });
    }

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Returning true marks the item as selected; the sync item is consumed without doing
            // anything, and "buscar" with an empty filter lists every client.
            switch (item.getItemId()) {
                case R.id.navigation_filtrar:
                    abrirDialogoFiltros();
                    return true;
                case R.id.navigation_buscar:
                    tv_info_cliente.setText("Todos");
                    buscar("", " ORDER BY cli_apn");
                    return true;
                case R.id.navigation_sincronizar:
                    return true;
            }
            return false;
        }

    };

    /**
     * The count label is set to zero first, so if cliente_buscar throws, the label still reads "0
     * cliente(s)." and an empty list is bound. filtro is either empty or a fragment beginning with
     * " and ", passed with orderBy to the database.
     */
    private void buscar(String filtro, String orderBy) {
        lista = new ArrayList<>();
        tv_info.setText("0 cliente(s).");
        try {
            lista = db.cliente_buscar(filtro, orderBy);
            tv_info.setText(lista.size() + " cliente(s).");
        } catch (Exception ex) {
            Utils.mostrarSnackBar(mRelativeLayout, ex.getMessage(), true);
        }

        inicializaLista(lista);
    }

    private void abrirDialogoFiltros() {
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = li.inflate(R.layout.filtro_cliente, null);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle("Buscar clientes por: ");

        final EditText cli_cod = (EditText) layout.findViewById(R.id.fCliCod);
        cli_cod.setHint("Código");
        // The caps flag only affects the keyboard; the values are also uppercased when read, so
        // pasted lowercase text is normalised as well.
        cli_cod.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

        final EditText cli_apn = (EditText) layout.findViewById(R.id.fCliApn);
        cli_apn.setHint("Apellido y Nombre");
        cli_apn.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

        final EditText cli_rfc = (EditText) layout.findViewById(R.id.fCliRfc);
        cli_rfc.setHint("RFC");
        cli_rfc.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

        dialogBuilder.setView(layout);

        // El clic se reasigna tras mostrar el diálogo
        dialogBuilder.setPositiveButton("Buscar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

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

        // getButton only returns the button after show(), so this listener must be set after it;
        // the view listener replaces the dialog's own click handling, which is why the dialog is
        // cancelled explicitly below.
        Button b = dialogFiltros.getButton(DialogInterface.BUTTON_POSITIVE);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String m_cli_cod = cli_cod.getText().toString().trim().toUpperCase();
                String m_cli_apn = cli_apn.getText().toString().trim().toUpperCase();
                String m_cli_rfc = cli_rfc.getText().toString().trim().toUpperCase();

                // The label ends up naming the last non-empty field in the order code, name, RFC;
                // the count shown comes from the previous search because lista has not been
                // replaced yet.
                tv_info_cliente.setText("Todos (" + lista.size() + " clientes)");
                if (m_cli_cod.trim().length() > 0)
                    tv_info_cliente.setText("Código: " + m_cli_cod);
                if (m_cli_apn.trim().length() > 0)
                    tv_info_cliente.setText("Apellido y Nombre: " + m_cli_apn);
                if(m_cli_rfc.trim().length() > 0)
                    tv_info_cliente.setText("RFC: "+ m_cli_rfc);

                dialogFiltros.cancel();

                // Clears the visible list before the query runs, so stale rows are not shown
                // during the search.
                inicializaLista(new ArrayList<Cliente>());

                // Se escapan las comillas simples para el literal SQL
                String filtro = "";
                // Each filled field overwrites filtro, so only the last filled one applies: code
                // is an exact match, name a substring match and RFC a prefix match. Example: name
                // AB'C gives " and cli_apn like '%AB''C%'", and RFC XY gives " and cli_rfc like
                // 'XY%'".
                if (m_cli_cod.trim().length() > 0)
                    filtro = " and cli_cod = '" + m_cli_cod.replace("'", "''") + "'";
                if (m_cli_apn.trim().length() > 0)
                    filtro = " and cli_apn like '%" + m_cli_apn.replace("'", "''") + "%'";
                if (m_cli_rfc.trim().length() > 0)
                    filtro = " and cli_rfc like '" + m_cli_rfc.replace("'", "''") + "%'";

                buscar(filtro, " ORDER BY cli_apn");
            }
        });
    }

    private void mostrarActionBar() {
        // Shows the up arrow, whose clicks arrive as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_consultaprecios, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The sync menu item is consumed without any action.
            case R.id.menu_sincronizacion:
                return true;
            case android.R.id.home:
                irAtras();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Used for both the up arrow and the back key, so leaving always returns to MainActivity and
     * this activity is finished rather than kept on the stack.
     */
    private void irAtras() {
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        finish();
        // Closes the connection opened in onCreate.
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
     * The options array has one entry, so only which == 0 starts a task. The port is turned into a
     * string by concatenating it with "". The task is stored in mAuthTask so the progress dialog's
     * cancel button can reach it.
     */
    public void abrirDialogoOpciones(final Cliente c) {
        CharSequence[] opciones = new String[] {"Consulta de Cuenta Corriente"};
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if(which == 0) {
                    mAuthTask = new HttpAsyncTask(
                            config.getConfig_emp_url_ws(), config.getConfig_emp_puerto_ws() + "",
                            c.getCli_cod(),
                            c.getCli_apn(),
                            c.getCli_suc());
                    mAuthTask.execute();
                }
            }
        };

        View customTitle = View.inflate(context, R.layout.dialog_custom_title, null);
        ((TextView)customTitle.findViewById(R.id.titulo)).setText("Opciones");

        AlertDialog mDialog = new AlertDialog.Builder(this)
                .setCancelable(true)
                .setCustomTitle(customTitle)
                .setItems(opciones, listener)
                .create();

        mDialog.show();
    }

    /**
     * Holds the running query; cleared in onPostExecute, in onCancelled and by the cancel button.
     */
    public HttpAsyncTask mAuthTask = null;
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
            // Configurar cliente http
            HttpParams p = new BasicHttpParams();
            // Connection timeout of 50 seconds and socket read timeout of 15 seconds, both given
            // in milliseconds.
            HttpConnectionParams.setConnectionTimeout(p, 50000);
            HttpConnectionParams.setSoTimeout(p, 15000);
            httpClient = new DefaultHttpClient(p);
        }

        @Override
        protected void onPreExecute() {

            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage("Enviando Consulta de CTA CTE, espere por favor...");
            mProgressDialog.setIndeterminate(true);
            // Back and outside taps cannot close the dialog; only its Cancel button stops the
            // task.
            mProgressDialog.setCancelable(false);
            mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The task is cancelled, so no result is shown after this.
                    mAuthTask.cancel(true);
                    mAuthTask = null;
                    dialog.dismiss();
                }
            });
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String result;
            // Today's date in yyyy-MM-dd form is sent as k_date and stored in the resulting
            // CuentaCorriente.
            String sFecha = Utils.getFechaActual("yyyy-MM-dd");

            try {
                publishProgress("Enviando Consulta de CTA CTE, espere por favor... \nEstableciendo conexión con WSKepler.");

                // This local list shadows the activity's lista; it carries the three request
                // properties in the order k_branch, k_code, k_date.
                ArrayList<PropertyInfo> lista = new ArrayList<PropertyInfo>();
                PropertyInfo filtro = new PropertyInfo();
                filtro.setName("k_branch");
                filtro.setValue(sSucursal);
                lista.add(filtro);

                filtro = new PropertyInfo();
                filtro.setName("k_code");
                filtro.setValue(sCodigo);
                lista.add(filtro);

                PropertyInfo filtro1 = new PropertyInfo();
                filtro1.setName("k_date");
                filtro1.setValue(sFecha);
                lista.add(filtro1);

                Vector r = WService.solicitarCuentaCorriente(config, lista);
                publishProgress("Enviando Consulta de CTA CTE, espere por favor... \nProcesando respuesta.");

                // An empty response and a first element that is not a SoapPrimitive each produce
                // their own message. Otherwise elements 0, 1 and 2 are parsed with Utils.aDouble
                // in the order the CuentaCorriente constructor takes them; a parse failure, or
                // fewer than three elements making Vector.get throw, is caught and its message
                // returned.
                if( r.size() > 0) {
                    if(r.get(0) instanceof SoapPrimitive) {
                        try {
                            // An empty result is the success signal read by onPostExecute; any
                            // non-empty string is an error message.
                            result = "";
                            ctacte = new CuentaCorriente(sSucursal, sCodigo, sFecha,
                                    Utils.aDouble(r.get(0).toString()),
                                    Utils.aDouble(r.get(1).toString()),
                                    Utils.aDouble(r.get(2).toString()));
                        } catch (Exception e) {
                            result = e.getMessage() != null ? e.getMessage() : e.toString();
                        }
                    }
                    else {
                        result = "Error al interpretar respuesta de webservice!";
                    }
                }
                else {
                    result = "No se recibió respuesta del webservice!";
                }
            } catch (Exception e) {
                // Failures from WService or elsewhere become the returned message, falling back to
                // toString when getMessage is null.
                result = e.getMessage() != null ? e.getMessage() : e.toString();
            }

            return result;
        }

        @Override
        protected void onPostExecute(final String success) {
            // Closes the progress dialog before any result dialog, so the two never stack.
            if (mProgressDialog != null && mProgressDialog.isShowing())
                mProgressDialog.cancel();

            // A blank result means success: the limit, balance and available balance are shown
            // from ctacte's getters. Any other text is shown as the error body, and both titles
            // include the client name.
            if (success.trim().length() <= 0) {
                if(ctacte != null) {
                    Utils.mostrarDialogo(
                            context,
                            "Consulta de CTA CTE\n" + sCliente,
                            "Límite de Crédito:   " + ctacte.getCtacte_lim_cre() + "\n" +
                                    "Saldo:                      " + ctacte.getCtacte_saldo() + "\n" +
                                    "Saldo Disponible:   " + ctacte.getCtacte_saldo_disp()
                    );
                }
                else {
                    Utils.mostrarDialogo(context, "Consulta de CTA CTE\n" + sCliente, "No se encontró el detalle de cuenta corriente.");
                }
            } else {
                Utils.mostrarDialogo(context, "Error de Consulta de CTA CTE\n" + sCliente, success);
            }

            mAuthTask = null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // Each publishProgress call sends a single string, which replaces the dialog's message
            // to show the current stage.
            mProgressDialog.setMessage(values[0]);
        }

        @Override
        protected void onCancelled() {
            // Runs instead of onPostExecute once the task is cancelled, so it clears the reference
            // and closes the dialog if it is still showing.
            mAuthTask = null;
            if (mProgressDialog != null && mProgressDialog.isShowing())
                mProgressDialog.cancel();
        }

    }
}
