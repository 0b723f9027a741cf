/*
 * Binds each Factura to one item_clientes_facturas row with invoice, document and folio, branch,
 * date, amounts, customer and query date. A recycled row is reused when one is given, otherwise a
 * new row is inflated.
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
import mx.com.miritix.keplermovil.clases.Factura;

public class ClientesFacturasAdapter extends ArrayAdapter<Factura> {

    private Context context;

    public ClientesFacturasAdapter(Context pcontext, ArrayList<Factura> obj) {
        super(pcontext, 0, obj);
        context=pcontext;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Factura obj = getItem(position);

        View view = convertView;
        if(view ==null){
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view=inflater.inflate(R.layout.item_clientes_facturas,parent,false);
        }

        // The missing casts rely on the generic findViewById, which infers TextView from the
        // assigned variable.
        TextView item_factura = (view).findViewById(R.id.item_factura);
        TextView item_fecha = (view).findViewById(R.id.item_fecha);
        TextView item_documento =  (view).findViewById(R.id.item_documento);
        TextView item_sucursal = (view).findViewById(R.id.item_sucursal);
        TextView item_total = (view).findViewById(R.id.item_total);
        TextView item_subtotal = (view).findViewById(R.id.item_subtotal);
        TextView item_iva = (view).findViewById(R.id.item_iva);
        TextView item_cliente = (view).findViewById(R.id.item_cliente);
        TextView item_fecha_consulta =(view).findViewById(R.id.item_fecha_consulta);


        // Labels prefix the raw values, for example invoice 120 at branch 4 shows "FACT-120" and
        // "SUC-4". Document and folio share one line, separated by spaces.
        item_factura.setText("FACT-" + obj.getK_factura());
        item_documento.setText("DOC-" + obj.getK_docto() + "   FOLIO-" +obj.getK_folio());
        item_sucursal.setText("SUC-" + obj.getK_sucursal());
        item_fecha.setText(obj.getK_fecha());

        // Prepending "" turns each amount into text with Java's default number formatting. This
        // also keeps an int from being treated as a resource id.
        item_subtotal.setText(""+obj.getK_subtotal());
        item_iva.setText(""+obj.getK_iva());
        item_total.setText(""+obj.getK_total());

        // The customer is shown as code, " - ", then name.
        item_cliente.setText(obj.getK_cli_cod()+ " - "+obj.getK_cliente());
        item_fecha_consulta.setText(obj.getK_fecha_consulta());


        return view;

    }
}
