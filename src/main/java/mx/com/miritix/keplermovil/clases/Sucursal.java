/*
 * Holds a branch code and description; toString returns the description, so widgets that show
 * objects through toString display it.
 */
package mx.com.miritix.keplermovil.clases;

import org.ksoap2.serialization.SoapObject;

public class Sucursal {

    private String suc_cod;
    private String suc_des;

    /**
     * Leaves both fields null, so toString on such an instance returns null.
     */
    public Sucursal() {
    }

    public Sucursal(String suc_cod, String suc_des) {
        this.suc_cod = suc_cod;
        this.suc_des = suc_des;
    }

    public String getSuc_cod() {
        return suc_cod;
    }

    public String getSuc_des() {
        return suc_des;
    }

    /** A branch of the ERP's BranchSearch reply. */
    public Sucursal getSucursal(SoapObject so) {
        // Builds a new Sucursal from the trimmed values and leaves this one untouched, so even an
        // empty instance can serve to call it.
        return new Sucursal(so.getPropertySafelyAsString("k_code").trim(), so.getPropertySafelyAsString("k_dscr").trim());
    }

    @Override
    public String toString() {
        return suc_des;
    }
}
