/*
 * Robolectric tests, plus shared helpers, for the account flows: signing in from the menu,
 * password recovery, sign-up followed by sign-in, and the account summary screen. abrirLogin
 * starts the app and follows the menu to LoginActivity. entrar fills in the form, waits for the
 * server's dialog and returns the MainActivity that login starts. socia signs in the member
 * account that the other test classes rely on. siguiente consumes the next started intent from the
 * shadow's queue, so each step reads it before moving on, and tareas drains AsyncTasks for callers
 * in other classes.
 */
package com.gb.laprensa;

import static com.gb.laprensa.Apoyo.grupos;
import static com.gb.laprensa.Apoyo.texto;
import static com.gb.laprensa.Apoyo.tocarMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.gb.laprensa.database.RepositorioUsuario;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class CuentaTest {

    /** La actividad que abrió a, creada con su intent. */
    static <T extends Activity> T siguiente(Activity a, Class<T> clase) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Fails at once when the screen started an activity other than the one expected.
        assertEquals(clase.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(clase, i).setup().get();
    }

    /** Espera el diálogo con la respuesta del servidor, revisa el mensaje y toca Ok. */
    static void aceptar(String mensaje) throws Exception {
        // ProgressDialog extends AlertDialog, so without the instanceof check the progress dialog
        // would pass while the request is still running.
        Apoyo.esperar(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(mensaje, shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after Ok runs the dialog's handler, such as starting the next activity that
        // siguiente then reads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void escribir(Activity a, String correo, String clave, int boton) {
        ((EditText) a.findViewById(R.id.edt_correo)).setText(correo);
        // Passing null skips the password field, as recuperarClave does.
        if (clave != null) ((EditText) a.findViewById(R.id.edt_password)).setText(clave);
        a.findViewById(boton).performClick();
    }

    static LoginActivity abrirLogin() throws Exception {
        MainActivity main = Apoyo.iniciarApp();
        tocarMenu(main, "Iniciar sesión", null);
        return siguiente(main, LoginActivity.class);
    }

    /** Inicia sesión y devuelve la MainActivity que abre LoginActivity. */
    static MainActivity entrar(LoginActivity login, String correo, String clave) throws Exception {
        escribir(login, correo, clave, R.id.btIniciarSesion);
        aceptar("Sincronización de datos exitosa!!!");
        return siguiente(login, MainActivity.class);
    }

    static MainActivity socia() throws Exception {
        return entrar(abrirLogin(), "maria.lopez@correo.example", "Lectora2024");
    }

    /**
     * Espera a que terminen las AsyncTask ya lanzadas (corren una tras otra) y a que el hilo
     * principal reciba sus resultados, que cada una deja en cola antes de la siguiente.
     */
    static void tareas() throws Exception {
        AtomicBoolean listo = new AtomicBoolean();
        // A marker task on the serial executor runs only after every task queued before it. The
        // AtomicBoolean carries its completion from the executor's thread to the test thread.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> listo.set(true));
        Apoyo.esperar(listo::get);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String error(Activity a, int id) {
        // String.valueOf turns a field with no error into "null", so a missing error fails the
        // equality checks.
        return String.valueOf(((EditText) a.findViewById(id)).getError());
    }

    @Test
    public void inicioDeSesionDesdeElMenu() throws Exception {
        LoginActivity login = abrirLogin();
        // Empty, malformed and short-password inputs are caught by field errors before any request
        // is sent. The short password has 4 characters against the 6 required.
        escribir(login, "", "", R.id.btIniciarSesion);
        assertEquals("Favor ingrese su correo!!!", error(login, R.id.edt_correo));
        escribir(login, "maria.lopez", "", R.id.btIniciarSesion);
        assertEquals("Dirección de correo inválida!!!", error(login, R.id.edt_correo));
        escribir(login, "maria.lopez@correo.example", "Lect", R.id.btIniciarSesion);
        assertEquals("Contraseña inválida, favor introducir 6 o más caracteres!!!", error(login, R.id.edt_password));
        // un dominio con guion es válido: la cuenta se consulta al servidor
        escribir(login, "maria.lopez@correo-ni.example", "Otra2024", R.id.btIniciarSesion);
        aceptar("Datos Incorrectos. Favor verifique el correo o la contraseña");
        // A known address with the wrong password gets the same message as an unknown one, and no
        // user is stored.
        escribir(login, "maria.lopez@correo.example", "Otra2024", R.id.btIniciarSesion);
        aceptar("Datos Incorrectos. Favor verifique el correo o la contraseña");
        assertNull(RepositorioUsuario.obtenerUsuario(login));

        // The mixed-case address still signs in, so the address is matched without regard to case.
        MainActivity main = entrar(login, "Maria.Lopez@correo.example", "Lectora2024");
        assertEquals("LPC-0001", RepositorioUsuario.obtenerUsuario(main).getSuscriptor());
        assertNotNull(main.getSharedPreferences("oauth", Context.MODE_PRIVATE).getString("accessToken", null));
        assertEquals("Cerrar sesión", grupos(main).get(0));
    }

    @Test
    public void recuperarClave() throws Exception {
        LoginActivity login = abrirLogin();
        login.findViewById(R.id.btEnviarEmail).performClick();
        RecuperarClaveActivity recuperar = siguiente(login, RecuperarClaveActivity.class);
        escribir(recuperar, "nadie@correo.example", null, R.id.btRecuperar);
        aceptar("Datos Incorrectos. Favor verifique el correo.");
        escribir(recuperar, "maria.lopez@correo.example", null, R.id.btRecuperar);
        aceptar("Hola María José, te hemos enviado un correo con la clave!!!");
    }

    @Test
    public void registroYLuegoInicioDeSesion() throws Exception {
        MainActivity main = Apoyo.iniciarApp();
        tocarMenu(main, "Suscribirse", null);
        SignUpActivity registro = siguiente(main, SignUpActivity.class);
        ((EditText) registro.findViewById(R.id.edt_nombres)).setText("Luis");
        ((EditText) registro.findViewById(R.id.edt_apellidos)).setText("Gómez");
        escribir(registro, "luis.gomez@correo.example", "Nuevo2024", R.id.btRegistrarse);
        aceptar("Registro exitoso!!! Ya puede iniciar sesión con su correo y contraseña.");
        // Sign-up ends by starting LoginActivity, where the new account then signs in.
        main = entrar(siguiente(registro, LoginActivity.class), "luis.gomez@correo.example", "Nuevo2024");
        assertEquals("Gómez", RepositorioUsuario.obtenerUsuario(main).getApellidos());
    }

    @Test
    public void resumenDeCuenta() throws Exception {
        socia();
        ResumenEstdCta resumen = Robolectric.buildActivity(ResumenEstdCta.class).setup().get();
        ViewGroup v = (ViewGroup) ((ViewGroup) resumen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Bienvenid@: María José López Ruiz", texto(v, R.id.txt_nombre));
        assertEquals("Usted tiene acumulado: 1500.0 puntos", texto(v, R.id.txt_ptos));
        assertEquals("Usted ha ahorrado: C$ 420.5", texto(v, R.id.txt_ahorro));
        // The children of the first layout under the content root are taken by position: child 4
        // opens sign-up and child 3 opens the club. Reordering that layout changes what these
        // clicks hit.
        v.getChildAt(4).performClick();
        siguiente(resumen, SignUpActivity.class);
        v.getChildAt(3).performClick();
        lpcCluMain club = siguiente(resumen, lpcCluMain.class);
        GridView grilla = club.findViewById(R.id.grid_imagenes);
        // The club grid has six cells.
        assertEquals(6, grilla.getCount());
        // la primera celda abre en MainActivity las promociones de su categoría
        grilla.performItemClick(null, 0, 0);
        MainActivity main = siguiente(club, MainActivity.class);
        RecyclerView lista = ClubTest.pantalla(main).findViewById(R.id.recycler_view);
        // Passes once the first category's promotion list shows its two entries.
        Apoyo.esperar(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() == 2);
    }
}
