/*
 * Binds each Carga to one item_carga row with its document number, type, date, user, status and
 * customer. A recycled row view is reused when one is given, otherwise a new row is inflated.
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
import mx.com.miritix.keplermovil.clases.Carga;

public class CargaAdapter extends ArrayAdapter<Carga> {

    private Context context;

    public CargaAdapter(Context pcontext, ArrayList<Carga> obj) {
        super(pcontext, 0, obj);
        context=pcontext;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Carga obj = getItem(position);

        View view = convertView;
        if(view ==null){
            view=LayoutInflater.from(getContext()).inflate(R.layout.item_carga,parent,false);
        }

        TextView item_12 = (TextView)view.findViewById(R.id.item_12);
        TextView item_11 = (TextView)view.findViewById(R.id.item_11);
        TextView item_2 = (TextView)view.findViewById(R.id.item_sucursal);
        TextView item_3 = (TextView)view.findViewById(R.id.item_3);
        TextView item_4 = (TextView)view.findViewById(R.id.item_art_des);
        TextView item_5 = (TextView)view.findViewById(R.id.item_stock);

        // Compound values are joined with "- ", so point 3 and number 15 give "3- 15". The
        // customer id and name on item_5 follow the same pattern.
        item_11.setText(obj.getCar_pto_nro() + "- "+obj.getCar_nro());
        // car_tip is trimmed before display, so a null type would throw here.
        item_12.setText(obj.getCar_tip().trim());
        item_2.setText(obj.getCar_fec());
        item_3.setText(obj.getCar_usr_name());
        item_4.setText(obj.getCar_est_des());
        item_5.setText(obj.getCar_cli_ide() + "- "+obj.getCar_cli_apn());

        return view;

    }
}
