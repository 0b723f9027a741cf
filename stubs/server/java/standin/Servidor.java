/*
 * Stand-in for the servers that the app talks to, none of which can be had here: the ERP's SOAP
 * web service (Erp), its PHP JSON load services under /wspuntosimonline/ (Cargas), the preventa
 * PHP endpoints that receive order summaries and GPS novedades, and the licence server, which
 * always refuses. It works on the data file datos.json, kept in memory while it runs.
 *
 * Start: java standin.Servidor <port> [tls-keystore]  (it also serves ports 80 and, with a
 * keystore, 443 for the preventa host names, when it may bind them).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Servidor {

    final JsonObject datos;
    /** What the app posted: documents (orders and counts), order summaries, novedades. */
    public final List<JsonObject> documentos = new ArrayList<JsonObject>();
    public final List<JsonObject> pedidosRecibidos = new ArrayList<JsonObject>();
    public final List<JsonObject> novedadesRecibidas = new ArrayList<JsonObject>();
    private final Erp erp = new Erp(this);
    private final Cargas cargas = new Cargas(this);
    private final List<HttpServer> servidores = new ArrayList<HttpServer>();
    private int siguienteDocumento = 5000;
    /** A SOAP action whose answer waits, once, until soltar opens; llego opens when it has come. */
    public volatile String retener = "";
    public final CountDownLatch llego = new CountDownLatch(1);
    public final CountDownLatch soltar = new CountDownLatch(1);

    public Servidor() {
        try (InputStream in = Servidor.class.getResourceAsStream("datos.json")) {
            datos = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        Servidor s = new Servidor();
        int puerto = s.iniciar(Integer.parseInt(args[0]));
        s.iniciarPreventa(args.length > 1 ? args[1] : null, "changeit");
        System.out.println("Stand-in servers on port " + puerto);
    }

    /** Serves everything on the port (0: a free one) of the loopback address; gives the port. */
    public synchronized int iniciar(int puerto) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
        atender(http);
        return http.getAddress().getPort();
    }

    /** Also ports 80 and, with a keystore, 443, where the preventa host names lead; skipped when busy. */
    public synchronized void iniciarPreventa(String keystore, String clave) throws Exception {
        try {
            atender(HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0));
        } catch (IOException e) {
            System.err.println("Port 80 not served: " + e.getMessage());
        }
        if (keystore == null) {
            return;
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keystore)) {
            ks.load(in, clave.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, clave.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        try {
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            atender(https);
        } catch (IOException e) {
            System.err.println("Port 443 not served: " + e.getMessage());
        }
    }

    public synchronized void detener() {
        for (HttpServer s : servidores) {
            s.stop(0);
        }
        servidores.clear();
    }

    private void atender(HttpServer server) {
        server.createContext("/", this::responder);
        server.start();
        servidores.add(server);
    }

    private void responder(HttpExchange ex) throws IOException {
        try {
            String ruta = ex.getRequestURI().getPath();
            String cuerpo = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String respuesta;
            String tipo = "application/json; charset=utf-8";
            int estado = 200;
            if (retener.equals(String.valueOf(ex.getRequestHeaders().getFirst("SOAPAction")).replace("\"", ""))) {
                llego.countDown();
                soltar.await();
            }
            synchronized (this) {
                if (ruta.startsWith("/wspuntosimonline/")) {
                    respuesta = cargas.atender(ruta.substring(ruta.lastIndexOf('/') + 1), parametros(ex.getRequestURI().getRawQuery()));
                } else if (ruta.startsWith("/preventaphp_2020/guardarPedido.php")) {
                    respuesta = guardarPedido(cuerpo);
                } else if (ruta.startsWith("/preventaphp_2020/guardarNovedad.php")) {
                    respuesta = guardarNovedad(cuerpo);
                } else if (ruta.startsWith("/wsauth/autenticarEmpresaKepler.php")) {
                    respuesta = licencia(parametros(ex.getRequestURI().getRawQuery()).get("licencia"));
                } else if (ruta.startsWith("/wsauth/")) {
                    estado = 404;
                    respuesta = "{}";
                } else {
                    String accion = ex.getRequestHeaders().getFirst("SOAPAction");
                    tipo = "text/xml; charset=utf-8";
                    respuesta = erp.atender(ruta, accion == null ? "" : accion.replace("\"", ""), cuerpo);
                    if (respuesta.contains(":Fault>")) {
                        estado = 500;
                    }
                }
            }
            byte[] bytes = respuesta.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", tipo);
            ex.getResponseHeaders().set("Cache-Control", "no-store");
            // It closes a connection that asked for it, and says so, so that no client reuses it.
            if ("close".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Connection"))) {
                ex.getResponseHeaders().set("Connection", "close");
            }
            ex.sendResponseHeaders(estado, bytes.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        } catch (RuntimeException | InterruptedException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    static Map<String, String> parametros(String query) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        if (query == null) {
            return m;
        }
        for (String par : query.split("&")) {
            int i = par.indexOf('=');
            String k = i < 0 ? par : par.substring(0, i);
            String v = i < 0 ? "" : par.substring(i + 1);
            m.put(decodificar(k), decodificar(v));
        }
        return m;
    }

    private static String decodificar(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** The licence server's stand-in: it refuses every licence. */
    private String licencia(String licencia) {
        JsonObject r = new JsonObject();
        r.addProperty("estado", "0");
        r.addProperty("empresa", "Licencia " + (licencia == null ? "" : licencia) + " no autorizada.");
        return r.toString();
    }

    private String guardarPedido(String cuerpo) {
        JsonObject peticion = new JsonParser().parse(cuerpo).getAsJsonObject();
        JsonArray filas = new JsonArray();
        for (JsonElement p : new JsonParser().parse(peticion.get("pedidos").getAsString()).getAsJsonArray()) {
            pedidosRecibidos.add(p.getAsJsonObject());
            JsonObject fila = new JsonObject();
            fila.add("pedido", p.getAsJsonObject().get("ped_cod_tmp"));
            filas.add(fila);
        }
        return exito(filas);
    }

    private String guardarNovedad(String cuerpo) {
        JsonObject peticion = new JsonParser().parse(cuerpo).getAsJsonObject();
        JsonArray filas = new JsonArray();
        String ahora = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date());
        for (JsonElement n : new JsonParser().parse(peticion.get("novedad").getAsString()).getAsJsonArray()) {
            novedadesRecibidas.add(n.getAsJsonObject());
            JsonObject fila = new JsonObject();
            fila.add("codigointerno", n.getAsJsonObject().get("nov_tmp_id"));
            fila.addProperty("fechatransferencia", ahora);
            fila.addProperty("error", "");
            filas.add(fila);
        }
        return exito(filas);
    }

    static String exito(JsonArray filas) {
        JsonObject r = new JsonObject();
        r.addProperty("error", "0");
        r.add("rows", filas);
        return r.toString();
    }

    synchronized int nuevoNumeroDocumento() {
        return ++siguienteDocumento;
    }

    /** A table of the data as it stands now (the tests check there what the app changed). */
    public JsonArray tabla(String nombre) {
        return datos.getAsJsonArray(nombre);
    }

    static String texto(JsonObject o, String campo) {
        JsonElement e = o.get(campo);
        return e == null || e.isJsonNull() ? "" : e.isJsonArray() ? new Gson().toJson(e) : e.getAsString();
    }
}
