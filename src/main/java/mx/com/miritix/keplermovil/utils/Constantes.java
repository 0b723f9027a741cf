package mx.com.miritix.keplermovil.utils;

public class Constantes {

    /** Seller code and key sent with the GPS novedades (nov_ven_cod is an integer column). */
    public static final String VEN_CUIT = "0";
    public static final String VEN_CLAVE = "";

    /** The screen that opened ArticulosActivity, to which the picked article goes back (0: none). */
    public static final int PRG_RECUENTO_STOCK = 1;
    public static final int PRG_CONSULTA_PRECIOS = 2;
    public static final int PRG_VENTAS = 3;

    /** Request codes of the article search and of the barcode scan. */
    public static final Integer RESULT_BUSQUEDA_ARTICULOS = 1;
    public static final Integer RESULT_SCAN_CLIENTE = 2;

    /** How often, in milliseconds, the route screen asks for GPS positions, and how often at the most. */
    public static final long UPDATE_INTERVAL = 60000;
    public static final long FASTEST_INTERVAL = 30000;
}
