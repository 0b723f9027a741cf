/*
 * Robolectric tests of login. ingresar builds LoginActivity, fills the license from
 * Escenario.LICENCIA along with user and password, and taps login without waiting; tests wait on
 * the message view or the next started activity when the reply comes from a server. Cases cover no
 * stored company (the license server refuses and nothing is stored), a stored company with an
 * empty user logging in through the ERP and storing the user's data, a wrong password, a
 * case-sensitive check against a stored password, and an expired stored licence.
 */
package mx.com.miritix.keplermovil.activities;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mx.com.miritix.keplermovil.ConServidor;
import mx.com.miritix.keplermovil.Escenario;
import mx.com.miritix.keplermovil.R;
import mx.com.miritix.keplermovil.clases.Configuracion;
import mx.com.miritix.keplermovil.database.DataBaseHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends ConServidor {

    /**
     * Does not wait: the caller decides whether to wait on a server reply or assert at once.
     */
    private LoginActivity ingresar(String usuario, String clave) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etEmpresa)).setText(Escenario.LICENCIA);
        ((EditText) login.findViewById(R.id.etUsuario)).setText(usuario);
        ((EditText) login.findViewById(R.id.etClave)).setText(clave);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    private static String mensaje(LoginActivity login) {
        return ((TextView) login.findViewById(R.id.tvMensajes)).getText().toString();
    }

    @Test
    public void withoutACompanyTheLicenceServerRefusesAndNothingIsStored() throws Exception {
        // Only the server address is stored, no company, so login has to ask the license server,
        // which refuses.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("ip_autenticacion", "localhost").putString("puerto_autenticacion", "" + puerto).commit();

        LoginActivity login = ingresar("JUAN", "1234");
        esperar(() -> mensaje(login).contains("no autorizada"));

        assertEquals("Licencia DEMO01 no autorizada.", mensaje(login));
        DataBaseHandler db = new DataBaseHandler(RuntimeEnvironment.getApplication());
        db.db_open();
        // config_buscar("") returning null shows that the refused login stored no configuration.
        assertNull(db.config_buscar(""));
    }

    @Test
    public void storedCompanyLogsInThroughTheErpAndOpensTheMenu() throws Exception {
        // A company with an empty user and password, so the user's details must come from the ERP
        // reply and get saved.
        DataBaseHandler db = empresa("", "");

        LoginActivity login = ingresar("JUAN", "1234");
        // peek does not consume the intent, so getNextStartedActivity below still returns it.
        esperar(() -> shadowOf(login).peekNextStartedActivity() != null);

        Intent siguiente = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), siguiente.getComponent().getClassName());
        Configuracion c = db.config_buscar("");
        assertEquals("JUAN", c.getConfig_usr_name());
        assertEquals("1234", c.getConfig_usr_pwd());
        assertEquals("JUAN PEREZ", c.getConfig_usr_apn());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        empresa("", "");

        LoginActivity login = ingresar("JUAN", "9999");
        esperar(() -> mensaje(login).length() > 0);

        assertEquals("Usuario o clave incorrectos", mensaje(login));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void storedPasswordMustMatchExactly() throws Exception {
        // The stored password is "Clave1"; "CLAVE1" is refused, so the comparison is
        // case-sensitive.
        Escenario.guardarEmpresa(RuntimeEnvironment.getApplication(), "localhost", puerto, "31/12/2099",
                "JUAN", "Clave1", "S", "S", "S", "S", "S", "S", "S");

        LoginActivity login = ingresar("JUAN", "CLAVE1");
        // Asserted right after the click with no wait, so the check against the stored company
        // finishes within the click.
        assertEquals("Clave incorrecta!", ultimoMensaje());
        assertNull(shadowOf(login).getNextStartedActivity());

        login = ingresar("JUAN", "Clave1");
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void expiredStoredLicenceIsRefused() throws Exception {
        // The stored expiry is already past; the message repeats it and no activity is started.
        Escenario.guardarEmpresa(RuntimeEnvironment.getApplication(), "localhost", puerto, "01/01/2020",
                "JUAN", "1234", "S", "S", "S", "S", "S", "S", "S");

        LoginActivity login = ingresar("JUAN", "1234");

        assertEquals("Su Licencia ha expirado el 01/01/2020!", mensaje(login));
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
