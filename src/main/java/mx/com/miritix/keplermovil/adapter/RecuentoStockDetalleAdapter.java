/*
 * Lists Recuento_Det lines, each with a checkbox, showing the counted quantity, the article code
 * and the description. Checked lines are tracked by their getRed_id value in the static
 * lista_lineas_seleccionadas, which every instance of this adapter shares and other code can read.
 * getView sets each checkbox from that list, then attaches a listener that adds or removes the id
 * as the user toggles it.
 */
package mx.com.miritix.keplermovil.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mx.com.miritix.keplermovil.R;
import mx.com.miritix.keplermovil.clases.Recuento_Det;

public class RecuentoStockDetalleAdapter extends ArrayAdapter<Recuento_Det>{

    private Context context;
    /**
     * Because it is static, the list outlives any single adapter and survives scrolling. It holds
     * item ids, not row positions, so row recycling does not shift selections.
     */
    public static List<Integer> lista_lineas_seleccionadas=new ArrayList<Integer>();

    public RecuentoStockDetalleAdapter(Context pcontext, ArrayList<Recuento_Det> obj) {
        super(pcontext, 0, obj);
        this.context=pcontext;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Recuento_Det obj = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_detalle_stock, parent, false);
        }

        CheckBox chk_linea=convertView.findViewById(R.id.chk_linea);
        TextView item1=convertView.findViewById(R.id.item_deposito);
        TextView item2=convertView.findViewById(R.id.item_sucursal);
        TextView item3=convertView.findViewById(R.id.item_3);

        // A positive bulk count takes priority, so 3 bulks shows "3 (B)". A zero or negative bulk
        // count falls back to the plain unit count.
        if (obj.getRed_ult_conteo_bul()>0){
            item1.setText(""+obj.getRed_ult_conteo_bul()+" (B)");
        }else{
            item1.setText("" + obj.getRed_ult_conteo());
        }
        // getRed_art_cod_ing is preferred whenever it is non-blank. An empty or all-space value
        // falls back to getRed_art_cod.
        if (obj.getRed_art_cod_ing().trim().length()<=0){
            item2.setText("" + obj.getRed_art_cod());
        }else{
            item2.setText("" + obj.getRed_art_cod_ing());
        }

        item3.setText(obj.getRed_art_des());

        // A recycled checkbox shows this item's selection, without telling the previous item's listener.
        chk_linea.setOnCheckedChangeListener(null);
        chk_linea.setChecked(lista_lineas_seleccionadas.contains(obj.getRed_id()));
        // The new listener captures the current position's obj. Each bind replaces the listener,
        // so a toggle always updates the id of the item now shown.
        chk_linea.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    lista_lineas_seleccionadas.add(obj.getRed_id());
                }else{
                    // remove by value, not by index
                    lista_lineas_seleccionadas.remove(Integer.valueOf(obj.getRed_id()));
                }
            }
        });

        return convertView;
    }
}
