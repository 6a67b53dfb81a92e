/*
 * Shows a summary of the stored user's account: onCreate loads the user and writes the name,
 * accumulated points and savings into three TextViews. The goTo methods take a View, matching
 * layout click handlers; each opens another activity and finishes this one, so Back does not
 * return here.
 */
package com.gb.laprensa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gb.laprensa.database.RepositorioUsuario;
import com.gb.laprensa.models.Usuario;

public class ResumenEstdCta extends Activity {

    Button btnPromocion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resumen_estcta);

        getApplicationContext();

        cargarUsuario();

    }

    public void cargarUsuario(){
        try {
            // If no user is stored or a value is missing, the exception is printed and labels not
            // yet filled keep their layout text.
            Usuario user= RepositorioUsuario.obtenerUsuario(this);

            TextView txtNombre = (TextView) findViewById(R.id.txt_nombre);
            TextView txtPtos = (TextView) findViewById(R.id.txt_ptos);
            TextView txtAhorro = (TextView) findViewById(R.id.txt_ahorro);

            txtNombre.setText("Bienvenid@: " + user.getNombres().toString() + " " + user.getApellidos().toString());
            txtPtos.setText("Usted tiene acumulado: " + String.valueOf(user.getPuntos()) + " puntos");
            txtAhorro.setText("Usted ha ahorrado: C$ " + String.valueOf(user.getAhorrado()));
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public void goToPromocion(View view){
        startActivity(new Intent(this, lpcCluMain.class));
        finish();
    }

    public void goToCercanos(View view){
        startActivity(new Intent(this, SignUpActivity.class));
        finish();
    }

    public void goToCanje(View view){
        startActivity(new Intent(this, SignUpActivity.class));
        finish();
    }
}
