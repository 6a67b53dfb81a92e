/*
 * Lets a user redeem a certificate by scanning a QR code at a location, then sends the redemption
 * along with the device's coordinates. onCreate reads the subscriber id, certificate id and origin
 * from the arguments, loads the user and starts GetCertificadoConsulta. Its onPostExecute decides
 * whether redemption is offered (origin "regalo", or more points than the certificate costs),
 * requests location permission and wires the send button. A scan whose first field equals the
 * loaded certificate's identifier shows a check mark and makes the send button clickable.
 * CanjeRegalo then refreshes the location and calls RepositorioCertificados.AplicarRegalo, which
 * counts as success only when it returns 1.
 */
package com.gb.laprensa;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.gb.laprensa.database.RepositorioCertificados;
import com.gb.laprensa.database.RepositorioUsuario;
import com.gb.laprensa.listview.OnCategoriaInteraction;
import com.gb.laprensa.models.Certificados;
import com.gb.laprensa.models.Noticia;
import com.gb.laprensa.models.Usuario;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class CertificadoCanjeFragment extends Fragment implements LocationListener {

    /**
     * Filled from the fragment arguments. origen is compared with "regalo" to skip the points
     * check and is also passed through to AplicarRegalo.
     */
    private String idSuscriptor,origen;
    /**
     * Read from the arguments with Bundle.getInt, which yields 0 when the key is absent. It is the
     * id used both to load the certificate and to redeem it.
     */
    private Integer intCertificado;
    private ProgressDialog progressDialog;
    Context context;
    private Certificados certificado;
    private ImageButton btnScann;
    private String fecha;
    String fecha_fin;
    /**
     * idCert, idProveedor, fecha and descripcion are parsed from the scanned code. resultado holds
     * the last AplicarRegalo return value and starts at 0, which the UI treats as failure.
     */
    private int idCert,idProveedor, resultado;
    private String descripcion;

    /**
     * Argument keys that the code creating this fragment must use when filling its Bundle.
     */
    private static final String IDSUSCRIPTOR = "idSuscriptor";
    private static final String IDCERTIFICADO = "idcertificado";
    private static final String ORIGEN = "origen";
    private OnCategoriaInteraction mListener;
    private View fragmentView;
    View vista;
    private Noticia noticiasURL;
    String urlNoticiaClick;
    private boolean esFavorita;


    public CertificadoCanjeFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnCategoriaInteraction) {
            mListener = (OnCategoriaInteraction) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * These coordinates are what CanjeRegalo sends. They stay 0.0 until a last-known fix or a
     * location callback sets them.
     */
    private double longitud;
    private double latitude;
    final String TAG = "GPS";
    LocationManager locationManager;

    //FLAGS
    boolean isGPS = false;
    boolean isNetwork = false;
    boolean canGetLocation = true;

    private static final int ALL_PERMISSIONS_RESULT = 101;
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1;
    private Button btnVerificar;
    SharedPreferences prefs;
    String namePref = "currentTextSize";
    Button btnScan;
    Button btnAviso;
    private IntentIntegrator qrScan;
    private ImageButton chck;
    private double valor;
    private Button aviso;
    Usuario user;
    TextView txt_label1;


    /**
     * Método para determinar la ubicación del celular
     */
    public void obtenerMejorUbicacionGPS() {
        // Requires both fine and coarse location permission. Without them the method does nothing
        // and the coordinates keep their previous values.
        if (ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                // Each enabled provider reports to this fragment's onLocationChanged at most every
                // 600000 ms (ten minutes), with no minimum distance.
                locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER,
                        600000,
                        0,
                        this);
            }
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER,
                        600000,
                        0,
                        this);
            }
            if (locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
                locationManager.requestLocationUpdates(
                        LocationManager.PASSIVE_PROVIDER,
                        600000,
                        0,
                        this);
            }

            // Seeds the coordinates immediately from a cached fix. It checks the network provider
            // first, then passive, then GPS, and takes the first non-null one. If all three are
            // null, the coordinates are not touched.
            Location location;
            Location bestLocation = null;
            // Primero getLastLocation con el Network Provider
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null) {
                bestLocation = location;
                latitude = bestLocation.getLatitude();
                longitud = bestLocation.getLongitude();
            } else {
                // Segundo getLastLocation con el Passive Provider
                location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                if (location != null) {
                    bestLocation = location;
                    latitude = bestLocation.getLatitude();
                    longitud = bestLocation.getLongitude();
                } else {
                    // Tercero getLastLocation con el GPS Provider
                    location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (location != null) {
                        bestLocation = location;
                        latitude = bestLocation.getLatitude();
                        longitud = bestLocation.getLongitude();
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This manager must be set here, because onDestroy calls removeUpdates on it even when no
        // updates were ever requested.
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        isGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        isNetwork = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        super.onCreate(savedInstanceState);
        // Must come before cargarUsuario, which passes this context to the user lookup.
        context = this.getContext();
        cargarUsuario();

        prefs = context.getSharedPreferences("com.gb.laprensa", Context.MODE_PRIVATE);

        // Both branches read from the fragment arguments, not from the saved state. The second
        // branch calls getArguments without a null check, so the fragment must have been created
        // with arguments.
        if (savedInstanceState == null) {
            if(getArguments() != null){
                idSuscriptor = getArguments().getString(IDSUSCRIPTOR);
                intCertificado = getArguments().getInt(IDCERTIFICADO);
                origen = getArguments().getString(ORIGEN);
            }
        } else {
            idSuscriptor = (String) getArguments().getString(IDSUSCRIPTOR);
            intCertificado=(Integer) getArguments().getInt(IDCERTIFICADO);
            origen = (String) getArguments().getString(ORIGEN);
        }

        // Its onPostExecute looks up views in fragmentView, so it relies on onCreateView having
        // run by the time the result is posted.
        new GetCertificadoConsulta().execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        fragmentView = inflater.inflate(R.layout.fragment_certificadocanje, container, false);


        chck = (ImageButton) fragmentView.findViewById(R.id.chk);
        // Hidden until a scan matches the loaded certificate.
        chck.setVisibility(View.INVISIBLE);

        btnVerificar = (Button) fragmentView.findViewById(R.id.btEnviarCertificado);

        // Replaces the context taken in onCreate with the container's context. Later permission
        // checks and repository calls use this one.
        context = container.getContext();

        aviso = (Button) fragmentView.findViewById(R.id.btnAviso);

        txt_label1 = (TextView) fragmentView.findViewById(R.id.txt_label1);

        btnScann = (ImageButton) fragmentView.findViewById(R.id.btnscanCertificado);
        // Both this button and the notice button start the same QR-only scan. Starting it through
        // forSupportFragment delivers the result to this fragment's onActivityResult rather than
        // to the activity.
        btnScann.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
                IntentIntegrator.forSupportFragment(CertificadoCanjeFragment.this).setDesiredBarcodeFormats("QR_CODE").setPrompt("Escanear código QR del local").setCameraId(0).setBeepEnabled(false).setBarcodeImageEnabled(true).initiateScan();
            }
        });

        aviso.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
                IntentIntegrator.forSupportFragment(CertificadoCanjeFragment.this).setDesiredBarcodeFormats("QR_CODE").setPrompt("Escanear código QR del local").setCameraId(0).setBeepEnabled(false).setBarcodeImageEnabled(true).initiateScan();
            }
        });

        return fragmentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters this fragment from every provider it was registered with, so callbacks stop
        // once the fragment is destroyed.
        locationManager.removeUpdates(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 123 is the request code used in GetCertificadoConsulta. Once both permissions are
        // granted, the code asks GPS for continuous updates and then refreshes the coordinates
        // from cached fixes.
        if(requestCode==123){
            if (ContextCompat.checkSelfPermission(context,android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED&& ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER,
                        0,
                        0,
                        this
                );
                obtenerMejorUbicacionGPS();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Obtenemos el resultado del escaner
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        // parseActivityResult returns null for results that are not from the scanner. Those are
        // handed to the superclass instead.
        if (scanResult != null) {
            // Obtenemos el contenido del código
            String resultContent = scanResult.getContents();
            // Null contents means the user left the scanner without reading a code.
            if (resultContent == null ) {
                Toast.makeText(getActivity(), "Cancelled", Toast.LENGTH_LONG).show();
            } else {

                try{
                    String[] Content = resultContent.replaceAll("http://","") .split(";");

                    idCert = Integer.parseInt(Content[0].toString());
                    idProveedor = Integer.parseInt(Content[2].toString());
                    fecha = Content[1].toString();
                    descripcion = Content[3].toString();

                    // Only the certificate id is checked against the scan. If certificado has not
                    // loaded, this throws and ends in the same mismatch message.
                    if (idCert == certificado.getIdentificador()){
                        chck.setVisibility(View.VISIBLE);
                        btnScann.setVisibility(View.INVISIBLE);
                        // The send button was made unclickable when it was wired, so a matching
                        // scan is the only way to enable redemption.
                        btnVerificar.setClickable(true);
                        aviso.setVisibility(View.GONE);

                        Toast.makeText(getActivity(), "Favor enviar la información" + scanResult.getContents(), Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(getActivity(), "Lo sentimos los datos no coinciden" , Toast.LENGTH_LONG).show();
                    }
                }
                catch(Exception e){
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Lo sentimos los datos no coinciden" , Toast.LENGTH_LONG).show();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }


    @Override
    public void onLocationChanged(Location location) {
        // Callbacks from the registered providers overwrite the coordinates with each new fix.
        latitude = location.getLatitude();
        longitud = location.getLongitude();
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
    }

    @Override
    public void onProviderEnabled(String s) {
    }

    @Override
    public void onProviderDisabled(String s) {

    }

    /**
     * If the lookup throws, user keeps its previous value (null on first load).
     */
    public void cargarUsuario() {
        try {
            user = RepositorioUsuario.obtenerUsuario(context);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loads the certificate by intCertificado and configures the scan and send controls based on
     * origin and points.
     */
    private class GetCertificadoConsulta extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                // If this throws, certificado stays as it was. When it is null, onPostExecute
                // skips the button setup and shows the insufficient-points text.
                certificado = RepositorioCertificados.ObtenerCertificadoById(context, intCertificado);

            } catch (Exception ex) {
                Log.d("Background Task", ex.toString());
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (certificado!=null){

                // A "regalo" origin offers redemption regardless of the user's points.
                if(origen.equals("regalo")){

                    btnScann.setVisibility(View.VISIBLE);

                    locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

                    // Uses request code 123, which onRequestPermissionsResult matches. The call
                    // right after only takes effect if permission was already granted.
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION}, 123);

                    obtenerMejorUbicacionGPS();

                    btnVerificar = (Button) fragmentView.findViewById(R.id.btEnviarCertificado);
                    btnVerificar.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {
                            new CanjeRegalo().execute();
                            btnVerificar.setClickable(false);
                        }
                    });
                    // setOnClickListener makes the button clickable; only a matching scan may.
                    btnVerificar.setClickable(false);
                }else if (user.getPuntos() > certificado.getValorPtos()){
                    // Reached only when points strictly exceed the certificate's value. For
                    // example, 100 points against a cost of 100 is not enough and falls to the
                    // else branch.
                    btnScann.setVisibility(View.VISIBLE);

                    locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION}, 123);

                    obtenerMejorUbicacionGPS();

                    btnVerificar = (Button) fragmentView.findViewById(R.id.btEnviarCertificado);
                    btnVerificar.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {
                            new CanjeRegalo().execute();
                            btnVerificar.setClickable(false);
                        }
                    });
                    btnVerificar.setClickable(false);
                }else{
                    // Neither origin nor points qualify, so both scan and send are removed.
                    btnScann.setVisibility(View.GONE);
                    btnVerificar.setVisibility(View.GONE);

                }
            }

            // As above, a gift needs no points; otherwise too few points show the insufficient-points
            // text.
            if (certificado!=null && (origen.equals("regalo") || user.getPuntos() > certificado.getValorPtos())) {

                    // Shown only when redemption is offered: description, scan instructions and
                    // expiry date.
                    TextView txtPromo = (TextView) fragmentView.findViewById(R.id.txt_promocion);
                    TextView txtSuscriptor = (TextView) fragmentView.findViewById(R.id.txt_suscriptor);
                    TextView txtFechas = (TextView) fragmentView.findViewById(R.id.txt_fechas);

                    txtPromo.setText(certificado.getDescripcion());
                    txtSuscriptor.setText("Usted esta tratando de hacer efectivo su certificado de regalo, favor leer el código QR que se encuentra en el local y reenvienos la información correspondiente");
                    txtFechas.setText("Válido hasta: " + certificado.getFechaVencimiento());


                }else{
                    // Also reached when certificado is null, so a failed load shows this same
                    // points message.
                    TextView txtFechas = (TextView) fragmentView.findViewById(R.id.txt_fechas);
                    txtFechas.setText("Los sentimos no tiene suficientes puntos acumulados para este beneficio");
                }

        }

    }


    /**
     * Sends the redemption with the current coordinates and shows the outcome on the send button.
     */
    private class CanjeRegalo extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // Refreshes the coordinates right before sending, on the main thread that
            // requestLocationUpdates needs. Without permission the previous values (initially 0.0)
            // are sent.
            obtenerMejorUbicacionGPS();
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                if (origen!=null) {
                    // With no origin the call is skipped, and resultado keeps its earlier value.
                    // The coordinates are sent as their String.valueOf text, longitude first; for
                    // example, 0.0 becomes "0.0".
                    resultado = RepositorioCertificados.AplicarRegalo(context, intCertificado, idSuscriptor,String.valueOf(longitud),String.valueOf(latitude), origen, "HacerCanjeRegalos");
                }

            } catch (Exception ex) {
                Log.d("Background Task", ex.toString());
            }

            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                // Only 1 counts as success, and success disables the button for good. Any other
                // value leaves the button unclickable, as set by its click handler, and marks it
                // red.
                if (resultado == 1) {

                    TextView txtSuscriptor = (TextView) fragmentView.findViewById(R.id.txt_suscriptor);
                    btnVerificar.setText("Canjeado");
                    txt_label1.setText("!Felicidades¡ por su premio estamos contentos por que haga uso de este beneficio.");
                    txtSuscriptor.setText("Gracias por ser socio de La Prensa Club.");

                    btnVerificar.setBackgroundColor(Color.GREEN);
                    btnVerificar.setEnabled(false);

                } else {

                    btnVerificar.setText("No fue posible el canje");
                    btnVerificar.setBackgroundColor(Color.RED);
                }
            } catch (Exception ex) {
            }
        }
    }

}
