/*
 * Holds one record of eight Strings, built from plain values or from a ksoap2 SoapObject through
 * getDireccion, and read back through getters. Its seven fields other than cli_cod line up with
 * the cst_cli_dir_* fields of Comprobante_Stk.
 */
package mx.com.miritix.keplermovil.clases;

import org.ksoap2.serialization.SoapObject;

public class Direccion {

    private String cli_cod;
    private String cli_calle_codigo;
    private String cli_calle;
    private String cli_numext;
    private String cli_numint;
    private String cli_colo;
    private String cli_pob;
    private String cli_mun;

    /**
     * Leaves every field null; getDireccion reads no field of its receiver, so an instance made
     * this way can still call it.
     */
    public Direccion() {
    }

    public Direccion(String cli_cod, String cli_calle_codigo, String cli_calle, String cli_numext, String cli_numint, String cli_colo, String cli_pob, String cli_mun) {
        this.cli_cod = cli_cod;
        this.cli_calle_codigo = cli_calle_codigo;
        this.cli_calle = cli_calle;
        this.cli_numext = cli_numext;
        this.cli_numint = cli_numint;
        this.cli_colo = cli_colo;
        this.cli_pob = cli_pob;
        this.cli_mun = cli_mun;
    }

    public String getCli_cod() {
        return cli_cod;
    }

    public String getCli_calle_codigo() {
        return cli_calle_codigo;
    }

    public String getCli_calle() {
        return cli_calle;
    }

    public String getCli_numext() {
        return cli_numext;
    }

    public String getCli_numint() {
        return cli_numint;
    }

    public String getCli_colo() {
        return cli_colo;
    }

    public String getCli_pob() {
        return cli_pob;
    }

    public String getCli_mun() {
        return cli_mun;
    }

    /** A delivery address of the ERP's AddressSearch reply. */
    public Direccion getDireccion(SoapObject so) {
        // Maps the reply properties k_client, k_street_code, k_street, k_ext, k_int, k_colony,
        // k_town and k_municipality, in that order, to the constructor's eight parameters. Every
        // value is trimmed, so leading and trailing spaces from the reply are dropped.
        return new Direccion(so.getPropertySafelyAsString("k_client").trim(), so.getPropertySafelyAsString("k_street_code").trim(),
                so.getPropertySafelyAsString("k_street").trim(), so.getPropertySafelyAsString("k_ext").trim(),
                so.getPropertySafelyAsString("k_int").trim(), so.getPropertySafelyAsString("k_colony").trim(),
                so.getPropertySafelyAsString("k_town").trim(), so.getPropertySafelyAsString("k_municipality").trim());
    }
}
