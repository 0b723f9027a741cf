/*
 * Binds each Articulo to one item_articulo row and reuses recycled row views. The view IDs do not
 * match what they show. item_deposito shows the code, item_3 the description, item_art_des the
 * price and item_7 the sync date.
 */
package mx.com.miritix.keplermovil.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import mx.com.miritix.keplermovil.R;
import mx.com.miritix.keplermovil.clases.Articulo;

public class ArticuloAdapter extends ArrayAdapter<Articulo> {

    private Context context;

    public ArticuloAdapter(Context pcontext,ArrayList<Articulo> obj) {
        super(pcontext, 0, obj);
        context=pcontext;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Articulo obj = getItem(position);

        View view = convertView;
        // A recycled convertView is reused, and a new row is inflated only when none is given.
        // attachToRoot is false because the ListView adds the row itself.
        if(view ==null){
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view=inflater.inflate(R.layout.item_articulo,parent,false);
        }

        TextView item1 = (TextView)view.findViewById(R.id.item_deposito);
        TextView item2 = (TextView)view.findViewById(R.id.item_sucursal);
        TextView item3 = (TextView)view.findViewById(R.id.item_3);
        TextView item4 = (TextView)view.findViewById(R.id.item_art_des);
        TextView item5 = (TextView)view.findViewById(R.id.item_stock);
        TextView item6 = (TextView)view.findViewById(R.id.item_6);
        TextView item7 = (TextView)view.findViewById(R.id.item_7);
        TextView item_unidad = (TextView)view.findViewById(R.id.item_unidad);
        LinearLayout item_xui = (LinearLayout)view.findViewById(R.id.linearLayout3);

        // This block is hidden on every bind, so no row ever shows it.
        item_xui.setVisibility(View.GONE);

        // Appending "" yields a String, so setText takes it as text and not as a resource id,
        // whatever the code's type.
        item1.setText(obj.getArt_cod()+"");
        item3.setText(obj.getArt_des());
        item_unidad.setText("Unidad de Medida: "+obj.getArt_unidad());
        // The SKU view gets only its caption, and the stock view always gets the literal "0.00",
        // not a value from the article.
        item2.setText("SKU:    ");
        item4.setText("Precio en $: "+obj.getArt_precio());
        item5.setText("0.00");
        item6.setText("Un/Bul: "+obj.getArt_uni_x_bul());
        item7.setText(obj.getArt_fec_sinc());

        return view;

    }
}
