/*
 * Runs a password recovery form. The user enters an email, which is checked locally, lower-cased
 * and stored in strEmail before an AsyncTask sends it to RepositorioUsuario.RecuperarClaveWS off
 * the main thread. The task writes the returned Usuario into currenUser, and onPostExecute reads
 * it to choose the alert text: accounts tied to a social network are told to sign in through it,
 * others that the key was emailed. The activity finishes only after the user confirms the alert
 * for a found account; otherwise it stays open for another try.
 */
package com.gb.laprensa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gb.laprensa.database.RepositorioUsuario;
import com.gb.laprensa.models.Usuario;
import com.gb.laprensa.resources.Utilidades;

public class RecuperarClaveActivity extends Activity {
    String resultado = null;
    String strEmail = null;
    /**
     * Result of the last recovery call, written on the background thread and read in
     * onPostExecute; null means no account was returned.
     */
    Usuario currenUser;
    /**
     * Shared between onPreExecute, which creates the dialog, and onPostExecute, which dismisses
     * it.
     */
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recuperar_clave);

        final EditText email = findViewById(R.id.edt_correo);

        email.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Validation runs only when the keyboard's Next action fires; both checks run, so
                // if both fail the second setError message replaces the first.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    // the user is done typing.
                    if(email.getText().toString().trim().equalsIgnoreCase("")) {
                        email.setError("Favor ingrese su correo!!!");
                    }

                    if( !Utilidades.isValidEmail(email.getText().toString())) {
                        email.setError("Dirección de correo inválida!!!");
                    }

                }

                // Returning false leaves the event unconsumed, so the keyboard still performs its
                // default Next behaviour after the checks.
                return false;
            }
        });



        final Button botonRecuperar = (Button) findViewById(R.id.btRecuperar);

        botonRecuperar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Unlike the keyboard check, this compares the raw untrimmed text, so an entry of
                // only spaces skips this branch and goes to the format check.
                if(email.getText().toString().contentEquals("")){
                    email.requestFocus();
                    email.setError("Favor ingrese su correo!!!");
                }
                else if( !Utilidades.isValidEmail(email.getText().toString())) {
                    email.requestFocus();
                    email.setError("Dirección de correo inválida!!!");
                }
                else{
                    // The web service receives the address in lower case whatever case was typed.
                    strEmail = email.getText().toString().toLowerCase();
                    new CallWS_AsyncTask().execute();
                }
            }
        });
    }



    public class CallWS_AsyncTask extends AsyncTask<Void, Integer, Void> {

        protected void onPreExecute() {
            dialog = ProgressDialog.show(RecuperarClaveActivity.this, "", "Cargando...", true);
            // Being cancelable lets Back close the dialog, but the background call keeps running
            // and onPostExecute still dismisses it and shows the alert.
            dialog.setCancelable(true);
            dialog.setMessage("Contactando con el Servidor...");
            dialog.show();
        }

        protected Void doInBackground(Void... args) {
			/* Call to ws */
            try{

               // An exception leaves currenUser unchanged, so after a failure the alert reflects
               // its previous value, which is null on a first attempt.
               currenUser = RepositorioUsuario.RecuperarClaveWS(getBaseContext(), strEmail, null);

            }
            catch(Exception ex){
                resultado = "No es posible ingresar en este momento. Favor intente más tarde.";
            }

            return null;
        }

        protected void onPostExecute(Void unused) {
            // Close the progress dialog

            dialog.dismiss();
            final AlertDialog.Builder builder = new AlertDialog.Builder(RecuperarClaveActivity.this);
            // The empty message is a placeholder; the real text is set on the built dialog below,
            // depending on the result.
            builder.setMessage("").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // The OK handler closes the screen only for a found account, so after the
                    // error message the user stays on the form.
                    if (currenUser != null){
                        finish();
                    }
                }
            });

            AlertDialog alert = builder.create();

            if (currenUser != null){

                String red_Social= currenUser.getRed_Social();

                // equals is called directly on getRed_Social, so that value must be non-null here;
                // any value other than the three matched names gets the email-sent message.
                if(red_Social.equals("Facebook")){
                    alert.setMessage("Hola " + currenUser.getNombres() + ", Favor intente ingresar a través de Facebook!!!");
                }
                else if(red_Social.equals("Twitter")){
                    alert.setMessage("Hola " + currenUser.getNombres() + ", Favor intente ingresar a través de Twitter!!!");
                }
                else if(red_Social.equals("GooglePlus")){
                    alert.setMessage("Hola " + currenUser.getNombres() + ", Favor intente ingresar a través de Google Plus!!!");
                }
                else {
                    alert.setMessage("Hola " + currenUser.getNombres() + ", te hemos enviado un correo con la clave!!!");
                }



                alert.show();
            }
            else{

                alert.setMessage("Datos Incorrectos. Favor verifique el correo.");

                alert.show();
            }

        }
    }
}
