/*
 * Shows the line items and the total of one order without any editing. onCreate opens the database
 * and reads the configuration. It then takes six string extras that together identify the order,
 * binds the views and sets an empty list. Finally buscar queries the detail rows and the total for
 * that key and binds a fresh VentasAdapter. The database opened in onCreate stays open for the
 * activity's life and is closed in onDestroy.
 */
package mx.com.miritix.keplermovil.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import mx.com.miritix.keplermovil.R;
import mx.com.miritix.keplermovil.adapter.VentasAdapter;
import mx.com.miritix.keplermovil.clases.Configuracion;
import mx.com.miritix.keplermovil.clases.Cte_Stk_Det;
import mx.com.miritix.keplermovil.database.DataBaseHandler;
import mx.com.miritix.keplermovil.utils.Utils;

public class VentasBuscarDetalleActivity extends AppCompatActivity {

    private Context context;
    private DataBaseHandler db;
    private Configuracion config;
    private RelativeLayout mRelativeLayout;
    private ProgressDialog mProgressDialog;
    private ListView lv;
    private TextView tv_info;
    private TextView tv_total;

    private ArrayList<Cte_Stk_Det> lista = new ArrayList<>();

    private String cst_emp_cod="";
    private String cst_pto_nro="";
    private String cst_nro="";
    private String cst_nro_tmp="";
    private String cst_cli_cod="";
    private String cli_apn="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ventas_buscar_detalle);
        mostrarActionBar();

        context = this;
        // If opening fails, only a dialog is shown and onCreate carries on. The config lookup and
        // buscar wrap their db calls in try blocks, so a failure there is reported rather than
        // crashing.
        try {
            db = new DataBaseHandler(context);
            db.db_open();
        }catch (Exception e){
            Utils.abrirDialogoInformacion(context,"Error","Error al crear base de datos!");
        }

        try {
            config = db.config_buscar("");
        }catch (Exception e){
            Utils.abrirDialogoInformacion(context,"Atención","Usuario no encontrado!");
        }

        setTitle("Detalle de Pedido");

        Intent intent = getIntent();
        // getExtras() must be non-null or this line throws. A missing key yields a null field,
        // which String.valueOf in buscar turns into the text "null" inside the filter.
        cst_emp_cod=intent.getExtras().getString("cst_emp_cod");
        cst_pto_nro=intent.getExtras().getString("cst_pto_nro");
        cst_nro=intent.getExtras().getString("cst_nro");
        cst_nro_tmp=intent.getExtras().getString("cst_nro_tmp");
        cst_cli_cod=intent.getExtras().getString("cst_cli_cod");
        cli_apn=intent.getExtras().getString("cli_apn");

        inicializaControles();
        agregaListeners();
        // limpiarDatos shows the customer name and an empty list. buscar, which runs next, then
        // replaces both.
        limpiarDatos();

        buscar();
    }

    private void inicializaControles(){
        mRelativeLayout=(RelativeLayout)findViewById(R.id.relativeLayout);

        lv=(ListView)findViewById(R.id.lv);
        tv_info=(TextView)findViewById(R.id.tv_info);
        tv_total=(TextView)findViewById(R.id.tv_total) ;
    }

    /**
     * The list is not changed after binding, so the screen is refreshed by binding a new adapter
     * over a new list.
     */
    private void inicializaLista(ArrayList<Cte_Stk_Det> lista) {
        VentasAdapter adapter = new VentasAdapter(context,lista);
        lv.setAdapter(adapter);
    }

    private void limpiarDatos(){
        tv_info.setText(cli_apn);
        tv_total.setText("0.00");

        lista=new ArrayList<>();
        inicializaLista(lista);
    }

    private void agregaListeners(){

    }

    /**
     * The adapter is bound after the try block, so the list view always gets an adapter. When the
     * query throws, that adapter holds an empty list and the total stays "0.00".
     */
    private void buscar(){
        lista=new ArrayList<>();
        // Replaces the plain cli_apn text set by limpiarDatos with the order's number.
        tv_info.setText("Pedido Nro. "+cst_nro_tmp);
        tv_total.setText("0.00");

        try{

            // Each of the five key values is escaped and quoted by sqlEscapeString, for example
            // 12'3 becomes '12''3'. The text starts with " and ", so it can only follow an
            // existing condition.
            String filtro = " and csd_cst_emp_cod ="+DatabaseUtils.sqlEscapeString(String.valueOf(cst_emp_cod)) +" and csd_cst_pto_nro = "+DatabaseUtils.sqlEscapeString(String.valueOf(cst_pto_nro))+" and csd_cst_nro = "+DatabaseUtils.sqlEscapeString(String.valueOf(cst_nro))+" and csd_cst_nro_tmp = "+DatabaseUtils.sqlEscapeString(String.valueOf(cst_nro_tmp))+" and csd_cst_cli_cod = "+DatabaseUtils.sqlEscapeString(String.valueOf(cst_cli_cod));
            lista = db.pedido_buscar_detalle(filtro);

            HashMap<String,String> totales = db.pedido_calcularTotal(cst_emp_cod,cst_pto_nro,cst_nro,cst_nro_tmp,cst_cli_cod);
            tv_total.setText(totales.get("total"));

        }catch (Exception ex){
            // The exception message appears as a snackbar on the root layout, and the screen keeps
            // the empty list and zero total.
            Utils.mostrarSnackBar(mRelativeLayout,ex.getMessage(),true);
        }

        inicializaLista(lista);
    }

    private void mostrarActionBar(){
        // Enables the Up arrow, whose taps arrive in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only the home item is handled here; any other menu item falls through to the superclass.
        getMenuInflater().inflate(R.menu.menu_generico, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            case android.R.id.home:
                irAtras();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Both Up and Back start a new VentasBuscarActivity and close this one.
     */
    private void irAtras() {
        Intent i = new Intent(this, VentasBuscarActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
        // Closes the handle opened in onCreate; no method of this activity uses db after this
        // point.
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
        // Back does not pop the back stack; it takes the same path as Up.
        irAtras();
    }
}
