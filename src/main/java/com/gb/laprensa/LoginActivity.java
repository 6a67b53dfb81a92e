/*
 * Shows the login form, checks the email and password fields, and runs the login web-service call
 * off the UI thread. The click handler copies the field values into activity fields. It then
 * starts CallWS_AsyncTask, whose background step stores its outcome in currenUser and resultado.
 * Its UI-thread step reads those fields to choose the dialog message. Pressing OK after a
 * successful login opens MainActivity and closes this screen.
 */
package com.gb.laprensa;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gb.laprensa.database.RepositorioUsuario;
import com.gb.laprensa.models.Usuario;
import com.gb.laprensa.resources.Utilidades;

/**
 * DefaultLocale covers the locale-dependent toLowerCase call in the login click handler.
 */
@SuppressLint({"DefaultLocale", "SimpleDateFormat"})
public class LoginActivity extends Activity {
    // Created in onPreExecute and dismissed in onPostExecute, so one dialog spans each login
    // attempt.
    ProgressDialog dialog;
    // Error text written by the background step when the login call throws. It is reset to null in
    // onPreExecute so a message from an earlier attempt is not shown again.
    String resultado = null;
    // Filled on the UI thread just before the task starts, and read by doInBackground.
    String strEmail = null;
    String strPassword = null;
    // Written by doInBackground. A non-null value is the only sign of a successful login.
    Usuario currenUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        final EditText email = (EditText) findViewById(R.id.edt_correo);
        final EditText password = (EditText) findViewById(R.id.edt_password);
        email.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Only the Next key action runs these checks. Returning false leaves the
                // keyboard's default handling, such as moving focus, in place.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (email.getText().toString().trim().equalsIgnoreCase("")) {
                        email.setError("Favor ingrese su correo!!!");
                    }
                    // Runs even after the empty check, so when both checks fail the second
                    // setError replaces the first message.
                    if (!Utilidades.isValidEmail(email.getText().toString())) {
                        email.setError("Dirección de correo inválida!!!");
                    }
                }
                return false;
            }
        });
        password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Only emptiness is checked here. The six-character minimum is enforced only when
                // the login button is pressed.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (password.getText().toString().trim()
                            .equalsIgnoreCase("")) {
                        password.setError("Favor ingrese la contraseña!!!");
                    }
                }
                return false;
            }
        });
        Button btRecuperar = (Button) findViewById(R.id.btEnviarEmail);
        // Wrapping the string in an HTML u tag underlines the button text.
        btRecuperar.setText(Html.fromHtml("<u>" + getResources().getString(R.string.str_recuperar) +"</u>"));
        btRecuperar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, RecuperarClaveActivity.class);
                startActivity(intent);
            }
        });
        Button btLogin = (Button) findViewById(R.id.btIniciarSesion);
        btLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: empty email, malformed email, empty password, short
                // password. The first failure gets focus and an error, and the task starts only
                // when all pass. For example, a valid email with the password "12345" stops at the
                // length check (5 < 6). Unlike the editor listener, this check does not trim, so
                // whitespace-only input moves on to isValidEmail.
                if (email.getText().toString().contentEquals("")) {
                    email.requestFocus();
                    email.setError("Favor ingrese su correo!!!");
                } else {
                    if (!Utilidades.isValidEmail(email.getText().toString())) {
                        email.requestFocus();
                        email.setError("Dirección de correo inválida!!!");
                    } else {
                        if (password.getText().toString().contentEquals("")) {
                            password.requestFocus();
                            password.setError("Favor ingrese la contraseña!!!");
                        } else {
                            if (password.getText().length() < 6) {
                                password.requestFocus();
                                password.setError("Contraseña inválida, favor introducir 6 o más caracteres!!!");
                            } else {
                                // The email is lowercased with the default locale; the password is
                                // kept exactly as typed.
                                strEmail = email.getText().toString()
                                        .toLowerCase();
                                strPassword = password.getText().toString();
                                // A new instance is needed on every click, because an AsyncTask
                                // can be executed only once.
                                new CallWS_AsyncTask().execute();
                            }
                        }
                    }
                }
            }
        });
    }

    // As an inner class, it writes its results straight into the activity's fields instead of
    // returning them.
    public class CallWS_AsyncTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected void onPreExecute() {
            resultado = null;
            dialog = ProgressDialog.show(LoginActivity.this, "", "Cargando...",
                    true);
            // Back dismisses the dialog, but nothing cancels the task, so onPostExecute still runs
            // and shows the result.
            dialog.setCancelable(true);
            // Replaces the "Cargando..." text passed to show().
            dialog.setMessage("Contactando con el Servidor...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Call the login web service through RepositorioUsuario.
            // Assign the returned object to currenUser.
            try {
                currenUser = RepositorioUsuario.logearseWS(getBaseContext(),
                        strEmail, strPassword, null);
            } catch (Exception e) {
                // On any exception currenUser keeps its previous value, which is null before the
                // first successful login, and this message is shown instead of the incorrect-data one.
                resultado = "No es posible ingresar en este momento. Favor intente más tarde.";
            }
            // The outcome travels through the fields, not through the return value.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            dialog.dismiss();
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    LoginActivity.this);

            // set dialog message
            alertDialogBuilder
                    .setMessage("")
                    .setCancelable(false)
                    .setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    // Checked again when OK is pressed. On failure, OK only closes
                                    // the dialog and leaves the form open for another try.
                                    if (currenUser != null) {
                                        // Si el usuario ingreso
                                        // satisfactoriamente al sistema va a
                                        // ir a la pantalla de main
                                        Intent intent = new Intent()
                                                .setClass(
                                                        LoginActivity.this,
                                                        MainActivity.class);
                                        startActivity(intent);
                                        // Finishing removes the login screen from the back stack,
                                        // so Back from MainActivity does not return here.
                                        LoginActivity.this.finish();
                                    }
                                }
                            });
            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();
            // A non-null currenUser is the only success signal. Null shows the stored error, or else
            // the incorrect-data message.
            if (currenUser != null) {
                alertDialog.setMessage("Sincronización de datos exitosa!!!");
                alertDialog.show();
            } else {
                alertDialog
                        .setMessage(resultado != null ? resultado : "Datos Incorrectos. Favor verifique el correo o la contraseña");
                alertDialog.show();
            }
        }
    }
}
