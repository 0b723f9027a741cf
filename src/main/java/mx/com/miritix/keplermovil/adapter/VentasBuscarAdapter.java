/*
 * Lists Comprobante_Stk documents as search results. Each row shows the temporary number, the
 * total rounded to two decimals, the document and folio, the creation date, the customer with
 * code, the branch and deposit, the state and the sync date. Only the state text is coloured: red
 * for INCOMPLETO, green for PENDIENTE, blue for anything else, compared ignoring case.
 */
package mx.com.miritix.keplermovil.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import mx.com.miritix.keplermovil.R;
import mx.com.miritix.keplermovil.clases.Comprobante_Stk;
import mx.com.miritix.keplermovil.utils.Utils;

public class VentasBuscarAdapter extends ArrayAdapter<Comprobante_Stk> {

    private Context context;

    public VentasBuscarAdapter(Context pcontext, ArrayList<Comprobante_Stk> obj) {
        super(pcontext, 0, obj);
        this.context = pcontext;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Comprobante_Stk obj = getItem(position);
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.item_venta_buscar, parent, false);
        }

        TextView item_nro_tmp = (TextView) convertView.findViewById(R.id.item_factura);
        TextView item_total = (TextView) convertView.findViewById(R.id.item_total);
        TextView item_documento = (TextView) convertView.findViewById(R.id.item_documento);
        TextView item_folio = (TextView) convertView.findViewById(R.id.item_folio);
        TextView item_fecha_alta = (TextView) convertView.findViewById(R.id.item_fecha_alta);
        TextView item_cli_apn = (TextView) convertView.findViewById(R.id.item_cliente);
        TextView item_deposito=convertView.findViewById(R.id.item_deposito);
        // The view with id item_fecha_consulta shows the state text, not a date.
        TextView item_estado=convertView.findViewById(R.id.item_fecha_consulta);
        TextView item_fecha_envio=convertView.findViewById(R.id.item_fecha_envio);

        item_nro_tmp.setText(obj.getCst_nro_tmp());
        // Utils.redondear with 2 rounds the total to two decimals before it is shown.
        item_total.setText("" + Utils.redondear(obj.getCst_tot(), 2));
        item_documento.setText(""+obj.getCst_doc());
        item_folio.setText(""+obj.getCst_folio());
        item_fecha_alta.setText("" + obj.getCst_fec());
        // The customer name comes first and the customer code follows in parentheses.
        item_cli_apn.setText(obj.getCli_apn()+" ("+obj.getCst_cli_cod()+")");

        // getDep_suc_des comes first, joined to getDep_des by " - ".
        item_deposito.setText(obj.getDep_suc_des()+" - "+obj.getDep_des());

        // INCOMPLETO is tested before PENDIENTE. Any other value, including an empty string, falls
        // through to blue, and a null state would throw here before setText runs.
        if (obj.getCst_est().equalsIgnoreCase("INCOMPLETO")){
            item_estado.setTextColor(Color.RED);

        }else{
            if (obj.getCst_est().equalsIgnoreCase("PENDIENTE")){
                item_estado.setTextColor(Color.GREEN);
            }else{
                item_estado.setTextColor(Color.BLUE);
            }
        }

        item_estado.setText(""+obj.getCst_est());

        // The sync date is printed as it is. If the getter returns null, the row shows the text
        // "null".
        item_fecha_envio.setText(""+obj.getCst_fec_sinc());

        return convertView;
    }
}
