package mx.com.miritix.keplermovil.clases;

public class Sucursal {

    private String suc_cod;
    private String suc_des;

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
}
