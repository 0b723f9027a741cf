/*
 * A fragment that lists the line items of one order and lets the user delete a line. onCreate
 * opens the database and reads nine order and customer values from the arguments, using defaults
 * for missing keys. onCreateView inflates the layout, binds the list view, attaches the click
 * listener and shows an empty list. The fragment itself runs buscarDetalle only after a deletion,
 * so the rows first appear when an outside caller invokes it. Tapping a row opens a dialog whose
 * single option deletes that line and reloads the list.
 */
package mx.com.miritix.keplermovil.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import mx.com.miritix.keplermovil.R;
import mx.com.miritix.keplermovil.adapter.VentasAdapter;
import mx.com.miritix.keplermovil.clases.Configuracion;
import mx.com.miritix.keplermovil.clases.Cte_Stk_Det;
import mx.com.miritix.keplermovil.database.DataBaseHandler;
import mx.com.miritix.keplermovil.utils.Utils;

public class VentasTabDetalleActivity extends Fragment {

    private Context context;
    private DataBaseHandler db;
    private Configuracion config;
    ProgressDialog mProgressDialog;
    private ListView lv;
    private LinearLayout mLinearLayout;

    private String cst_emp_cod="";
    private String cst_pto_nro="";
    private String cst_nro="";
    private String cst_nro_tmp="";
    private String cst_cli_cod="";
    private String cst_dep_cod="";
    private String cli_apn="";
    private String cst_lpr_cod="";
    private String cst_suc_cod="";

    /**
     * This is the same list object handed to the adapter, so a tapped position indexes the row the
     * user sees. Every reload replaces the list and the adapter together.
     */
    private ArrayList<Cte_Stk_Det> lista = new ArrayList<>();

    public VentasTabDetalleActivity() {
    }

    /**
     * Callers should pass a bundle. With null, no arguments are set, and onCreate reads
     * getArguments() without a null check.
     */
    public static VentasTabDetalleActivity newInstance(Bundle arguments) {
        VentasTabDetalleActivity f = new VentasTabDetalleActivity();
        if (arguments != null) {
            f.setArguments(arguments);
        }
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();

        // A failure while opening the database or reading the configuration is dropped without any
        // message.
        try {
            db = new DataBaseHandler(context);
            db.db_open();

            config = db.config_buscar("");
        }catch (Exception e){
        }

        // getString returns the default when the key is absent or maps to null. The codes default
        // to "0", cst_nro to "-1", and the remaining values to "".
        cst_emp_cod =  getArguments().getString("cst_emp_cod","0");
        cst_pto_nro =  getArguments().getString("cst_pto_nro","0");
        cst_nro =  getArguments().getString("cst_nro","-1");
        cst_nro_tmp =  getArguments().getString("cst_nro_tmp","");
        cst_cli_cod =  getArguments().getString("cst_cli_cod","0");
        cli_apn =  getArguments().getString("cli_apn","");
        cst_dep_cod =  getArguments().getString("cst_dep_cod","");
        cst_suc_cod =  getArguments().getString("cst_suc_cod","");
        cst_lpr_cod =  getArguments().getString("cst_lpr_cod","");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.activity_ventas_tab_detalle, container, false);

        // Controls must be bound first, because agregaListener and limpiarDatos both use lv.
        if(v !=null){
            inicializaControles(v);
            agregaListener();
            limpiarDatos();
        }

        return v;
    }

    private void inicializaControles(View v){
        mLinearLayout = (LinearLayout) v.findViewById(R.id.linearLayout);
        lv=(ListView)v.findViewById(R.id.lv);
    }

    /**
     * Public, so the host can blank the list; it binds a new empty list and a new adapter.
     */
    public void limpiarDatos() {
        lista=new ArrayList<>();
        inicializaLista(lista);
    }

    private void inicializaLista(ArrayList<Cte_Stk_Det> lista) {
        VentasAdapter adapter = new VentasAdapter(context,lista);
        lv.setAdapter(adapter);
    }

    private void agregaListener(){
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position comes from the adapter built on lista, so it is a valid index into the
                // current rows.
                Cte_Stk_Det c = lista.get(position);
                abrirDialogoOpciones(c);
            }
        });
    }


    /**
     * The list is cleared before querying, so old rows disappear even if the query throws. On
     * failure the list stays empty and a dialog shows the exception message.
     */
    public void buscarDetalle(){
        lista=new ArrayList<>();
        inicializaLista(lista);

        try{
            // Five of the fragment's argument values make up the order key, each escaped and
            // quoted by sqlEscapeString.
            String filtro = " and csd_cst_emp_cod ="+DatabaseUtils.sqlEscapeString(String.valueOf(cst_emp_cod)) +" and csd_cst_pto_nro = "+DatabaseUtils.sqlEscapeString(String.valueOf(cst_pto_nro))+" and csd_cst_nro = "+DatabaseUtils.sqlEscapeString(String.valueOf(cst_nro))+" and csd_cst_nro_tmp = "+DatabaseUtils.sqlEscapeString(String.valueOf(cst_nro_tmp))+" and csd_cst_cli_cod = "+DatabaseUtils.sqlEscapeString(String.valueOf(cst_cli_cod));
            lista = db.pedido_buscar_detalle(filtro);

            inicializaLista(lista);


        }catch (Exception ex){
            Utils.abrirDialogoInformacion(context,"Error!",ex.getMessage());
        }
    }

    /**
     * The dialog lists only "Eliminar", so which is 0 for that choice.
     */
    public void abrirDialogoOpciones(final Cte_Stk_Det c) {

        final CharSequence[] opciones = {
                "Eliminar"
        };

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed before the delete, so an error dialog shown below does
                // not stack on top of it.
                dialog.dismiss();

                switch (which) {
                    case 0:

                        try{
                            // The delete filter takes the employee code from the fragment but the
                            // other key parts from the tapped row, and it adds csd_art_cod, so it
                            // targets only that article's line. On success the list reloads and a
                            // snackbar confirms the deletion.
                            db.pedido_eliminar_linea(" and csd_cst_emp_cod ="+DatabaseUtils.sqlEscapeString(String.valueOf(cst_emp_cod)) +" and csd_cst_pto_nro = "+DatabaseUtils.sqlEscapeString(String.valueOf(c.getCsd_cst_pto_nro()))+" and csd_cst_nro = "+DatabaseUtils.sqlEscapeString(String.valueOf(c.getCsd_cst_nro()))+" and csd_cst_nro_tmp = "+DatabaseUtils.sqlEscapeString(String.valueOf(c.getCsd_cst_nro_tmp()))+" and csd_cst_cli_cod = "+DatabaseUtils.sqlEscapeString(String.valueOf(c.getCsd_cst_cli_cod()))+" and csd_art_cod = "+DatabaseUtils.sqlEscapeString(String.valueOf(c.getCsd_art_cod())),c);
                            buscarDetalle();
                            Utils.mostrarSnackBar(mLinearLayout,"Linea eliminada!",false);
                        }catch (Exception ex){
                            Utils.abrirDialogoInformacion(context,"Error!",ex.getMessage());
                        }

                        break;
                }
            }
        };

        // A custom title view replaces the plain title, with its text set to "Opciones".
        View v = View.inflate(context, R.layout.dialog_custom_title, null);
        TextView titulo = (TextView)v.findViewById(R.id.titulo);
        titulo.setText("Opciones");

        // Because the dialog is cancelable, back or an outside tap closes it without deleting
        // anything.
        AlertDialog mDialog = new AlertDialog.Builder(context)
                .setCustomTitle(v)
                .setCancelable(true)
                .setItems(opciones, listener)
                .create();

        mDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the handle opened in onCreate; a failed open there leaves db in whatever state it
        // reached.
        db.db_close();
    }
}
