/*
 * Holds seven String values assigned by position in the single constructor. All share the String
 * type, so swapped arguments still compile unnoticed, and callers must keep this exact order.
 */
package mx.com.miritix.keplermovil.clases;

public class Novedad {

    private String nov_tmp_id;
    private String nov_ven_cod;
    private String nov_fec;
    private String nov_tipo;
    private String nov_valor1;
    private String nov_valor2;
    private String fecha_envio;

    public Novedad(String nov_tmp_id, String nov_ven_cod, String nov_fec, String nov_tipo, String nov_valor1, String nov_valor2, String fecha_envio) {
        this.nov_tmp_id = nov_tmp_id;
        this.nov_ven_cod = nov_ven_cod;
        this.nov_fec = nov_fec;
        this.nov_tipo = nov_tipo;
        this.nov_valor1 = nov_valor1;
        this.nov_valor2 = nov_valor2;
        this.fecha_envio = fecha_envio;
    }
}
