/*
 * Shows one promotion note from the local "LPCLUB" store and lets a user with a stored account
 * claim its discount. onCreate loads the note by id. When the stored copy has no title, it
 * downloads the note through DescargarNoticiaTaskUrl instead. PromocionesLPCTask then fetches the
 * linked promotion into promocion. onCreateView renders the note with mostrar and wires the
 * buttons: a QR scan returns to onActivityResult, which unlocks the amount field only when the
 * scanned promotion id equals promocion's id, and the verify button sends amount, invoice and the
 * last known coordinates through AutorizarTransaccionLPC. Background tasks and location callbacks
 * write the shared fields noticias, promocion, latitude and longitud that the UI handlers read
 * later, so a scan can only match after the promotion fetch has finished.
 */
package com.gb.laprensa;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.gb.laprensa.database.RepositorioNoticia;
import com.gb.laprensa.database.RepositorioPromocionPrensaClub;
import com.gb.laprensa.database.RepositorioUsuario;
import com.gb.laprensa.models.Noticia;
import com.gb.laprensa.models.NoticiasId;
import com.gb.laprensa.models.Promocion_Prensa_Club;
import com.gb.laprensa.models.Usuario;
import com.gb.laprensa.resources.AlertDialogFactory;
import com.gb.laprensa.resources.Utilidades;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragmento con informacion de la noticia seleccionada
 */
public class NotasFragmentLPC extends Fragment{

    /**
     * Key for the post id, used both in the arguments Bundle built by newInstance and in the state
     * written by onSaveInstanceState, so onCreate reads it the same way from either source.
     */
    private static final String ARG_POST_ID = "post_id";
    /**
     * Key under which newInstance stores the note origin; onCreate does not read it back and
     * always queries with the fixed origin "LPCLUB".
     */
    private static final String ARG_ORIGEN = "origen";

    private FirebaseAnalytics mFirebaseAnalytics;
    Context context;
    WebView videoLP;
    /**
     * Boxed so that onCreate can tell whether the arguments or saved state supplied an id before
     * it falls back to noticiaId.
     */
    private Integer mPostID;
    /**
     * Set directly by newInstance rather than through the Bundle, so it does not survive
     * recreation of the fragment; onCreate uses it only when mPostID is still null.
     */
    private NoticiasId noticiaId;
    private View fragmentView;
    Usuario user;
    Promocion_Prensa_Club promocion;
    private Button btnVerificar,aviso, aplicar;
    private TextView monto, factura, txt_label1,   txt_fecha, txt_forma_de_pago, txt_direccion, txt_precio, txt_referencia, txt_descuento;
    private ImageButton btnScann, chck;
    private ScrollView scrollviewlpc;
    String fecha_fin;
    String urlNoticiaClick;
    int currentTextSize = 16;
    /**
     * Keys in the shared "com.gb.laprensa" preferences: namePref holds the text size read in
     * onCreate, anuncioPref a 1-based counter cycled on every onCreate, nameEstCuenta the account
     * state that hides the promotion panel when it is "0".
     */
    String namePref = "currentTextSize";
    String anuncioPref = "anuncioPref";
    String nameLPCPref = "LPCActive";
    String nameEstCuenta = "EstCuenta";
    SharedPreferences prefs;
    /**
     * Chosen in onCreate from the anuncioPref counter: true for counter values 1 to 5 and 11,
     * false for 6 to 10.
     */
    boolean esDFP;
    private Noticia noticias, noticiasURL;
    /**
     * Promotion id taken from the second field of a scanned QR code and compared with promocion's
     * id.
     */
    private int promLeida;
    /**
     * Id of the promotion linked to the note; PromocionesLPCTask fetches promocion by it.
     */
    private Integer PromRelc;
    /**
     * IdAutorizacion holds the raw server reply "number;savings" that AutorizarTransaccionLPC
     * splits; noFactura is the invoice text sent with the claim.
     */
    private String noFactura, IdAutorizacion;
    private float montoFactura;

    private ProgressDialog progressDialog;
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Last known coordinates. They stay 0.0 until a location callback delivers a non-null fix, and
     * they are sent as strings with the authorization request.
     */
    private double latitude, longitud;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Puts the note id and origin in the arguments and also keeps the NoticiasId object itself for
     * the fallback in onCreate.
     */
    public static NotasFragmentLPC newInstance(NoticiasId noticiasId, boolean showImage) {
        NotasFragmentLPC frag = new NotasFragmentLPC();
        Bundle args = new Bundle();
        frag.noticiaId = noticiasId;
        args.putInt(ARG_POST_ID, noticiasId.getId_Noticia());
        args.putString(ARG_ORIGEN, noticiasId.getOrigen());
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The client is created before the permission check so that onRequestPermissionsResult and
        // the verify button can reuse it later.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());

        // A fix is requested here only when coarse location is already granted; otherwise
        // checkLocationPermission has just asked for the permission and returned false.
        if(checkLocationPermission()){
            fusedLocationClient.getLastLocation()
                    .addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            // Got last known location. In some rare situations this can be null.
                            if (location != null) {
                                latitude = location.getLatitude();
                                longitud = location.getLongitude();
                            }
                        }
                    });
        }
        setHasOptionsMenu(true);
        context = getContext();
        prefs = context.getSharedPreferences("com.gb.laprensa", Context.MODE_PRIVATE);
        // The counter defaults to 1 on first run. Worked cycle: values 1–5 set esDFP true and
        // increment, 6–10 set it false and increment, and 11 sets it true and resets to 1. Every
        // 11 creations therefore give 6 true and 5 false.
        int contAnuncio = prefs.getInt(anuncioPref,1);



        if (contAnuncio <= 5) {
            esDFP = true;
            prefs.edit().putInt(anuncioPref, contAnuncio+1).apply();
        } else if (contAnuncio <= 10) {
            esDFP = false;
            prefs.edit().putInt(anuncioPref, contAnuncio+1).apply();
        } else {
            esDFP = true;
            prefs.edit().putInt(anuncioPref, 1).apply();
        }


        // Uses the text size stored under namePref, or 16 when none is stored.
        currentTextSize = prefs.getInt(namePref, currentTextSize);

        // On first creation the id comes from the arguments; after a configuration change it comes
        // from the Bundle written by onSaveInstanceState. getInt returns a primitive, so once
        // either source exists mPostID is non-null.
        if (savedInstanceState == null) {
            if (getArguments() != null) {
                //obtener parametros de busqueda
                mPostID = getArguments().getInt(ARG_POST_ID);
            }


        } else {
            //reaccionar al cambio de orientacion de la pantalla
            mPostID = savedInstanceState.getInt(ARG_POST_ID);
        }

        // Both branches load the same local record by id with the fixed origin "LPCLUB"; the else
        // branch differs only in taking the id from noticiaId.
        if(mPostID != null){

            noticias = RepositorioNoticia.obtenerNoticiaById(context, mPostID,"LPCLUB");

            PromRelc = noticias.getProm_relacionada();
        }else{
            mPostID = noticiaId.getId_Noticia();
            noticias = RepositorioNoticia.obtenerNoticiaById(context, mPostID,"LPCLUB");

            PromRelc = noticias.getProm_relacionada();
        }

        try {

            // A local record with no title counts as not stored. It is dropped and downloaded
            // instead, and DescargarNoticiaTaskUrl.onPostExecute then loads its promotion.
            if (noticias.getTitulo() == null) {

                noticias = null;
                // The dialog is built here and shown by DescargarNoticiaTaskUrl.onPreExecute; the
                // same instance is reused on each retry.
                progressDialog = new ProgressDialog(getContext());
                progressDialog.setMessage("Buscando en Linea...");
                progressDialog.setTitle("Por favor, espere");
                progressDialog.setCancelable(true);
                DescargarNoticiaTaskUrl descargaNoticia = new DescargarNoticiaTaskUrl();
                descargaNoticia.execute();
            } else {
                // With a stored note only the promotion has to be fetched. promocion stays null
                // until this task finishes, and a scan made before then is reported as not
                // matching.
                PromocionesLPCTask promLPCTask = new PromocionesLPCTask();
                promLPCTask.execute();

            }




        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragmentnota_promlpc, container, false);
        scrollviewlpc = fragmentView.findViewById(R.id.scrollviewlpc);
        // aplicar and btnVerificar both bind R.id.btVerificarScann, so they are one button: hidden
        // here and revealed only by a matching scan in onActivityResult.
        aplicar = fragmentView.findViewById(R.id.btVerificarScann);
        aplicar.setVisibility(View.GONE);
        chck = fragmentView.findViewById(R.id.chk);
        chck.setVisibility(View.GONE);
        monto = (TextView) fragmentView.findViewById(R.id.txt_montfact);
        monto.setVisibility(View.GONE);
        factura = (TextView) fragmentView.findViewById(R.id.txt_nofactura);
        factura.setVisibility(View.GONE);
        aviso = fragmentView.findViewById(R.id.btnAviso);
        txt_label1 = (TextView) fragmentView.findViewById(R.id.txt_label1);
        // From here on context is the container's context, replacing the one taken in onCreate.
        context = container.getContext();
        // Must run before the panel check below, which hides the promotion panel when no user was
        // loaded.
        cargarUsuario();
        // While the note is still downloading, noticias is null here, and DescargarNoticiaTaskUrl
        // calls mostrar once the note arrives.
        if (noticias != null)
        {
            mostrar(fragmentView);

            try {

                // Obtain the FirebaseAnalytics instance.
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
                // The screen name is the note's URL with "gep90" replaced by "www". Any failure,
                // such as a null URL, is ignored so the view is still built.
                mFirebaseAnalytics.setCurrentScreen(getActivity(), noticias.getUrl().replace("gep90","www"),null);

            } catch (Exception ex) {

            }
        }

        prefs = getActivity().getSharedPreferences("com.gb.laprensa", Context.MODE_PRIVATE);
        boolean existeActivos =  prefs.getBoolean(nameLPCPref, true);
        String estCuenta = prefs.getString(nameEstCuenta, "");
        // The panel is hidden when the stored account state is exactly "0" or no user exists; a
        // missing preference yields "" and keeps it. Otherwise the panel shows the user's full
        // name and hides the generic message.
        if(estCuenta.equals("0") || user == null){
            RelativeLayout LinearLyProm = fragmentView.findViewById(R.id.ly_prom);
            LinearLyProm.setVisibility(View.GONE);
        }else{
            TextView nombre = fragmentView.findViewById(R.id.txt_comment);
            nombre.setText(user.getNombres() + " " + user.getApellidos());
            TextView mensaje = fragmentView.findViewById(R.id.txt_message);
            mensaje.setVisibility(View.GONE);
        }


        btnScann = (ImageButton) fragmentView.findViewById(R.id.btnscan);
        // Both this button and aviso start the same QR-only ZXing scan. The scan is bound to this
        // fragment, so its result returns through onActivityResult.
        btnScann.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentIntegrator.forSupportFragment(NotasFragmentLPC.this)
                        .setDesiredBarcodeFormats("QR_CODE")
                        .setPrompt("Escanear código QR")
                        .setCameraId(0)
                        .setBeepEnabled(false)
                        .setBarcodeImageEnabled(true)
                        .initiateScan();
            }
        });

        aviso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentIntegrator.forSupportFragment(NotasFragmentLPC.this)
                        .setDesiredBarcodeFormats("QR_CODE")
                        .setPrompt("Escanear código QR")
                        .setCameraId(0)
                        .setBeepEnabled(false)
                        .setBarcodeImageEnabled(true)
                        .initiateScan();
            }
        });

        btnVerificar = (Button) fragmentView.findViewById(R.id.btVerificarScann);
        btnVerificar.setEnabled(true);

        btnVerificar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                monto.setVisibility(View.GONE);
                factura.setVisibility(View.GONE);
                // monto must hold a decimal number such as "250.5". Empty or non-numeric text shows
                // the field again with the "favor llenar los campos" toast, and no task starts.
                try {
                    montoFactura = Float.parseFloat(monto.getText().toString());
                } catch (NumberFormatException e) {
                    monto.setVisibility(View.VISIBLE);
                    Toast.makeText(getActivity(), "favor llenar los campos", Toast.LENGTH_LONG).show();
                    return;
                }
                // The invoice text is taken as it is, even when empty; it is not checked before
                // the request.
                noFactura = factura.getText().toString();

                // This refresh checks fine location, unlike the coarse check in onCreate. The fix
                // arrives asynchronously, so the task started below reads whatever latitude and
                // longitud hold when its background step runs, possibly earlier values or 0.0.
                if (ContextCompat.checkSelfPermission( getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    fusedLocationClient.getLastLocation()
                            .addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
                                @Override
                                public void onSuccess(Location location) {
                                    // Got last known location. In some rare situations this can be null.
                                    if (location != null) {
                                        latitude = location.getLatitude();
                                        longitud = location.getLongitude();
                                    }
                                }
                            });
                }
                AutorizarTransaccionLPC autorizarTransPLC = new AutorizarTransaccionLPC();
                autorizarTransPLC.execute();
            }
        });


        FloatingActionButton floatting_share = (FloatingActionButton) fragmentView.findViewById(R.id.floatting_share);
        floatting_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    // The shared text is the title with HTML resolved, then two line breaks from
                    // the <br /> pair, then the URL with "gep90" replaced by "www"; the subject is
                    // the title alone. Any failure, such as a null title, is only printed.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");

                    // Add data to the intent, the receiving app will decide
                    // what to do with it.
                    String text = Html.fromHtml(noticias.getTitulo() + "<br /><br />").toString();
                    text += noticias.getUrl().replace("gep90","www");
                    intent.putExtra(Intent.EXTRA_SUBJECT, Html.fromHtml(noticias.getTitulo()).toString());
                    intent.putExtra(Intent.EXTRA_TEXT, text);

                    startActivity(Intent.createChooser(intent, "Compartir"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        return fragmentView;

    }

    /**
     * Returns true only when coarse location is already granted. Otherwise it requests the
     * permission with request code 1, first through a rationale dialog if the system says one
     * should be shown, and returns false.
     */
    public boolean checkLocationPermission(){

        if (ContextCompat.checkSelfPermission( getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale( getActivity(),Manifest.permission.ACCESS_COARSE_LOCATION)) {
                new AlertDialog.Builder(getActivity()).setTitle("").setMessage("")
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions( getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                            }
                        }).create().show();
            } else {
                ActivityCompat.requestPermissions( getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            }
            return false;
        } else {
            return true;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Code 1 matches the request made in checkLocationPermission: after a grant it starts
        // updates with a default LocationRequest, logs that task's result, and reads the last
        // known fix. Code 123 only reads the last fix, and only when coarse location is granted.
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission( getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        fusedLocationClient.requestLocationUpdates(LocationRequest.create(), null)
                                .addOnCompleteListener(new OnCompleteListener() {
                                    @Override
                                    public void onComplete(@NonNull Task task) {
                                        Object result = task.getResult();
                                        Log.d("MainActivity", "Result: " + result);

                                    }
                                });
                        fusedLocationClient.getLastLocation()
                                .addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
                                    @Override
                                    public void onSuccess(Location location) {
                                        // Got last known location. In some rare situations this can be null.
                                        if (location != null) {
                                            latitude = location.getLatitude();
                                            longitud = location.getLongitude();
                                        }
                                    }
                                });
                    }
                }
                return;
            }
            case 123: {
                if (ContextCompat.checkSelfPermission( context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {


                    fusedLocationClient.getLastLocation()
                            .addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
                                @Override
                                public void onSuccess(Location location) {
                                    // Got last known location. In some rare situations this can be null.
                                    if (location != null) {
                                        latitude = location.getLatitude();
                                        longitud = location.getLongitude();
                                    }
                                }
                            });
                }
                return;
            }
        }

    }


    /**
     * Sends the claim in the background: user, amount as its float string (250.5f becomes
     * "250.5"), invoice, promotion id and coordinates. A failure, including a null promocion, is
     * logged and leaves IdAutorizacion unchanged, which is null if no earlier claim succeeded.
     */
    private class AutorizarTransaccionLPC extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {


            try {
                IdAutorizacion = RepositorioPromocionPrensaClub.AutorizarPromocion(context, user, String.valueOf(montoFactura), noFactura, promocion.getId_Promocion(), String.valueOf(longitud), String.valueOf(latitude), "GetPromById");
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return "";
        }

        protected void onPostExecute(String resultado) {
            //después de ejecuta
            super.onPostExecute(resultado);
            try {
                // The response is parsed before the form is locked and the success text is set. A
                // response that cannot be parsed leaves the form open and shows a toast.
                TextView commentario = (TextView) fragmentView.findViewById(R.id.txt_comment);
                String comentario = commentario.getText().toString();
                // Expects "authorization;savings". For a reply "A77;35.5" the comment line gains
                // "/ No. de autorización:A77 -  Usted ha ahorrado:35.5". A null reply, or one
                // without a semicolon, throws into the catch below.
                String[] parts = IdAutorizacion.toString().split(";");
                commentario.setText(comentario + "/ No. de autorización:" + parts[0].toString()+" -  Usted ha ahorrado:" + parts[1].toString());
                // setClickable(false) stops further taps, and the inputs are disabled so that a
                // completed claim cannot be edited.
                btnVerificar.setClickable(false);
                monto.setEnabled(false);
                factura.setEnabled(false);
                txt_label1.setText("¡Gracias por usar su beneficio Prensa Club¡\nUsted  puede ver todas sus ahorros en el menú principal  últimas transacciones.\n");
                aplicar.setText("Realizado con éxito");

            } catch (Exception ex) {
                Toast.makeText(getActivity(), "Lo sentimos, no se pudo obtener la autorización", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Loads promocion by PromRelc in the background. onPostExecute does nothing, so the result is
     * seen only later, when a scan or the verify button reads the field; errors are logged and
     * leave promocion as it was.
     */
    private class PromocionesLPCTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                promocion = RepositorioPromocionPrensaClub.ObtenerPromocion(context, PromRelc, "GetPromById");
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return "";
        }
        @Override
        protected void onPostExecute(String resultado) {
            //después de ejecuta
            super.onPostExecute(resultado);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // parseActivityResult returns null for results that did not come from the ZXing
        // integrator; those are passed to the superclass at the end.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            if (result.getContents() == null) {

                Toast.makeText(getActivity(), "Cancelled", Toast.LENGTH_LONG).show();

            } else {
                try {

                    // A scanned code is split on ";": the second field must be an integer
                    // promotion id, and the third is kept as fecha_fin. For "P;42;fin", promLeida
                    // is 42. With exactly two fields, the raw content is toasted before parts[2]
                    // throws, and the mismatch toast follows.
                    String[] parts = result.getContents().split(";");
                    promLeida = Integer.parseInt(parts[1].toString());
                    Toast.makeText(getActivity(), result.getContents(), Toast.LENGTH_LONG).show();
                    fecha_fin = parts[2].toString();

                    // promocion is null until PromocionesLPCTask completes; until then every scan
                    // falls to the mismatch branch.
                    if(promocion!= null && promLeida == promocion.getId_Promocion()){

                        txt_label1.setText("Solicite al comercio el monto\nsin impuesto de su factura e ingrese el valor\nen córdobas sin el descuento o beneficio e\ningrese aquí para obtener la promoción.");

                        Toast.makeText(getActivity(), "favor llenar los campos", Toast.LENGTH_LONG).show();
                        // btnVerificar and aplicar are the same view, so the GONE set here is
                        // overridden by the VISIBLE a few lines down and the verify button ends up
                        // shown. The amount field is shown while the invoice field stays hidden.
                        btnVerificar.setVisibility(View.GONE);
                        chck.setVisibility(View.VISIBLE);
                        btnScann.setVisibility(View.GONE);
                        aplicar.setVisibility(View.VISIBLE);
                        aviso.setVisibility(View.GONE);
                        monto.setVisibility(View.VISIBLE);
                        monto.requestFocus();
                        aplicar.setFocusable(true);
                        aplicar.requestFocus();
                        // Scrolls to the bottom so that the newly shown amount field and button
                        // are on screen.
                        scrollviewlpc.fullScroll(View.FOCUS_DOWN);


                        factura.setVisibility(View.GONE);

                    }else{

                        Toast.makeText(getActivity(), "Lo sentimos los datos no coinciden", Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Lo sentimos los datos no coinciden", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // This is important, otherwise the result will not be passed to the fragment
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Fills the layout from noticias. Any exception is caught and printed, which leaves the views
     * not yet reached as inflated and the loading indicator visible.
     */
    private void mostrar(View v) {
        try {

            if (TextUtils.isEmpty(noticias.getImagen_Destacada())
                    && TextUtils.isEmpty(noticias.getVideo_Destacado())) {
                //ocultar media de no tenerlo
                v.findViewById(R.id.media).setVisibility(View.GONE);
            } else {
                //mostrar media de tenerlo
                v.findViewById(R.id.media).setVisibility(View.VISIBLE);
            }


            // The size suffix depends only on the origin: "-300x200" for LPCLUB notes and
            // "-650x350" for any other. Both density branches pick the same value.
            float density = getResources().getDisplayMetrics().density;
            String resolucion="";

            if (noticias.getOrigen().equals("LPCLUB")) {
                if (density >= 2.0) {
                    resolucion = "-300x200";
                } else {
                    resolucion = "-300x200";
                }
            }else{
                if (density >= 2.0) {
                    resolucion = "-650x350";
                } else {
                    resolucion = "-650x350";
                }
            }

            // The literal string "null" counts as an empty video field. In this branch the image
            // gets a play icon, and a tap reacts only when there is no connection, showing an
            // alert 100 ms later.
            if (!TextUtils.isEmpty(noticias.getVideo_Destacado())&& !noticias.getVideo_Destacado().equals("null")) {
                //existe un vídeo multimedia

                v.findViewById(R.id.img_play).setVisibility(View.VISIBLE);

                final ImageView imageView = (ImageView) v.findViewById(R.id.media_imagen);

                imageView.setVisibility(View.VISIBLE);
                v.findViewById(R.id.img_play).setVisibility(View.VISIBLE);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!Utilidades.hayInternet(context)) {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AlertDialogFactory.mensajeAlerta(context, "Alerta", "Se necesita una conexión a Internet para poder visualizar el video.");
                                }
                            }, 100);
                        }
                    }
                });

                // replaceAll takes a regex, so the dot matches any character. "promo.jpg" becomes
                // "promo-300x200.jpg". A name holding "-e1", such as "promo-e1abc.jpg", first
                // becomes "promo-e1abc-300x200.jpg", then is rebuilt from the part before "-e1",
                // the suffix and the last three characters: "promo-300x200.jpg".
                String url = noticias.getImagen_Destacada()
                        .replaceAll(".jpg", resolucion + ".jpg")
                        .replaceAll(".png", resolucion + ".png");

                String[] parts = url.split("-e1");
                if(parts.length > 1){
                    url = parts[0] + resolucion + "." + parts[1].substring(parts[1].length()-3);
                }

                // If the resized URL fails to load, onError retries with the unmodified image URL.
                // Both loads show fondo_gris while loading and on error.
                Picasso.get()
                        .load(url)
                        .placeholder(R.drawable.fondo_gris)
                        .error(R.drawable.fondo_gris)
                        .into(imageView, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                ;
                            }

                            @Override
                            public void onError(Exception e) {
                                Picasso.get()
                                        .load(noticias.getImagen_Destacada())
                                        .placeholder(R.drawable.fondo_gris)
                                        .error(R.drawable.fondo_gris)
                                        .into(imageView);
                            }
                        });


                videoLP = (WebView) v.findViewById(R.id.videoLP);
                videoLP.setVisibility(View.GONE);

                imageView.setVisibility(View.VISIBLE);
                v.findViewById(R.id.img_play).setVisibility(View.VISIBLE);


            } else if (!TextUtils.isEmpty(noticias.getImagen_Destacada())) {
                // no hay vídeo multimedia, solo imagen

                final ImageView imageView = (ImageView) v.findViewById(R.id.media_imagen);
                // For notes with only an image, a tap opens VisorImagenesActivity with the
                // original image URL and CARGAR_COMPLETA set to false.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent().setClass(context, VisorImagenesActivity.class);
                        intent.putExtra("URL_IMAGEN", noticias.getImagen_Destacada());
                        intent.putExtra("CARGAR_COMPLETA", false);
                        startActivity(intent);
                    }
                });
                v.findViewById(R.id.img_play).setVisibility(View.GONE);
                String url = noticias.getImagen_Destacada()
                        .replaceAll(".jpg", resolucion + ".jpg")
                        .replaceAll(".png", resolucion + ".png");

                // Same resize and "-e1" rewrite as in the video branch.
                String[] parts = url.split("-e1");
                if(parts.length > 1){
                    url = parts[0] + resolucion + "." + parts[1].substring(parts[1].length()-3);
                }

                Picasso.get()
                        .load(url)
                        .placeholder(R.drawable.fondo_gris)
                        .error(R.drawable.fondo_gris)
                        .into(imageView, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                ;
                            }

                            @Override
                            public void onError(Exception e) {
                                Picasso.get()
                                        .load(noticias.getImagen_Destacada())
                                        .placeholder(R.drawable.fondo_gris)
                                        .error(R.drawable.fondo_gris)
                                        .into(imageView);
                            }
                        });

                videoLP = (WebView) v.findViewById(R.id.videoLP);
                videoLP.setVisibility(View.GONE);
            }


            txt_referencia = (TextView) fragmentView.findViewById(R.id.txt_referencia);
            txt_referencia.setText(noticias.getReferencia());
            txt_descuento  = (TextView) fragmentView.findViewById(R.id.txt_descuento);
            txt_descuento.setText(noticias.getDescuento());
            txt_fecha  = (TextView) fragmentView.findViewById(R.id.txt_fecha);
            String string_fecha = "";
            // Dates are shown as dd/MM/yyyy with "Desde:" and "Hasta:" prefixes. Either date may
            // be missing; when both are missing, the field is hidden.
            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            if (noticias.getFechaInicio() != null) {
                string_fecha = "Desde: " + dateFormat.format(noticias.getFechaInicio()) + " ";
            }
            if (noticias.getFechaFin() != null) {
                string_fecha += "Hasta: " + dateFormat.format(noticias.getFechaFin()) + " ";
            }
            if(string_fecha.equals("")){
                txt_fecha.setVisibility(View.GONE);
            }else{
                txt_fecha.setText(string_fecha);
            }
            txt_forma_de_pago  = (TextView) fragmentView.findViewById(R.id.txt_forma_de_pago);
            // Payment, address and price are hidden when exactly "". These calls need non-null
            // values, because a null throws into the outer catch and skips the fields that follow.
            if(!noticias.getForma_Pago().equals("")){
                txt_forma_de_pago.setText(noticias.getForma_Pago());
            }else{
                txt_forma_de_pago.setVisibility(View.GONE);
            }

            txt_direccion  = (TextView) fragmentView.findViewById(R.id.txt_direccion);
            if(!noticias.getDireccion().equals("")){
                txt_direccion.setText(noticias.getDireccion());
            }else {

                txt_direccion.setVisibility(View.GONE);
            }

            txt_precio  = (TextView) fragmentView.findViewById(R.id.txt_precio);
            if(!noticias.getPrecio().equals("")) {
                txt_precio.setText(noticias.getPrecio());
            }else{

                txt_precio.setVisibility(View.GONE);
            }
            TextView txt_titulo = (TextView) v.findViewById(R.id.txt_titulo);
            txt_titulo.setText(noticias.getTitulo());

            // The loading indicator is hidden only when every earlier step succeeded.
            v.findViewById(R.id.pb_carga).setVisibility(View.GONE);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // mPostID is unboxed here. onCreate assigns it on every path that completes, so the id
        // survives rotation and is read back from savedInstanceState.
        outState.putInt(ARG_POST_ID, mPostID);

    }

    /*
     * Descarga la noticia en segundo plano y luego la muestra en la vista.
     */
    class DescargarNoticiaTaskUrl extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // Shows the dialog that onCreate prepared before the download starts.
            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Takes the first downloaded record for mPostID. An empty list, a null list or a
                // network error is swallowed and leaves noticias null.
                noticias = RepositorioNoticia.consumirByUrlWSb(context, mPostID).get(0);


            } catch (Exception ex) {

            }
            return urlNoticiaClick;
        }


        @Override
        protected void onPostExecute(String resultado) {
            super.onPostExecute(resultado);
            progressDialog.dismiss();

            if (noticias != null) {
                mostrar(fragmentView);
                // The downloaded note names the promotion that a scanned code must match.
                PromRelc = noticias.getProm_relacionada();
                new PromocionesLPCTask().execute();
            } else {
                // On failure a decision dialog appears after 100 ms, and Aceptar starts a fresh
                // task, because an AsyncTask instance can execute only once.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        AlertDialogFactory.mensajeDecision(context, "LA PRENSA", "No se ha podido obtener la información de la noticia, presione Aceptar para volver a intentarlo.", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DescargarNoticiaTaskUrl descargaNoticia = new DescargarNoticiaTaskUrl();
                                descargaNoticia.execute();
                            }
                        }, "Aceptar", "Cancelar");
                    }
                }, 100);
            }
        }
    }

    /**
     * Se encarga de cargar la noticia por su url
     */
    protected Noticia CargarNoticiaByUrl(String url) {
        // Looks in the local store first. When nothing is stored, it downloads by the id parsed
        // from the URL. It returns the first match, or null when the id parses to 0, the
        // downloaded list is empty, or any step throws. A null downloaded list is turned into an
        // exception that the catch converts to null.
        Noticia noticia = null;
        try {
            List<Noticia> noticias = RepositorioNoticia.obtenerNoticiasByUrl(context, url);

            if(noticias==null || noticias.isEmpty()){
                long id_decoded = ObtenerIdByUrl(url);

                if (id_decoded != 0) {
                    noticia = null;
                    noticias = RepositorioNoticia.consumirByUrlWSb(context, id_decoded);

                    if (noticias == null) {
                        throw new IndexOutOfBoundsException("No se encontro la noticia con la url " + url);
                    }

                    if (!noticias.isEmpty()) {
                        noticia = noticias.get(0);
                    }

                    return noticia;
                }
            }
            else if (!noticias.isEmpty()) {
                return noticias.get(0);
            }
        } catch (Exception e) {
            noticia = null;
        }

        return noticia;
    }

    /**
     * Se encarga de obtener el id de la url
     */
    protected long ObtenerIdByUrl(String url) {
        // Takes the last path segment and parses the part before its first "-": "a/b/123-titulo"
        // gives 123. split drops trailing empty strings, so "a/123-x/" also gives 123. A null URL
        // or a non-numeric segment yields 0, which CargarNoticiaByUrl treats as no id.
        String[] urlpartes;
        long id_decoded = 0;
        try {

            urlpartes = url.split("/");
        } catch (Exception ex) {

            return 0;
        }
        try {
            id_decoded = Integer.parseInt(urlpartes[urlpartes.length - 1].split("-")[0]);
        } catch (Exception e) {
            id_decoded = 0;
        }

        return id_decoded;
    }

    public void cargarUsuario(){
        try {
            // A failure leaves user unchanged, which is null on first load, so onCreateView then
            // hides the promotion panel.
            user = RepositorioUsuario.obtenerUsuario(context);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /*
     * Busca la noticia por su url en segundo plano; si no la encuentra abre la url.
     */
    class CargarNoticiaTaskUrl extends AsyncTask<String, Void, String> {


        /**
         * Resolves urlNoticiaClick off the main thread and returns it, so that onPostExecute can
         * fall back to opening it externally.
         */
        @Override
        protected String doInBackground(String... params) {
            try {

                noticiasURL = CargarNoticiaByUrl(urlNoticiaClick);
            } catch (Exception ex) {

            }
            return urlNoticiaClick;
        }


        @Override
        protected void onPostExecute(String resultado) {
            super.onPostExecute(resultado);

            // A found note replaces noticias and is opened in the slider. Otherwise the URL goes
            // to an ACTION_VIEW intent, and any failure there, such as no matching app or a null
            // URL, is only printed.
            if (noticiasURL != null) {
                noticias = noticiasURL;
                onNoticiaEncontradaUrl(noticiasURL);
            } else {
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(resultado));
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

    }

    /**
     * Se llama al momento de cargar la noticia luego de un clic a partir de la url
     */
    public void onNoticiaEncontradaUrl(Noticia noticia) {
        // Wraps the note's id and origin in a one-element list and opens NoticiasSliderActivity at
        // position 0, passing the list as a serializable ArrayList extra.
        List<NoticiasId> noticiaIds = new ArrayList<>();
        NoticiasId noticiasId = new NoticiasId();
        noticiasId.setId_Noticia(noticia.getId_Noticia());
        noticiasId.setOrigen(noticia.getOrigen());
        noticiaIds.add(0, noticiasId);
        Intent intent = new Intent(context, NoticiasSliderActivity.class);
        intent.putExtra("posicion", 0);
        intent.putExtra("noticias", (ArrayList) noticiaIds);
        startActivity(intent);
    }
}
