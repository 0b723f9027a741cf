/*
 * Starts the Servidor on the port given by the system property "puerto" (0 when unset) and points
 * the app's authentication preferences at localhost and that port. It then launches whatever
 * activity the package manager reports as the launch intent, under Robolectric with native
 * graphics. Once the screen is set up, it walks the window's view tree printing each visible text,
 * or a bracketed hint when the text is empty. Last, it measures, lays out and draws the decor view
 * onto a 480x800 bitmap and saves it as a PNG under target.
 */
package mx.com.miritix.keplermovil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import standin.Servidor;

/**
 * The README's start: the stand-in servers, then the app's launcher activity as Android starts it
 * (the manifest's MAIN/LAUNCHER intent), under Robolectric; prints the screen's texts and writes
 * target/pantalla.png. Run with: mvn test -Dtest=Inicio
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Inicio {

    @Test
    public void iniciar() throws Exception {
        // The value returned by iniciar, not the property value, is what gets written to the
        // preferences and printed below.
        int puerto = new Servidor().iniciar(Integer.getInteger("puerto", 0));
        Context app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so both keys are stored before the activity is built
        // below; the port is stored as text, e.g. 8080 becomes "8080".
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("ip_autenticacion", "localhost").putString("puerto_autenticacion", "" + puerto).commit();

        // Resolving the entry screen from the package manager means the test follows whatever the
        // manifest marks as launcher instead of naming a class.
        Intent lanzador = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the resolved launcher class is not an Activity.
        Class<? extends Activity> clase = Class.forName(lanzador.getComponent().getClassName()).asSubclass(Activity.class);
        // The launch intent is passed in so the activity sees the same action and categories it
        // would get from the home screen.
        Activity pantalla = Robolectric.buildActivity(clase, lanzador).setup().get();

        System.out.println("Stand-in servers on port " + puerto + "; screen " + clase.getSimpleName() + ":");
        View raiz = pantalla.getWindow().getDecorView();
        imprimirTextos(raiz);
        // Fixed EXACTLY specs force a 480x800 layout whatever size Robolectric's display reports;
        // measure and layout must both run before draw, or the views have no size to paint into.
        Bitmap imagen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        raiz.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        raiz.layout(0, 0, 480, 800);
        raiz.draw(new Canvas(imagen));
        try (FileOutputStream png = new FileOutputStream("target/pantalla.png")) {
            imagen.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("Screenshot: target/pantalla.png");
    }

    /**
     * Depth-first, children in index order. Visibility is checked only on the view itself, so a
     * VISIBLE child inside a hidden group is still reached and printed.
     */
    private static void imprimirTextos(View v) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            TextView t = (TextView) v;
            // Text wins over hint: an empty text with hint "Clave" prints "[Clave]"; empty text
            // with a null hint gives "", which the next check skips.
            CharSequence texto = t.getText().length() > 0 ? t.getText() : t.getHint() == null ? "" : "[" + t.getHint() + "]";
            if (texto.length() > 0) {
                System.out.println("  " + texto);
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                imprimirTextos(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
