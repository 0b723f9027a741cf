/*
 * Binds each Cliente to one item_cliente row with name, tax id, code, three-line address, phones,
 * email and sync date. The phone and email views are shown only when they have non-blank content.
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
import mx.com.miritix.keplermovil.clases.Cliente;

public class ClienteAdapter extends ArrayAdapter<Cliente> {

    private Context context;

    public ClienteAdapter(Context pcontext,ArrayList<Cliente> obj) {
        super(pcontext, 0, obj);
        context=pcontext;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Cliente obj = getItem(position);

        View view = convertView;
        if(view ==null){
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view=inflater.inflate(R.layout.item_cliente,parent,false);
        }

        TextView item1 = (TextView)view.findViewById(R.id.item_deposito);
        TextView item2 = (TextView)view.findViewById(R.id.item_sucursal);
        TextView item3 = (TextView)view.findViewById(R.id.item_3);
        TextView item4 = (TextView)view.findViewById(R.id.item_art_des);
        TextView item5 = (TextView)view.findViewById(R.id.item_tel);
        TextView item9 = (TextView)view.findViewById(R.id.item_correo);
        TextView item11 = (TextView)view.findViewById(R.id.item_11);

        // The name is trimmed, upper-cased and prefixed with "* ", for example " Juan " becomes "*
        // JUAN". A null name would throw.
        item1.setText("* " + obj.getCli_apn().trim().toUpperCase());
        item2.setText("RFC:      "+obj.getCli_rfc());
        item11.setText("Código:   "+obj.getCli_cod());
        // Street, neighbourhood and town are stacked on three lines in one view.
        item4.setText(obj.getCli_calle()+"\n"+
                        obj.getCli_colo()+"\n"+obj.getCli_pob());

        // The view is hidden first so that a recycled row never keeps another customer's phones.
        // With both phones set, each goes on its own line. With only one set, for example tel1
        // "555" and tel2 blank, the view shows " 555".
        item5.setVisibility(View.GONE);
        if(obj.getCli_tel_1().trim().length()>0 && obj.getCli_tel_2().trim().length()>0){
            item5.setVisibility(View.VISIBLE);
            item5.setText("  "+obj.getCli_tel_1()+"\n  "+obj.getCli_tel_2());
        }else if(obj.getCli_tel_1().trim().length()>0){
            item5.setVisibility(View.VISIBLE);
            item5.setText(" "+obj.getCli_tel_1());
        }else if(obj.getCli_tel_2().trim().length()>0){
            item5.setVisibility(View.VISIBLE);
            item5.setText(" "+obj.getCli_tel_2());
        }

        // Email follows the same hide-then-show rule, and the trimmed address is shown only when
        // non-blank.
        item9.setVisibility(View.GONE);
        if(obj.getCli_correo().trim().length() > 0){
            item9.setVisibility(View.VISIBLE);
            item9.setText("  "+obj.getCli_correo().trim());
        }

        // item_3 shows the customer's sync date.
        item3.setText(obj.getCli_fec_sinc());

        return view;

    }
}
