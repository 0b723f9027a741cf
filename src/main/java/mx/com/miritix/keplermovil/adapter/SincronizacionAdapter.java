/*
 * Lists LogError entries as sync status rows showing the table alias, the date, a record count and
 * an optional error message. An empty date reads "No Iniciada". A blank error hides the message
 * and paints the count blue, while any error text shows the message and paints the count red.
 */
package mx.com.miritix.keplermovil.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import mx.com.miritix.keplermovil.R;
import mx.com.miritix.keplermovil.clases.LogError;

public class SincronizacionAdapter extends ArrayAdapter<LogError> {

    private Context context;

    public SincronizacionAdapter(Context pcontext, List<LogError> arrayList) {
        super(pcontext, 0, arrayList);
        this.context = pcontext;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LogError obj = getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_sincronizacion, parent, false);
        }

        TextView itemTextViewTabla=convertView.findViewById(R.id.item_tabla);
        TextView itemTextViewFecha=convertView.findViewById(R.id.item_fec);
        TextView itemTextViewReg=convertView.findViewById(R.id.item_reg);
        TextView itemTextViewMensaje=convertView.findViewById(R.id.item_status);

        itemTextViewTabla.setText(obj.getLog_alias_tabla().trim());

        // Only a zero-length date shows "No Iniciada". The date is not trimmed here, so a date
        // made only of spaces is printed as it is.
        if (obj.getLog_fecha().length()<=0) {
            itemTextViewFecha.setText("No Iniciada");
        }else{
            itemTextViewFecha.setText(obj.getLog_fecha());
        }

        itemTextViewReg.setText(obj.getLog_reg() + "");

        // Both visibility and text are set in each branch because the row may be recycled from an
        // item whose error state differs.
        if (obj.getLog_error().toString().trim().length()<=0){
            itemTextViewMensaje.setVisibility(View.GONE);
            itemTextViewMensaje.setText("");
        }else{
            itemTextViewMensaje.setVisibility(View.VISIBLE);
            itemTextViewMensaje.setText(obj.getLog_error());
        }

        // This uses the same trimmed-blank test as above, so the count colour always matches
        // whether the message is visible: blue with no error, red with one.
        if (obj.getLog_error().toString().trim().length()<=0) {
            itemTextViewReg.setTextColor(Color.BLUE);
        }else{
            itemTextViewReg.setTextColor(Color.RED);
        }

        return convertView;
    }
}
