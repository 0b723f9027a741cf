/*
 * Shows each Item as a two-line row, with its description and then its code. A recycled row is
 * reused when the list supplies one.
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
import mx.com.miritix.keplermovil.clases.Item;

public class RepartidoresAdapter extends ArrayAdapter<Item>{

    private Context context;

    public RepartidoresAdapter(Context pcontext, ArrayList<Item> obj) {
        super(pcontext, 0, obj);
        this.context=pcontext;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Item obj = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_repartidor, parent, false);
        }

        // The view ids item_deposito and item_sucursal are looked up inside item_repartidor. That
        // layout must define both ids, otherwise findViewById returns null and the setText calls
        // below fail.
        TextView item_1=convertView.findViewById(R.id.item_deposito);
        TextView item_2=convertView.findViewById(R.id.item_sucursal);


        item_1.setText(obj.getDescripcion());
        item_2.setText("" + obj.getCodigo());

        return convertView;
    }
}
