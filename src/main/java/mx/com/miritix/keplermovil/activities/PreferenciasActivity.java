package mx.com.miritix.keplermovil.activities;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import mx.com.miritix.keplermovil.R;

/** Edits the servers that LoginActivity reads: authentication and data, host and port. */
public class PreferenciasActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferencias);
    }
}
