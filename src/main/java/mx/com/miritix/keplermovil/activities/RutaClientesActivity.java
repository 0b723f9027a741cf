/*
 * Lists clients from the local database so the user can pick one and open VentasActivity for a new
 * sale, with the selected branch, warehouse and price list passed along. onCreate opens the
 * database and loads the configuration. onStart fills the three spinners and the client list; when
 * the configuration's GPS value is above zero it also checks permissions and location services,
 * then connects a GoogleApiClient for fused location updates. Each fix is kept in mLocation and
 * saved to the database, and the list's click handler reads mLocation to attach coordinates to the
 * sale. onStop and onDestroy disconnect the client.
 */
package mx.com.miritix.keplermovil.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;

import mx.com.miritix.keplermovil.R;
import mx.com.miritix.keplermovil.adapter.RepartidoresAdapter;
import mx.com.miritix.keplermovil.clases.Cliente;
import mx.com.miritix.keplermovil.clases.Configuracion;
import mx.com.miritix.keplermovil.clases.Deposito;
import mx.com.miritix.keplermovil.clases.Item;
import mx.com.miritix.keplermovil.clases.ListaPrecio;
import mx.com.miritix.keplermovil.clases.Sucursal;
import mx.com.miritix.keplermovil.database.DataBaseHandler;
import mx.com.miritix.keplermovil.utils.Constantes;
import mx.com.miritix.keplermovil.utils.Utils;

/**
 * The activity is its own location listener and connection callback target, so fixes and
 * connection events from the GoogleApiClient built in onStart arrive in the methods of this class.
 */
public class RutaClientesActivity extends AppCompatActivity implements LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Opened once in onCreate; every branch, warehouse, price list, client and GPS query goes
     * through it.
     */
    private DataBaseHandler db;
    /**
     * Loaded in onCreate with an empty filter; a getConfig_emp_gps value above zero turns on all
     * the location logic in onStart, the click handler, verificaPermisosApp and verificaGps.
     */
    private Configuracion config;
    private Context context;
    private ListView lv;
    private ArrayList<Cliente> lista = new ArrayList<Cliente>();
    /**
     * Backs the ListView; the click handler indexes it by row position, so it must stay the same
     * list that was last handed to the adapter.
     */
    private ArrayList<Item> listaClientes = new ArrayList<Item>();
    Spinner sp_depositos;
    Spinner sp_sucursal;
    Spinner sp_precios;
    private ProgressDialog mProgressDialog;
    /**
     * Built in onStart only when GPS is enabled and both checks pass, so it stays null otherwise;
     * stopLocationUpdates tests it for null before use.
     */
    GoogleApiClient mGoogleApiClient;
    /**
     * Most recent fix, first taken from getLastLocation in onConnected and then replaced by each
     * onLocationChanged; it is null until one of these runs.
     */
    Location mLocation;
    /**
     * Built in onStart with 5000 ms intervals, but startLocationUpdates replaces it with the
     * Constantes intervals before any updates are requested.
     */
    LocationRequest mLocationRequest;
    private RelativeLayout mRelativeLayout;

    /**
     * The database and configuration are set up here, once per instance, because onStart runs
     * again on every return to the activity and reads both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ventasclientes);
        mostrarActionBar();
        context = this;
        try{
            db = new DataBaseHandler(context);
            db.db_open();
        }catch (Exception ex){
            Utils.abrirDialogoInformacion(context,"Error","Error al crear base de datos!");
        }

        try{
            // The empty string is passed as the lookup filter, the same form the other *_buscar
            // calls use to mean no restriction.
            config = db.config_buscar("");
        }catch (Exception ex){
            Utils.abrirDialogoInformacion(context, "Atención", "Usuario no encontrado!");
        }

        setTitle("Nueva Venta");
        // Must follow setContentView so findViewById finds the views, and must run before onStart,
        // which fills the spinners and list that it assigns.
        inicializaControles();
    }

    /**
     * Reloading here means the spinners and list are rebuilt from the database each time the
     * activity becomes visible again.
     */
    @Override
    protected void onStart() {
        buscarSucursalesDepositos();
        buscarListasPrecios();
        // An empty filter loads every client, so any filter applied through the search dialog is
        // dropped when the activity restarts.
        listaClientes = db.cliente_buscar("");
        inicializaLista(listaClientes);
        if(config.getConfig_emp_gps()>0) {
            boolean datoValido = true;
            // On a first run without permission this asks for it but still returns false, so no
            // client is built until a later onStart finds the permission granted.
            datoValido = verificaPermisosApp(context);
            if (datoValido)
                datoValido = verificaGps();

            if (datoValido) {
                mGoogleApiClient = new GoogleApiClient.Builder(this)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .addApi(LocationServices.API)
                        .build();

                // Create the LocationRequest object
                mLocationRequest = LocationRequest.create()
                        .setInterval(5000L)
                        .setFastestInterval(5000L)
                        .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

                if (mGoogleApiClient != null) {
                    // Connecting is asynchronous; updates only begin when onConnected runs and
                    // calls startLocationUpdates.
                    mGoogleApiClient.connect();
                }
            }
            // If location services read as off, a non-cancelable dialog offers only a button that
            // sends the user to MainActivity.
            if(datoValido) {
                if (!servicioUbicacionDisponible(context)) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(RutaClientesActivity.this);
                    dialog.setCancelable(false);
                    dialog.setTitle("Servicios de Ubicacion Desactivado")
                            .setMessage("La aplicación se cerrará!")
                            .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                                @SuppressLint("NewApi")
                                public void onClick(final DialogInterface dialog, final int id) {
                                    irAtras();
                                }
                            });
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }
        }
        // The parent onStart is called after all the loading above rather than first.
        super.onStart();
    }

    /**
     * Fills the branch spinner, then fills the warehouse spinner with only the warehouses whose
     * dep_suc_cod matches the branch shown first.
     */
    private void buscarSucursalesDepositos() {
        try {
            ArrayList<Sucursal> lista_sucursales = db.sucursal_buscar("");
            ArrayAdapter<Sucursal> adapter = new ArrayAdapter<Sucursal>(context, R.layout.item_spinner, lista_sucursales);
            sp_sucursal.setAdapter(adapter);

            // With no branches getSelectedItem would return null, so the warehouse query is
            // skipped and that spinner keeps no adapter, which the click handler later reports as
            // unsynchronized data.
            if(sp_sucursal.getAdapter().getCount()>0) {

                Sucursal suc = (Sucursal) sp_sucursal.getSelectedItem();
                ArrayList<Deposito> lista_depositos = db.deposito_buscar(" and dep_suc_cod like '" + suc.getSuc_cod() + "'");
                ArrayAdapter<Deposito> adapter_dep = new ArrayAdapter<Deposito>(context, R.layout.item_spinner, lista_depositos);

                sp_depositos.setAdapter(adapter_dep);
            }
        } catch (Exception ex) {
            // Any database error is shown to the user as a dialog carrying the exception message.
            Utils.abrirDialogoInformacion(context, "Atención", ex.getMessage());
        }
    }
    /**
     * Errors are swallowed, which leaves the price spinner without an adapter; getSelectedItem
     * then yields null and the click handler asks the user to synchronize.
     */
    private void buscarListasPrecios() {
        try {
            ArrayList<ListaPrecio> lista = db.lista_precio_buscar("");
            ArrayAdapter<ListaPrecio> adapter = new ArrayAdapter<ListaPrecio>(context, R.layout.item_spinner, lista);
            sp_precios.setAdapter(adapter);
        } catch (Exception ex) {
        }
    }

    /**
     * Looks up the views and attaches the row-click and branch-change handlers; the handlers read
     * fields filled later in onStart.
     */
    private void inicializaControles(){
        mRelativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        lv = (ListView) findViewById(R.id.lvClientesLista);
        sp_depositos = (Spinner)findViewById(R.id.spDepositos);
        sp_sucursal = (Spinner)findViewById(R.id.spSucursal);
        sp_precios = (Spinner)findViewById(R.id.spPrecios);

        // Opens a sale for the tapped client, but only once location is known when GPS is required
        // and all three spinners have a selection.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if( listaClientes.size()>0){
                    boolean bSiguiente = false;
                    // Coordinates default to the string "0" and are sent as-is when the
                    // configuration disables GPS.
                    String latitud = "0";
                    String longitud = "0";
                    if(config.getConfig_emp_gps()>0) {
                        boolean datoValido = true;
                        datoValido = verificaPermisosApp(context);
                        if (datoValido)
                            datoValido = verificaGps();

                        if (datoValido) {
                            if (servicioUbicacionDisponible(context)) {
                                // A fix counts as known only when not null and at least one
                                // coordinate is non-zero; a reading of exactly (0.0, 0.0) is
                                // treated as unknown.
                                if (mLocation != null && (mLocation.getLatitude() != 0d || mLocation.getLongitude() != 0d)) {
                                    latitud = "" + mLocation.getLatitude();
                                    longitud = "" + mLocation.getLongitude();
                                    bSiguiente = true;
                                }else{
                                    // bSiguiente stays false here, so the tap does nothing beyond
                                    // this message and the user must tap again once a fix arrives.
                                    Toast.makeText(context, "Posición Geográfica desconocida, vuelva a intentar la carga en unos instantes...", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }else{
                        // With GPS disabled in the configuration no permission or service check is
                        // made.
                        bSiguiente = true;
                    }

                    if(bSiguiente){
                        Item rep = listaClientes.get(position);
                        Deposito dep = (Deposito) sp_depositos.getSelectedItem();
                        Sucursal suc = (Sucursal) sp_sucursal.getSelectedItem();
                        ListaPrecio lpr = (ListaPrecio) sp_precios.getSelectedItem();
                        // A null spinner item means that table had no rows or failed to load, so
                        // the sale cannot be started.
                        if (dep == null || suc == null || lpr == null) {
                            Utils.abrirDialogoInformacion(context, "Atención", "Debe sincronizar primero: sucursales, depósitos y listas de precios.");
                            return;
                        }

                        // Every extra is sent as a String by prefixing "", so VentasActivity reads
                        // them all as text; the client code and name come from the tapped Item.
                        Intent i = new Intent(RutaClientesActivity.this, VentasActivity.class);
                        i.putExtra("cst_emp_cod", "" + config.getConfig_emp_cod());
                        i.putExtra("cst_pto_nro", "" + 0);
                        i.putExtra("cst_nro", "" + -1);
                        i.putExtra("cst_nro_tmp", "");
                        i.putExtra("cst_cli_cod","" + rep.getCodigo());
                        i.putExtra("cli_apn","" + rep.getDescripcion());
                        i.putExtra("cst_dep_cod","" + dep.getDep_cod());
                        i.putExtra("cst_suc_cod","" + suc.getSuc_cod());
                        i.putExtra("cst_lpr_cod","" + lpr.getLpr_cod());
                        i.putExtra("cst_latitud","" + latitud);
                        i.putExtra("cst_longitud","" + longitud);
                        startActivity(i);
                        // Finishing removes this screen from the back stack, so leaving
                        // VentasActivity does not return to it.
                        finish();
                    }
                }

            }
        });

        // Reloads the warehouse spinner for the newly chosen branch; it also runs when the branch
        // adapter is first set, repeating the query made in buscarSucursalesDepositos.
        sp_sucursal.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if(sp_sucursal.getAdapter().getCount()>0) {
                    try{
                        Sucursal suc = (Sucursal) sp_sucursal.getSelectedItem();
                        ArrayList<Deposito> lista_depositos = db.deposito_buscar(" and dep_suc_cod like '" + suc.getSuc_cod() + "'");
                        ArrayAdapter<Deposito> adapter_dep = new ArrayAdapter<Deposito>(context, R.layout.item_spinner, lista_depositos);
                        sp_depositos.setAdapter(adapter_dep);
                    }catch (Exception ex){

                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * The adapter is built from the field listaClientes, which each caller assigns just before
     * passing that same list as the argument.
     */
    private void inicializaLista(ArrayList<Item> lista) {

        RepartidoresAdapter adapter = new RepartidoresAdapter(context,listaClientes);
        lv.setAdapter(adapter);
    }

    /**
     * Shows the up arrow; its press arrives in onOptionsItemSelected as android.R.id.home.
     */
    private void mostrarActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflar el Menu; Esto agrega el item para el "action bar" si está precente.
        getMenuInflater().inflate(R.menu.menu_ventasclientes, menu);
        return true;
    }

    /**
     * Both the up arrow and the system back button go through irAtras, so leaving always opens
     * MainActivity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                irAtras();
                return true;
            case R.id.menu_buscar:
                abrirDialogoFiltros();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Builds a dialog with code, name and RFC fields; pressing Buscar reloads the list with a
     * filter made from them.
     */
    private void abrirDialogoFiltros() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.filtro_cliente, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

        View customTitle = View.inflate(context, R.layout.dialog_custom_title, null);

        ((TextView) customTitle.findViewById(R.id.titulo)).setText("Buscar clientes por: ");
        dialogBuilder.setCustomTitle(customTitle);
        final EditText cli_cod = (EditText) layout.findViewById(R.id.fCliCod);
        cli_cod.setHint("Código");
        cli_cod.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

        final EditText cli_apn = (EditText) layout.findViewById(R.id.fCliApn);
        cli_apn.setHint("Apellido y Nombre");
        cli_apn.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

        final EditText cli_rfc = (EditText) layout.findViewById(R.id.fCliRfc);
        cli_rfc.setHint("RFC");
        cli_rfc.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

        dialogBuilder.setView(layout);
        // The listener given to the builder is empty because the real handler is attached to the
        // button after show, which keeps the dialog from closing on its own.
        dialogBuilder.setPositiveButton("Buscar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });

        dialogBuilder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        final AlertDialog dialogFiltros = dialogBuilder.create();
        dialogFiltros.show();
        // getButton returns the button only after show has created the dialog, so the listener
        // must be set at this point.
        Button b = dialogFiltros.getButton(DialogInterface.BUTTON_POSITIVE);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String m_cli_cod = cli_cod.getText().toString().trim().toUpperCase();
                String m_cli_apn = cli_apn.getText().toString().trim().toUpperCase();
                String m_cli_rfc = cli_rfc.getText().toString().trim().toUpperCase();


                // Since the replacement listener stops the automatic dismiss, the dialog is closed
                // explicitly here.
                dialogFiltros.cancel();

                // Each non-empty field replaces the filter rather than adding to it, so only the
                // last filled one wins; with code "A1" and RFC "XY" the filter becomes " and
                // cli_rfc like 'XY%'".
                String filtro = "";

                // Single quotes are doubled so the values stay inside the SQL literals
                if (m_cli_cod.trim().length() > 0)
                    filtro = " and cli_cod = '" + m_cli_cod.replace("'", "''") + "'";

                // The name matches anywhere in upper(cli_apn), while the RFC below matches only as
                // a prefix and the code must match exactly.
                if (m_cli_apn.trim().length() > 0)
                    filtro = " and upper(cli_apn) like '%" + m_cli_apn.replace("'", "''") + "%'";

                if (m_cli_rfc.trim().length() > 0)
                    filtro = " and cli_rfc like '" + m_cli_rfc.replace("'", "''") + "%'";

                // When all three fields are empty the filter stays "", which loads every client
                // again.
                listaClientes = db.cliente_buscar(filtro);

                inicializaLista(listaClientes);

            }
        });
    }

    /**
     * MainActivity is started without finishing this activity; the activity is finished only in
     * onDestroy or after a sale is opened.
     */
    private void irAtras() {
        Intent i = new Intent(RutaClientesActivity.this, MainActivity.class);
        startActivity(i);
    }

    /**
     * Location updates are stopped here as well as in onStop, and stopLocationUpdates does nothing
     * if the client is already disconnected.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopLocationUpdates();
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStart connects a new client on the way back
        stopLocationUpdates();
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
     * Checked on every resume, whether or not GPS is enabled in the configuration; when
     * unavailable, checkPlayServices may also show its own dialog or finish the activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!checkPlayServices()) {
            Utils.abrirDialogoInformacion(context,"Atención","Debe instalar Google Play services para tomar la posición geográfica!");
        }
    }

    /**
     * Besides keeping the newest fix for the click handler, each fix is written to the database
     * under a code made from "GPS" and the configured user name, along with accuracy, provider and
     * the configuration's GPS value.
     */
    @Override
    public void onLocationChanged(Location location) {
        if(location!=null) {
            mLocation = location;
            String codigo = Utils.generaCodigo("GPS", "" + config.getConfig_usr_name());
            db.posicion_gps_insertar(codigo,location.getLatitude(),location.getLongitude(),location.getAccuracy(),location.getProvider(),config.getConfig_emp_gps());
        }
    }

    /**
     * Without fine or coarse permission it returns early, so no updates are requested and
     * mLocation stays as it was.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // getLastLocation can return null when no fix is cached; the click handler treats null as
        // an unknown position.
        mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        startLocationUpdates();
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Suspension and failure are only logged; no reconnect is attempted here, so updates stay
        // off until the next onStart.
        Log.d("", "Conexion suspendida: " + i);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.d("", "Error de conexion: " + connectionResult.toString());
    }

    /**
     * Removes this listener and disconnects only when connected, so calling it twice, or when GPS
     * never started, is harmless.
     */
    public void stopLocationUpdates() {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            Log.d("", "onLocationStopped");
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Returns false whenever Play services are not ready; a user-fixable error opens the library's
     * dialog with request code 9000, any other error finishes the activity.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, 9000).show();
            } else {
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Called from onConnected after its permission check, so the client is connected when updates
     * are requested.
     */
    protected void startLocationUpdates() {
        // Create the location request
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(Constantes.UPDATE_INTERVAL)
                .setFastestInterval(Constantes.FASTEST_INTERVAL);
        // Request location updates
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        }

        // Registers this activity as the listener, so each fix arrives in onLocationChanged at the
        // Constantes rates.
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,mLocationRequest, this);
    }

    /**
     * Permission results are not handled here; a newly granted permission is only picked up by the
     * next check in onStart or the click handler.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
    }

    /**
     * Returns true only when the device location setting is on and at least one of coarse or fine
     * permission is granted.
     */
    public boolean servicioUbicacionDisponible(Context context) {
        int locationMode = 0;
        String locationProviders;
        boolean isAvailable = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // If the setting is missing, locationMode keeps its initial 0, which is
                // LOCATION_MODE_OFF, so the result is false.
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            isAvailable = (locationMode != Settings.Secure.LOCATION_MODE_OFF);
        }else{
            // Before KitKat any non-empty list of allowed providers counts as location being on.
            locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            isAvailable = !locationProviders.isEmpty();
        }

        // Determine whether the permission is given by the user in Marshmallow
        boolean coarsePermissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean finePermissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;

        return isAvailable && (coarsePermissionCheck || finePermissionCheck );
    }

    // Verificacion de permisos de usuario para leer coordenadas geografica
    @SuppressLint("NewApi")
    public boolean verificaPermisosApp(Context context) {
        // Returns false when GPS is disabled in the configuration; callers only use it inside that
        // same check, so this case does not block them.
        boolean permitido = false;
        if(config.getConfig_emp_gps()>0) {

            // Determine whether the permission is given by the user in Marshmallow
            boolean coarsePermissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            boolean finePermissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;

            // Both branches make the same request with code 1; the result is the permission state
            // from before the request, since the user has not answered yet.
            if (!coarsePermissionCheck && !finePermissionCheck) { // Verificar si el permiso es negado dentro de una 'grant dialog box'
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                            1);
                } else {
                    // Show permission request to user.
                    ActivityCompat.requestPermissions(this,
                            new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                            1);
                }
            }

            permitido = coarsePermissionCheck || finePermissionCheck;
        }
        return permitido;
    }

    /**
     * Returns true when the configuration disables GPS; otherwise true only if location is
     * available, else it shows a dialog whose button opens the system location settings and
     * returns false.
     */
    private boolean verificaGps() {
        boolean datoValido = true;

        if(config.getConfig_emp_gps()>0) {
            datoValido = false;
            if (!servicioUbicacionDisponible(context)) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(RutaClientesActivity.this);
                dialog.setCancelable(false);
                dialog.setTitle("Servicios de Ubicacion")
                        .setMessage("Debe activar los servicios de ubicacion.")
                        .setPositiveButton("Activar", new DialogInterface.OnClickListener() {
                            @SuppressLint("NewApi")
                            public void onClick(final DialogInterface dialog, final int id) {
                                Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(myIntent);
                                dialog.dismiss();
                            }
                        });
                dialog.setCancelable(false);
                dialog.show();
            } else {
                datoValido = true;
            }
        }
        return datoValido;
    }
}
