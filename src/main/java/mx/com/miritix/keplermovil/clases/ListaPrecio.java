/*
 * Pairs an Integer code with a description; toString returns lpr_des, so rendering the object as
 * text shows the description, or null if none was given.
 */
package mx.com.miritix.keplermovil.clases;

public class ListaPrecio {

    private Integer lpr_cod;
    private String lpr_des;

    public ListaPrecio(Integer lpr_cod, String lpr_des) {
        this.lpr_cod = lpr_cod;
        this.lpr_des = lpr_des;
    }

    public Integer getLpr_cod() {
        return lpr_cod;
    }

    @Override
    public String toString() {
        return lpr_des;
    }
}
