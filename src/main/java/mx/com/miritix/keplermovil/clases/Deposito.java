/*
 * Holds one record built either from plain Strings or from a ksoap2 SoapObject through
 * getDeposito. toString returns dep_des, so any code that renders the object as text shows that
 * value.
 */
package mx.com.miritix.keplermovil.clases;

import org.ksoap2.serialization.SoapObject;

public class Deposito {

    private String dep_cod;
    private String dep_des;
    private String dep_suc_cod;
    private String dep_suc_des;
    private String dep_tip;

    /**
     * Leaves every field null; getDeposito reads no field of its receiver, so an instance made
     * this way can still call it.
     */
    public Deposito() {
    }

    public Deposito(String dep_cod, String dep_des, String dep_suc_cod, String dep_suc_des, String dep_tip) {
        this.dep_cod = dep_cod;
        this.dep_des = dep_des;
        this.dep_suc_cod = dep_suc_cod;
        this.dep_suc_des = dep_suc_des;
        this.dep_tip = dep_tip;
    }

    public String getDep_cod() {
        return dep_cod;
    }

    public String getDep_des() {
        return dep_des;
    }

    public String getDep_suc_cod() {
        return dep_suc_cod;
    }

    public String getDep_suc_des() {
        return dep_suc_des;
    }

    /** A store of the ERP's StoreSearch reply. */
    public Deposito getDeposito(SoapObject so) {
        // Each property is read with getPropertySafelyAsString and trimmed; no property is read
        // for dep_suc_des, which is set to "".
        return new Deposito(so.getPropertySafelyAsString("k_code").trim(), so.getPropertySafelyAsString("k_dscr").trim(),
                so.getPropertySafelyAsString("k_branch").trim(), "", so.getPropertySafelyAsString("k_type").trim());
    }

    @Override
    public String toString() {
        // Returns null when dep_des was never set, as with the empty constructor.
        return dep_des;
    }
}
