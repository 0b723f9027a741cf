/*
 * Shows each Carga_Det line with its description, article code, units, bulks, units per bulk and
 * received units. Utils.getUnidadesBultos takes units per bulk, article quantity and bulk quantity
 * and returns a map that is read under the keys "unidades" and "bultos". The description turns
 * green once the received quantity is above zero.
 */
package mx.com.miritix.keplermovil.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import mx.com.miritix.keplermovil.R;
import mx.com.miritix.keplermovil.clases.Carga_Det;
import mx.com.miritix.keplermovil.utils.Utils;

public class ValidacionCargaAdapter extends ArrayAdapter<Carga_Det> {

    private Context context;

    public ValidacionCargaAdapter(Context pcontext, ArrayList<Carga_Det> obj) {
        super(pcontext, 0, obj);
        this.context = pcontext;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Carga_Det obj = getItem(position);
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.item_validacion_carga, parent, false);
        }

        TextView item_art1 = (TextView) convertView.findViewById(R.id.item_deposito);
        TextView item_art2 = (TextView) convertView.findViewById(R.id.item_sucursal);
        TextView item_art3 = (TextView) convertView.findViewById(R.id.item_3);
        TextView item_art4 = (TextView) convertView.findViewById(R.id.item_art_des);
        TextView item_art5 = (TextView) convertView.findViewById(R.id.item_stock);
        TextView item_art7 = (TextView) convertView.findViewById(R.id.item_7);
        // The bulk quantity is turned into a string and passed through Utils.aDouble before the
        // call. The raw HashMap returns Object values, and the concatenations below print them as
        // they are, or print "null" if a key is missing.
        HashMap hm = Utils.getUnidadesBultos(obj.getCrd_art_uni_x_bul(), obj.getCrd_can_art(), Utils.aDouble("" + obj.getCrd_can_bul()));

        item_art1.setText(obj.getArt_des().toString().toUpperCase());
        item_art2.setText("" + obj.getCrd_art_cod());
        item_art3.setText("Unidades : " + hm.get("unidades"));
        item_art4.setText("Bultos   : " + hm.get("bultos"));
        item_art7.setText("Unid. Rec: " + obj.getCrd_can_rec());
        item_art5.setText("U/B:" + obj.getCrd_art_uni_x_bul());

        // A received quantity above zero colours the description green, while zero or a negative
        // value uses colorPrimaryDark. The colour is set on every bind, so recycled rows never
        // keep the previous item's colour.
        if (obj.getCrd_can_rec()>0){
            item_art1.setTextColor((context.getResources().getColor(R.color.verde)));

        }else {
            item_art1.setTextColor((context.getResources().getColor(R.color.colorPrimaryDark)));
        }

        return convertView;
    }
}
