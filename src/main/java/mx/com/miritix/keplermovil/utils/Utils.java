package mx.com.miritix.keplermovil.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.speech.RecognizerIntent;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import mx.com.miritix.keplermovil.clases.Configuracion;
import mx.com.miritix.keplermovil.database.DataBaseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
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
    /** An unreadable second date counts as passed (true), so an unreadable licence expiry is expired. */
    public static boolean fecha1EsMayorFecha2(String fecha1, String fecha2) {
        Date segunda;
        try {
            segunda = parsear(fecha2, "dd/MM/yyyy");
        } catch (ParseException e) {
            return true;
        }
        try {
            return parsear(fecha1, "dd/MM/yyyy").after(segunda);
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

    /** A typed date as dd/MM/yyyy (d/M/yyyy is read too). */
    public static String fechaStrDisplay(String fecha, String patron) {
        return strFechaHoraDisplay(fecha, patron);
    }

    /** True for a real dd/MM/yyyy (or d/M/yyyy) date. */
    public static boolean validaFecha(String fecha) {
        try {
            parsear(fecha, "dd/MM/yyyy");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Today plus the days, in the pattern. */
    public static String sumarDiasFechaActual(String patron, int dias) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, dias);
        return new SimpleDateFormat(patron, Locale.getDefault()).format(c.getTime());
    }

    /** A number that is positive, or zero when admiteCero. */
    public static boolean validaDoublePositivos(String valor, boolean admiteCero) {
        try {
            double d = Double.parseDouble(valor.trim());
            return d > 0 || (admiteCero && d == 0);
        } catch (Exception e) {
            return false;
        }
    }

    /** A temporary order number of its own: the customer's code and the moment. */
    public static String generaCodigoPedido(String cliCod) {
        return generaCodigo(cliCod.trim(), "");
    }

    /** A code of its own: the prefix, the user and the moment to the millisecond. */
    public static String generaCodigo(String prefijo, String usuario) {
        String medio = usuario.trim().length() > 0 ? "-" + usuario.trim() : "";
        return (prefijo + medio + "-" + getFechaActual("yyyyMMddHHmmssSSS")).toUpperCase();
    }

    /** What a read barcode gives: its text under "codigo"; empty when nothing was read. */
    public static HashMap<String, String> decodificaCodigo(String tipo, String codigo) {
        HashMap<String, String> hm = new HashMap<String, String>();
        if (!isEmpty(codigo)) {
            hm.put("codigo", codigo.trim());
        }
        return hm;
    }

    /**
     * A quantity given as canArt units plus canBul bundles of uxb units, as whole bundles
     * ("bultos") and the units left ("unidades").
     */
    public static HashMap<String, Double> getUnidadesBultos(Double uxb, Double canArt, Double canBul) {
        double porBulto = uxb == null || uxb.isNaN() ? 0 : uxb;
        double total = (canArt == null || canArt.isNaN() ? 0 : canArt) + (canBul == null || canBul.isNaN() ? 0 : canBul) * porBulto;
        double bultos = porBulto > 1 ? Math.floor(total / porBulto) : 0;
        HashMap<String, Double> hm = new HashMap<String, Double>();
        hm.put("bultos", bultos);
        hm.put("unidades", redondear(total - bultos * porBulto, 2));
        return hm;
    }

    public static Intent configEntradaVoz() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        return intent;
    }

    public static AlertDialog.Builder mostrarDialogBuilder(Context context, String titulo, String mensaje) {
        return new AlertDialog.Builder(context).setTitle(titulo).setMessage(mensaje);
    }

    public static void mostrarNotificacion(Context context, String mensaje) {
        Toast.makeText(context, mensaje, Toast.LENGTH_LONG).show();
    }

    /** Edits the host and port of the data services (config_usr_ip_sinc, config_usr_puerto_sinc). */
    public static void modificarDialogoSincronizacion(final Context context) {
        final DataBaseHandler db = new DataBaseHandler(context);
        Configuracion config = null;
        try {
            db.db_open();
            config = db.config_buscar("");
        } catch (EventoExcepcion e) {
            abrirDialogoInformacion(context, "Error", e.getMessage());
        }
        if (config == null) {
            return;
        }
        final Configuracion c = config;
        final EditText host = new EditText(context);
        host.setHint("Servidor");
        host.setText(config.getConfig_usr_ip_sinc());
        final EditText puerto = new EditText(context);
        puerto.setHint("Puerto");
        puerto.setInputType(InputType.TYPE_CLASS_NUMBER);
        puerto.setText("" + config.getConfig_usr_puerto_sinc());
        LinearLayout campos = new LinearLayout(context);
        campos.setOrientation(LinearLayout.VERTICAL);
        campos.addView(host);
        campos.addView(puerto);
        new AlertDialog.Builder(context).setTitle("Servidor de sincronización").setView(campos)
                .setNegativeButton("Cancelar", null)
                .setPositiveButton("Guardar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // The stored user row with the new pair; config_usuario binds the host.
                            db.config_usuario(new Configuracion(c.getConfig_usr_name(), c.getConfig_usr_pwd(), c.getConfig_usr_apn(), c.getConfig_usr_niv(),
                                    c.getConfig_usr_pto_nro(), c.getConfig_usr_dep_cod(), c.getConfig_usr_cli_ide(), c.getConfig_usr_ip_aut(), c.getConfig_usr_puerto_aut(),
                                    host.getText().toString().trim(), aEntero(puerto.getText().toString()), c.getConfig_usr_chg_precio(), c.getConfig_usr_ing_bultos(),
                                    c.getConfig_usr_ing_unidades(), c.getConfig_usr_ing_sincargo(), c.getConfig_usr_ing_dto(), c.getConfig_usr_ing_cobros(),
                                    c.getConfig_usr_ver_cod_bar(), c.getConfig_usr_ver_stock(), c.getConfig_usr_imprime(), c.getConfig_usr_sinc_auto(),
                                    c.getConfig_usr_alta_clientes(), c.getConfig_usr_sinc_dir()));
                        } catch (EventoExcepcion e) {
                            abrirDialogoInformacion(context, "Error", e.getMessage());
                        }
                    }
                }).show();
    }
}
