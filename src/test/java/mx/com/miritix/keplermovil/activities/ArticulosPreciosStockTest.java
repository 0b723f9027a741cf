/*
 * Robolectric tests of the article picker, the price lookup and the stock screens, each preparing
 * local data with sincronizado or a stored company with empresa before building the activity. Each
 * test drives views by id, then checks adapter rows, text views, the intent started next or the
 * result intent the activity leaves. For the stock query, rows are read only after the activity's
 * mAuthTask is null. filas turns any list's adapter items into their toString text so price rows
 * can be compared as plain strings.
 */
package mx.com.miritix.keplermovil.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import mx.com.miritix.keplermovil.ConServidor;
import mx.com.miritix.keplermovil.R;
import mx.com.miritix.keplermovil.clases.Articulo;
import mx.com.miritix.keplermovil.clases.Articulo_Stock;
import mx.com.miritix.keplermovil.utils.Constantes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ArticulosPreciosStockTest extends ConServidor {

    /**
     * Reads items through the adapter rather than the child views, so rows that are not laid out
     * or off screen are still included; each row is its item's toString.
     */
    private static List<String> filas(ListView lv) {
        List<String> r = new ArrayList<String>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            r.add(lv.getAdapter().getItem(i).toString());
        }
        return r;
    }

    @Test
    public void pickingAnArticleReturnsItToTheScreenThatAsked() throws Exception {
        sincronizado();
        // prg_padre tells the picker which screen asked for it, and art_des is the search text;
        // "ARROZ" must match exactly one article, as the count assertion checks.
        Intent pedido = new Intent().putExtra("prg_padre", Constantes.PRG_CONSULTA_PRECIOS).putExtra("art_des", "ARROZ");
        ArticulosActivity a = Robolectric.buildActivity(ArticulosActivity.class, pedido.setClassName("mx.com.miritix.keplermovil",
                ArticulosActivity.class.getName())).setup().get();
        ListView lv = a.findViewById(R.id.lvArticulos);
        assertEquals(1, lv.getAdapter().getCount());

        // Position 0 is the only row; the null view and zero id are all performItemClick needs
        // here.
        lv.performItemClick(null, 0, 0);

        ShadowActivity sa = shadowOf(a);
        assertTrue(a.isFinishing());
        // The asserted result code is RESULT_CANCELED, and the chosen Articulo travels in the
        // result intent's extras under "articulo", here code "200".
        assertEquals(Activity.RESULT_CANCELED, sa.getResultCode());
        assertEquals("200", ((Articulo) sa.getResultIntent().getExtras().get("articulo")).getArt_cod());

        // Back returns to the screen that asked, with no article and no new screen.
        ArticulosActivity otra = Robolectric.buildActivity(ArticulosActivity.class, pedido).setup().get();
        // Makes this picker look as if ConsultaPreciosActivity started it for a result.
        shadowOf(otra).setCallingActivity(new ComponentName(otra, ConsultaPreciosActivity.class));
        otra.onBackPressed();
        assertTrue(otra.isFinishing());
        assertNull(shadowOf(otra).getNextStartedActivity());
        // The result intent is dereferenced here, so back must still set one, just without the
        // article.
        assertNull(shadowOf(otra).getResultIntent().getExtras().get("articulo"));
    }

    @Test
    public void priceLookupByBarcodeShowsTheArticleAndItsPrices() throws Exception {
        sincronizado();
        ConsultaPreciosActivity c = Robolectric.buildActivity(ConsultaPreciosActivity.class).setup().get();

        ((EditText) c.findViewById(R.id.et_codigo)).setText("7501000000028");
        c.findViewById(R.id.btn_buscar).performClick();

        assertEquals("100 - ACEITE VEGETAL 1L", ((TextView) c.findViewById(R.id.tv_articulo)).getText().toString());
        List<String> precios = filas((ListView) c.findViewById(R.id.lv_precios));
        assertEquals(4, precios.size());
        assertEquals("PRECIO 1:  $ 30.0", precios.get(0));
        assertEquals("PRECIO 4:  $ 27.0", precios.get(3));

        // The stock button opens StockActivity with art_cod set to the code of the article shown,
        // "100".
        c.findViewById(R.id.btn_stock).performClick();
        Intent stock = shadowOf(c).getNextStartedActivity();
        assertEquals(StockActivity.class.getName(), stock.getComponent().getClassName());
        assertEquals("100", stock.getStringExtra("art_cod"));
    }

    @Test
    public void priceLookupOfAnUnknownCodeSaysSo() throws Exception {
        sincronizado();
        ConsultaPreciosActivity c = Robolectric.buildActivity(ConsultaPreciosActivity.class).setup().get();

        ((EditText) c.findViewById(R.id.et_codigo)).setText("999");
        c.findViewById(R.id.btn_buscar).performClick();

        // An unknown code leaves a not-found text in the article label and an adapter that exists
        // but is empty.
        assertEquals("Artículo no encontrado!", ((TextView) c.findViewById(R.id.tv_articulo)).getText().toString());
        assertEquals(0, ((ListView) c.findViewById(R.id.lv_precios)).getAdapter().getCount());
    }

    @Test
    public void stockOfAnArticleComesFromTheErpPerBranchAndStore() throws Exception {
        sincronizado();
        StockActivity s = Robolectric.buildActivity(StockActivity.class,
                new Intent().setClassName("mx.com.miritix.keplermovil", StockActivity.class.getName()).putExtra("art_cod", "100")).setup().get();
        // The rows below are read only once mAuthTask is null, the condition this test takes to
        // mean the stock query is over.
        esperar(() -> s.mAuthTask == null);

        ListView lv = s.findViewById(R.id.lv);
        List<String> filas = new ArrayList<String>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Articulo_Stock st = (Articulo_Stock) lv.getAdapter().getItem(i);
            filas.add(st.getSucCod() + "/" + st.getDepCod() + "=" + st.getStock());
        }
        // Each row is branch/store=stock; 40.0 + 15.0 + 8.0 = 63.0, the figure the total label
        // must show.
        assertEquals("[1/1=40.0, 1/2=15.0, 2/3=8.0]", filas.toString());
        assertEquals("Stock Total:   63.0", ((TextView) s.findViewById(R.id.tv_total)).getText().toString());
    }

    @Test
    public void theStockFilterWithoutBranchesSearchesByArticleOnly() throws Exception {
        empresa("JUAN", "1234");
        // Built with no intent extras, so no article code reaches the screen.
        StockActivity s = Robolectric.buildActivity(StockActivity.class).setup().get();

        // Confirms the filter dialog with no branch entered; the info label then reads "Consulta
        // OFFLINE".
        s.findViewById(R.id.navigation_filtrar).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals("Consulta OFFLINE", ((TextView) s.findViewById(R.id.tv_info)).getText().toString());
    }
}
