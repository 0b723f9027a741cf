/*
 * Keeps one Volley request queue per application context and hands requests to it. getInstance is
 * synchronized so that concurrent first calls build a single instance, and it stores the
 * application context instead of the caller's, so an activity passed in is not held.
 */
package mx.com.miritix.keplermovil.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/** One Volley request queue for the whole application. */
public class VolleySingleton {

    private static VolleySingleton instancia;
    private final Context aplicacion;
    private final RequestQueue requestQueue;

    private VolleySingleton(Context aplicacion) {
        this.aplicacion = aplicacion;
        requestQueue = Volley.newRequestQueue(aplicacion);
    }

    public static synchronized VolleySingleton getInstance(Context context) {
        // A new queue replaces the stored one only when the application context differs; any other
        // Context of the same app reuses it.
        if (instancia == null || instancia.aplicacion != context.getApplicationContext()) {
            instancia = new VolleySingleton(context.getApplicationContext());
        }
        return instancia;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
