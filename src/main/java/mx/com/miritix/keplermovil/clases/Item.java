/*
 * Holds a codigo, a descripcion and an extra String set once by the constructor and read through
 * getters.
 */
package mx.com.miritix.keplermovil.clases;

public class Item {

    private String codigo;
    private String descripcion;
    private String extra;

    public Item(String codigo, String descripcion, String extra) {
        this.codigo = codigo;
        this.descripcion = descripcion;
        this.extra = extra;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getDescripcion() {
        return descripcion;
    }
}
