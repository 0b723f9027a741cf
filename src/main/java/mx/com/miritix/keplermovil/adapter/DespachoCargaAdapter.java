/*
 * Binds each Carga_Det to one item_despacho_carga row with the article name, code, units,
 * packages, units per package and validated quantity. The name is colored according to crd_orden.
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
import mx.com.miritix.keplermovil.clases.Carga_Det;

public class DespachoCargaAdapter extends ArrayAdapter<Carga_Det> {

    private Context context;

    public DespachoCargaAdapter(Context pcontext, ArrayList<Carga_Det> obj) {
        super(pcontext, 0, obj);
        context=pcontext;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Carga_Det obj = getItem(position);

        View view = convertView;
        if(view ==null){
            view=LayoutInflater.from(getContext()).inflate(R.layout.item_despacho_carga,parent,false);
        }

        TextView item_art1 = (TextView)view.findViewById(R.id.item_deposito);
        TextView item_art2 = (TextView)view.findViewById(R.id.item_sucursal);
        TextView item_art3 = (TextView)view.findViewById(R.id.item_3);
        TextView item_art4 = (TextView)view.findViewById(R.id.item_art_des);
        TextView item_art5 = (TextView)view.findViewById(R.id.item_stock);
        TextView item_art7 = (TextView)view.findViewById(R.id.item_7);

        // toString and toUpperCase are called on the description, so a null description would
        // throw.
        item_art1.setText(obj.getArt_des().toString().toUpperCase());
        // Appending "" gives setText a String instead of a possible resource id.
        item_art2.setText(""+obj.getCrd_art_cod());
        item_art3.setText("Unidades: "+obj.getCrd_can_art());
        item_art4.setText("Bultos: "+obj.getCrd_can_bul());
        item_art5.setText("U/B:"+obj.getCrd_art_uni_x_bul());
        // item_7 shows the validated quantity as plain text.
        item_art7.setText(""+obj.getCrd_can_validada());

        // The default color is set on every bind, so a recycled row never keeps an earlier row's
        // color. crd_orden 1 gives red, 2 yellow and 3 green, and any other value keeps
        // colorPrimaryDark.
        item_art1.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
        if(obj.getCrd_orden() == 1){
            item_art1.setTextColor(context.getResources().getColor(R.color.rojo));
        }else if(obj.getCrd_orden() == 2){
            item_art1.setTextColor(context.getResources().getColor(R.color.yellow));
        }else if(obj.getCrd_orden() == 3){
            item_art1.setTextColor(context.getResources().getColor(R.color.verde));
        }

        return view;

    }
}
