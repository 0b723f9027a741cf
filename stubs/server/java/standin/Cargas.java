/*
 * Stand-in for the ERP's PHP JSON load services under /wspuntosimonline/ (part of the stand-in
 * servers, see Servidor): loads (cargas) with their lines and states, kept in memory.
 * States: H pending -> R cut -> V validated -> F invoiced -> D dispatched.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Cargas {

    private static final Map<String, String> ESTADOS = Map.of("H", "PENDIENTE", "R", "RECORTADA", "V", "VALIDADA",
            "F", "FACTURADA", "D", "DESPACHADA");

    private final Servidor servidor;

    Cargas(Servidor servidor) {
        this.servidor = servidor;
    }

    String atender(String servicio, Map<String, String> p) {
        switch (servicio) {
            case "buscaTodasCargas.php":
                return todas(p.getOrDefault("filtro", ""));
            case "buscaRepartidor.php":
                return Servidor.exito(servidor.tabla("repartidores"));
            default:
                break;
        }
        JsonObject carga = carga(p);
        if (carga == null) {
            return error("La carga " + p.get("car_pto_nro") + "-" + p.get("car_nro") + " no existe.");
        }
        String estado = Servidor.texto(carga, "car_est_pro");
        switch (servicio) {
            case "buscaDespachoCarga.php": {
                JsonArray filas = new JsonArray();
                filas.add(cabecera(carga));
                return Servidor.exito(filas);
            }
            case "buscaDetalleDespacho.php":
                return detalleDespacho(carga, p.get("filtro"), p.getOrDefault("art_cod_ing", ""));
            case "guardaDespachoCarga.php": {
                if (!estado.equals("F")) {
                    return error("La carga no está lista para despacho.");
                }
                JsonObject linea = linea(carga, p.get("crd_art_cod"));
                if (linea == null) {
                    return error("El artículo no pertenece a la carga.");
                }
                double validada;
                try {
                    validada = Double.parseDouble(p.getOrDefault("crd_can_validada", "").trim());
                } catch (NumberFormatException e) {
                    return error("Cantidad validada no válida.");
                }
                if (validada < 0 || validada > linea.get("crd_can_art").getAsDouble()) {
                    return error("Las unidades validadas superan a las despachadas!");
                }
                linea.addProperty("crd_can_validada", validada);
                return ok();
            }
            case "despachaCarga.php": {
                if (!estado.equals("F")) {
                    return error("La carga no está facturada.");
                }
                JsonObject repartidor = repartidor(p.getOrDefault("car_cli_ide", ""));
                if (repartidor == null) {
                    return error("Ingrese el código del repartidor.");
                }
                carga.addProperty("car_cli_ide", Servidor.texto(repartidor, "cli_ide"));
                carga.addProperty("cli_apn", Servidor.texto(repartidor, "cli_apn"));
                return cambiar(carga, "D");
            }
            case "anulaDespachoCarga.php":
                if (!estado.equals("D")) {
                    return error("La carga no está despachada.");
                }
                return cambiar(carga, "F");
            case "buscaValidacionCarga.php": {
                JsonArray filas = new JsonArray();
                for (JsonElement e : carga.getAsJsonArray("lineas")) {
                    JsonObject l = e.getAsJsonObject();
                    JsonObject f = cabecera(carga);
                    f.add("peso", l.get("peso"));
                    f.add("crd_art_cod", l.get("crd_art_cod"));
                    f.add("art_des", l.get("art_des"));
                    f.add("unidades", l.get("crd_can_art"));
                    f.add("bultos", l.get("crd_can_bul"));
                    f.add("recorte", l.get("recorte"));
                    f.add("crd_art_uni_x_bul", l.get("crd_art_uni_x_bul"));
                    filas.add(f);
                }
                return Servidor.exito(filas);
            }
            case "guardaRecorteCarga.php": {
                // A preventa load takes cuts until it is validated; a quick (VED) load also once validated or dispatched.
                boolean rapida = Servidor.texto(carga, "car_tip").equals("VED");
                if (!estado.equals("H") && !estado.equals("R") && !(rapida && (estado.equals("V") || estado.equals("D")))) {
                    return error("La carga ya fue validada, no admite recortes.");
                }
                JsonObject linea = linea(carga, p.get("car_art_cod"));
                if (linea == null) {
                    return error("El artículo no pertenece a la carga.");
                }
                double recorte;
                try {
                    recorte = Double.parseDouble(p.getOrDefault("car_can_rec", "").trim());
                } catch (NumberFormatException e) {
                    return error("Cantidad de recorte no válida.");
                }
                if (recorte <= 0 || recorte > linea.get("crd_can_art").getAsDouble()) {
                    return error("El recorte debe ser mayor a cero y no superar las unidades.");
                }
                linea.addProperty("recorte", recorte);
                return rapida ? ok() : cambiar(carga, "R");
            }
            case "validaCarga.php":
                if (!estado.equals("H") && !estado.equals("R")) {
                    return error("La carga no está pendiente de validación.");
                }
                return cambiar(carga, "V");
            case "anulaValidacionCarga.php": {
                if (!estado.equals("V")) {
                    return error("La carga no está validada.");
                }
                boolean recortada = false;
                for (JsonElement e : carga.getAsJsonArray("lineas")) {
                    recortada |= e.getAsJsonObject().get("recorte").getAsDouble() > 0;
                }
                return cambiar(carga, recortada ? "R" : "H");
            }
            default:
                return error("Servicio no encontrado: " + servicio);
        }
    }

    /** The loads that pass the filter's state list, type and limit, newest first. */
    private String todas(String filtro) {
        Matcher estados = Pattern.compile("car_est_pro IN \\(([^)]*)\\)").matcher(filtro);
        Matcher tipo = Pattern.compile("car_tip = '(\\w+)'").matcher(filtro);
        Matcher limite = Pattern.compile("LIMIT (\\d+),(\\d+)").matcher(filtro);
        boolean porEstado = estados.find();
        boolean porTipo = tipo.find();
        List<JsonObject> lista = new ArrayList<JsonObject>();
        for (JsonElement e : servidor.tabla("cargas")) {
            JsonObject c = e.getAsJsonObject();
            if ((!porEstado || estados.group(1).contains("'" + Servidor.texto(c, "car_est_pro") + "'"))
                    && (!porTipo || tipo.group(1).equals(Servidor.texto(c, "car_tip")))) {
                lista.add(c);
            }
        }
        lista.sort(Comparator.comparing((JsonObject c) -> c.get("car_pto_nro").getAsInt())
                .thenComparing(c -> c.get("car_nro").getAsInt()).reversed());
        if (limite.find()) {
            int desde = Math.min(Integer.parseInt(limite.group(1)), lista.size());
            lista = lista.subList(desde, Math.min(lista.size(), desde + Integer.parseInt(limite.group(2))));
        }
        JsonArray filas = new JsonArray();
        for (JsonObject c : lista) {
            filas.add(cabecera(c));
        }
        return Servidor.exito(filas);
    }

    /** All lines of the load, or the one line that the filter (barcode, code or description) names. */
    private String detalleDespacho(JsonObject carga, String filtro, String codigoIngresado) {
        Matcher barra = Pattern.compile("arb_cod_bar\\s*=\\s*'([^']*)'").matcher(filtro == null ? "" : filtro);
        Matcher codigo = Pattern.compile("art_cod\\s*=\\s*(\\d+)").matcher(filtro == null ? "" : filtro);
        Matcher descripcion = Pattern.compile("art_des like '%(.*)%'").matcher(filtro == null ? "" : filtro);
        boolean porBarra = barra.find(), porCodigo = codigo.find(), porDescripcion = descripcion.find();
        JsonArray filas = new JsonArray();
        for (JsonElement e : carga.getAsJsonArray("lineas")) {
            JsonObject l = e.getAsJsonObject();
            boolean pasa = filtro == null
                    || porBarra && l.getAsJsonArray("arb_cod_bar").toString().contains("\"" + barra.group(1) + "\"")
                    || porCodigo && l.get("crd_art_cod").getAsString().equals(codigo.group(1))
                    || porDescripcion && Servidor.texto(l, "art_des").matches(".*" + Pattern.quote(descripcion.group(1)).replace("%", "\\E.*\\Q") + ".*");
            if (pasa) {
                JsonObject f = new JsonObject();
                for (String campo : new String[]{"crd_art_cod", "art_des", "crd_can_art", "crd_can_bul", "crd_art_uni_x_bul", "crd_can_validada"}) {
                    f.add(campo, l.get(campo));
                }
                f.addProperty("crd_art_cod_ing", filtro == null ? "" : codigoIngresado);
                double validada = l.get("crd_can_validada").getAsDouble();
                f.addProperty("orden", validada <= 0 ? 1 : validada < l.get("crd_can_art").getAsDouble() ? 2 : 3);
                filas.add(f);
            }
        }
        return Servidor.exito(filas);
    }

    private JsonObject cabecera(JsonObject c) {
        JsonObject f = new JsonObject();
        f.addProperty("car_emp_cod", 1);
        for (String campo : new String[]{"car_pto_nro", "car_nro", "car_est_pro", "car_cli_ide", "cli_apn", "crd_fec", "crd_usr_name", "car_tip", "cli_lpr_cod"}) {
            f.add(campo, c.get(campo));
        }
        f.addProperty("car_est_des", ESTADOS.get(Servidor.texto(c, "car_est_pro")));
        return f;
    }

    private JsonObject carga(Map<String, String> p) {
        for (JsonElement e : servidor.tabla("cargas")) {
            JsonObject c = e.getAsJsonObject();
            if (Servidor.texto(c, "car_pto_nro").equals(p.getOrDefault("car_pto_nro", "").trim())
                    && Servidor.texto(c, "car_nro").equals(p.getOrDefault("car_nro", "").trim())) {
                return c;
            }
        }
        return null;
    }

    private static JsonObject linea(JsonObject carga, String articulo) {
        for (JsonElement e : carga.getAsJsonArray("lineas")) {
            if (e.getAsJsonObject().get("crd_art_cod").getAsString().equals(articulo == null ? "" : articulo.trim())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject repartidor(String codigo) {
        for (JsonElement e : servidor.tabla("repartidores")) {
            if (Servidor.texto(e.getAsJsonObject(), "cli_ide").equals(codigo.trim())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String cambiar(JsonObject carga, String estado) {
        carga.addProperty("car_est_pro", estado);
        return ok();
    }

    private static String ok() {
        return Servidor.exito(new JsonArray());
    }

    private static String error(String descripcion) {
        JsonObject r = new JsonObject();
        r.addProperty("error", "1");
        r.addProperty("descripcion", descripcion);
        return r.toString();
    }
}
