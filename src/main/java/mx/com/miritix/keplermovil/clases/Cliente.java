package mx.com.miritix.keplermovil.clases;

import org.ksoap2.serialization.SoapObject;
import mx.com.miritix.keplermovil.utils.Utils;

public class Cliente {

    private Integer cli_id;
    private String cli_cod;
    private String cli_apn;
    private String cli_cuit;
    private String cli_calle;
    private String cli_colo;
    private String cli_pob;
    private Integer cli_lpr_cod;
    private String cli_lpr_des;
    private String cli_tel_1;
    private String cli_tel_2;
    private String cli_rfc;
    private String cli_correo;
    private String cli_suc;
    private String cli_fec_sinc;

    public Cliente() {
    }

    public Cliente(Integer cli_id, String cli_cod, String cli_apn, String cli_cuit, String cli_calle, String cli_colo, String cli_pob, Integer cli_lpr_cod, String cli_lpr_des, String cli_tel_1, String cli_tel_2, String cli_rfc, String cli_correo, String cli_suc, String cli_rfc2, String cli_fec_sinc) {
        this.cli_id = cli_id;
        this.cli_cod = cli_cod;
        this.cli_apn = cli_apn;
        this.cli_cuit = cli_cuit;
        this.cli_calle = cli_calle;
        this.cli_colo = cli_colo;
        this.cli_pob = cli_pob;
        this.cli_lpr_cod = cli_lpr_cod;
        this.cli_lpr_des = cli_lpr_des;
        this.cli_tel_1 = cli_tel_1;
        this.cli_tel_2 = cli_tel_2;
        this.cli_rfc = cli_rfc;
        this.cli_correo = cli_correo;
        this.cli_suc = cli_suc;
        this.cli_fec_sinc = cli_fec_sinc;
    }

    public String getCli_cod() {
        return cli_cod;
    }

    public String getCli_apn() {
        return cli_apn;
    }

    public String getCli_cuit() {
        return cli_cuit;
    }

    public String getCli_calle() {
        return cli_calle;
    }

    public String getCli_colo() {
        return cli_colo;
    }

    public String getCli_pob() {
        return cli_pob;
    }

    public Integer getCli_lpr_cod() {
        return cli_lpr_cod;
    }

    public String getCli_lpr_des() {
        return cli_lpr_des;
    }

    public String getCli_tel_1() {
        return cli_tel_1;
    }

    public String getCli_tel_2() {
        return cli_tel_2;
    }

    public String getCli_rfc() {
        return cli_rfc;
    }

    public String getCli_correo() {
        return cli_correo;
    }

    public String getCli_suc() {
        return cli_suc;
    }

    public String getCli_fec_sinc() {
        return cli_fec_sinc;
    }

    /** A customer of the ERP's CustomerSearch reply. */
    public Cliente getCliente(SoapObject so) {
        String rfc = so.getPropertySafelyAsString("k_tin").trim();
        return new Cliente(0, so.getPropertySafelyAsString("k_code").trim(), so.getPropertySafelyAsString("k_name").trim(), rfc,
                so.getPropertySafelyAsString("k_addr").trim(), so.getPropertySafelyAsString("k_addr2").trim(),
                so.getPropertySafelyAsString("k_addr3").trim(), Utils.aEntero(so.getPropertySafelyAsString("k_pricelist")),
                so.getPropertySafelyAsString("k_pricelist_dscr").trim(), so.getPropertySafelyAsString("k_tel1").trim(),
                so.getPropertySafelyAsString("k_tel2").trim(), rfc, so.getPropertySafelyAsString("k_web").trim(),
                so.getPropertySafelyAsString("k_branch").trim(), rfc, "");
    }
}
