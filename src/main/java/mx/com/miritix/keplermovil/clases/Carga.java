package mx.com.miritix.keplermovil.clases;

import org.apache.commons.collections.map.MultiKeyMap;

public class Carga {

    private Integer car_emp_cod;
    private Integer car_pto_nro;
    private Integer car_nro;
    private String car_fec;
    private String car_fec_mod;
    private String car_est_pro;
    private String car_est_des;
    private Integer car_cli_ide;
    private String car_cli_apn;
    private String car_usr_name;
    private String car_tip;
    private String car_lpr_cod;

    public Carga(Integer car_emp_cod, Integer car_pto_nro, Integer car_nro, String car_fec, String car_fec_mod, String car_est_pro, String car_est_des, Integer car_cli_ide, String car_cli_apn, String car_usr_name, Integer car_cantidad, boolean car_seleccionada, String car_tip, MultiKeyMap car_detalle) {
        this.car_emp_cod = car_emp_cod;
        this.car_pto_nro = car_pto_nro;
        this.car_nro = car_nro;
        this.car_fec = car_fec;
        this.car_fec_mod = car_fec_mod;
        this.car_est_pro = car_est_pro;
        this.car_est_des = car_est_des;
        this.car_cli_ide = car_cli_ide;
        this.car_cli_apn = car_cli_apn;
        this.car_usr_name = car_usr_name;
        this.car_tip = car_tip;
    }

    public Integer getCar_pto_nro() {
        return car_pto_nro;
    }

    public Integer getCar_nro() {
        return car_nro;
    }

    public String getCar_fec() {
        return car_fec;
    }

    public String getCar_est_pro() {
        return car_est_pro;
    }

    public String getCar_est_des() {
        return car_est_des;
    }

    public Integer getCar_cli_ide() {
        return car_cli_ide;
    }

    public String getCar_cli_apn() {
        return car_cli_apn;
    }

    public String getCar_usr_name() {
        return car_usr_name;
    }

    public String getCar_tip() {
        return car_tip;
    }

    public String getCar_lpr_cod() {
        return car_lpr_cod;
    }

    public void setCar_lpr_cod(String car_lpr_cod) {
        this.car_lpr_cod = car_lpr_cod;
    }
}
