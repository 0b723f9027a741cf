/*
 * Shows stock for each deposit and branch, one row per Articulo_Stock. The offline flag is fixed
 * when the adapter is built. It decides whether every row also shows "Actualizado el:" followed by
 * the item's sync date.
 */
package mx.com.miritix.keplermovil.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import mx.com.miritix.keplermovil.R;
import mx.com.miritix.keplermovil.clases.Articulo_Stock;

public class StockArticuloAdapter extends ArrayAdapter<Articulo_Stock>{

    private Context context;

    /**
     * The flag applies to every row. It has no setter, so switching modes needs a new adapter.
     */
    private boolean offline;

    public StockArticuloAdapter(Context pcontext, ArrayList<Articulo_Stock> obj, boolean bOffline) {
        super(pcontext, 0, obj);
        this.context=pcontext;
        this.offline=bOffline;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Articulo_Stock obj = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_stock_tabla, parent, false);
        }

        TextView item_deposito=convertView.findViewById(R.id.item_deposito);
        TextView item_sucursal=convertView.findViewById(R.id.item_sucursal);
        TextView item_stock=convertView.findViewById(R.id.item_stock);
        TextView item_fec_sinc=convertView.findViewById(R.id.item_fec_sinc);

        item_deposito.setText(obj.getDepCod());
        item_sucursal.setText(obj.getSucCod());
        // Concatenating with "" makes setText take text rather than setText(int), which would
        // treat a number as a string resource id.
        item_stock.setText(""+obj.getStock());

        // The date line is hidden and cleared first, so a recycled row never keeps a stale date.
        // Only offline adapters show it.
        item_fec_sinc.setVisibility(View.GONE);
        item_fec_sinc.setText("");
        if (offline) {
            item_fec_sinc.setVisibility(View.VISIBLE);
            item_fec_sinc.setText("Actualizado el: " + obj.getFecSinc());
        }

        return convertView;
    }
}
