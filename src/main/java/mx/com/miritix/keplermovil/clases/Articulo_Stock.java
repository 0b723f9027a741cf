package mx.com.miritix.keplermovil.clases;

public class Articulo_Stock {

    private String artCod;
    private String artDes;
    private String depCod;
    private String depDes;
    private String sucCod;
    private String sucDes;
    private Double stock;
    private Double stock_tot;
    private String fecSinc;

    public Articulo_Stock(String artCod, String artDes, String depCod, String depDes, String sucCod, String sucDes, Double stock, Double stock_tot, String fecSinc) {
        this.artCod = artCod;
        this.artDes = artDes;
        this.depCod = depCod;
        this.depDes = depDes;
        this.sucCod = sucCod;
        this.sucDes = sucDes;
        this.stock = stock;
        this.stock_tot = stock_tot;
        this.fecSinc = fecSinc;
    }

    public Articulo_Stock(String artCod, String depCod, String sucCod, Double stock, Double stock_tot) {
        this.artCod = artCod;
        this.depCod = depCod;
        this.sucCod = sucCod;
        this.stock = stock;
        this.stock_tot = stock_tot;
    }

    public String getArtCod() {
        return artCod;
    }

    public String getArtDes() {
        return artDes;
    }

    public String getDepCod() {
        return depCod;
    }

    public String getSucCod() {
        return sucCod;
    }

    public Double getStock() {
        return stock;
    }

    public Double getStock_tot() {
        return stock_tot;
    }

    public String getFecSinc() {
        return fecSinc;
    }
}
