/*
 * Renders each Direccion as one list row with three text lines: street, colonia and municipio.
 * getView reuses a recycled row when the list supplies one. It builds the street line from the
 * street code, the street name and the optional exterior and interior numbers, and hides the
 * colonia or municipio line when its value is blank.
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
import mx.com.miritix.keplermovil.clases.Direccion;

public class DireccionAdapter extends ArrayAdapter<Direccion>{

    private Context context;

    public DireccionAdapter(Context pcontext, ArrayList<Direccion> obj) {
        super(pcontext, 0, obj);
        this.context=pcontext;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Direccion obj = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_direccion, parent, false);
        }

        TextView item_calle_cod=convertView.findViewById(R.id.item_calle);
        TextView item_colonia=convertView.findViewById(R.id.item_colonia);
        TextView item_municipio=convertView.findViewById(R.id.item_municipio);

        String calle="";

        // The street code always comes first, in parentheses, so code 12 and street "Hidalgo" give
        // "(12) Hidalgo".
        calle=calle+"("+obj.getCli_calle_codigo()+") "+obj.getCli_calle();
        // Each number is trimmed and appended only when it is non-blank, so numext " 45 " with an
        // empty numint gives "(12) Hidalgo 45".
        if (obj.getCli_numext().trim().length()>0){
            calle = calle+" "+obj.getCli_numext().trim();
        }
        if (obj.getCli_numint().trim().length()>0){
            calle = calle+" "+obj.getCli_numint().trim();
        }

        item_calle_cod.setText("" + calle);
        // Visibility is set back to VISIBLE on every bind because a recycled row may still be GONE
        // from an earlier item.
        item_calle_cod.setVisibility(View.VISIBLE);
        if (calle.length()<=0){
            item_calle_cod.setVisibility(View.GONE);
        }
        item_colonia.setText("" + obj.getCli_colo());
        item_colonia.setVisibility(View.VISIBLE);
        if (obj.getCli_colo().trim().length()<=0){
            item_colonia.setVisibility(View.GONE);
        }
        item_municipio.setText("" + obj.getCli_mun());
        item_municipio.setVisibility(View.VISIBLE);
        if (obj.getCli_mun().trim().length()<=0){
            item_municipio.setVisibility(View.GONE);
        }

        return convertView;
    }
}
