package mx.com.miritix.keplermovil.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import mx.com.miritix.keplermovil.R;
import mx.com.miritix.keplermovil.adapter.RecuentoAdapter;
import mx.com.miritix.keplermovil.clases.Recuento;
import mx.com.miritix.keplermovil.database.DataBaseHandler;
import mx.com.miritix.keplermovil.utils.Utils;

/** The stock counts on the device, open and transferred; a tap shows a count's lines. */
public class RecuentoStockVerActivity extends AppCompatActivity {

    private DataBaseHandler db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recuento_stock_ver);
        ListView lv = (ListView) findViewById(R.id.lv);
        TextView tv_info = (TextView) findViewById(R.id.tv_info);
        try {
            db = new DataBaseHandler(this);
            db.db_open();
            final ArrayList<Recuento> lista = db.recuento_buscar_todos(" ORDER BY rec_id DESC");
            tv_info.setText(lista.size() + " recuento(s).");
            lv.setAdapter(new RecuentoAdapter(this, lista));
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent i = new Intent(RecuentoStockVerActivity.this, RecuentoStockDetalleActivity.class);
                    i.putExtra("rec_id", "" + lista.get(position).getRec_id());
                    startActivity(i);
                }
            });
        } catch (Exception e) {
            Utils.abrirDialogoInformacion(this, "Error", e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (db != null) {
            db.db_close();
        }
    }
}
