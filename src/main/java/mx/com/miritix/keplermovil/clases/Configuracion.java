/*
 * Holds one set of settings values, split by constructor into 23 config_usr_* values and 16 others
 * (config_emp_*, config_fec_sinc_* and config_precios_especiales). The 39-argument constructor
 * first delegates the config_usr_* values to the 23-argument constructor and then assigns the
 * other 16 itself, so both paths share one assignment of the config_usr_* fields. An object made
 * with only the 23-argument constructor leaves those 16 fields null. There are no setters, so
 * values are fixed once constructed and only read through getters.
 */
package mx.com.miritix.keplermovil.clases;

public class Configuracion {

    /**
     * Fields typed Integer (emp_cod, the puerto fields, pto_nro, dep_cod, gps, cod_bd) can hold
     * null; a caller that unboxes such a value throws NullPointerException.
     */
    private Integer config_emp_cod;
    private String config_emp_des;
    private String config_emp_licencia;
    private String config_emp_fec_vto_licencia;
    private String config_emp_cuit;
    /**
     * config_emp_url_ws and config_emp_puerto_ws are kept as a separate String and Integer; this
     * class neither joins nor validates them.
     */
    private String config_emp_url_ws;
    private Integer config_emp_puerto_ws;
    private String config_emp_usuario_ws;
    private String config_emp_clave_ws;
    private String config_usr_name;
    private String config_usr_pwd;
    private String config_usr_apn;
    private String config_usr_niv;
    private Integer config_usr_pto_nro;
    private Integer config_usr_dep_cod;
    private String config_usr_cli_ide;
    /**
     * config_usr_ip_aut with config_usr_puerto_aut, and config_usr_ip_sinc with
     * config_usr_puerto_sinc, form two independent String and Integer pairs with no format or
     * range check.
     */
    private String config_usr_ip_aut;
    private Integer config_usr_puerto_aut;
    private String config_usr_ip_sinc;
    private Integer config_usr_puerto_sinc;
    /**
     * The settings from config_usr_chg_precio through config_usr_alta_clientes are Strings, not
     * booleans; this class stores whatever text it receives, so it fixes no meaning for their
     * values.
     */
    private String config_usr_chg_precio;
    private String config_usr_ing_bultos;
    private String config_usr_ing_unidades;
    private String config_usr_ing_sincargo;
    private String config_usr_ing_dto;
    private String config_usr_ing_cobros;
    private String config_usr_ver_cod_bar;
    private String config_usr_ver_stock;
    private String config_usr_imprime;
    private String config_usr_sinc_auto;
    private String config_usr_alta_clientes;
    /**
     * config_fec_sinc_ini and config_fec_sinc_ult are plain Strings, set only by the 39-argument
     * constructor.
     */
    private String config_fec_sinc_ini;
    private String config_fec_sinc_ult;
    private String config_usr_sinc_dir;
    private String config_emp_tipo_doc;
    private String config_emp_img_url;
    /**
     * config_emp_gps and config_emp_cod_bd are Integers, unlike the String-typed config_usr_*
     * settings.
     */
    private Integer config_emp_gps;
    private Integer config_emp_cod_bd;
    private String config_precios_especiales;

    /**
     * Calls the 23-argument constructor first because a this(...) call must be the first
     * statement. The config_usr_* arguments are passed in that constructor's order, which moves
     * config_usr_sinc_dir from its place after config_fec_sinc_ult in this parameter list to last
     * position.
     */
    public Configuracion(Integer config_emp_cod, String config_emp_des, String config_emp_licencia, String config_emp_fec_vto_licencia, String config_emp_cuit, String config_emp_url_ws, Integer config_emp_puerto_ws, String config_emp_usuario_ws, String config_emp_clave_ws, String config_usr_name, String config_usr_pwd, String config_usr_apn, String config_usr_niv, Integer config_usr_pto_nro, Integer config_usr_dep_cod, String config_usr_cli_ide, String config_usr_ip_aut, Integer config_usr_puerto_aut, String config_usr_ip_sinc, Integer config_usr_puerto_sinc, String config_usr_chg_precio, String config_usr_ing_bultos, String config_usr_ing_unidades, String config_usr_ing_sincargo, String config_usr_ing_dto, String config_usr_ing_cobros, String config_usr_ver_cod_bar, String config_usr_ver_stock, String config_usr_imprime, String config_usr_sinc_auto, String config_usr_alta_clientes, String config_fec_sinc_ini, String config_fec_sinc_ult, String config_usr_sinc_dir, String config_emp_tipo_doc, String config_emp_img_url, Integer config_emp_gps, Integer config_emp_cod_bd, String config_precios_especiales) {
        this(config_usr_name, config_usr_pwd, config_usr_apn, config_usr_niv, config_usr_pto_nro, config_usr_dep_cod, config_usr_cli_ide,
                config_usr_ip_aut, config_usr_puerto_aut, config_usr_ip_sinc, config_usr_puerto_sinc, config_usr_chg_precio, config_usr_ing_bultos,
                config_usr_ing_unidades, config_usr_ing_sincargo, config_usr_ing_dto, config_usr_ing_cobros, config_usr_ver_cod_bar,
                config_usr_ver_stock, config_usr_imprime, config_usr_sinc_auto, config_usr_alta_clientes, config_usr_sinc_dir);
        // Fields outside the config_usr_* group are assigned only here, after delegation; the
        // 23-argument constructor never touches them.
        this.config_emp_cod = config_emp_cod;
        this.config_emp_des = config_emp_des;
        this.config_emp_licencia = config_emp_licencia;
        this.config_emp_fec_vto_licencia = config_emp_fec_vto_licencia;
        this.config_emp_cuit = config_emp_cuit;
        this.config_emp_url_ws = config_emp_url_ws;
        this.config_emp_puerto_ws = config_emp_puerto_ws;
        this.config_emp_usuario_ws = config_emp_usuario_ws;
        this.config_emp_clave_ws = config_emp_clave_ws;
        this.config_fec_sinc_ini = config_fec_sinc_ini;
        this.config_fec_sinc_ult = config_fec_sinc_ult;
        this.config_emp_tipo_doc = config_emp_tipo_doc;
        this.config_emp_img_url = config_emp_img_url;
        this.config_emp_gps = config_emp_gps;
        this.config_emp_cod_bd = config_emp_cod_bd;
        this.config_precios_especiales = config_precios_especiales;
    }

    /**
     * Assigns only the 23 config_usr_* fields. Called directly, it leaves the config_emp_*,
     * config_fec_sinc_* and config_precios_especiales fields null, so their getters return null.
     */
    public Configuracion(String config_usr_name, String config_usr_pwd, String config_usr_apn, String config_usr_niv, Integer config_usr_pto_nro, Integer config_usr_dep_cod, String config_usr_cli_ide, String config_usr_ip_aut, Integer config_usr_puerto_aut, String config_usr_ip_sinc, Integer config_usr_puerto_sinc, String config_usr_chg_precio, String config_usr_ing_bultos, String config_usr_ing_unidades, String config_usr_ing_sincargo, String config_usr_ing_dto, String config_usr_ing_cobros, String config_usr_ver_cod_bar, String config_usr_ver_stock, String config_usr_imprime, String config_usr_sinc_auto, String config_usr_alta_clientes, String config_usr_sinc_dir) {
        this.config_usr_name = config_usr_name;
        this.config_usr_pwd = config_usr_pwd;
        this.config_usr_apn = config_usr_apn;
        this.config_usr_niv = config_usr_niv;
        this.config_usr_pto_nro = config_usr_pto_nro;
        this.config_usr_dep_cod = config_usr_dep_cod;
        this.config_usr_cli_ide = config_usr_cli_ide;
        this.config_usr_ip_aut = config_usr_ip_aut;
        this.config_usr_puerto_aut = config_usr_puerto_aut;
        this.config_usr_ip_sinc = config_usr_ip_sinc;
        this.config_usr_puerto_sinc = config_usr_puerto_sinc;
        this.config_usr_chg_precio = config_usr_chg_precio;
        this.config_usr_ing_bultos = config_usr_ing_bultos;
        this.config_usr_ing_unidades = config_usr_ing_unidades;
        this.config_usr_ing_sincargo = config_usr_ing_sincargo;
        this.config_usr_ing_dto = config_usr_ing_dto;
        this.config_usr_ing_cobros = config_usr_ing_cobros;
        this.config_usr_ver_cod_bar = config_usr_ver_cod_bar;
        this.config_usr_ver_stock = config_usr_ver_stock;
        this.config_usr_imprime = config_usr_imprime;
        this.config_usr_sinc_auto = config_usr_sinc_auto;
        this.config_usr_alta_clientes = config_usr_alta_clientes;
        this.config_usr_sinc_dir = config_usr_sinc_dir;
    }

    /**
     * Getters return the stored value with no defaulting; on an object from the 23-argument
     * constructor, this getter and every other non-config_usr_* getter return null.
     */
    public Integer getConfig_emp_cod() {
        return config_emp_cod;
    }

    public String getConfig_emp_des() {
        return config_emp_des;
    }

    public String getConfig_emp_licencia() {
        return config_emp_licencia;
    }

    public String getConfig_emp_fec_vto_licencia() {
        return config_emp_fec_vto_licencia;
    }

    public String getConfig_emp_cuit() {
        return config_emp_cuit;
    }

    public String getConfig_emp_url_ws() {
        return config_emp_url_ws;
    }

    public Integer getConfig_emp_puerto_ws() {
        return config_emp_puerto_ws;
    }

    public String getConfig_emp_usuario_ws() {
        return config_emp_usuario_ws;
    }

    public String getConfig_usr_name() {
        return config_usr_name;
    }

    public String getConfig_usr_pwd() {
        return config_usr_pwd;
    }

    public String getConfig_usr_apn() {
        return config_usr_apn;
    }

    public String getConfig_usr_niv() {
        return config_usr_niv;
    }

    public Integer getConfig_usr_pto_nro() {
        return config_usr_pto_nro;
    }

    public Integer getConfig_usr_dep_cod() {
        return config_usr_dep_cod;
    }

    public String getConfig_usr_cli_ide() {
        return config_usr_cli_ide;
    }

    public String getConfig_usr_ip_aut() {
        return config_usr_ip_aut;
    }

    public Integer getConfig_usr_puerto_aut() {
        return config_usr_puerto_aut;
    }

    public String getConfig_usr_ip_sinc() {
        return config_usr_ip_sinc;
    }

    public Integer getConfig_usr_puerto_sinc() {
        return config_usr_puerto_sinc;
    }

    public String getConfig_usr_chg_precio() {
        return config_usr_chg_precio;
    }

    public String getConfig_usr_ing_bultos() {
        return config_usr_ing_bultos;
    }

    public String getConfig_usr_ing_unidades() {
        return config_usr_ing_unidades;
    }

    public String getConfig_usr_ing_sincargo() {
        return config_usr_ing_sincargo;
    }

    public String getConfig_usr_ing_dto() {
        return config_usr_ing_dto;
    }

    public String getConfig_usr_ing_cobros() {
        return config_usr_ing_cobros;
    }

    public String getConfig_usr_ver_cod_bar() {
        return config_usr_ver_cod_bar;
    }

    public String getConfig_usr_ver_stock() {
        return config_usr_ver_stock;
    }

    public String getConfig_usr_imprime() {
        return config_usr_imprime;
    }

    public String getConfig_usr_sinc_auto() {
        return config_usr_sinc_auto;
    }

    public String getConfig_usr_alta_clientes() {
        return config_usr_alta_clientes;
    }

    public String getConfig_usr_sinc_dir() {
        return config_usr_sinc_dir;
    }

    public String getConfig_emp_tipo_doc() {
        return config_emp_tipo_doc;
    }

    public String getConfig_emp_img_url() {
        return config_emp_img_url;
    }

    public Integer getConfig_emp_gps() {
        return config_emp_gps;
    }

    public Integer getConfig_emp_cod_bd() {
        return config_emp_cod_bd;
    }

    public String getConfig_precios_especiales() {
        return config_precios_especiales;
    }
}
