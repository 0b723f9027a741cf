package mx.com.miritix.keplermovil.utils;

public class Constantes {

    /** Seller code and key sent with the GPS novedades (nov_ven_cod is an integer column). */
    public static final String VEN_CUIT = "0";
    public static final String VEN_CLAVE = "";
}
