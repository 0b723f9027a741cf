/*
 * Stand-in for the ERP's SOAP web service (part of the stand-in servers, see Servidor): login,
 * searches, stock, balance, invoices and new documents, worked out from datos.json. Replies put
 * the answer's parts as children of one reply element, text leaves without xsi:type.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

class Erp {

    private final Servidor servidor;

    Erp(Servidor servidor) {
        this.servidor = servidor;
    }

    String atender(String ruta, String accion, String cuerpo) {
        Element raiz;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(cuerpo.getBytes(StandardCharsets.UTF_8)));
            raiz = hijos(hijo(doc.getDocumentElement(), "Body")).get(0);
        } catch (Exception e) {
            return falla("Solicitud no válida: " + e.getMessage());
        }
        Element login = hijo(raiz, "Login");
        JsonObject usuario = login == null ? null : usuario(texto(login, "user"), texto(login, "pass"));
        String clave = ruta + " " + accion;
        if (clave.equals("/WSlogin login")) {
            return usuario == null
                    ? respuesta(accion, prim("status", "0"), prim("message", "Usuario o clave incorrectos"))
                    : respuesta(accion, prim("status", "1"), "<user><k_name>" + esc(Servidor.texto(usuario, "k_name")) + "</k_name></user>");
        }
        if (usuario == null) {
            return falla("Usuario o clave incorrectos");
        }
        switch (clave) {
            case "/WSk75Store StoreSearch":
                return buscar(accion, "almacenes", raiz, new String[0]);
            case "/WSk75Branch BranchSearch":
                return buscar(accion, "sucursales", raiz, new String[0]);
            case "/WSk75Items ItemSearch":
                return buscarArticulos(accion, raiz);
            case "/WSk75Customer CustomerSearch":
                return buscar(accion, "clientes", raiz, new String[]{"k_code", "k_name", "k_pricelist", "k_pricelist_dscr"});
            case "/WSDeliveryAddress AddressSearch":
                return buscar(accion, "direcciones", raiz, null);
            case "/WSk75Items GetItem":
                return articulo(accion, texto(raiz, "k_code"), texto(raiz, "k_client"));
            case "/WSk75Items ItemStock":
                return existencias(accion, hijo(raiz, "GetStock"));
            case "/WSk75Customer CustomerBalance":
                return saldo(accion, hijo(raiz, "Balance"));
            case "/WebServiceSOAPConsFact ConsultaConsecutivo":
                return facturas(accion, hijo(raiz, "Data"));
            case "/WSk80Docs NewDoc":
                return nuevoDocumento(accion, hijo(raiz, "Doc"), "pedido");
            case "/WSk80Inventory NewDoc":
                return nuevoDocumento(accion, hijo(raiz, "Doc"), "recuento");
            default:
                return falla("Operación no soportada: " + clave);
        }
    }

    private JsonObject usuario(String user, String pass) {
        for (JsonElement e : servidor.tabla("usuarios")) {
            JsonObject u = e.getAsJsonObject();
            if (Servidor.texto(u, "user").equalsIgnoreCase(user.trim()) && Servidor.texto(u, "pass").equals(pass.trim())) {
                return u;
            }
        }
        return null;
    }

    /** Records of the table that pass the Search filters, with the fields asked for (all when campos is null). */
    private String buscar(String accion, String tabla, Element raiz, String[] siempre) {
        List<String> registros = new ArrayList<String>();
        for (JsonObject o : filtrar(tabla, raiz)) {
            registros.add(registro("record", o, campos(raiz, siempre, o)));
        }
        return lista(accion, registros);
    }

    private String buscarArticulos(String accion, Element raiz) {
        List<String> registros = new ArrayList<String>();
        for (JsonObject o : filtrar("articulos", raiz)) {
            JsonArray codigos = o.getAsJsonArray("k_barcode");
            List<String> barras = new ArrayList<String>();
            for (JsonElement c : codigos) {
                barras.add(c.getAsString());
            }
            if (barras.isEmpty()) {
                barras.add("");
            }
            // One record for each barcode of the article, as the ERP lists them.
            for (String barra : barras) {
                Map<String, String> valores = articuloValores(o, null);
                valores.put("k_barcode", barra);
                Map<String, String> pedidos = new LinkedHashMap<String, String>();
                for (String campo : campos(raiz, new String[]{"k_code"}, o)) {
                    pedidos.put(campo, valores.get(campo));
                }
                registros.add(registro("item", pedidos));
            }
        }
        return lista(accion, registros);
    }

    private Map<String, String> articuloValores(JsonObject o, String cliente) {
        Map<String, String> v = new LinkedHashMap<String, String>();
        for (String campo : new String[]{"k_code", "k_dscr", "k_currency", "k_status", "k_unit", "k_unit2"}) {
            v.put(campo, Servidor.texto(o, campo));
        }
        JsonArray precios = o.getAsJsonArray("k_price");
        String[] nombres = {"k_price", "k_price2", "k_price3", "k_price4"};
        String lista = null;
        Double especial = null;
        if (cliente != null) {
            JsonObject c = buscarPor("clientes", "k_code", cliente);
            lista = c == null ? null : Servidor.texto(c, "k_pricelist");
            for (JsonElement e : servidor.tabla("precios_especiales")) {
                JsonObject p = e.getAsJsonObject();
                if (Servidor.texto(p, "k_client").equals(cliente) && Servidor.texto(p, "k_code").equals(v.get("k_code"))) {
                    especial = p.get("k_price").getAsDouble();
                }
            }
        }
        for (int i = 0; i < nombres.length; i++) {
            boolean listaDelCliente = lista != null && lista.equals(String.valueOf(i + 1));
            v.put(nombres[i], String.valueOf(listaDelCliente && especial != null ? especial : precios.get(i).getAsDouble()));
        }
        return v;
    }

    private String articulo(String accion, String codigo, String cliente) {
        JsonObject o = buscarPor("articulos", "k_code", codigo.trim());
        if (o == null) {
            return respuesta(accion, prim("status", "0"), prim("message", "Item not found"));
        }
        return respuesta(accion, prim("status", "1"), registro("item", articuloValores(o, cliente.trim())));
    }

    /** Stock of an article: a GetStock k_code is the article, k_store the store, k_branch the branch. */
    private String existencias(String accion, Element filtro) {
        String articulo = texto(filtro, "k_code").trim();
        String almacen = texto(filtro, "k_store").trim();
        String sucursal = texto(filtro, "k_branch").trim();
        if (buscarPor("articulos", "k_code", articulo) == null) {
            return respuesta(accion, prim("status", "0"), prim("message", "Item not found"));
        }
        Map<String, StringBuilder> sucursales = new LinkedHashMap<String, StringBuilder>();
        double total = 0;
        for (JsonElement e : servidor.tabla("existencias")) {
            JsonObject s = e.getAsJsonObject();
            if (!Servidor.texto(s, "k_code").equals(articulo)) {
                continue;
            }
            total += s.get("k_stock").getAsDouble();
            if ((sucursal.isEmpty() || sucursal.equals(Servidor.texto(s, "k_branch")))
                    && (almacen.isEmpty() || almacen.equals(Servidor.texto(s, "k_store")))) {
                sucursales.computeIfAbsent(Servidor.texto(s, "k_branch"), k -> new StringBuilder())
                        .append("<store k_store=\"").append(esc(Servidor.texto(s, "k_store")))
                        .append("\" k_stock=\"").append(s.get("k_stock").getAsDouble()).append("\"/>");
            }
        }
        StringBuilder item = new StringBuilder("<item k_code=\"" + esc(articulo) + "\" k_stock=\"" + total + "\">");
        for (Map.Entry<String, StringBuilder> s : sucursales.entrySet()) {
            item.append("<branch k_branch=\"").append(esc(s.getKey())).append("\">").append(s.getValue()).append("</branch>");
        }
        return respuesta(accion, prim("status", "1"), item.append("</item>").toString());
    }

    /** Credit limit, balance (what its invoices up to the date still owe) and what is left. */
    private String saldo(String accion, Element balance) {
        String codigo = texto(balance, "k_code").trim();
        JsonObject cliente = buscarPor("clientes", "k_code", codigo);
        if (cliente == null) {
            return falla("Cliente " + codigo + " no existe");
        }
        Date hasta = fecha(texto(balance, "k_date"), "yyyy-MM-dd");
        double saldo = 0;
        for (JsonElement e : servidor.tabla("facturas")) {
            JsonObject f = e.getAsJsonObject();
            if (Servidor.texto(f, "k_cli_cod").equals(codigo) && (hasta == null || !fecha(Servidor.texto(f, "k_fecha"), "yyyy-MM-dd").after(hasta))) {
                saldo += f.get("k_total").getAsDouble() - f.get("k_pagado").getAsDouble();
            }
        }
        double limite = cliente.get("k_credit").getAsDouble();
        return respuesta(accion, prim("limit", String.valueOf(limite)), prim("balance", String.valueOf(saldo)),
                prim("available", String.valueOf(limite - saldo)));
    }

    private String facturas(String accion, Element datos) {
        String sucursal = texto(datos, "Sucursal").trim();
        String cliente = texto(datos, "ClaveCliente").trim();
        String moneda = texto(datos, "Moneda").trim();
        Date desde = fecha(texto(datos, "FechaInicial"), "MM/dd/yyyy");
        Date hasta = fecha(texto(datos, "FechaFinal"), "MM/dd/yyyy");
        List<String> partes = new ArrayList<String>();
        double subtotal = 0, iva = 0, total = 0;
        for (JsonElement e : servidor.tabla("facturas")) {
            JsonObject f = e.getAsJsonObject();
            Date fecha = fecha(Servidor.texto(f, "k_fecha"), "yyyy-MM-dd");
            if ((sucursal.isEmpty() || sucursal.equals(Servidor.texto(f, "k_sucursal")))
                    && (cliente.isEmpty() || cliente.equalsIgnoreCase(Servidor.texto(f, "k_cli_cod")))
                    && (moneda.isEmpty() || moneda.equalsIgnoreCase(Servidor.texto(f, "k_moneda")))
                    && (desde == null || !fecha.before(desde)) && (hasta == null || !fecha.after(hasta))) {
                Map<String, String> v = new LinkedHashMap<String, String>();
                for (String campo : new String[]{"k_sucursal", "k_cli_cod", "k_docto", "k_factura", "k_folio", "k_fecha", "k_moneda", "k_subtotal", "k_iva", "k_total"}) {
                    v.put(campo, Servidor.texto(f, campo));
                }
                JsonObject c = buscarPor("clientes", "k_code", Servidor.texto(f, "k_cli_cod"));
                v.put("k_cliente", c == null ? "" : Servidor.texto(c, "k_name"));
                partes.add(registro("invoice", v));
                subtotal += f.get("k_subtotal").getAsDouble();
                iva += f.get("k_iva").getAsDouble();
                total += f.get("k_total").getAsDouble();
            }
        }
        partes.add(0, prim("status", "1"));
        partes.add(1, prim("message", partes.size() - 2 + " facturas"));
        if (partes.size() > 2) {
            partes.add("<totals><Subtotal>" + subtotal + "</Subtotal><Iva>" + iva + "</Iva><Gtotal>" + total + "</Gtotal></totals>");
        }
        return respuesta(accion, partes.toArray(new String[0]));
    }

    /** Keeps an order (or a stock count) with its lines; answers status, message, document and folio. */
    private String nuevoDocumento(String accion, Element doc, String clase) {
        JsonObject d = new JsonObject();
        d.addProperty("clase", clase);
        for (Element e : hijos(doc)) {
            if (!e.getLocalName().equals("k_items")) {
                d.addProperty(e.getLocalName(), e.getTextContent());
            }
        }
        if (!servidor.tabla("tipos_documento").contains(new com.google.gson.JsonPrimitive(Servidor.texto(d, "k_tipo")))) {
            return respuesta(accion, prim("status", "0"), prim("message", "Tipo de documento no válido: " + Servidor.texto(d, "k_tipo")));
        }
        if (clase.equals("pedido") && buscarPor("clientes", "k_code", Servidor.texto(d, "k_clave")) == null) {
            return respuesta(accion, prim("status", "0"), prim("message", "Cliente no existe: " + Servidor.texto(d, "k_clave")));
        }
        JsonArray lineas = new JsonArray();
        for (Element item : hijos(hijo(doc, "k_items"))) {
            JsonObject l = new JsonObject();
            for (Element e : hijos(item)) {
                l.addProperty(e.getLocalName(), e.getTextContent());
            }
            if (buscarPor("articulos", "k_code", Servidor.texto(l, "k_parte").trim()) == null) {
                return respuesta(accion, prim("status", "0"), prim("message", "Artículo no existe: " + Servidor.texto(l, "k_parte")));
            }
            lineas.add(l);
        }
        if (lineas.size() == 0) {
            return respuesta(accion, prim("status", "0"), prim("message", "Documento sin partidas"));
        }
        int numero = servidor.nuevoNumeroDocumento();
        d.add("k_items", lineas);
        d.addProperty("documento", "D" + numero);
        d.addProperty("folio", String.valueOf(numero));
        servidor.documentos.add(d);
        return respuesta(accion, prim("status", "1"), prim("message", "Documento generado"), prim("document", "D" + numero),
                prim("folio", String.valueOf(numero)));
    }

    // ---- records and filters

    private List<JsonObject> filtrar(String tabla, Element raiz) {
        Element search = hijo(raiz, "Search");
        List<JsonObject> r = new ArrayList<JsonObject>();
        for (JsonElement e : servidor.tabla(tabla)) {
            JsonObject o = e.getAsJsonObject();
            boolean pasa = true;
            for (Element f : search == null ? new ArrayList<Element>() : hijos(search)) {
                if (!f.getLocalName().equals("add") && !Servidor.texto(o, f.getLocalName()).equalsIgnoreCase(f.getTextContent().trim())) {
                    pasa = false;
                }
            }
            if (pasa) {
                r.add(o);
            }
        }
        return r;
    }

    /** The fields that Search adds, after those always sent; every field when there is no Search. */
    private List<String> campos(Element raiz, String[] siempre, JsonObject o) {
        Element search = hijo(raiz, "Search");
        List<String> campos = new ArrayList<String>();
        if (siempre == null || search == null) {
            campos.addAll(o.keySet());
            return campos;
        }
        campos.addAll(List.of(siempre));
        for (Element a : hijos(search)) {
            if (a.getLocalName().equals("add") && !campos.contains(a.getTextContent().trim())) {
                campos.add(a.getTextContent().trim());
            }
        }
        return campos;
    }

    private String registro(String nombre, JsonObject o, List<String> campos) {
        Map<String, String> v = new LinkedHashMap<String, String>();
        for (String c : campos) {
            v.put(c, Servidor.texto(o, c));
        }
        return registro(nombre, v);
    }

    private static String registro(String nombre, Map<String, String> valores) {
        StringBuilder sb = new StringBuilder("<" + nombre + ">");
        for (Map.Entry<String, String> e : valores.entrySet()) {
            sb.append(prim(e.getKey(), e.getValue() == null ? "" : e.getValue()));
        }
        return sb.append("</").append(nombre).append(">").toString();
    }

    /** A list of records; a lone record gets a count after it, since the reply needs two parts; none is an error. */
    private static String lista(String accion, List<String> registros) {
        if (registros.isEmpty()) {
            return respuesta(accion, prim("status", "0"), prim("message", "No se encontraron registros"));
        }
        List<String> partes = new ArrayList<String>(registros);
        if (partes.size() < 2) {
            partes.add(prim("count", "1"));
        }
        return respuesta(accion, partes.toArray(new String[0]));
    }

    private JsonObject buscarPor(String tabla, String campo, String valor) {
        for (JsonElement e : servidor.tabla(tabla)) {
            if (Servidor.texto(e.getAsJsonObject(), campo).equalsIgnoreCase(valor)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // ---- XML

    private static String respuesta(String accion, String... partes) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><" + accion + "Response>" + String.join("", partes) + "</" + accion + "Response></soap:Body></soap:Envelope>";
    }

    private static String falla(String mensaje) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + esc(mensaje)
                + "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
    }

    private static String prim(String nombre, String valor) {
        return "<" + nombre + ">" + esc(valor) + "</" + nombre + ">";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static List<Element> hijos(Element e) {
        List<Element> r = new ArrayList<Element>();
        for (Node n = e == null ? null : e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                r.add((Element) n);
            }
        }
        return r;
    }

    private static Element hijo(Element e, String nombre) {
        for (Element h : hijos(e)) {
            if (h.getLocalName().equals(nombre)) {
                return h;
            }
        }
        return null;
    }

    private static String texto(Element e, String nombre) {
        Element h = hijo(e, nombre);
        return h == null ? "" : h.getTextContent();
    }

    private static Date fecha(String texto, String patron) {
        try {
            SimpleDateFormat f = new SimpleDateFormat(patron, Locale.ROOT);
            f.setLenient(false);
            return texto == null || texto.trim().isEmpty() ? null : f.parse(texto.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
