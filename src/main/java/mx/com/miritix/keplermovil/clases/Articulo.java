package mx.com.miritix.keplermovil.clases;

import org.ksoap2.serialization.SoapObject;
import mx.com.miritix.keplermovil.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Articulo implements Serializable {

    private String art_cod;
    private String art_des;
    private Integer art_rub_cod;
    private Integer art_sbr_cod;
    private Integer art_mar_cod;
    private Double art_uni_x_bul;
    private Integer art_dias_validez;
    private String art_man_lot;
    private String art_man_ser;
    private String art_unidad;
    private String art_fec_mod;
    private String art_fec_sinc;
    private String art_cod_bar = "";
    private Double art_precio;
    private List<Precio> precios = new ArrayList<Precio>();

    public Articulo() {
    }

    public Articulo(String art_cod, String art_des, Integer art_rub_cod, Integer art_sbr_cod, Integer art_mar_cod, Double art_uni_x_bul, Integer art_dias_validez, String art_man_lot, String art_man_ser, String art_unidad, String art_fec_mod, String art_fec_sinc) {
        this.art_cod = art_cod;
        this.art_des = art_des;
        this.art_rub_cod = art_rub_cod;
        this.art_sbr_cod = art_sbr_cod;
        this.art_mar_cod = art_mar_cod;
        this.art_uni_x_bul = art_uni_x_bul;
        this.art_dias_validez = art_dias_validez;
        this.art_man_lot = art_man_lot;
        this.art_man_ser = art_man_ser;
        this.art_unidad = art_unidad;
        this.art_fec_mod = art_fec_mod;
        this.art_fec_sinc = art_fec_sinc;
    }

    public String getArt_cod() {
        return art_cod;
    }

    public String getArt_des() {
        return art_des;
    }

    public Integer getArt_rub_cod() {
        return art_rub_cod;
    }

    public Integer getArt_sbr_cod() {
        return art_sbr_cod;
    }

    public Integer getArt_mar_cod() {
        return art_mar_cod;
    }

    public Double getArt_uni_x_bul() {
        return art_uni_x_bul;
    }

    public String getArt_man_lot() {
        return art_man_lot;
    }

    public String getArt_man_ser() {
        return art_man_ser;
    }

    public String getArt_unidad() {
        return art_unidad;
    }

    public String getArt_fec_sinc() {
        return art_fec_sinc;
    }

    public String getArt_cod_bar() {
        return art_cod_bar;
    }

    public Double getArt_precio() {
        return art_precio;
    }

    public void setArt_precio(Double art_precio) {
        this.art_precio = art_precio;
    }

    public List<Precio> getPrecios() {
        return precios;
    }

    /** The price fields of an ERP item record, for price lists 1 to 4. */
    private static final String[] CAMPOS_PRECIO = {"k_price", "k_price2", "k_price3", "k_price4"};

    /** An item (one of its barcodes) of the ERP's ItemSearch reply, with its four list prices; null without a code. */
    public Articulo getArticulo(SoapObject so) {
        String codigo = so.getPropertySafelyAsString("k_code").trim();
        if (codigo.length() == 0) {
            return null;
        }
        Articulo a = leer(so, codigo);
        for (int lista = 1; lista <= CAMPOS_PRECIO.length; lista++) {
            Double precio = Utils.aDouble(so.getPropertySafelyAsString(CAMPOS_PRECIO[lista - 1]));
            a.precios.add(new Precio(codigo, lista, precio, precio));
        }
        return a;
    }

    /** The item of the ERP's GetItem reply, with its price in the customer's list lpr (1 to 4, else list 1). */
    public Articulo getInfoArticulo(int lpr, SoapObject so) {
        String codigo = so.getPropertySafelyAsString("k_code").trim();
        Articulo a = leer(so, codigo);
        int lista = lpr >= 1 && lpr <= CAMPOS_PRECIO.length ? lpr : 1;
        Double precio = Utils.aDouble(so.getPropertySafelyAsString(CAMPOS_PRECIO[lista - 1]));
        a.precios.add(new Precio(codigo, lista, precio, precio));
        return a;
    }

    private static Articulo leer(SoapObject so, String codigo) {
        Articulo a = new Articulo(codigo, so.getPropertySafelyAsString("k_dscr").trim(), 0, 0, 0,
                Utils.aDouble(so.getPropertySafelyAsString("k_unit2")), 0, "N", "N",
                so.getPropertySafelyAsString("k_unit").trim(), "", "");
        a.art_cod_bar = so.getPropertySafelyAsString("k_barcode").trim();
        return a;
    }
}
