/*
 * Holds one stock count header: id, date, state, sync state, and branch and depot codes, set in
 * the constructor and read through getters. The two descriptions, document, folio and count start
 * null and are filled later through setters, so a freshly built object carries only the six
 * constructor values.
 */
package mx.com.miritix.keplermovil.clases;

public class Recuento {

    private Integer rec_id;
    private String rec_fecha;
    private String rec_estado;
    private String rec_estado_sinc;
    private String rec_suc_cod;
    private String rec_dep_cod;
    private String rec_dep_des;
    private String rec_suc_des;
    private String rec_documento;
    private String rec_folio;
    /**
     * Boxed Integer that stays null until setRec_count is called; unboxing it before then throws
     * NullPointerException.
     */
    private Integer rec_count;

    /**
     * Takes six of the eleven fields; the other five are given afterwards through setters.
     */
    public Recuento(Integer rec_id, String rec_fecha, String rec_estado, String rec_estado_sinc, String rec_suc_cod, String rec_dep_cod) {
        this.rec_id = rec_id;
        this.rec_fecha = rec_fecha;
        this.rec_estado = rec_estado;
        this.rec_estado_sinc = rec_estado_sinc;
        this.rec_suc_cod = rec_suc_cod;
        this.rec_dep_cod = rec_dep_cod;
    }

    public Integer getRec_id() {
        return rec_id;
    }

    public String getRec_fecha() {
        return rec_fecha;
    }

    public String getRec_estado() {
        return rec_estado;
    }

    public String getRec_estado_sinc() {
        return rec_estado_sinc;
    }

    public String getRec_suc_cod() {
        return rec_suc_cod;
    }

    public String getRec_dep_cod() {
        return rec_dep_cod;
    }

    public String getRec_dep_des() {
        return rec_dep_des;
    }

    public void setRec_dep_des(String rec_dep_des) {
        this.rec_dep_des = rec_dep_des;
    }

    public String getRec_suc_des() {
        return rec_suc_des;
    }

    public void setRec_suc_des(String rec_suc_des) {
        this.rec_suc_des = rec_suc_des;
    }

    public String getRec_documento() {
        return rec_documento;
    }

    public void setRec_documento(String rec_documento) {
        this.rec_documento = rec_documento;
    }

    public String getRec_folio() {
        return rec_folio;
    }

    public void setRec_folio(String rec_folio) {
        this.rec_folio = rec_folio;
    }

    public Integer getRec_count() {
        return rec_count;
    }

    public void setRec_count(Integer rec_count) {
        this.rec_count = rec_count;
    }
}
