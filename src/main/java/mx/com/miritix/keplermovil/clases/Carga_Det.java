package mx.com.miritix.keplermovil.clases;

public class Carga_Det {

    private Integer crd_art_cod;
    private String art_des;
    private Double crd_can_art;
    private Double crd_can_rec;
    private Double crd_art_uni_x_bul;
    private Double crd_can_bul;
    private Double crd_can_validada;
    private String crd_art_cod_ing;
    private Integer crd_orden;

    public Carga_Det(Integer crd_art_cod, String art_des, String crd_art_pesable, Double crd_can_art, Double crd_can_rec, Double crd_peso, Double crd_peso_rec, String crd_obs, Double crd_art_uni_x_bul, Double crd_can_bul, Integer crd_can_bul_rec, Double crd_can_validada, String crd_art_cod_ing, Integer crd_orden) {
        this.crd_art_cod = crd_art_cod;
        this.art_des = art_des;
        this.crd_can_art = crd_can_art;
        this.crd_can_rec = crd_can_rec;
        this.crd_art_uni_x_bul = crd_art_uni_x_bul;
        this.crd_can_bul = crd_can_bul;
        this.crd_can_validada = crd_can_validada;
        this.crd_art_cod_ing = crd_art_cod_ing;
        this.crd_orden = crd_orden;
    }

    public Integer getCrd_art_cod() {
        return crd_art_cod;
    }

    public String getArt_des() {
        return art_des;
    }

    public Double getCrd_can_art() {
        return crd_can_art;
    }

    public Double getCrd_can_rec() {
        return crd_can_rec;
    }

    public Double getCrd_art_uni_x_bul() {
        return crd_art_uni_x_bul;
    }

    public Double getCrd_can_bul() {
        return crd_can_bul;
    }

    public Double getCrd_can_validada() {
        return crd_can_validada;
    }

    public Integer getCrd_orden() {
        return crd_orden;
    }
}
