package mx.com.miritix.keplermovil.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class Utils {

    /** Stored date-time formats that strFechaHoraDisplay reads, the date-only one last. */
    private static final String[] FORMATOS_ENTRADA = {"yyyy/MM/dd HH:mm:ss", "dd/MM/yyyy HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy"};

    public static String getFechaActual(String patron) {
        return new SimpleDateFormat(patron, Locale.getDefault()).format(new Date());
    }

    public static String getStrFechaActual(String patron) {
        return getFechaActual(patron);
    }

    /** Now as yyyy/MM/dd HH:mm:ss, the form that new java.util.Date(String) reads. */
    public static String getStrFechaHoraActual() {
        return getFechaActual("yyyy/MM/dd HH:mm:ss");
    }

    private static Date parsear(String fecha, String patron) throws ParseException {
        SimpleDateFormat formato = new SimpleDateFormat(patron, Locale.getDefault());
        formato.setLenient(false);
        return formato.parse(fecha.trim());
    }

    /** A stored date (or date-time) in the given pattern; the text as it was when it can't be read. */
    public static String strFechaHoraDisplay(String fecha, String patronSalida) {
        if (fecha == null) {
            return "";
        }
        for (String patron : FORMATOS_ENTRADA) {
            try {
                return new SimpleDateFormat(patronSalida, Locale.getDefault()).format(parsear(fecha, patron));
            } catch (ParseException ignored) {
            }
        }
        return fecha;
    }

    /** dd/MM/yyyy (or d/M/yyyy) as yyyy-MM-dd. */
    public static String strFecha(String fecha) {
        return strFechaHoraDisplay(fecha, "yyyy-MM-dd");
    }

    /** dd/MM/yyyy (or d/M/yyyy) as MM/dd/yyyy. */
    public static String getFechaUsa(String fecha) {
        return strFechaHoraDisplay(fecha, "MM/dd/yyyy");
    }

    /** Days from the first yyyy-MM-dd date to the second. */
    public static Integer calculaDias(String desde, String hasta) {
        try {
            long ms = parsear(hasta, "yyyy-MM-dd").getTime() - parsear(desde, "yyyy-MM-dd").getTime();
            return (int) TimeUnit.MILLISECONDS.toDays(ms);
        } catch (ParseException e) {
            return 0;
        }
    }

    /** True when the first dd/MM/yyyy date is later than the second. */
    public static boolean fecha1EsMayorFecha2(String fecha1, String fecha2) {
        try {
            return parsear(fecha1, "dd/MM/yyyy").after(parsear(fecha2, "dd/MM/yyyy"));
        } catch (ParseException e) {
            return false;
        }
    }

    public static Double redondear(double valor, int decimales) {
        return new BigDecimal(Double.toString(valor)).setScale(decimales, RoundingMode.HALF_UP).doubleValue();
    }

    public static Object inicializaCampo(String valor, String defecto) {
        return isEmpty(valor) ? defecto : valor;
    }

    public static boolean isEmpty(String valor) {
        return valor == null || valor.trim().length() == 0;
    }

    public static Integer aEntero(String valor) {
        try {
            return Integer.parseInt(valor.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static Double aDouble(String valor) {
        try {
            return Double.parseDouble(valor.trim());
        } catch (Exception e) {
            return 0.0;
        }
    }

    /** The text to show for a failed Volley request: the server's reply when it sent one. */
    public static String getErrorVolley(Context context, VolleyError error) {
        NetworkResponse respuesta = error.networkResponse;
        if (respuesta != null && respuesta.data != null) {
            return "Error " + respuesta.statusCode + ": " + new String(respuesta.data, StandardCharsets.UTF_8);
        }
        return error.getMessage() != null ? error.getMessage() : "Error de conexión con el servidor.";
    }

    /** Saves the image as a PNG in the app's files and gives its path as a Uri. */
    public static Uri guardarImagenEnAlmacenamientoInterno(Context context, Bitmap imagen, String nombreArchivo) throws IOException {
        File archivo = new File(context.getFilesDir(), nombreArchivo);
        try (FileOutputStream salida = new FileOutputStream(archivo)) {
            imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
        return Uri.parse(archivo.getAbsolutePath());
    }

    public static void abrirDialogoInformacion(Context context, String titulo, String mensaje) {
        new AlertDialog.Builder(context).setTitle(titulo).setMessage(mensaje).setPositiveButton("Aceptar", null).show();
    }

    public static void mostrarDialogoMensaje(Context context, String titulo, String mensaje) {
        abrirDialogoInformacion(context, titulo, mensaje);
    }

    public static void mostrarDialogo(Context context, String titulo, String mensaje) {
        abrirDialogoInformacion(context, titulo, mensaje);
    }

    public static void mostrarSnackBar(View vista, String mensaje, boolean largo) {
        Snackbar.make(vista, mensaje == null ? "" : mensaje, largo ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT).show();
    }
}
