/*
 * Shows the stock of one article, split by depot and branch. onCreate opens the local database,
 * reads the configuration and takes the article code from the launching intent. It then calls
 * buscarStock. With a network connection, HttpAsyncTask asks the web service, turns the SOAP reply
 * into Articulo_Stock rows and writes them to the local stock table, and onPostExecute then reads
 * that table back through buscarStockOffline. Without a network, the local query runs directly.
 * The filter dialog picks a branch and depot and always queries locally. The fields lista, db,
 * config, artCod and mAuthTask are shared by the activity, its listeners and the background task.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Vector;

import mx.com.miritix.keplermovil.R;
import mx.com.miritix.keplermovil.adapter.StockArticuloAdapter;
import mx.com.miritix.keplermovil.clases.Articulo_Stock;
import mx.com.miritix.keplermovil.clases.Configuracion;
import mx.com.miritix.keplermovil.clases.Deposito;
import mx.com.miritix.keplermovil.clases.Sucursal;
import mx.com.miritix.keplermovil.clases.WService;
import mx.com.miritix.keplermovil.database.DataBaseHandler;
import mx.com.miritix.keplermovil.utils.NetworkUtils;
import mx.com.miritix.keplermovil.utils.Utils;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class StockActivity extends AppCompatActivity {

    private Context context;
    private Configuracion config ;
    private DataBaseHandler db;
    private RelativeLayout mRelativeLayout;

    private ListView lv;
    private TextView tv_info;
    private TextView tv_info_adicional;
    private TextView tv_total;

    /**
     * Article code read from the intent extra "art_cod"; while it is empty, buscarStock only shows
     * a snackbar, and both the search button and the filter dialog reuse this value.
     */
    String artCod = "";

    private ProgressDialog mProgressDialog;
    BottomNavigationView navigation;
    /**
     * Rows currently shown in the list. Each search replaces this list, the background task
     * appends web service rows to it, and buscarStockOffline then replaces it with the rows it
     * reads.
     */
    private ArrayList<Articulo_Stock> lista = new ArrayList<>();

    /**
     * Set when an online query starts and cleared in onPostExecute, in onCancelled and by the
     * progress dialog's Cancel button.
     */
    public HttpAsyncTask mAuthTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock);
        mostrarActionBar();
        context = this;

        // The configuration is loaded here because buscarStock takes the web service URL and port
        // from it when it builds HttpAsyncTask.
        try {
            db = new DataBaseHandler(context);
            db.db_open();
            config = db.config_buscar("");

        } catch (Exception e) {
            Utils.abrirDialogoInformacion(context,"Error", "Error al crear base de datos!");
        }

        inicializaControles();
        agregaListeners();

        //llena la lista de stock con lista vacia
        lista = new ArrayList<Articulo_Stock>();
        // Gives the ListView an empty adapter first, so the screen shows an empty list until a
        // query fills it.
        inicializaLista(lista, false);

        artCod  = "";
        Intent intent2 = getIntent();
        Bundle extras = intent2.getExtras();
        if (extras != null) {
            // si mantiene el código del articulo pasado por parámetro;
            if ( extras.containsKey("art_cod") && intent2.getStringExtra("art_cod").trim().length() > 0) {
                artCod  = intent2.getStringExtra("art_cod").trim();
            }
        }
        // si hay código de artículo para consultar
        if (artCod.length() > 0) {
            tv_info_adicional.setText("Código de Articulo: " + artCod);
            buscarStock(artCod, "", "");
        }
    }

    private void inicializaControles(){
        navigation =  findViewById(R.id.navigation_stock);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        mRelativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);

        tv_info = (TextView) findViewById(R.id.tv_info);
        tv_info_adicional = findViewById(R.id.tv_info_adicional);
        tv_total = (TextView) findViewById(R.id.tv_total);
        lv = (ListView) findViewById(R.id.lv);
    }

    private void inicializaLista(ArrayList<Articulo_Stock> lista, boolean bOffline){
        // A new adapter is built for every result instead of updating the old one; bOffline is
        // passed through unchanged, true for purely local lookups and false after an online fetch.
        StockArticuloAdapter adapter = new StockArticuloAdapter(context, lista, bOffline);
        lv.setAdapter(adapter);
    }

    private void agregaListeners(){
    }

    private void mostrarActionBar(){
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    // escapa comillas simples para usar el valor dentro de un literal SQL
    private static String sqlTexto(String valor) {
        // For example O'Neil becomes O''Neil, so the quote stays inside the SQL string literal;
        // null is returned as null.
        return valor == null ? null : valor.replace("'", "''");
    }

    private void buscarStock(String sArtCod, String sDepCod, String sSucCod){

        // An empty article code never reaches the network or the database; only the snackbar below
        // is shown.
        if (sArtCod.length() > 0) {
            lista = new ArrayList<Articulo_Stock>();
            inicializaLista(lista, false);
            tv_info.setText("Consulta ONLINE");
            String filtro = "";
            // The header text depends on which codes are given: with article A1 and depot D2 it
            // reads "Articulo: A1  Depósito: D2"; with only A1 it reads "Articulo: A1".
            if (sArtCod.length() >0 && sDepCod.length() >0 ) {
                filtro = "Articulo: " + sArtCod + "  Depósito: " + sDepCod;
            }
            else if (sArtCod.length() >0 && sDepCod.length() <=0 ) {
                filtro = "Articulo: " + sArtCod;
            } else  {
                filtro = "  Depósito: " + sDepCod;
            }

            tv_info_adicional.setText(filtro);
            // si hay conexión a internet, manda solicitud al webservice, sino, busca en BD local
            if (NetworkUtils.verificaRed(context)) {
                // The total shows 0 while the request runs; the real sum is written after
                // onPostExecute reads the local table.
                tv_total.setText("Stock Total:   " + 0 );
                // The port is turned into a String by concatenating it with an empty string.
                mAuthTask = new HttpAsyncTask(config.getConfig_emp_url_ws(), config.getConfig_emp_puerto_ws() + "", sArtCod, sDepCod, sSucCod);
                mAuthTask.execute();
            } else {
                tv_info.setText("Consulta OFFLINE");
                buscarStockOffline( sArtCod,  sDepCod, sSucCod, true);
            }

        } else  {
            Utils.mostrarSnackBar(mRelativeLayout, "Debe ingresar un código de artículo o depósito para consultar el stock!", false);
        }

    }

    /**
     * Builds one SQL query from which of the three codes are non-empty, sums stock_uni per group
     * and shows the rows with their total. For example, article A1 with branch S2 and no depot
     * takes the third branch: it filters on branch and article and groups by depot. Article plus
     * depot without a branch returns the literal 'TODAS' as the branch column and adds up all
     * branches of that depot.
     */
    private void buscarStockOffline(String sArtCod, String sDepCod, String sSucCod, boolean bOffline){
        String sql = "";
        String filtro = "";
        // A fresh empty list is set before the query, so if the query throws, the list shown at
        // the end is empty rather than the previous result.
        lista = new ArrayList<Articulo_Stock>();
        tv_total.setText("Stock Total:   " + 0 );
        try {

            if (sArtCod.length() >0 && sDepCod.length() >0 && sSucCod.length() >0) {
                //colonas: cod_art - desc art - cod deposito - cod sucursal
                filtro = "Art: " + sArtCod + "  Depósito: " + sDepCod  + " Suc: " + sSucCod;
                sql = "select stock_art_cod, art_des, stock_dep_cod,  stock_suc_cod, stock_fec_sinc,stock_uni_tot,sum(stock_uni) as stock  " +
                        "from stock  INNER JOIN articulo on (stock_art_cod = art_cod)  " +
                        "WHERE  stock_dep_cod = '" + sqlTexto(sDepCod) + "' and stock_art_cod = '" + sqlTexto(sArtCod) + "' and stock_suc_cod = '" + sqlTexto(sSucCod) + "' " +
                        "GROUP BY stock_dep_cod, stock_suc_cod, stock_art_cod, art_des, stock_fec_sinc,stock_uni_tot " +
                        " ORDER BY stock_dep_cod, stock_suc_cod, stock_art_cod ";
            } else if (sArtCod.length() >0 && sDepCod.length() >0 && sSucCod.length() <=0) {
                filtro = "Art: " + sArtCod + "  Depósito: " + sDepCod ;
                sql = "select stock_art_cod, art_des, stock_dep_cod, 'TODAS' as stock_suc_cod, stock_fec_sinc, stock_uni_tot,sum(stock_uni) as stock  " +
                        "from stock  INNER JOIN articulo on (stock_art_cod = art_cod)  " +
                        "WHERE  stock_dep_cod = '" + sqlTexto(sDepCod) + "' and stock_art_cod = '" + sqlTexto(sArtCod) + "' " +
                        "GROUP BY stock_dep_cod, stock_art_cod, art_des, stock_fec_sinc,stock_uni_tot " +
                        " ORDER BY stock_dep_cod, stock_art_cod ";
            } else if (sArtCod.length() >0 && sDepCod.length() <=0 && sSucCod.length() >0){
                filtro = "Art: " + sArtCod + "  Sucursal: " + sSucCod;
                sql = "select stock_art_cod, art_des, stock_dep_cod, stock_suc_cod,  stock_fec_sinc, stock_uni_tot,sum(stock_uni) as stock  " +
                        "from stock  INNER JOIN articulo on (stock_art_cod = art_cod)  " +
                        "WHERE  stock_suc_cod = '" + sqlTexto(sSucCod) + "' and stock_art_cod = '" + sqlTexto(sArtCod) + "' " +
                        "GROUP BY stock_dep_cod, stock_art_cod, art_des, stock_fec_sinc,stock_uni_tot " +
                        " ORDER BY stock_dep_cod, stock_art_cod ";
            } else if (sArtCod.length() >0 && sDepCod.length() <=0 && sSucCod.length() <=0) {
                filtro = "Art: " + sArtCod ;
                sql = "select stock_art_cod, art_des, stock_dep_cod,  stock_suc_cod, stock_fec_sinc,stock_uni_tot,sum(stock_uni) as stock  " +
                        "from stock  INNER JOIN articulo on (stock_art_cod = art_cod)  " +
                        "WHERE  stock_art_cod = '" + sqlTexto(sArtCod) + "' " +
                        "GROUP BY stock_dep_cod, stock_suc_cod, stock_art_cod, art_des, stock_fec_sinc,stock_uni_tot " +
                        " ORDER BY stock_dep_cod, stock_suc_cod, stock_art_cod ";
            } else{
                filtro = "Art: " + sArtCod  ;
                sql = "select stock_art_cod, art_des, stock_dep_cod,  stock_suc_cod, stock_fec_sinc,stock_uni_tot,sum(stock_uni) as stock  " +
                        "from stock  INNER JOIN articulo on (stock_art_cod = art_cod)  " +
                        "WHERE stock_art_cod = '" + sqlTexto(sArtCod) + "' " +
                        "GROUP BY stock_dep_cod, stock_suc_cod, stock_art_cod, art_des, stock_fec_sinc,stock_uni_tot " +
                        " ORDER BY stock_dep_cod, stock_suc_cod, stock_art_cod ";
            }
            // db.stock_buscar runs the built text; any exception it or the code above throws is
            // shown as a snackbar with its message.
            lista = db.stock_buscar(sql);
            tv_info_adicional.setText(filtro);
            calcular_total(lista);

        } catch (Exception ex){
            Utils.mostrarSnackBar(mRelativeLayout, ex.getMessage(), false);
        }

        inicializaLista(lista, bOffline);
    }

    /**
     * Adds getStock of every row. For example, rows of 3.0 and 4.5 give "Stock Total:   7.5"; an
     * empty list gives "Stock Total:   0.0".
     */
    private void calcular_total(ArrayList<Articulo_Stock> art){
        tv_total.setText("Stock Total:   " + 0 );
        Double total = 0.0;
        for (int i=0;i<art.size();i++){
            total += art.get(i).getStock();
        }
        tv_total.setText("Stock Total:   " + total );
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                irAtras();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Closes the database connection that onCreate opened.
        super.onDestroy();
        finish();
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
     * Opens ConsultaPreciosActivity and finishes this screen; exceptions while starting it are
     * ignored.
     */
    private void irAtras(){
        try {
            Intent i = new Intent(this, ConsultaPreciosActivity.class);
            startActivity(i);
            finish();
        }catch (Exception ex){

        }
    }

    /**
     * navigation_buscar repeats the search with only the article code, and navigation_filtrar
     * opens the filter dialog. Returning false for any other item tells the navigation view not to
     * select it.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {

            boolean r = false;
            switch (item.getItemId()) {
                case R.id.navigation_buscar: {
                    tv_info.setText("");
                    buscarStock(artCod, "" , "");
                    r = true;
                    break;
                }
                case R.id.navigation_filtrar: {
                    tv_info.setText("Consulta ONLINE");
                    abrirDialogoFiltros();
                    r = true;
                    break;
                }
            }
            return r;
        }
    };


    //Inner class
    public class HttpAsyncTask extends AsyncTask<String, String, String> {
        String sUrl;
        String sPuerto;
        String sArtCod;
        String sDepCod;
        String sSucCod;

        //constructor
        HttpAsyncTask(String url, String puerto, String artCod, String depCod, String sucCod) {
            this.sUrl = url;
            this.sPuerto = puerto;
            this.sArtCod = artCod;
            this.sDepCod = depCod;
            this.sSucCod = sucCod;
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";

            try {
                publishProgress("Enviando Consulta de STOCK, espere por favor... \nEstableciendo conexión con WSKepler.");
                // The request is built from config, not from the URL and port strings stored in
                // this task.
                Vector r = WService.solicitarStock(config, sArtCod, sDepCod, sSucCod);

                publishProgress("Enviando Consulta de STOCK,, espere por favor... \nProcesando respuesta.");

                //validamos respuesta de servicio
                if (r.size() <=0 )
                    return "No se recibió respuesta del webservice!" ;

                // recibimos respuesta
                SoapPrimitive codigo = (SoapPrimitive) r.get(0);

                // si hay error, retorna mensaje
                if ( !codigo.toString().equalsIgnoreCase("1") )
                    return "No se recibió respuesta del webservice!" ;


                // si no hay error, verificar que datos nos envía de respuesta, stock por sucursal
                SoapObject respuesta = (SoapObject) r.get(1);
                int branchCount = respuesta.getPropertyCount();

                String stock_total = (String)respuesta.getAttribute("k_stock");
                // Starts as the requested code and is replaced by k_code only inside the loop, so
                // a reply with no branch children stores the total under the requested code.
                String art_cod = sArtCod;

                for (int i = 0; i < branchCount; ++i) {
                    art_cod  = (String) respuesta.getAttribute("k_code");

                    String branch = "";
                    boolean lpaso = true;

                    // Each branch child names its branch in k_branch, as an attribute or as a
                    // property, and holds one child per store. Each store's k_store and k_stock
                    // attributes become one Articulo_Stock together with the article total.
                    SoapObject soapBranch = (SoapObject) respuesta.getProperty(i);

                    if ( soapBranch.hasAttribute("k_branch")) {
                        branch = (String) soapBranch.getAttribute("k_branch");
                    }  else if (soapBranch.hasProperty("k_branch")) {
                        branch = (String) soapBranch.getProperty("k_branch");
                    }

                    if ( lpaso) {
                        int nstockdata = soapBranch.getPropertyCount();
                        for (int ns = 0; ns < nstockdata; ++ns) {
                            //aqui debe recibir suc_cod, dep_cod, stock de cada SUCURSAL
                            SoapObject soapStore = (SoapObject)soapBranch.getProperty(ns);
                            String store = (String)soapStore.getAttribute("k_store");
                            String stock = (String)soapStore.getAttribute("k_stock");
                            // Utils.aDouble turns the text amounts into numbers for both the
                            // per-store stock and the overall total.
                            Articulo_Stock c = new Articulo_Stock(art_cod , store, branch, Utils.aDouble(stock), Utils.aDouble(stock_total));
                            lista.add(c);
                        }
                    }
                }

                // With branch data, every parsed row is written to the local table. Otherwise only
                // the article code and its total are written, and the local query afterwards finds
                // whatever that produces.
                if (branchCount > 0) {
                    try {
                        publishProgress("STOCK, espere por favor... \nActualizando datos locales.");
                        db.stock_insertar(lista);
                    } catch (Exception e) {
                        result = e.getMessage();
                    }
                } else{
                    // si no hay sucursal no deposito, solo hay total de articulo
                    try {
                        publishProgress("STOCK, espere por favor... \nActualizando datos locales.");
                        db.stock_insertar(art_cod, stock_total);
                    } catch (Exception e) {
                        result = e.getMessage();
                    }
                }
            } catch (Exception e) {
                result = e.getMessage();
            }

            return result;
        }

        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage("Enviando Consulta de STOCK, espere por favor...");
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(false);

            mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar",
                    new DialogInterface.OnClickListener() {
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
            if (mProgressDialog != null && mProgressDialog.isShowing()){
                mProgressDialog.cancel();
            }

            if (success.trim().length() > 0) {
                Utils.mostrarDialogo(context, "Error de Consulta de STOCK", success);
            }

            tv_info.setText("Consulta ONLINE");
            buscarStockOffline(sArtCod, sDepCod , sSucCod, false);
            mAuthTask = null;
        }

        @Override
        protected void onCancelled() {
            mAuthTask = null;
            if (mProgressDialog != null && mProgressDialog.isShowing()){
                mProgressDialog.cancel();
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            mProgressDialog.setMessage(values[0]);
        }
    }


    private void abrirDialogoFiltros() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.filtro_articulo_stock, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle( "STOCK Articulo " + artCod );

        final Spinner sp_sucursal = (Spinner) layout.findViewById(R.id.spSucursal);
        final Spinner sp_depositos = (Spinner) layout.findViewById(R.id.spDepositos);
        final TextView mensajes = (TextView) layout.findViewById(R.id.fMensajes);
        mensajes.setInputType(InputType.TYPE_CLASS_TEXT);
        mensajes.setText("");
        mensajes.setVisibility(View.GONE);

        try{
            // cargar Sucursales
            ArrayList<Sucursal> lista_sucursales = db.sucursal_buscar("");
            // Adaptador de Spinners (sucursales)
            ArrayAdapter<Sucursal> adapter = new ArrayAdapter<Sucursal>(context,R.layout.item_spinner, lista_sucursales );
            sp_sucursal.setAdapter(adapter);

            // cargar almacenes deposteos para la sucursal seleccionada
            if (sp_sucursal.getAdapter().getCount() > 0) {
                Sucursal suc = (Sucursal) sp_sucursal.getSelectedItem();

                ArrayList<Deposito> lista_depositos = new ArrayList<>();
                lista_depositos.add(0, new Deposito("", "Todos", "", "...", ""));//posición 0
                lista_depositos.addAll(db.deposito_buscar(" and dep_suc_cod like '" + sqlTexto(suc.getSuc_cod()) + "'" ));
                ArrayAdapter<Deposito> adapter_dep = new ArrayAdapter<Deposito>(context,R.layout.item_spinner, lista_depositos );
                sp_depositos.setAdapter(adapter_dep);
            }
        } catch (Exception e){
        }

        sp_sucursal.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (sp_sucursal.getAdapter().getCount() > 0) {
                    try{
                        // obtener lita de almacenes/deposito para sucursal seleccionada
                        Sucursal suc = (Sucursal) sp_sucursal.getSelectedItem();

                        ArrayList<Deposito> lista_depositos = new ArrayList<>();
                        lista_depositos.add(0, new Deposito("", "Todos", "", "...", ""));//posición 0
                        lista_depositos.addAll(db.deposito_buscar(" and dep_suc_cod like '" + sqlTexto(suc.getSuc_cod()) + "'" ));
                        ArrayAdapter<Deposito> adapter_dep = new ArrayAdapter<Deposito>(context,R.layout.item_spinner, lista_depositos );
                        sp_depositos.setAdapter(adapter_dep);

                    }catch (Exception e){

                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        dialogBuilder.setView(layout);
        // An empty listener is set so the button exists; its real behaviour is attached below
        // after show().
        dialogBuilder.setPositiveButton("Buscar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        dialogBuilder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // cancel dialog
                dialog.cancel();
            }
        });


        final AlertDialog dialogFiltros = dialogBuilder.create();
        dialogFiltros.show();
        // AlertDialog creates its buttons only when shown, so the button is fetched after show().
        // Setting a View listener on it replaces the default close-on-click, and the dialog is
        // instead cancelled by hand below.
        Button b = dialogFiltros.getButton(DialogInterface.BUTTON_POSITIVE);
        b.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String strFiltro = "";
                String m_dep_cod="", m_suc_cod="";

                strFiltro += "Código: " + artCod;

                // The codes are read only when both spinners have entries; otherwise both stay
                // empty and only the article filter applies.
                if (sp_sucursal.getAdapter().getCount() > 0 && sp_depositos.getAdapter().getCount() > 0 )   {

                    Deposito dep = (Deposito)sp_depositos.getSelectedItem();
                    Sucursal suc = (Sucursal)sp_sucursal.getSelectedItem();

                    m_dep_cod = dep.getDep_cod().trim();
                    m_suc_cod = suc.getSuc_cod().trim();

                    // The message is shown when a depot code is set but the branch code is blank;
                    // execution still continues to the search below.
                    if (m_dep_cod.length() > 0 && m_suc_cod.length() <= 0){
                        mensajes.setText("Debe ingresar el código de almacén!");
                        mensajes.setVisibility(View.VISIBLE);
                    } else {
                        if (m_dep_cod.length() > 0 ) {
                            strFiltro +=  "  Almacén: " + m_dep_cod ;
                        }
                        if (m_suc_cod.length() > 0 ) {
                            strFiltro +=  "  Sucursal: " + m_suc_cod;
                        }
                    }
                }

                tv_info.setText("Consulta OFFLINE");
                tv_info_adicional.setText(strFiltro);
                dialogFiltros.cancel();
                buscarStockOffline(artCod, m_dep_cod, m_suc_cod, true);
            }
        });
    }


}
