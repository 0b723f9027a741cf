/*
 * Lists articles from the local database and lets the user narrow them with a filter dialog or
 * pick one to hand back to the screen that opened it. onCreate opens the database, builds an
 * initial SQL condition from the "art_des" extra and reads "prg_padre", then limpiarDatos runs the
 * first search. Each search goes through buscar, which replaces the shared lista field and binds a
 * new adapter to the ListView, so the item click handler indexes the same list that is on screen.
 * The prg_padre value decides both where a tapped article is returned and where back navigation
 * leads.
 */
package mx.com.miritix.keplermovil.activities;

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
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import mx.com.miritix.keplermovil.R;
import mx.com.miritix.keplermovil.adapter.ArticuloAdapter;
import mx.com.miritix.keplermovil.clases.Articulo;
import mx.com.miritix.keplermovil.clases.Configuracion;
import mx.com.miritix.keplermovil.clases.ListaPrecio;
import mx.com.miritix.keplermovil.database.DataBaseHandler;
import mx.com.miritix.keplermovil.utils.Constantes;
import mx.com.miritix.keplermovil.utils.Utils;

public class ArticulosActivity extends AppCompatActivity {

    private Context context;
    private DataBaseHandler db;

    /**
     * SQL condition taken from the launching intent's "art_des" extra, empty when there is none.
     * limpiarDatos reuses it, so "Limpiar" restores the launch filter instead of showing every
     * article.
     */
    private String filtro = "";
    /**
     * Code of the program that opened this screen, compared against the Constantes.PRG_* values in
     * the click handler and in irAtras; it keeps 0 when the "prg_padre" extra is absent.
     */
    private Integer prg_padre = 0;

    private Configuracion config;

    private TextView tv_info_articulo;
    private TextView tv_info;

    private RelativeLayout mRelativeLayout;

    private ListView lv;
    /**
     * Replaced, not cleared, by each search; buscar passes the new instance to inicializaLista so
     * list positions in the click handler match the rows shown.
     */
    private ArrayList<Articulo> lista = new ArrayList<>();

    private ProgressDialog mProgressDialog;

    private BottomNavigationView navigation;

    /**
     * Returning true marks the tapped item as handled; any other id falls through to false.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_limpiar:
                    limpiarDatos();

                    return true;
                case R.id.navigation_filtrar:
                    abrirDialogoFiltros();
                    return true;
                // Unlike "Limpiar", this queries with an empty condition, so the launch filter
                // from the intent is ignored and all articles are listed.
                case R.id.navigation_buscar:
                    tv_info_articulo.setText("Todos");
                    buscar("", " ORDER BY art_des", false, false);
                    return true;
            }
            return false;
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_articulos);

        mostrarActionBar();

        context = this;

        // A failure here only shows a dialog; later queries run inside the try blocks of buscar
        // and buscarListaPrecios, so their errors surface there.
        try{
            db = new DataBaseHandler(context);
            db.db_open();
        }catch(Exception e){
            Utils.abrirDialogoInformacion(context, "Error", "Error al crear base de datos!");
        }

        filtro = "";
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Example: an "art_des" extra of O'BRIEN gives filtro " and art_des like '%O''BRIEN%'", a
        // substring match on the description.
        if( extras != null ){
            if( extras.containsKey("art_des") ){
                filtro = " and art_des like '%" + escaparSql(intent.getStringExtra("art_des")) + "%'";
            }
            if( extras.containsKey("prg_padre") ) {
                prg_padre = intent.getIntExtra("prg_padre", 0);
            }
        }

        // Views must be looked up before listeners are attached and before limpiarDatos writes to
        // tv_info and lv, and filtro must already be set because limpiarDatos passes it to the
        // first search.
        inicializaControles();
        agregaListeners();
        limpiarDatos();
    }

    // Doubles single quotes so user text stays inside the SQL string literal
    private static String escaparSql(String valor){
        // A null value returns null, and string concatenation then writes it into the query as the
        // text null.
        return valor == null ? null : valor.replace("'", "''");
    }

    private void inicializaControles(){
        navigation = (BottomNavigationView) findViewById(R.id.navigation_articulos);
        mRelativeLayout = (RelativeLayout)findViewById(R.id.relativeLayout);
        lv = (ListView)findViewById(R.id.lvArticulos);
        tv_info = (TextView)findViewById(R.id.tv_info);
        tv_info_articulo = (TextView)findViewById(R.id.tv_info_articulo);
    }

    /**
     * Builds a fresh adapter for every result set instead of updating the existing one.
     */
    private void inicializaLista(ArrayList<Articulo> lista){
        ArticuloAdapter adapter = new ArticuloAdapter(context, lista);
        lv.setAdapter(adapter);
    }

    /**
     * Resets both labels and reruns the query with the launch filter, ordered by description.
     */
    private void limpiarDatos(){
        tv_info.setText("Tipo de Consulta");
        tv_info_articulo.setText("Todos");
        buscar(filtro, " ORDER BY art_des", false, false);
    }

    private void agregaListeners(){

        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        // Each branch first checks that lista is not empty; a selection is placed under the
        // "articulo" extra and the screen finishes with RESULT_CANCELED, so the caller has to read
        // that extra rather than test for RESULT_OK.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                if( lista.size() > 0 && prg_padre.equals( Constantes.PRG_RECUENTO_STOCK ) ) {
                    final Articulo art = lista.get(position);
                    Intent i = new Intent(ArticulosActivity.this, RecuentoStockActivity.class);
                    i.putExtra("articulo", art);
                    setResult(RESULT_CANCELED, i);
                    finish();
                }
                else if( lista.size() > 0 && prg_padre.equals( Constantes.PRG_CONSULTA_PRECIOS ) ) {
                    final Articulo art = lista.get(position);
                    Intent i = new Intent(ArticulosActivity.this, ConsultaPreciosActivity.class);
                    i.putExtra("articulo", art);
                    setResult(RESULT_CANCELED, i);
                    finish();
                }
                else if( lista.size() > 0 && prg_padre.equals( Constantes.PRG_VENTAS ) ) {
                    final Articulo art = lista.get(position);
                    Intent i = new Intent(ArticulosActivity.this, ConsultaPreciosActivity.class);
                    i.putExtra("articulo", art);
                    setResult(RESULT_CANCELED, i);
                    finish();
                }
                else if( lista.size() > 0 ) {
                    abrirDialogoPrecios();
                }
            }
        });

    }

    private void abrirDialogoPrecios(){
        // The dialog is not cancelable, so only the "Cerrar" button closes it.
        AlertDialog.Builder builder = Utils.mostrarDialogBuilder(context, "Información de Articulo", "");
        builder.setCancelable(false)
                .setPositiveButton("Cerrar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();

                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * esCodigoBarras is tested before soloConPrecios, so the barcode query wins when both are
     * true. lista and the count label are reset before the query, so a thrown error leaves "0
     * articulos(s)." and binds an empty list.
     */
    private void buscar(String filtro, String orderBy, boolean esCodigoBarras, boolean soloConPrecios){
        lista = new ArrayList<>();
        tv_info.setText("0 articulos(s).");

        try{
            if( esCodigoBarras ){
                lista = db.codigo_barras_buscar( filtro, orderBy );
            }
            else if( soloConPrecios ){
                lista = db.articulo_con_precios_buscar( filtro, orderBy );
            }
            else {
                lista = db.articulo_buscar( filtro, orderBy );
            }
            tv_info.setText(lista.size() + " articulos(s).");
        }catch( Exception ex ){
            Utils.mostrarSnackBar(mRelativeLayout, ex.getMessage(), true);
        }
        inicializaLista(lista);
    }

    /**
     * Builds the filter form, shows it, then attaches the real search handler to its positive
     * button.
     */
    private void abrirDialogoFiltros(){
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.filtro_articulo, null);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

        View customTitle = View.inflate(context, R.layout.dialog_custom_title, null);
        TextView titulo = (TextView) customTitle.findViewById(R.id.titulo);
        titulo.setText("Buscar articulos por: ");

        dialogBuilder.setCustomTitle(customTitle);

        final EditText art_cod = (EditText) layout.findViewById(R.id.fArtCod);
        art_cod.setHint("Código");
        art_cod.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

        final EditText art_cod_bar = (EditText) layout.findViewById(R.id.fArtCodBar);
        art_cod_bar.setHint("Código de Barras");
        art_cod_bar.setInputType(InputType.TYPE_CLASS_TEXT);

        final EditText art_des = (EditText) layout.findViewById(R.id.fArtDes);
        art_des.setHint("Descripcion");
        art_des.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

        final Spinner spListaPrecios = (Spinner)layout.findViewById(R.id.spListaPrecios);
        // Fills the spinner before the dialog is shown; its first entry is the placeholder added
        // in buscarListaPrecios.
        buscarListaPrecios(spListaPrecios);

        final CheckBox precios = (CheckBox) layout.findViewById(R.id.fPrecios);

        dialogBuilder.setView(layout);

        // Real handler is attached after show() so the dialog is not dismissed automatically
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

        // AlertDialog creates its buttons during show(), so getButton must come after this call.
        dialogFiltros.show();

        Button botonBuscar = dialogFiltros.getButton(AlertDialog.BUTTON_POSITIVE);

        botonBuscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Inputs are trimmed and upper-cased before they are shown in the label or placed
                // in the query.
                String m_art_cod = art_cod.getText().toString().trim().toUpperCase();
                String m_art_cod_bar = art_cod_bar.getText().toString().trim().toUpperCase();
                String m_art_des = art_des.getText().toString().trim().toUpperCase();
                Boolean b_precios = precios.isChecked();
                ListaPrecio obj = (ListaPrecio) spListaPrecios.getAdapter().getItem(spListaPrecios.getSelectedItemPosition());

                // Later checks overwrite earlier ones, so the label follows the last matching
                // filter in the order code, description, barcode, with prices, price list.
                tv_info_articulo.setText("Todos");
                if (m_art_cod.trim().length() > 0) {
                    tv_info_articulo.setText("Código: " + m_art_cod);
                }
                if (m_art_des.trim().length() > 0) {
                    tv_info_articulo.setText("Descripción: " + m_art_des);
                }
                if (m_art_cod_bar.trim().length() > 0) {
                    tv_info_articulo.setText("Código de Barras: " + m_art_cod_bar);
                }
                if (b_precios) {
                    tv_info_articulo.setText("Articulos con Precios ");
                }
                if (obj.getLpr_cod() > 0) {
                    tv_info_articulo.setText("Lista de Precios " + obj.getLpr_cod());
                }

                // The dialog closes and the list is emptied before the query runs.
                dialogFiltros.cancel();

                inicializaLista( new ArrayList<Articulo>() );

                // Only one condition survives, with the same precedence as the label. Example:
                // code A1 and description TORN give filtro " and art_des like '%TORN%'" and the
                // code is dropped.
                String filtro = "";
                boolean esCodigoBarras = false;

                if (m_art_cod.trim().length() > 0) {
                    filtro = " and art_cod = '" + escaparSql(m_art_cod) + "'";
                }
                if (m_art_des.trim().length() > 0) {
                    filtro = " and art_des like '%" + escaparSql(m_art_des) + "%'";
                }
                if (m_art_cod_bar.trim().length() > 0) {
                    esCodigoBarras = true;
                    // No % is added around the barcode, so the LIKE matches the whole text unless
                    // the user types % or _ wildcards themselves.
                    filtro = " and arb_cod_bar like '" + escaparSql(m_art_cod_bar) + "'";
                }
                // Choosing a price list forces the with-prices query and replaces any condition
                // built above; the code is numeric, so it is concatenated without quotes.
                if (obj.getLpr_cod() > 0) {
                    b_precios = true;
                    filtro = " and apr_lpr_cod = " + obj.getLpr_cod();
                }

                buscar(filtro, " ORDER BY art_des", esCodigoBarras, b_precios);
            }
        });

    }

    /**
     * Loads the price lists and prepends an entry built with -1, which the spinner selects by
     * default.
     */
    private void buscarListaPrecios(Spinner sp) {
        try {
            ArrayList<ListaPrecio> lista = db.lista_precio_buscar("");
            lista.add( 0, new ListaPrecio(-1, "LISTA ESPECIFICADA") );

            ArrayAdapter<ListaPrecio> adapter = new ArrayAdapter<>(context, R.layout.item_spinner, lista);
            sp.setAdapter(adapter);
        } catch (Exception e) {
        }
    }

    private void mostrarActionBar(){
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar's up arrow takes the same path as the back button.
            case android.R.id.home:
                irAtras();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Closes this screen when it was opened for a result; otherwise starts the parent program's
     * activity by intent, based on prg_padre. The back button goes here too, through onBackPressed.
     */
    private void irAtras(){

        Intent i;

        // Opened for a result: back to that screen, which reads a null article as no selection.
        if (getCallingActivity() != null) {
            setResult(RESULT_CANCELED, new Intent().putExtra("articulo", (Articulo) null));
            finish();
            return;
        }

        // These branches start the parent screen without calling finish, so this activity stays on
        // the back stack beneath it.
        if( prg_padre.equals(Constantes.PRG_RECUENTO_STOCK) ){
            i = new Intent(ArticulosActivity.this, RecuentoStockActivity.class);
            startActivity(i);
        }
        else if( prg_padre.equals(Constantes.PRG_CONSULTA_PRECIOS) ){
            i = new Intent(ArticulosActivity.this, ConsultaPreciosActivity.class);
            startActivity(i);
        }
        else if( prg_padre.equals(Constantes.PRG_VENTAS) ){
            i = new Intent(ArticulosActivity.this, VentasActivity.class);
            startActivity(i);
        }
        else{
            i = new Intent(ArticulosActivity.this, MainActivity.class);
            startActivity(i);
        }

    }

    @Override
    protected void onDestroy () {
        super.onDestroy();
        finish();
    }

    @Override
    protected void onStop () {
        super.onStop();
    }

    @Override
    protected void onPause () {
        super.onPause();
    }

    @Override
    public void onBackPressed()
    {
        irAtras();
    }

}
