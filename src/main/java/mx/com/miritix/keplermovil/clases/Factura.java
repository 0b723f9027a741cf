/*
 * Holds one record read from a ksoap2 SoapObject by getFactura. Three amounts are converted to
 * Double through Utils.aDouble, and every other field keeps the reply's String. Values are set
 * only inside getFactura, on a new instance, and then read through getters; there are no setters.
 */
package mx.com.miritix.keplermovil.clases;

import org.ksoap2.serialization.SoapObject;

import mx.com.miritix.keplermovil.utils.Utils;

/** One invoice of the ERP's ConsultaConsecutivo reply. */
public class Factura {

    private String k_sucursal;
    private String k_cli_cod;
    private String k_cliente;
    private String k_docto;
    private String k_factura;
    private String k_folio;
    private String k_fecha;
    private String k_moneda;
    private Double k_subtotal;
    private Double k_iva;
    private Double k_total;
    private String k_fecha_consulta;

    /**
     * Yields an all-null object; getFactura fills a separate fresh instance and leaves its
     * receiver unchanged.
     */
    public Factura() {
    }

    /** Reads one invoice record; fechaConsulta is when it was asked for. */
    public Factura getFactura(SoapObject o, String fechaConsulta) {
        Factura f = new Factura();
        // Unlike Deposito and Direccion, these Strings are stored untrimmed, so any padding in the
        // reply stays in the values.
        f.k_sucursal = o.getPropertySafelyAsString("k_sucursal");
        f.k_cli_cod = o.getPropertySafelyAsString("k_cli_cod");
        f.k_cliente = o.getPropertySafelyAsString("k_cliente");
        f.k_docto = o.getPropertySafelyAsString("k_docto");
        f.k_factura = o.getPropertySafelyAsString("k_factura");
        f.k_folio = o.getPropertySafelyAsString("k_folio");
        f.k_fecha = o.getPropertySafelyAsString("k_fecha");
        f.k_moneda = o.getPropertySafelyAsString("k_moneda");
        // Only k_subtotal, k_iva and k_total are converted; what an empty or non-numeric property
        // becomes depends on Utils.aDouble.
        f.k_subtotal = Utils.aDouble(o.getPropertySafelyAsString("k_subtotal"));
        f.k_iva = Utils.aDouble(o.getPropertySafelyAsString("k_iva"));
        f.k_total = Utils.aDouble(o.getPropertySafelyAsString("k_total"));
        // Comes from the caller rather than the reply, so every record parsed for one request can
        // carry the same value.
        f.k_fecha_consulta = fechaConsulta;
        return f;
    }

    public String getK_sucursal() {
        return k_sucursal;
    }

    public String getK_cli_cod() {
        return k_cli_cod;
    }

    public String getK_cliente() {
        return k_cliente;
    }

    public String getK_docto() {
        return k_docto;
    }

    public String getK_factura() {
        return k_factura;
    }

    public String getK_folio() {
        return k_folio;
    }

    public String getK_fecha() {
        return k_fecha;
    }

    public String getK_moneda() {
        return k_moneda;
    }

    public Double getK_subtotal() {
        return k_subtotal;
    }

    public Double getK_iva() {
        return k_iva;
    }

    public Double getK_total() {
        return k_total;
    }

    public String getK_fecha_consulta() {
        return k_fecha_consulta;
    }
}
