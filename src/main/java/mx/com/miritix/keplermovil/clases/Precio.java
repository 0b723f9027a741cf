/*
 * Holds one article's price in one price list, with only getters, so it does not change after
 * construction; every field type is Serializable, so Java serialization can write it whole.
 */
package mx.com.miritix.keplermovil.clases;

import java.io.Serializable;

public class Precio implements Serializable {

    private String apr_art_cod;
    private Integer apr_lpr_cod;
    /**
     * Boxed Double, so an amount can be null; unboxing null in arithmetic throws
     * NullPointerException.
     */
    private Double apr_imp_neto;
    private Double apr_imp_final;

    public Precio(String apr_art_cod, Integer apr_lpr_cod, Double apr_imp_neto, Double apr_imp_final) {
        this.apr_art_cod = apr_art_cod;
        this.apr_lpr_cod = apr_lpr_cod;
        this.apr_imp_neto = apr_imp_neto;
        this.apr_imp_final = apr_imp_final;
    }

    public String getApr_art_cod() {
        return apr_art_cod;
    }

    public Integer getApr_lpr_cod() {
        return apr_lpr_cod;
    }

    public Double getApr_imp_neto() {
        return apr_imp_neto;
    }

    public Double getApr_imp_final() {
        return apr_imp_final;
    }
}
