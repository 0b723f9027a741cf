/*
 * Holds one header record plus a list of Cte_Stk_Det line objects, built through one of two
 * constructors and read back through getters. The first constructor assigns the 34 header values
 * one to one. The second delegates to it, blanks the two description fields and attaches the line
 * list. After construction only cst_est, cst_fec_sinc, cst_doc, cst_folio and renglon can change,
 * through their setters; every other field keeps its constructor value.
 */
package mx.com.miritix.keplermovil.clases;

import java.util.ArrayList;
import mx.com.miritix.keplermovil.utils.EventoExcepcion;

public class Comprobante_Stk {

    /**
     * Numeric fields are Integer and Double wrappers, not primitives, so a null argument is stored
     * as null and only fails when a caller unboxes it.
     */
    private Integer cst_emp_cod;
    private Integer cst_tct_cod;
    private Integer cst_pto_nro;
    private Integer cst_nro;
    private String cst_nro_tmp;
    private String cst_cli_cod;
    private String cli_apn;
    private String cli_rfc;
    /**
     * These seven fields match, name for name after the prefix, the seven non-cli_cod fields of
     * Direccion (calle_codigo, calle, numext, numint, colo, pob, mun), so a Direccion's getters
     * can supply these constructor arguments value for value.
     */
    private String cst_cli_dir_calle_codigo;
    private String cst_cli_dir_calle;
    private String cst_cli_dir_numext;
    private String cst_cli_dir_numint;
    private String cst_cli_dir_colo;
    private String cst_cli_dir_pob;
    private String cst_cli_dir_mun;
    /**
     * cst_fec, cst_fec_entrega, cst_fec_mod and cst_fec_sinc are plain Strings with no parsing or
     * format check here, so getters return exactly the text that was passed.
     */
    private String cst_fec;
    private String cst_fec_entrega;
    private String cst_dep_cod;
    private String cst_suc_cod;
    /**
     * dep_des and dep_suc_des get real values only through the first constructor; the second
     * constructor sets both to empty strings.
     */
    private String dep_des;
    private String dep_suc_des;
    private String cst_usr_name;
    /**
     * cst_tot is stored as passed; this class does not derive it from the csd_tot_linea values of
     * the lines in renglon.
     */
    private Double cst_tot;
    private String cst_est;
    private String cst_fec_mod;
    private String cst_fec_sinc;
    private String cst_lpr_cod;
    private String cst_tipo;
    private String cst_grupo;
    private String cst_genero;
    private String cst_naturaleza;
    private String cst_latitud;
    private String cst_longitud;
    private String cst_observaciones;
    /**
     * cst_doc and cst_folio are in neither constructor, so they stay null until setCst_doc or
     * setCst_folio is called.
     */
    private String cst_doc;
    private String cst_folio;
    /**
     * Null after the first constructor; after the second constructor or setRenglon it holds the
     * caller's list itself, not a copy.
     */
    private ArrayList<Cte_Stk_Det> renglon;

    /**
     * Plain field-by-field assignment with no checks: nulls, empty strings and a null cst_tot are
     * all kept as given, and renglon, cst_doc and cst_folio stay null.
     */
    public Comprobante_Stk(Integer cst_emp_cod, Integer cst_tct_cod, Integer cst_pto_nro, Integer cst_nro, String cst_nro_tmp, String cst_cli_cod, String cli_apn, String cli_rfc, String cst_cli_dir_calle_codigo, String cst_cli_dir_calle, String cst_cli_dir_numext, String cst_cli_dir_numint, String cst_cli_dir_colo, String cst_cli_dir_pob, String cst_cli_dir_mun, String cst_fec, String cst_fec_entrega, String cst_dep_cod, String cst_suc_cod, String dep_des, String dep_suc_des, String cst_usr_name, Double cst_tot, String cst_est, String cst_fec_mod, String cst_fec_sinc, String cst_lpr_cod, String cst_tipo, String cst_grupo, String cst_genero, String cst_naturaleza, String cst_latitud, String cst_longitud, String cst_observaciones) {
        this.cst_emp_cod = cst_emp_cod;
        this.cst_tct_cod = cst_tct_cod;
        this.cst_pto_nro = cst_pto_nro;
        this.cst_nro = cst_nro;
        this.cst_nro_tmp = cst_nro_tmp;
        this.cst_cli_cod = cst_cli_cod;
        this.cli_apn = cli_apn;
        this.cli_rfc = cli_rfc;
        this.cst_cli_dir_calle_codigo = cst_cli_dir_calle_codigo;
        this.cst_cli_dir_calle = cst_cli_dir_calle;
        this.cst_cli_dir_numext = cst_cli_dir_numext;
        this.cst_cli_dir_numint = cst_cli_dir_numint;
        this.cst_cli_dir_colo = cst_cli_dir_colo;
        this.cst_cli_dir_pob = cst_cli_dir_pob;
        this.cst_cli_dir_mun = cst_cli_dir_mun;
        this.cst_fec = cst_fec;
        this.cst_fec_entrega = cst_fec_entrega;
        this.cst_dep_cod = cst_dep_cod;
        this.cst_suc_cod = cst_suc_cod;
        this.dep_des = dep_des;
        this.dep_suc_des = dep_suc_des;
        this.cst_usr_name = cst_usr_name;
        this.cst_tot = cst_tot;
        this.cst_est = cst_est;
        this.cst_fec_mod = cst_fec_mod;
        this.cst_fec_sinc = cst_fec_sinc;
        this.cst_lpr_cod = cst_lpr_cod;
        this.cst_tipo = cst_tipo;
        this.cst_grupo = cst_grupo;
        this.cst_genero = cst_genero;
        this.cst_naturaleza = cst_naturaleza;
        this.cst_latitud = cst_latitud;
        this.cst_longitud = cst_longitud;
        this.cst_observaciones = cst_observaciones;
    }

    /**
     * Parameter order differs from the first constructor: there are no dep_des or dep_suc_des
     * parameters, eight importe values sit between cst_tot and cst_est, and cst_observaciones
     * comes before cst_latitud and cst_longitud instead of after them.
     */
    public Comprobante_Stk(Integer cst_emp_cod, Integer cst_tct_cod, Integer cst_pto_nro, Integer cst_nro, String cst_nro_tmp, String cst_cli_cod, String cli_apn, String cli_rfc, String cst_cli_dir_calle_codigo, String cst_cli_dir_calle, String cst_cli_dir_numext, String cst_cli_dir_numint, String cst_cli_dir_colo, String cst_cli_dir_pob, String cst_cli_dir_mun, String cst_fec, String cst_fec_entrega, String cst_dep_cod, String cst_suc_cod, String cst_usr_name, Double cst_tot, Double cst_importe1, Double cst_importe2, Double cst_importe3, Double cst_importe4, Double cst_importe5, Double cst_importe6, Double cst_importe7, Double cst_importe8, String cst_est, String cst_fec_mod, String cst_fec_sinc, String cst_lpr_cod, String cst_tipo, String cst_grupo, String cst_genero, String cst_naturaleza, String cst_observaciones, String cst_latitud, String cst_longitud, ArrayList<Cte_Stk_Det> renglon) throws EventoExcepcion {
        // Delegating keeps the header assignments in one place; the two "" arguments fill dep_des
        // and dep_suc_des, and latitud, longitud and observaciones are passed in the first
        // constructor's order.
        this(cst_emp_cod, cst_tct_cod, cst_pto_nro, cst_nro, cst_nro_tmp, cst_cli_cod, cli_apn, cli_rfc, cst_cli_dir_calle_codigo,
                cst_cli_dir_calle, cst_cli_dir_numext, cst_cli_dir_numint, cst_cli_dir_colo, cst_cli_dir_pob, cst_cli_dir_mun, cst_fec,
                cst_fec_entrega, cst_dep_cod, cst_suc_cod, "", "", cst_usr_name, cst_tot, cst_est, cst_fec_mod, cst_fec_sinc, cst_lpr_cod,
                cst_tipo, cst_grupo, cst_genero, cst_naturaleza, cst_latitud, cst_longitud, cst_observaciones);
        // Comes after this(...) because a delegating constructor call must be the first statement;
        // the list reference is stored as is.
        this.renglon = renglon;
    }

    public Integer getCst_emp_cod() {
        return cst_emp_cod;
    }

    public Integer getCst_tct_cod() {
        return cst_tct_cod;
    }

    public Integer getCst_pto_nro() {
        return cst_pto_nro;
    }

    public Integer getCst_nro() {
        return cst_nro;
    }

    public String getCst_nro_tmp() {
        return cst_nro_tmp;
    }

    public String getCst_cli_cod() {
        return cst_cli_cod;
    }

    public String getCli_apn() {
        return cli_apn;
    }

    public String getCli_rfc() {
        return cli_rfc;
    }

    public String getCst_cli_dir_calle_codigo() {
        return cst_cli_dir_calle_codigo;
    }

    public String getCst_cli_dir_calle() {
        return cst_cli_dir_calle;
    }

    public String getCst_cli_dir_numext() {
        return cst_cli_dir_numext;
    }

    public String getCst_cli_dir_numint() {
        return cst_cli_dir_numint;
    }

    public String getCst_cli_dir_colo() {
        return cst_cli_dir_colo;
    }

    public String getCst_cli_dir_pob() {
        return cst_cli_dir_pob;
    }

    public String getCst_cli_dir_mun() {
        return cst_cli_dir_mun;
    }

    public String getCst_fec() {
        return cst_fec;
    }

    public String getCst_fec_entrega() {
        return cst_fec_entrega;
    }

    public String getCst_dep_cod() {
        return cst_dep_cod;
    }

    public String getCst_suc_cod() {
        return cst_suc_cod;
    }

    public String getDep_des() {
        return dep_des;
    }

    public String getDep_suc_des() {
        return dep_suc_des;
    }

    public String getCst_usr_name() {
        return cst_usr_name;
    }

    public Double getCst_tot() {
        return cst_tot;
    }

    public String getCst_est() {
        return cst_est;
    }

    /**
     * One of the few mutators, so cst_est can be updated on an existing object without rebuilding
     * it.
     */
    public void setCst_est(String cst_est) {
        this.cst_est = cst_est;
    }

    public String getCst_fec_sinc() {
        return cst_fec_sinc;
    }

    /**
     * Replaces cst_fec_sinc on an existing object; like the other date fields it is a String, and
     * no format is enforced.
     */
    public void setCst_fec_sinc(String cst_fec_sinc) {
        this.cst_fec_sinc = cst_fec_sinc;
    }

    public String getCst_lpr_cod() {
        return cst_lpr_cod;
    }

    public String getCst_tipo() {
        return cst_tipo;
    }

    public String getCst_grupo() {
        return cst_grupo;
    }

    public String getCst_genero() {
        return cst_genero;
    }

    public String getCst_naturaleza() {
        return cst_naturaleza;
    }

    public String getCst_latitud() {
        return cst_latitud;
    }

    public String getCst_longitud() {
        return cst_longitud;
    }

    public String getCst_observaciones() {
        return cst_observaciones;
    }

    public String getCst_doc() {
        return cst_doc;
    }

    public void setCst_doc(String cst_doc) {
        this.cst_doc = cst_doc;
    }

    public String getCst_folio() {
        return cst_folio;
    }

    public void setCst_folio(String cst_folio) {
        this.cst_folio = cst_folio;
    }

    /**
     * Returns the stored list itself, so adding or removing elements through the result changes
     * this object; returns null if no list was ever set.
     */
    public ArrayList<Cte_Stk_Det> getRenglon() {
        return renglon;
    }

    /**
     * Stores the reference without copying, so later changes to the caller's list show up through
     * getRenglon.
     */
    public void setRenglon(ArrayList<Cte_Stk_Det> renglon) {
        this.renglon = renglon;
    }
}
