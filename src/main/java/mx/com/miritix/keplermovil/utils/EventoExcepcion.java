package mx.com.miritix.keplermovil.utils;

/** The application's checked exception: its message is shown to the user. */
public class EventoExcepcion extends Exception {

    public EventoExcepcion(String mensaje, Throwable causa) {
        super(mensaje, causa);
    }
}
