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

        final DataBaseHandler datos = db;
        Requisito ventas = new Requisito() {
            @Override
            public String faltante() {
                return datos.menu_habilitaArticulos() + datos.menu_habilitaClientes();
            }
        };
        Requisito clientes = new Requisito() {
            @Override
            public String faltante() {
                return datos.menu_habilitaClientes();
            }
        };
        Requisito stock = new Requisito() {
            @Override
            public String faltante() {
                return datos.menu_habilitaControlStock();
            }
        };
        Requisito precios = new Requisito() {
            @Override
            public String faltante() {
                return datos.menu_habilitaPrecios();
            }
        };
        boolean conMenu = menu != null;
        entrada(R.id.btn_nueva_venta, conMenu ? menu.getMenu_pedidos() : null, RutaClientesActivity.class, ventas);
        entrada(R.id.btn_pedidos, conMenu ? menu.getMenu_pedidos() : null, VentasBuscarActivity.class, null);
        entrada(R.id.btn_clientes, conMenu ? menu.getMenu_clientes() : null, ClientesActivity.class, clientes);
        entrada(R.id.btn_buscar_clientes, conMenu ? menu.getMenu_clientes() : null, PedidosBuscarActivity.class, clientes);
        entrada(R.id.btn_recuento_stock, conMenu ? menu.getMenu_recuento_stock() : null, RecuentoStockActivity.class, stock);
        entrada(R.id.btn_consulta_precios, conMenu ? menu.getMenu_precios() : null, ConsultaPreciosActivity.class, precios);
        entrada(R.id.btn_despacho_carga, conMenu ? menu.getMenu_despacho() : null, DespachoCargaActivity.class, null);
        entrada(R.id.btn_validacion_carga, conMenu ? menu.getMenu_validacion() : null, ValidacionCargaActivity.class, null);
        entrada(R.id.btn_carga_rapida, conMenu ? menu.getMenu_cargas() : null, CargaRapidaActivity.class, null);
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
