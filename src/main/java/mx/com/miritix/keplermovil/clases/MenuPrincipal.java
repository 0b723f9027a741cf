/*
 * Holds eleven Integer values, one per menu_* field, set together by the single constructor and
 * read back through getters. They are wrapper Integers, so a null argument stays null and a caller
 * that unboxes it throws NullPointerException. This class does not limit them to any range.
 */
package mx.com.miritix.keplermovil.clases;

public class MenuPrincipal {

    private Integer menu_pedidos;
    private Integer menu_clientes;
    private Integer menu_recuento_stock;
    private Integer menu_precios;
    private Integer menu_validacion;
    private Integer menu_despacho;
    private Integer menu_liquidacion_fisica;
    private Integer menu_liquidacion_monetaria;
    private Integer menu_cobros;
    private Integer menu_proveedores;
    private Integer menu_cargas;

    /**
     * Arguments are assigned by position, and all eleven share the Integer type, so swapping two
     * of them still compiles; callers must follow this parameter order exactly.
     */
    public MenuPrincipal(Integer menu_pedidos, Integer menu_clientes, Integer menu_recuento_stock, Integer menu_precios, Integer menu_validacion, Integer menu_despacho, Integer menu_liquidacion_fisica, Integer menu_liquidacion_monetaria, Integer menu_cobros, Integer menu_proveedores, Integer menu_cargas) {
        this.menu_pedidos = menu_pedidos;
        this.menu_clientes = menu_clientes;
        this.menu_recuento_stock = menu_recuento_stock;
        this.menu_precios = menu_precios;
        this.menu_validacion = menu_validacion;
        this.menu_despacho = menu_despacho;
        this.menu_liquidacion_fisica = menu_liquidacion_fisica;
        this.menu_liquidacion_monetaria = menu_liquidacion_monetaria;
        this.menu_cobros = menu_cobros;
        this.menu_proveedores = menu_proveedores;
        this.menu_cargas = menu_cargas;
    }

    public Integer getMenu_pedidos() {
        return menu_pedidos;
    }

    public Integer getMenu_clientes() {
        return menu_clientes;
    }

    public Integer getMenu_recuento_stock() {
        return menu_recuento_stock;
    }

    public Integer getMenu_precios() {
        return menu_precios;
    }

    public Integer getMenu_validacion() {
        return menu_validacion;
    }

    public Integer getMenu_despacho() {
        return menu_despacho;
    }

    public Integer getMenu_cargas() {
        return menu_cargas;
    }
}
