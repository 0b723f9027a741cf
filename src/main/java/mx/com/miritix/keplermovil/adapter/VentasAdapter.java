/*
 * Shows the lines of a Cte_Stk_Det list. Each row has the upper-cased description with the code,
 * the quantity times the final price, the line total and an optional note. The constructor also
 * builds a DataBaseHandler and calls db_open, catching any exception so that construction still
 * completes.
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
import mx.com.miritix.keplermovil.clases.Cte_Stk_Det;
import mx.com.miritix.keplermovil.database.DataBaseHandler;

public class VentasAdapter extends ArrayAdapter<Cte_Stk_Det> {

    private Context context;
    private DataBaseHandler db;

    public VentasAdapter(Context pcontext, ArrayList<Cte_Stk_Det> obj) {
        super(pcontext, 0, obj);
        this.context = pcontext;

        try {
            db = new DataBaseHandler(this.context);
            db.db_open();
        }catch (Exception e){
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Cte_Stk_Det obj = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_detalle_pedido, parent, false);
        }

        TextView item_art1 = (TextView) convertView.findViewById(R.id.item_art_des1);
        TextView item_art3 = (TextView) convertView.findViewById(R.id.item_can_art3);
        TextView item_art4 = (TextView) convertView.findViewById(R.id.item_ped_obs_dos);
        TextView item_art6 = (TextView) convertView.findViewById(R.id.item_art_pre_tot);
        // The note is made VISIBLE first because a recycled row may still be GONE. It is hidden
        // again when the trimmed note is blank.
        item_art4.setVisibility(View.VISIBLE);
        if (obj.getCsd_obs().trim().length()<=0){
            item_art4.setVisibility(View.GONE);
        }


        // The description is upper-cased and the code is appended, for example "AGUA 1L (A100)".
        item_art1.setText(obj.getCsd_art_des().toString().toUpperCase()+ " ("+obj.getCsd_art_cod()+")");
        // Quantity 3 and final price 25.5 read "3 (u) x $ 25.5". No rounding is applied here,
        // unlike the total in VentasBuscarAdapter.
        item_art3.setText(obj.getCsd_can_art()+" (u) x $ "+obj.getCsd_art_pre_fin());
        item_art4.setText(obj.getCsd_obs().trim());
        item_art6.setText("" + obj.getCsd_tot_linea());

        return convertView;
    }
}
