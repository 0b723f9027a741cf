/*
 * Holds one order entirely as text values: header amounts, codes, dates and position, plus its
 * lines and delivery addresses as lists. The constructor fills everything except ped_tot_lineas
 * and detalle_envio, which stay null until their setters are called. The lists are stored by
 * reference, so changes the caller later makes to them show through this object.
 */
package mx.com.miritix.keplermovil.clases;

import java.util.ArrayList;

public class Pedido {

    private String ped_nro;
    private String ped_cod_tmp;
    private String ped_emp_cod;
    private String ped_nro_comp;
    /**
     * Amounts are strings, so no number format or rounding is applied here; whatever text the
     * caller passes is stored as is.
     */
    private String ped_imp_bruto;
    private String ped_dto;
    private String ped_imp_subtotal;
    private String ped_imp_total;
    private String ped_imp_secundario;
    private String ped_cond_venta;
    private String ped_ven_cod;
    private String ped_tipo_venta;
    private String ped_dia_entrega;
    private String ped_tipo;
    private String ped_cli_codigo;
    private String ped_tipo_compra;
    private String ped_tipo_transporte;
    private String ped_fec_mod;
    private String ped_mod;
    private String ped_fec_sinc;
    private String ped_latitud;
    private String ped_longitud;
    private String ped_observaciones;
    private String ped_habilitado;
    /**
     * The order's lines, kept as the very list passed in; a null list stays null.
     */
    private ArrayList<Pedido_Detalle> ped_renglones;
    /**
     * Delivery addresses are held as Cliente objects, not as a separate address type.
     */
    private ArrayList<Cliente> dirEntrega;
    private String ped_tot_lineas;
    /**
     * A second list of lines, independent of ped_renglones; nothing here keeps the two in step.
     */
    private ArrayList<Pedido_Detalle> detalle_envio;

    /**
     * Twenty-four String parameters in a row, so swapping two of them still compiles; callers must
     * keep this exact order.
     */
    public Pedido(String ped_nro, String ped_cod_tmp, String ped_emp_cod, String ped_nro_comp, String ped_imp_bruto, String ped_dto, String ped_imp_subtotal, String ped_imp_total, String ped_imp_secundario, String ped_cond_venta, String ped_ven_cod, String ped_tipo_venta, String ped_dia_entrega, String ped_tipo, String ped_cli_codigo, String ped_tipo_compra, String ped_tipo_transporte, String ped_fec_mod, String ped_mod, String ped_fec_sinc, String ped_latitud, String ped_longitud, String ped_observaciones, String ped_habilitado, ArrayList<Pedido_Detalle> ped_renglones, ArrayList<Cliente> dirEntrega) {
        this.ped_nro = ped_nro;
        this.ped_cod_tmp = ped_cod_tmp;
        this.ped_emp_cod = ped_emp_cod;
        this.ped_nro_comp = ped_nro_comp;
        this.ped_imp_bruto = ped_imp_bruto;
        this.ped_dto = ped_dto;
        this.ped_imp_subtotal = ped_imp_subtotal;
        this.ped_imp_total = ped_imp_total;
        this.ped_imp_secundario = ped_imp_secundario;
        this.ped_cond_venta = ped_cond_venta;
        this.ped_ven_cod = ped_ven_cod;
        this.ped_tipo_venta = ped_tipo_venta;
        this.ped_dia_entrega = ped_dia_entrega;
        this.ped_tipo = ped_tipo;
        this.ped_cli_codigo = ped_cli_codigo;
        this.ped_tipo_compra = ped_tipo_compra;
        this.ped_tipo_transporte = ped_tipo_transporte;
        this.ped_fec_mod = ped_fec_mod;
        this.ped_mod = ped_mod;
        this.ped_fec_sinc = ped_fec_sinc;
        this.ped_latitud = ped_latitud;
        this.ped_longitud = ped_longitud;
        this.ped_observaciones = ped_observaciones;
        this.ped_habilitado = ped_habilitado;
        this.ped_renglones = ped_renglones;
        this.dirEntrega = dirEntrega;
    }

    /**
     * Stored as given and not derived from ped_renglones, so it can disagree with that list's
     * size.
     */
    public void setPed_tot_lineas(String ped_tot_lineas) {
        this.ped_tot_lineas = ped_tot_lineas;
    }

    public void setDetalle_envio(ArrayList<Pedido_Detalle> detalle_envio) {
        this.detalle_envio = detalle_envio;
    }
}
