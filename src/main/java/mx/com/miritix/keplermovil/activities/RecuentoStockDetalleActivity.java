package mx.com.miritix.keplermovil.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;

import mx.com.miritix.keplermovil.R;
import mx.com.miritix.keplermovil.adapter.RecuentoStockDetalleAdapter;
import mx.com.miritix.keplermovil.database.DataBaseHandler;
import mx.com.miritix.keplermovil.utils.Utils;

/** The lines of one stock count (extra rec_id), their totals, and the deletion of the ticked lines. */
public class RecuentoStockDetalleActivity extends AppCompatActivity {

    private DataBaseHandler db;
    private String recId;
    private ListView lv;
    private TextView tv_total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recuento_stock_detalle);
        recId = getIntent().getStringExtra("rec_id");
        lv = (ListView) findViewById(R.id.lv);
        tv_total = (TextView) findViewById(R.id.tv_total);
        findViewById(R.id.btn_eliminar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eliminarMarcadas();
            }
        });
        try {
            db = new DataBaseHandler(this);
            db.db_open();
        } catch (Exception e) {
            Utils.abrirDialogoInformacion(this, "Error", "Error al crear base de datos!");
        }
        buscar();
    }

    private void buscar() {
        RecuentoStockDetalleAdapter.lista_lineas_seleccionadas.clear();
        try {
            lv.setAdapter(new RecuentoStockDetalleAdapter(this, db.recuento_buscar_detalle(recId, " ORDER BY red_id DESC")));
            HashMap<String, Double> total = db.recuento_total(recId);
            tv_total.setText("Unidades: " + total.get("unidades") + "   Bultos: " + total.get("bultos"));
        } catch (Exception e) {
            Utils.abrirDialogoInformacion(this, "Error", e.getMessage());
        }
    }

    private void eliminarMarcadas() {
        if (RecuentoStockDetalleAdapter.lista_lineas_seleccionadas.isEmpty()) {
            Utils.abrirDialogoInformacion(this, "Atención", "Marque las líneas a eliminar.");
            return;
        }
        try {
            db.recuento_eliminar_lineas(recId, TextUtils.join(",", RecuentoStockDetalleAdapter.lista_lineas_seleccionadas));
        } catch (Exception e) {
            Utils.abrirDialogoInformacion(this, "Error", e.getMessage());
        }
        buscar();
    }

    /** Back opens the count again, so that it shows the lines left. */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(this, RecuentoStockActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        db.db_close();
    }
}
