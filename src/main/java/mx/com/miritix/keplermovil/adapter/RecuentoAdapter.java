/*
 * Shows each Recuento as one list row: its id, its date, its unit count, deposit and branch
 * descriptions, and its sync state. A document/folio line appears only for records that carry a
 * document. Rows are reused when the list passes in a recycled view.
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
import mx.com.miritix.keplermovil.clases.Recuento;

public class RecuentoAdapter extends ArrayAdapter<Recuento>{

    private Context context;

    public RecuentoAdapter(Context pcontext, ArrayList<Recuento> obj) {
        super(pcontext, 0, obj);
        this.context=pcontext;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Recuento obj = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_recuentos, parent, false);
        }

        TextView item_recuento_id=convertView.findViewById(R.id.item_recuento_id);
        TextView item_fecha=convertView.findViewById(R.id.item_fecha);
        TextView item_unidades=convertView.findViewById(R.id.item_unidades);
        TextView item_almacen=convertView.findViewById(R.id.item_almacen);
        TextView item_documento=convertView.findViewById(R.id.item_documento);
        TextView item_estado=convertView.findViewById(R.id.item_estado);

        // The count gets a " U" suffix, so 24 is shown as "24 U".
        item_unidades.setText(""+obj.getRec_count()+" U");
        item_recuento_id.setText("" + obj.getRec_id());
        item_fecha.setText("" + obj.getRec_fecha());

        // The two descriptions are joined with a bare hyphen, for example "Central-Norte".
        item_almacen.setText(""+obj.getRec_dep_des()+"-"+obj.getRec_suc_des());


        item_estado.setText("" + obj.getRec_estado_sinc());

        // The document line is hidden first on every bind, so a recycled row never keeps another
        // record's document. It is shown only when the trimmed document is non-blank, as
        // document/folio, for example "FAC/1203".
        item_documento.setVisibility(View.GONE);
        if (obj.getRec_documento().trim().length()>0){
            item_documento.setVisibility(View.VISIBLE);
            item_documento.setText(""+obj.getRec_documento()+"/"+obj.getRec_folio());
        }



        return convertView;
    }
}
