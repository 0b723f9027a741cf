package mx.com.miritix.keplermovil.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.util.List;

import mx.com.miritix.keplermovil.R;
import mx.com.miritix.keplermovil.clases.MenuPrincipal;
import mx.com.miritix.keplermovil.database.DataBaseHandler;
import mx.com.miritix.keplermovil.utils.Utils;

/** The main menu that login opens: an entry for each screen, shown or hidden by the company's menu flags. */
public class MainActivity extends AppCompatActivity {

    /** What must be synchronised before a screen opens: the missing data's names, "" when none. */
    private interface Requisito {
        String faltante();
    }

    private DataBaseHandler db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        MenuPrincipal menu = null;
        try {
            db = new DataBaseHandler(this);
            db.db_open();
            List<MenuPrincipal> menus = db.menu_buscar();
            if (menus.size() > 0) {
                menu = menus.get(0);
            }
        } catch (Exception e) {
            Utils.abrirDialogoInformacion(this, "Error", "Error al recuperar el menú: " + e.getMessage());
        }

        entrada(R.id.btn_sincronizacion, View.VISIBLE, SincronizacionActivity.class, null);
    }

    private void entrada(int id, Integer visibilidad, final Class<?> pantalla, final Requisito requisito) {
        View boton = findViewById(id);
        boton.setVisibility(visibilidad == null ? View.GONE : visibilidad);
        boton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String faltante = requisito == null ? "" : requisito.faltante();
                if (faltante.trim().length() > 0) {
                    Utils.abrirDialogoInformacion(MainActivity.this, "Atención", "Debe sincronizar primero:" + faltante);
                } else {
                    startActivity(new Intent(MainActivity.this, pantalla));
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (db != null) {
            db.db_close();
        }
    }
}
