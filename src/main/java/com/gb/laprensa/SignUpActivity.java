/*
 * Shows the sign-up form and checks its fields one at a time, in order, marking the first one with
 * an error. When every check passes, it builds a Usuario and posts it to the server on a
 * background AsyncTask while a progress dialog is shown. The task then tells the user the result
 * in an alert dialog, and on success Ok opens LoginActivity and closes this screen. nuevoUsuario
 * and resultado are the fields that hand data from the click handler to the task and between its
 * steps.
 */
package com.gb.laprensa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.gb.laprensa.models.Usuario;
import com.gb.laprensa.resources.Utilidades;
import com.gb.laprensa.webservice.ConsumeWS;

/**
 * Registro de una cuenta nueva. Revisa los campos como LoginActivity, crea la cuenta en el
 * servidor fuera del hilo principal y, si se creó, lleva a LoginActivity.
 */
public class SignUpActivity extends Activity {
    /**
     * nuevoUsuario is set before the task is started; resultado is written in doInBackground and
     * read in onPostExecute and in the Ok handler.
     */
    ProgressDialog dialog;
    Usuario nuevoUsuario;
    int resultado;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        final EditText nombres = (EditText) findViewById(R.id.edt_nombres);
        final EditText apellidos = (EditText) findViewById(R.id.edt_apellidos);
        final EditText email = (EditText) findViewById(R.id.edt_correo);
        final EditText password = (EditText) findViewById(R.id.edt_password);
        Button btRegistrarse = (Button) findViewById(R.id.btRegistrarse);
        btRegistrarse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Se revisa en orden y se detiene en el primer campo con error
                if (nombres.getText().toString().trim().contentEquals("")) {
                    nombres.requestFocus();
                    nombres.setError("Favor ingrese sus nombres!!!");
                } else if (apellidos.getText().toString().trim().contentEquals("")) {
                    apellidos.requestFocus();
                    apellidos.setError("Favor ingrese sus apellidos!!!");
                } else if (email.getText().toString().contentEquals("")) {
                    email.requestFocus();
                    email.setError("Favor ingrese su correo!!!");
                } else if (!Utilidades.isValidEmail(email.getText().toString())) {
                    email.requestFocus();
                    email.setError("Dirección de correo inválida!!!");
                } else if (password.getText().toString().contentEquals("")) {
                    password.requestFocus();
                    password.setError("Favor ingrese la contraseña!!!");
                } else if (password.getText().length() < 6) {
                    // The length counts raw characters, spaces included: "12345" fails and
                    // "123456" passes.
                    password.requestFocus();
                    password.setError("Contraseña inválida, favor introducir 6 o más caracteres!!!");
                } else {
                    nuevoUsuario = new Usuario();
                    nuevoUsuario.setNombres(nombres.getText().toString().trim());
                    nuevoUsuario.setApellidos(apellidos.getText().toString().trim());
                    // Email is lowercased but not trimmed; the password is sent exactly as typed.
                    nuevoUsuario.setEmail(email.getText().toString().toLowerCase());
                    nuevoUsuario.setPassword(password.getText().toString());
                    nuevoUsuario.setEstado(true);
                    // Each valid tap starts a new task.
                    new CallWS_AsyncTask().execute();
                }
            }
        });
    }

    public class CallWS_AsyncTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected void onPreExecute() {
            // The dialog can be cancelled, which hides it without stopping the request.
            dialog = ProgressDialog.show(SignUpActivity.this, "", "Cargando...", true);
            dialog.setCancelable(true);
            dialog.setMessage("Contactando con el Servidor...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // 1 cuando el servidor creó la cuenta
            resultado = ConsumeWS.postNewUser("usuarios", nuevoUsuario, "POST", 10000);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Any resultado other than 1 shows the failure message.
            dialog.dismiss();
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SignUpActivity.this);
            // The alert cannot be cancelled, so the user has to press Ok; Ok only navigates on
            // success, and on failure it just closes and the form keeps its values.
            alertDialogBuilder.setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (resultado == 1) {
                        startActivity(new Intent(SignUpActivity.this, LoginActivity.class));
                        // finish() takes sign-up off the stack, so Back from login does not return
                        // here.
                        SignUpActivity.this.finish();
                    }
                }
            });
            if (resultado == 1) {
                alertDialogBuilder.setMessage("Registro exitoso!!! Ya puede iniciar sesión con su correo y contraseña.");
            } else {
                alertDialogBuilder.setMessage("No fue posible crear la cuenta. Verifique los datos o use otro correo.");
            }
            alertDialogBuilder.create().show();
        }
    }
}
