/*
 * Holds one line of a Comprobante_Stk, the element type of its renglon list, with every value
 * fixed by the single constructor and read through getters. The first five csd_cst_* fields carry
 * the same names, after the csd_ prefix, as the header's cst_emp_cod, cst_tct_cod, cst_pto_nro,
 * cst_nro and cst_nro_tmp, and csd_cst_cli_cod matches cst_cli_cod. Nothing here checks that these
 * values agree with the Comprobante_Stk that holds the line.
 */
package mx.com.miritix.keplermovil.clases;

public class Cte_Stk_Det {

    private Integer csd_cst_emp_cod;
    private Integer csd_cst_tct_cod;
    private Integer csd_cst_pto_nro;
    private Integer csd_cst_nro;
    private String csd_cst_nro_tmp;
    private String csd_cst_cli_cod;
    private String csd_art_cod;
    private String csd_art_cod_ing;
    private String csd_art_cod_bar;
    private String csd_art_des;
    private String csd_art_unidad;
    /**
     * csd_can_bul, csd_can_art and csd_art_uni_x_bul are stored independently; this class does not
     * derive any of them from the others.
     */
    private Double csd_can_bul;
    private Double csd_can_art;
    private Double csd_art_uni_x_bul;
    /**
     * csd_desc_lin_por is an Integer while the other numbers are Double, so it cannot hold a
     * fractional value.
     */
    private Integer csd_desc_lin_por;
    private String csd_obs;
    private Double csd_art_pre_fin;
    /**
     * csd_tot_linea is taken as passed, not computed from csd_art_pre_fin and the quantities.
     */
    private Double csd_tot_linea;

    /**
     * Assigns all 18 values by position with no checks; nulls and negative numbers are kept as
     * given.
     */
    public Cte_Stk_Det(Integer csd_cst_emp_cod, Integer csd_cst_tct_cod, Integer csd_cst_pto_nro, Integer csd_cst_nro, String csd_cst_nro_tmp, String csd_cst_cli_cod, String csd_art_cod, String csd_art_cod_ing, String csd_art_cod_bar, String csd_art_des, String csd_art_unidad, Double csd_can_bul, Double csd_can_art, Double csd_art_uni_x_bul, Integer csd_desc_lin_por, String csd_obs, Double csd_art_pre_fin, Double csd_tot_linea) {
        this.csd_cst_emp_cod = csd_cst_emp_cod;
        this.csd_cst_tct_cod = csd_cst_tct_cod;
        this.csd_cst_pto_nro = csd_cst_pto_nro;
        this.csd_cst_nro = csd_cst_nro;
        this.csd_cst_nro_tmp = csd_cst_nro_tmp;
        this.csd_cst_cli_cod = csd_cst_cli_cod;
        this.csd_art_cod = csd_art_cod;
        this.csd_art_cod_ing = csd_art_cod_ing;
        this.csd_art_cod_bar = csd_art_cod_bar;
        this.csd_art_des = csd_art_des;
        this.csd_art_unidad = csd_art_unidad;
        this.csd_can_bul = csd_can_bul;
        this.csd_can_art = csd_can_art;
        this.csd_art_uni_x_bul = csd_art_uni_x_bul;
        this.csd_desc_lin_por = csd_desc_lin_por;
        this.csd_obs = csd_obs;
        this.csd_art_pre_fin = csd_art_pre_fin;
        this.csd_tot_linea = csd_tot_linea;
    }

    public Integer getCsd_cst_emp_cod() {
        return csd_cst_emp_cod;
    }

    public Integer getCsd_cst_tct_cod() {
        return csd_cst_tct_cod;
    }

    public Integer getCsd_cst_pto_nro() {
        return csd_cst_pto_nro;
    }

    public Integer getCsd_cst_nro() {
        return csd_cst_nro;
    }

    public String getCsd_cst_nro_tmp() {
        return csd_cst_nro_tmp;
    }

    public String getCsd_cst_cli_cod() {
        return csd_cst_cli_cod;
    }

    public String getCsd_art_cod() {
        return csd_art_cod;
    }

    public String getCsd_art_cod_ing() {
        return csd_art_cod_ing;
    }

    public String getCsd_art_cod_bar() {
        return csd_art_cod_bar;
    }

    public String getCsd_art_des() {
        return csd_art_des;
    }

    public String getCsd_art_unidad() {
        return csd_art_unidad;
    }

    public Double getCsd_can_bul() {
        return csd_can_bul;
    }

    public Double getCsd_can_art() {
        return csd_can_art;
    }

    public Double getCsd_art_uni_x_bul() {
        return csd_art_uni_x_bul;
    }

    public String getCsd_obs() {
        return csd_obs;
    }

    public Double getCsd_art_pre_fin() {
        return csd_art_pre_fin;
    }

    public Double getCsd_tot_linea() {
        return csd_tot_linea;
    }
}
