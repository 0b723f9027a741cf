/*
 * Holds six values set once by the constructor, with getters for the three Double amounts.
 * ctacte_saldo_disp is stored as passed and is not computed here from ctacte_lim_cre and
 * ctacte_saldo.
 */
package mx.com.miritix.keplermovil.clases;

public class CuentaCorriente {

    private String ctacte_suc;
    private String ctacte_cli_cod;
    private String ctacte_fecha;
    private Double ctacte_lim_cre;
    private Double ctacte_saldo;
    private Double ctacte_saldo_disp;

    /**
     * No checks: the Double arguments may be null, and a caller that unboxes them then throws
     * NullPointerException.
     */
    public CuentaCorriente(String ctacte_suc, String ctacte_cli_cod, String ctacte_fecha, Double ctacte_lim_cre, Double ctacte_saldo, Double ctacte_saldo_disp) {
        this.ctacte_suc = ctacte_suc;
        this.ctacte_cli_cod = ctacte_cli_cod;
        this.ctacte_fecha = ctacte_fecha;
        this.ctacte_lim_cre = ctacte_lim_cre;
        this.ctacte_saldo = ctacte_saldo;
        this.ctacte_saldo_disp = ctacte_saldo_disp;
    }

    public Double getCtacte_lim_cre() {
        return ctacte_lim_cre;
    }

    public Double getCtacte_saldo() {
        return ctacte_saldo;
    }

    public Double getCtacte_saldo_disp() {
        return ctacte_saldo_disp;
    }
}
