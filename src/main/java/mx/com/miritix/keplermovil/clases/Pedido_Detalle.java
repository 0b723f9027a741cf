/*
 * Holds one order line as text: row number, company and article codes, quantities, prices,
 * discount, amounts, tax, weight, lot and serial. All 21 values are set once in the constructor,
 * and the class has no setters, so a line keeps what it was built with.
 */
package mx.com.miritix.keplermovil.clases;

public class Pedido_Detalle {

    private String pde_renglon;
    private String pde_emp_cod;
    private String pde_art_cod;
    private String pde_cantidad;
    /**
     * Quantities are strings and the class does no arithmetic, so keeping pde_cantidad,
     * pde_cantidad_bul and pde_uni_x_bul consistent is left to whoever builds the line.
     */
    private String pde_cantidad_bul;
    private String pde_cantidad_sc;
    private String pde_dto;
    private String pde_uni_x_bul;
    private String pde_pre_unit;
    private String pde_pre_neto;
    private String pde_imp_bruto;
    private String pde_imp_dto;
    private String pde_imp_neto;
    private String pde_imp_iva;
    private String pde_imp_total;
    private String pde_imp_secundario;
    private String pde_peso;
    private String pde_lote;
    private String pde_serie;
    private String pde_pre_lista;
    private String pde_sin_cargo;

    /**
     * Twenty-one String parameters in field order; arguments swapped by mistake compile without
     * error.
     */
    public Pedido_Detalle(String pde_renglon, String pde_emp_cod, String pde_art_cod, String pde_cantidad, String pde_cantidad_bul, String pde_cantidad_sc, String pde_dto, String pde_uni_x_bul, String pde_pre_unit, String pde_pre_neto, String pde_imp_bruto, String pde_imp_dto, String pde_imp_neto, String pde_imp_iva, String pde_imp_total, String pde_imp_secundario, String pde_peso, String pde_lote, String pde_serie, String pde_pre_lista, String pde_sin_cargo) {
        this.pde_renglon = pde_renglon;
        this.pde_emp_cod = pde_emp_cod;
        this.pde_art_cod = pde_art_cod;
        this.pde_cantidad = pde_cantidad;
        this.pde_cantidad_bul = pde_cantidad_bul;
        this.pde_cantidad_sc = pde_cantidad_sc;
        this.pde_dto = pde_dto;
        this.pde_uni_x_bul = pde_uni_x_bul;
        this.pde_pre_unit = pde_pre_unit;
        this.pde_pre_neto = pde_pre_neto;
        this.pde_imp_bruto = pde_imp_bruto;
        this.pde_imp_dto = pde_imp_dto;
        this.pde_imp_neto = pde_imp_neto;
        this.pde_imp_iva = pde_imp_iva;
        this.pde_imp_total = pde_imp_total;
        this.pde_imp_secundario = pde_imp_secundario;
        this.pde_peso = pde_peso;
        this.pde_lote = pde_lote;
        this.pde_serie = pde_serie;
        this.pde_pre_lista = pde_pre_lista;
        this.pde_sin_cargo = pde_sin_cargo;
    }
}
