/*
 * Holds one counted article of a stock count: ids, depot, the code as typed and the barcode,
 * description, last count in units and bundles, article code, and two dates. Every value comes
 * from the constructor and there are no setters, so the object does not change after it is built.
 */
package mx.com.miritix.keplermovil.clases;

public class Recuento_Det {

    private Integer red_id;
    private Integer red_rec_id;
    private Integer red_dep_cod;
    private String red_art_cod_ing;
    private String red_art_cod_bar;
    private String red_art_des;
    /**
     * Counts are Double, so fractional quantities fit; a null count makes its getter return null.
     */
    private Double red_ult_conteo;
    private Double red_ult_conteo_bul;
    private String red_art_cod;
    private String red_fec_mod;
    private String red_fec_sinc;

    /**
     * Eleven positional parameters; within the Integer, String and Double groups, swapped
     * arguments of the same type still compile.
     */
    public Recuento_Det(Integer red_id, Integer red_rec_id, Integer red_dep_cod, String red_art_cod_ing, String red_art_cod_bar, String red_art_des, Double red_ult_conteo, Double red_ult_conteo_bul, String red_art_cod, String red_fec_mod, String red_fec_sinc) {
        this.red_id = red_id;
        this.red_rec_id = red_rec_id;
        this.red_dep_cod = red_dep_cod;
        this.red_art_cod_ing = red_art_cod_ing;
        this.red_art_cod_bar = red_art_cod_bar;
        this.red_art_des = red_art_des;
        this.red_ult_conteo = red_ult_conteo;
        this.red_ult_conteo_bul = red_ult_conteo_bul;
        this.red_art_cod = red_art_cod;
        this.red_fec_mod = red_fec_mod;
        this.red_fec_sinc = red_fec_sinc;
    }

    public Integer getRed_id() {
        return red_id;
    }

    public Integer getRed_dep_cod() {
        return red_dep_cod;
    }

    public String getRed_art_cod_ing() {
        return red_art_cod_ing;
    }

    public String getRed_art_cod_bar() {
        return red_art_cod_bar;
    }

    public String getRed_art_des() {
        return red_art_des;
    }

    public Double getRed_ult_conteo() {
        return red_ult_conteo;
    }

    public Double getRed_ult_conteo_bul() {
        return red_ult_conteo_bul;
    }

    public String getRed_art_cod() {
        return red_art_cod;
    }
}
