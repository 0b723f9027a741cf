package mx.com.miritix.keplermovil.clases;

public class Articulo_Cod_Barras {

    private String arb_art_cod;
    private String arb_cod_bar;
    private String arb_cod_bar_bul;
    private Integer arb_orden;

    public Articulo_Cod_Barras(String arb_art_cod, String arb_cod_bar, String arb_cod_bar_bul, Integer arb_orden) {
        this.arb_art_cod = arb_art_cod;
        this.arb_cod_bar = arb_cod_bar;
        this.arb_cod_bar_bul = arb_cod_bar_bul;
        this.arb_orden = arb_orden;
    }

    public String getArb_art_cod() {
        return arb_art_cod;
    }

    public String getArb_cod_bar() {
        return arb_cod_bar;
    }

    public String getArb_cod_bar_bul() {
        return arb_cod_bar_bul;
    }

    public Integer getArb_orden() {
        return arb_orden;
    }
}
