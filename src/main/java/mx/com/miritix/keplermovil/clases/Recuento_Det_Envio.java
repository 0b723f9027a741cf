/*
 * Holds one counted article in an all-text form: count id, article code and description, last
 * count, depot and branch, fixed at construction and read through getters.
 */
package mx.com.miritix.keplermovil.clases;

public class Recuento_Det_Envio {

    private String red_rec_id;
    private String red_art_cod;
    private String red_art_des;
    /**
     * The count is text here, unlike the Double in Recuento_Det, so the number format is chosen by
     * whoever builds this object.
     */
    private String red_ult_conteo;
    private String red_dep_cod;
    private String red_suc_cod;

    public Recuento_Det_Envio(String red_rec_id, String red_art_cod, String red_art_des, String red_ult_conteo, String red_dep_cod, String red_suc_cod) {
        this.red_rec_id = red_rec_id;
        this.red_art_cod = red_art_cod;
        this.red_art_des = red_art_des;
        this.red_ult_conteo = red_ult_conteo;
        this.red_dep_cod = red_dep_cod;
        this.red_suc_cod = red_suc_cod;
    }

    public String getRed_art_cod() {
        return red_art_cod;
    }

    public String getRed_art_des() {
        return red_art_des;
    }

    public String getRed_ult_conteo() {
        return red_ult_conteo;
    }

    public String getRed_dep_cod() {
        return red_dep_cod;
    }

    public String getRed_suc_cod() {
        return red_suc_cod;
    }
}
