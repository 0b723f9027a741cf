/*
 * Runs the order-entry screen for one client. It opens the local database, reads the order keys
 * passed in the launching Intent, and then either reuses that client's order marked INCOMPLETO or
 * creates and inserts a new one. A two-page ViewPager shows an items fragment and a detail
 * fragment, which the inner adapter builds from the activity's current order-key fields, so the
 * order must be resolved before the controls are set up. The bottom navigation opens article
 * search, clears the items fragment, validates the order and passes its keys to the finishing
 * screen, or deletes the order after confirmation. The back key and the up button both go through
 * irAtras, which restarts MainActivity.
 */
package mx.com.miritix.keplermovil.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import mx.com.miritix.keplermovil.R;
import mx.com.miritix.keplermovil.clases.Articulo;
import mx.com.miritix.keplermovil.clases.Comprobante_Stk;
import mx.com.miritix.keplermovil.clases.Configuracion;
import mx.com.miritix.keplermovil.clases.Cte_Stk_Det;
import mx.com.miritix.keplermovil.clases.Item;
import mx.com.miritix.keplermovil.database.DataBaseHandler;
import mx.com.miritix.keplermovil.utils.Constantes;
import mx.com.miritix.keplermovil.utils.EventoExcepcion;
import mx.com.miritix.keplermovil.utils.Utils;

/**
 * Also registered as an ActionBar.TabListener, and onTabSelected repeats the pager's page-change
 * handling.
 */
public class VentasActivity extends AppCompatActivity implements ActionBar.TabListener {

    private DataBaseHandler db;
    private Context context;
    private CoordinatorLayout mCoordinatorLayout;

    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    BottomNavigationView navigation;

    private Configuracion config;
    /**
     * Coordinates start as "0". Intent extras replace them, and a reused order's stored values
     * replace those in turn.
     */
    private String cst_latitud="0";
    private String cst_longitud="0";

    // Datos del Pedido
    private String cst_suc_cod = "";
    /**
     * The order keys are kept as strings even where the order holds numbers. They are built by
     * string concatenation and feed the SQL filters in validaPedido and the fragment arguments.
     */
    private String cst_emp_cod = "";
    private String cst_pto_nro = "";
    private String cst_nro = "";
    /**
     * An empty temporary number means no order has been chosen yet, and only then does
     * inicializaPedido search for or create one.
     */
    private String cst_nro_tmp = "";
    private String cst_cli_cod = "";
    private String cst_dep_cod = "";
    private String cli_apn = "";
    /**
     * Order header, set only inside inicializaPedido. It stays null if building a new order
     * throws.
     */
    Comprobante_Stk pedido;
    /**
     * Price list code defaults to "1" unless the Intent supplies one.
     */
    private String cst_lpr_cod = "1";

    // Fragments
    Fragment tabFragmentItems = null;
    /**
     * Set by the adapter's getItem. FragmentPagerAdapter calls getItem only for pages not already
     * held by the fragment manager, so after a restore these can be null, and every use checks for
     * that.
     */
    Fragment tabFragmentDetalle = null;

    ProgressDialog mProgressDialog;
    private ArrayList<Item> listaClientes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ventas);
        mostrarActionBar();

        context = this;
        try {
            db = new DataBaseHandler(context);
            db.db_open();
            // The configuration supplies the company, point and user name that inicializaPedido
            // copies into a new order, so it must load first.
            config = db.config_buscar("");
        }
        catch (Exception e) {
            Utils.abrirDialogoInformacion(context, "Error", "Error al crear base de datos!");
        }

        Intent intent = getIntent();

        Bundle extras = intent.getExtras();
        // Each extra overrides its field default. A key missing from a non-null bundle yields
        // null.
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
            setTitle(cst_cli_cod+"- "+cli_apn);
        }

        // The order is resolved before inicializaControles because the adapter copies the key
        // fields into each fragment's arguments when it creates the pages.
        inicializaPedido();
        inicializaControles();
        agregaListeners();
        limpiarDatos();

    }

    /**
     * Finds or creates this client's open order and copies its identifiers back into the key
     * fields, so later filters and fragment arguments match the stored rows.
     */
    private void inicializaPedido(){
        final Integer comprobanteSub = 0; // El pedido es siempre 0
        final Integer comprobanteTipo = 3; // El pedido es siempre 3
        // An order number already given in the Intent is used as is, with no lookup.
        if(cst_nro_tmp.equalsIgnoreCase(""))
        {
            // Buscar si ya existe un pedido
            try {
                // Looks for a row for this client with status INCOMPLETO. The client code is
                // quoted by sqlEscapeString before it is appended to the filter.
                pedido = db.pedido_buscar(" and cst_cli_cod = " + DatabaseUtils.sqlEscapeString(cst_cli_cod) + " and cst_est = 'INCOMPLETO'");
                if (pedido == null)
                {
                    // Crear un nuevo pedido
                    // Calcula fecha de entrega
                    String fechaHora = Utils.getFechaActual("dd/MM/yyyy HH:mm:ss");
                    // The delivery date is always one day after today, formatted without a time.
                    String fechaEntrega = Utils.sumarDiasFechaActual("dd/MM/yyyy", 1);

                    // The temporary order number is derived from the client code and becomes the
                    // key used later for deletion.
                    cst_nro_tmp = Utils.generaCodigoPedido(cst_cli_cod);

                    try {
                        // A new header starts with all nine amounts at zero, status INCOMPLETO and
                        // an empty detail list. Its coordinates come from the Intent rather than
                        // from a stored order.
                        pedido = new Comprobante_Stk(config.getConfig_emp_cod (),
                                comprobanteTipo,
                                config.getConfig_usr_pto_nro(),
                                comprobanteSub,
                                cst_nro_tmp,
                                cst_cli_cod,
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                fechaHora,
                                fechaEntrega, // Siempre sumar 1 dia
                                cst_dep_cod,
                                cst_suc_cod,
                                config.getConfig_usr_name(),
                                0.0,
                                0.0,
                                0.0,
                                0.0,
                                0.0,
                                0.0,
                                0.0,
                                0.0,
                                0.0,
                                "INCOMPLETO",
                                "31/12/1899 23:59:00",
                                "31/12/1899 23:59:00",
                                cst_lpr_cod,
                                config.getConfig_emp_tipo_doc().trim(),
                                "40",
                                "U",
                                "D",
                                "",
                                cst_latitud ,
                                cst_longitud ,
                                new ArrayList<Cte_Stk_Det>());
                    } catch (EventoExcepcion e1) {
                        e1.printStackTrace();
                        // If the header cannot be built, the method returns with pedido null and
                        // the key fields unchanged.
                        return;
                    }
                    try {
                        // The order must be inserted before the screen uses its keys, because the
                        // detail checks and the fragments query the database by those keys.
                        db.pedido_insertar(pedido);

                        // Concatenating with "" turns each stored value into a String. For
                        // example, a point number of 2 becomes "2".
                        cst_emp_cod =  ""+pedido.getCst_emp_cod();
                        cst_pto_nro =  ""+pedido.getCst_pto_nro();
                        cst_nro =  ""+pedido.getCst_nro();
                        cst_nro_tmp = pedido.getCst_nro_tmp();
                        cst_cli_cod = pedido.getCst_cli_cod();
                        cst_dep_cod = ""+pedido.getCst_dep_cod();
                        cst_lpr_cod = ""+pedido.getCst_lpr_cod();
                    } catch (EventoExcepcion e) {
                        // A failed insert shows a dialog that cannot be cancelled, and its only
                        // button returns to the main screen.
                        AlertDialog.Builder alert = new AlertDialog.Builder(context);
                        alert.setTitle("Error al crear Nuevo Pedido");
                        alert.setMessage(e.getMessage());
                        alert.setPositiveButton("Cerrar", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                irAtras();
                            }
                        });
                        AlertDialog dialog = alert.create();
                        dialog.setCancelable(false);
                        dialog.show();
                    }

                }
                else
                {
                    // A reused order also overwrites the client name and the coordinates with its
                    // stored values.
                    cst_emp_cod =  ""+pedido.getCst_emp_cod();
                    cst_pto_nro =  ""+pedido.getCst_pto_nro();
                    cst_nro =  ""+pedido.getCst_nro();
                    cst_nro_tmp = pedido.getCst_nro_tmp();
                    cst_cli_cod = pedido.getCst_cli_cod();
                    cli_apn = pedido.getCli_apn();
                    cst_dep_cod = ""+pedido.getCst_dep_cod();
                    cst_lpr_cod = ""+pedido.getCst_lpr_cod();
                    cst_latitud = pedido.getCst_latitud();
                    cst_longitud = pedido.getCst_longitud();
                }
            } catch (EventoExcepcion e) {
                e.printStackTrace();
            }
        }

    }

    private void mostrarActionBar()
    {
        ActionBar actionbar;
        actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true); // Mostrar el botón
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_generico, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The up arrow behaves exactly like the back key.
            case android.R.id.home:
                irAtras();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void inicializaControles()
    {
        navigation = (BottomNavigationView) findViewById(R.id.navigation_ventas);

        mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.main_content);

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());// Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Tab titles come from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * Returns true only when the order has detail lines and a recalculated total above zero. Each
     * failure shows its own error dialog.
     */
    private boolean validaPedido()
    {
        boolean datoValido = true;

        // Every key is quoted by sqlEscapeString. For example, cst_nro "5" is matched as '5'
        // against the detail columns.
        String filtroDet = " and csd_cst_emp_cod =" + DatabaseUtils.sqlEscapeString(cst_emp_cod) + " and csd_cst_pto_nro = " + DatabaseUtils.sqlEscapeString(cst_pto_nro) + " and csd_cst_nro = " + DatabaseUtils.sqlEscapeString(cst_nro) + " and csd_cst_nro_tmp = " + DatabaseUtils.sqlEscapeString(cst_nro_tmp) + " and csd_cst_cli_cod = " + DatabaseUtils.sqlEscapeString(cst_cli_cod);

        try {
            // If this lookup throws, datoValido keeps its initial true, and the total check alone
            // decides.
            datoValido = db.pedido_existe_detalle(filtroDet);

            if(!datoValido)
            {
                Utils.abrirDialogoInformacion(context, "Error","Debe ingresar el detalle del pedido!");
            }
        } catch (EventoExcepcion eventoExcepcion) {
            eventoExcepcion.printStackTrace();
        }

        // Validar que el pedido [cabecera] tenga un total mayor a 0
        if(datoValido)
        {
            String filtro = " and cst_emp_cod =" + DatabaseUtils.sqlEscapeString(cst_emp_cod) + " and cst_pto_nro = " + DatabaseUtils.sqlEscapeString(cst_pto_nro) + " and cst_nro = " + DatabaseUtils.sqlEscapeString(cst_nro) + " and cst_nro_tmp = " + DatabaseUtils.sqlEscapeString(cst_nro_tmp) + " and cst_cli_cod = " + DatabaseUtils.sqlEscapeString(cst_cli_cod);
            // The header filter and the detail filter are both passed in so the total is computed
            // from this order's lines.
            Double total = db.pedido_recalcularTotal(filtro, filtroDet);
            // A total of 0.0, for example when every line sums to zero, rejects the order even
            // though lines exist.
            if(total <= 0)
            {
                datoValido = false;
                Utils.abrirDialogoInformacion(context, "Error","El total del pedido es nulo. Verifique las lineas de detalle!");
            }
        }

        return datoValido;
    }

    private void limpiarDatos()
    {

    }

    private void limpiarCamposInfo()
    {

    }

    /**
     * Wires the bottom navigation and refreshes whichever page the pager switches to.
     */
    private void agregaListeners()
    {
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 runs calculaTotal on the items fragment and page 1 runs buscarDetalle on
                // the detail fragment, so each page updates when it becomes visible.
                switch (position) {
                    case 0: // Items
                        VentasTabItemsActivity fragment_items = (VentasTabItemsActivity) tabFragmentItems;
                        if (fragment_items != null) {
                            fragment_items.calculaTotal();
                        }
                        break;
                    case 1: // Detalle
                        VentasTabDetalleActivity fragment_det = (VentasTabDetalleActivity) tabFragmentDetalle;
                        if (fragment_det != null) {
                            fragment_det.buscarDetalle();
                        }
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * finishAffinity closes this activity and those below it in the task, and MainActivity is then
     * started fresh, so back never returns to the order screens.
     */
    private void irAtras()
    {
        try {
            finishAffinity();
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
            finish();
        }
        catch (Exception ex){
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
    public void onBackPressed()
    {
        irAtras();
    }

    /**
     * Moves the pager to the chosen tab first, then runs the same per-page update as
     * onPageSelected.
     */
    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        mViewPager.setCurrentItem(tab.getPosition());
        switch (tab.getPosition()) {
            case 0: // Items
                VentasTabItemsActivity fragment_items = (VentasTabItemsActivity)tabFragmentItems;
                if(fragment_items != null)
                {
                    fragment_items.calculaTotal();
                }
                break;
            case 1: // Detalle
                VentasTabDetalleActivity fragment_det = (VentasTabDetalleActivity)tabFragmentDetalle;
                if(fragment_det != null)
                {
                    fragment_det.buscarDetalle();
                }
                break;
        }
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        // not implemented
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
        // not implemented
    }

    /**
     * Handles the article-search request only when it comes back with RESULT_CANCELED. Every other
     * request and result pair goes to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Resultado de la busqueda de articulos
        if (requestCode == Constantes.RESULT_BUSQUEDA_ARTICULOS.intValue() && resultCode == RESULT_CANCELED)
        {
            Articulo art = (Articulo) data.getExtras().get("articulo");

            if(art != null)
            {
                // If the adapter has not created the items page yet, an instance is built here
                // from the key fields, with the client code under "cli_ide".
                if (tabFragmentItems == null)
                {
                    Bundle arguments = new Bundle();
                    arguments.putString("cli_ide",cst_cli_cod);
                    arguments.putString("cli_apn",cli_apn);
                    arguments.putString("cst_nro",cst_nro);
                    arguments.putString("cst_dep_cod",cst_dep_cod);
                    arguments.putString("cst_nro_tmp",cst_nro_tmp);
                    arguments.putString("cst_lpr_cod",cst_lpr_cod);
                    tabFragmentItems  = VentasTabItemsActivity.newInstance(arguments);
                }

                VentasTabItemsActivity fragment = (VentasTabItemsActivity) tabFragmentItems;
                if(fragment != null)
                {
                    // Switches to the items page before loading the chosen article into it.
                    mViewPager.setCurrentItem(0);
                    fragment.inicializaDatos(art);
                }
            }
        }
        else
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Maps each bottom-navigation item to its action. Returning true marks the item as handled and
     * selected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_buscar_articulo:
                    // The search starts empty unless the items fragment exists, in which case its
                    // current code and its trimmed, upper-cased description prefill the search.
                    String artCod = "", artDes = "";

                    VentasTabItemsActivity fragment = (VentasTabItemsActivity) tabFragmentItems;
                    if (fragment != null) {
                        artCod = fragment.getArtCod();
                        artDes = fragment.getArtDes().trim().toUpperCase();
                    }

                    // Enviar parámetros
                    Intent i = new Intent(context, ArticulosActivity.class);
                    i.putExtra("prg_padre", Constantes.PRG_VENTAS);
                    i.putExtra("art_cod", artCod);
                    i.putExtra("art_des", artDes);

                    // The request code tags the result so that onActivityResult can recognise it.
                    startActivityForResult(i, Constantes.RESULT_BUSQUEDA_ARTICULOS.intValue());
                    return true;
                // Clearing shows the items page and resets only that fragment. The stored order is
                // left as it is.
                case R.id.navigation_limpiar:
                    VentasTabItemsActivity fragmentLimpiar = (VentasTabItemsActivity) tabFragmentItems;
                    if (fragmentLimpiar != null) {
                        mViewPager.setCurrentItem(0);
                        fragmentLimpiar.limpiarDatos();
                    }
                    return true;
                case R.id.navigation_guardar:
                    // The finishing screen is opened only after validaPedido passes. It receives
                    // every key as a string, with the coordinates and price list concatenated onto
                    // "".
                    if(validaPedido())
                    {

                        Intent j = new Intent(VentasActivity.this, VentasFinalizarActivity.class);
                        j.putExtra("cst_emp_cod",cst_emp_cod);
                        j.putExtra("cst_pto_nro",cst_pto_nro);
                        j.putExtra("cst_nro",cst_nro);
                        j.putExtra("cst_nro_tmp",cst_nro_tmp);
                        j.putExtra("cst_cli_cod",cst_cli_cod);
                        j.putExtra("cli_apn",cli_apn);
                        j.putExtra("cst_dep_cod",cst_dep_cod);
                        j.putExtra("cst_suc_cod",cst_suc_cod);
                        j.putExtra("cst_lpr_cod",""+cst_lpr_cod);
                        j.putExtra("cst_latitud",""+cst_latitud);
                        j.putExtra("cst_longitud",""+cst_longitud);

                        startActivity(j);
                        // This activity finishes so back from the finishing screen does not return
                        // here.
                        finish();
                    }
                    return true;

                // Deletion asks for confirmation in a dialog with a custom title view.
                case R.id.navigation_eliminar:
                    View customTitle = View.inflate(context, R.layout.dialog_custom_title, null);
                    TextView title = (TextView) customTitle.findViewById(R.id.titulo);
                    title.setText("ELIMINAR PEDIDO");

                    AlertDialog.Builder alertDialog2= new AlertDialog.Builder(context);
                    alertDialog2.setCustomTitle(customTitle);

                    alertDialog2.setMessage("Desea eliminar el pedido?");
                    alertDialog2.setPositiveButton("Eliminar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();

                            try
                            {
                                // The order is deleted by its temporary number only, and a
                                // successful delete leaves through irAtras. A failure shows the
                                // exception message and keeps the screen open.
                                db.pedido_eliminar(cst_nro_tmp);
                                irAtras();
                            } catch (EventoExcepcion ex) {
                                Utils.abrirDialogoInformacion(context, "Error", ex.getMessage());
                            }
                        }
                    });
                    alertDialog2.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog pDialog = alertDialog2.create();
                    pDialog.show();
                    return true;
            }

            // Ids not listed above are reported as unhandled, so they are not selected.
            return false;
        }
    };


    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter
    {
        /**
         * Builds the two pages from the activity's fields as they are when each page is first
         * requested.
         */
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {

            Fragment tabFragment = null;
            // A new bundle is built on every call, so a page created later picks up any key fields
            // updated by inicializaPedido.
            Bundle arguments = new Bundle();
            arguments.putString("cst_emp_cod",cst_emp_cod);
            arguments.putString("cst_pto_nro",cst_pto_nro);
            arguments.putString("cst_nro",cst_nro);
            arguments.putString("cst_nro_tmp",cst_nro_tmp);
            arguments.putString("cst_cli_cod",cst_cli_cod);
            arguments.putString("cli_apn",cli_apn);
            arguments.putString("cst_dep_cod",cst_dep_cod);
            arguments.putString("cst_lpr_cod",cst_lpr_cod);

            switch (position) {
                case 0: // Items
                    // The reference is kept so the activity can call the fragment's methods
                    // directly.
                    tabFragmentItems  = VentasTabItemsActivity.newInstance(arguments);
                    tabFragment = tabFragmentItems;
                    break;
                case 1: // Detalle
                    tabFragmentDetalle  = VentasTabDetalleActivity.newInstance(arguments);
                    tabFragment = tabFragmentDetalle;
                    break;
            }
            return tabFragment;
        }

        @Override
        public int getCount() {
            // Show 2 total pages.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // Positions other than 0 and 1 get a null title.
            String section = null;

            switch (position) {
                case 0:
                    section = "Items";
                    break;
                case 1:
                    section = "Detalle";
                    break;
            }
            return section;
        }

        @Override
        public int getItemPosition(Object fragItem)
        {
            // Returns 0 for the items fragment, 1 for the detail fragment, and 0 for any other
            // object.
            int position = 0;

            if (fragItem instanceof VentasTabItemsActivity)
            {
                position = 0;
            }
            else if (fragItem instanceof VentasTabDetalleActivity)
            {
                position = 1;
            }

            if (position >= 0)
            {
                return position;
            }
            else
            {
                return FragmentPagerAdapter.POSITION_NONE;
            }
        }
    }
}
