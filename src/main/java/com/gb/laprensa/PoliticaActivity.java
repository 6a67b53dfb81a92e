/*
 * Shows a fixed privacy policy screen. onCreate puts a centered logo layout into the support
 * action bar in place of the title, builds the policy as one HTML string, turns it into styled
 * text with Html.fromHtml and places it in a TextView, then reports the screen to Firebase
 * Analytics. All the work happens once in onCreate; the fields only keep references to the action
 * bar, the logo view and the analytics instance.
 */
package com.gb.laprensa;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gb.laprensa.resources.PicassoImageGetter;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;

public class PoliticaActivity extends AppCompatActivity {

    android.support.v7.app.ActionBar actionBar;
    ImageView img_logo;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_politica);

        //Ocultar titulo de la Aplicacion en ActionBar
        actionBar = this.getSupportActionBar();
        // getSupportActionBar returns null when the activity theme has no action bar, so this call
        // and the custom view setup below require a theme that provides one.
        actionBar.show();

        // Inflate your custom layout
        final ViewGroup actionBarLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.actionbar, null);
        // The logo is looked up in the freshly inflated action bar layout, not in the activity
        // content, because that layout is not part of the content view.
        img_logo = (ImageView) (actionBarLayout).findViewById(R.id.img_logo);
        img_logo.setVisibility(View.VISIBLE);
        // WRAP_CONTENT in both directions plus CENTER gravity keeps the custom view at its natural
        // size and centers it in the bar instead of stretching it.
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;

        // The title is blanked so only the logo view shows, and setDisplayShowCustomEnabled(true)
        // is what makes the bar display the view given to setCustomView.
        actionBar.setTitle("");
        actionBar.setCustomView(actionBarLayout, layoutParams);
        actionBar.setDisplayShowCustomEnabled(true);

        // Screen density is passed to the image getter below so it can scale images referenced in
        // the HTML to device pixels.
        float density = getResources().getDisplayMetrics().density;
        TextView txt_politica = (TextView) findViewById(R.id.txt_politica);
        // In HTML, plain newlines collapse into spaces, so the "Otra información recopilada"
        // section outside any paragraph tag renders as running text, broken only by the explicit
        // br tag; headings and paragraphs come from the h3 and p tags.
        String texto_final = "<html><head>\n" +
                "<meta charset=\"utf-8\">\n" +
                "</head>\n" +
                "\n" +
                "<body>\n" +
                "<h3>Política de Privacidad</h3>\n" +
                "<p>Esta Política describe que información recopilamos, y las formas en que se recopila y utilizan sus datos así como los derechos y opciones disponibles para usted con respecto a su información. Si en cualquier momento el usuario no estuviera de acuerdo con estas Políticas, deberá abstenerse inmediatamente descargar y utilizar esta aplicación. </p>\n" +
                "<h3>Información personal que usted voluntariamente proporciona y beneficios de la misma</h3>\n" +
                "<p>Usted tiene la opción de participar en ciertas actividades contempladas dentro de nuestra aplicación, en el caso de los usuarios que no sean suscriptores de \"LA PRENSA\": la aplicación estará abierta a:  Formularios de solicitud de datos personales y en el caso de usuarios que cuenten con una membrecía de LA PRENSA mayor a 6 meses tendrá la aplicación abierta a formularios de solicitud, promociones, club de membrecía de clientes, programas de recompensa, planes de acumulación de puntos, cupones. Al hacerlo, es posible que se le pida que proporcione cierta información personal, determinada por el Negocio (o Empresas) que ofrecen los beneficios. Esta información es proporcionada por usted de forma voluntaria y almacenada en nuestra base de datos una vez que la ingrese en nuestra aplicación. </p>\n" +
                "<p>Su información puede ser proporcionada en varias ocasiones o fases y / o en presentaciones separadas. Tenga en cuenta que la negativa o la omisión de proporcionar información podría privarlo de participar en algunas promociones o de acceder a algunas secciones de nuestra aplicación.</p> \n" +
                "\n" +
                "<h3>Información sobre geolocalización</h3>\n" +
                "<p>Al utilizar esta aplicación es probable que se le solicite que nos comparta su información de geolocalización precisa (nivel de GPS), para que podamos personalizar su experiencia en nuestros servicios o en otros servicios, cuando trabajemos con un Socio, como una plataforma móvil externa de anuncios publicitarios. </p>\n" +
                "<h3>Información recolectada por y desde Servicios de redes sociales</h3>\n" +
                "<p>El contenido de nuestra aplicación puede ser compartido por otras plataformas externas además puede comprometerse con nuestro contenido. Cuando interactúe con nuestro contenido que figura en los servicios de redes sociales o a través de ellos, o de otras plataformas, integraciones, aplicaciones o complementos externos, probablemente nos permita tener acceso a determinada Información en su perfil.</p> \n" +
                "\n" +
                "\n" +
                "Otra información recopilada\n" +
                "Recopilamos información acerca de tu dispositivo móvil, como el identificador del dispositivo móvil (UDID de Android e iUUID de iOS), la dirección de protocolo de Internet (IP) que utiliza tu dispositivo para acceder a Internet, la ubicación geográfica, el tipo de dispositivo y la versión del sistema operativo. Podemos recopilar información sobre su participación o uso de ciertas características de lealtad.\n" +
                "Nuestra aplicación podría hacer uso de Beacons(dispositivos Bluetooth )  que se encuentran en lugares con promociones,  este dispositivo sirve para atraer su atención a una ubicación específica mediante el uso de señales de baja energía de Bluetooth. Una vez que su dispositivo de teléfono móvil identifique una señal de un Beacon específico, podrá ver las promociones o información que LA PRENSA quiera que reciba.<br> \n" +
                "\n" +
                "\n" +
                "\n" +
                "\n" +
                "</body></html>";

        // Html.fromHtml parses the markup into a Spanned and calls the PicassoImageGetter for each
        // img tag to load that picture for the TextView; with a null TagHandler, unknown tags are
        // ignored while their text is kept.
        Spanned text = Html.fromHtml(texto_final, new PicassoImageGetter(txt_politica, getResources(), Picasso.get(), density), null);

        txt_politica.setText(text);

        // Analytics setup errors are caught and ignored, so a failing Firebase instance never
        // stops the policy screen from opening.
        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            mFirebaseAnalytics.setCurrentScreen(this, "PoliticaActivity", null);
        }
        catch (Exception ex) {
        }
    }

}
