/*
 * Shows a map with the device location and the stores that have promotions. onCreateView reads the
 * provider state, starts DownloadTask to fetch store locations into the static localizaciones,
 * warns when GPS is off and requests location permissions. It then sets up the MapView, and when
 * the map is ready it applies the map settings and the info-window adapter. Next it registers for
 * location updates and seeds latitude and longitud from the last known fixes. agregarMarcas draws
 * a current-location marker plus one marker per store and centres the camera. It is triggered from
 * three places (map ready, download finished and each location update), and errors such as a map
 * or list that is not yet available are caught and printed. The MapView lifecycle is forwarded
 * from onResume, onPause, onDestroy and onLowMemory.
 */
package com.gb.laprensa;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gb.laprensa.database.RepositorioLocalizaciones;
import com.gb.laprensa.models.Locales;
import com.gb.laprensa.resources.AlertDialogFactory;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class LocalizacionMapFragment extends Fragment implements LocationListener   {

    Context context;
    /**
     * Null until onMapReady assigns it.
     */
    private GoogleMap googleMap;
    MapView mMapView;
    ArrayList<LatLng> markerPoints;
    /**
     * 0.0 means no fix yet; the guards before agregarMarcas test these values against zero.
     */
    private double latitude, longitud;
    LocationManager locationManager;
    /**
     * Provider states captured once at view creation.
     */
    boolean isGPS = false;
    boolean isNetwork = false;
    /**
     * Static, so the last downloaded list is shared across instances and survives a failed
     * download.
     */
    static List<Locales> localizaciones;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_localizacion_map, container, false);
        context = this.getContext();
        // Reset so that no markers are drawn until a location is known.
        latitude = 0.0;
        longitud = 0.0;

        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        isGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        isNetwork = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        DownloadTask task = new DownloadTask();
        task.execute("");


        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        // Only the GPS provider is checked, so the alert appears even when network location is on;
        // it is posted through a Handler and shown 100 ms later.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AlertDialogFactory.mensajeAlerta(context, "Activar GPS", "No pudimos obtener su ubicación, por favor activar su GPS.");
                }
            }, 100);
        }

        // Request code 123 is handled in onRequestPermissionsResult, which starts GPS updates once
        // both permissions are granted.
        ActivityCompat.requestPermissions(getActivity(),
                new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION},
                123);


        // google map
        mMapView = (MapView) rootView.findViewById(R.id.mapView);
        // A MapView needs the host's lifecycle forwarded; onCreate with the saved state and then
        // an immediate onResume let it draw inside this fragment.
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume();

        try {
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        mMapView.getMapAsync(new OnMapReadyCallback() {

            @Override
            public void onMapReady(GoogleMap googleMap) {
                LocalizacionMapFragment.this.googleMap = googleMap;

                // checkLocationPermission may start a separate request with code 1 and return
                // false; in that case the my-location layer is enabled later in
                // onRequestPermissionsResult.
                if (checkLocationPermission()) {
                    if (ContextCompat.checkSelfPermission(getActivity(),
                            android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        LocalizacionMapFragment.this.googleMap.setMyLocationEnabled(true);
                    }
                }

                // The callback runs asynchronously, so the coordinates seeded by
                // obtenerMejorUbicacionGPS may already be in place here.
                if (latitude != 0 && longitud != 0) {
                    agregarMarcas();
                }

                markerPoints = new ArrayList<LatLng>();

                LocalizacionMapFragment.this.googleMap.getUiSettings().setCompassEnabled(true);
                LocalizacionMapFragment.this.googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                LocalizacionMapFragment.this.googleMap.getUiSettings().setRotateGesturesEnabled(true);
                // The adapter inflates its view when it is created, so the activity must still be
                // attached at this point.
                LocalizacionMapFragment.this.googleMap.setInfoWindowAdapter(new MyInfoWindowAdapter());
            }
        });

        // Runs right after the map request, without waiting for the map; coordinates it finds are
        // drawn when the map or the download becomes ready.
        obtenerMejorUbicacionGPS();

        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // Removes this listener from every provider registered in obtenerMejorUbicacionGPS and in
        // the code 123 branch.
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    /**
     * Returns true only when fine location is granted. Otherwise it starts a request with code 1,
     * either directly or from the dialog's Ok button when a rationale should be shown, and returns
     * false whatever the user later answers.
     */
    public boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.

                new AlertDialog.Builder(getActivity())
                        .setTitle("")
                        .setMessage("")
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //Prompt the user once explanation has been shown
                                ActivityCompat.requestPermissions(getActivity(),
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        1);
                            }
                        })
                        .create()
                        .show();


            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        1);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Does nothing unless both fine and coarse permissions are granted. It registers this listener
     * on each enabled provider (network, GPS and passive) with a minimum of 600000 ms, which is 10
     * minutes, and 0 metres between updates. It then seeds the coordinates from the last known
     * fix, trying network first, then passive, then GPS; the first non-null fix wins. For example,
     * if network has no fix and passive does, the passive coordinates are used and GPS is not
     * queried.
     */
    public void obtenerMejorUbicacionGPS() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER, 600000, 0, this);
            }
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER, 600000, 0, this);
            }
            if (locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
                locationManager.requestLocationUpdates(
                        LocationManager.PASSIVE_PROVIDER, 600000, 0, this);
            }
            Location ubicacion = null;
            // ubicacion was just set to null, so this first lookup always runs.
            if (ubicacion == null) {
                ubicacion = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (ubicacion != null) {
                    latitude = ubicacion.getLatitude();
                    longitud = ubicacion.getLongitude();

                }
            }

            if (ubicacion == null) {
                ubicacion = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                if (ubicacion != null) {
                    latitude = ubicacion.getLatitude();
                    longitud = ubicacion.getLongitude();
                }
            }

            if (ubicacion == null) {
                ubicacion = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (ubicacion != null) {
                    latitude = ubicacion.getLatitude();
                    longitud = ubicacion.getLongitude();
                }
            }
        }
    }

    /**
     * Earlier markers are not removed, so each call adds another current-location marker and
     * another set of store markers.
     */
    public void agregarMarcas() {
        try {
            LatLng latlng = new LatLng(latitude, longitud);
            googleMap.addMarker(new MarkerOptions().position(latlng).title("Ubicación Actual").snippet(""));


            try {
                // A null list, before any download has finished, throws here and is caught by the
                // inner catch, so the camera still moves.
                if (localizaciones.size() > 0) {
                    for (int i = 0; i < localizaciones.size(); i++) {

                        Locales local = localizaciones.get(i);

                        // Coordinates arrive as strings; a value that does not parse throws
                        // NumberFormatException, which stops the remaining stores but still lets
                        // the camera move.
                        LatLng coordenada = new LatLng(Double.parseDouble(local.getLatitud()), Double.parseDouble(local.getLongitud()));

                        googleMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.mipmap.descount)).position(coordenada).title(local.getLocal()).snippet(local.getPromocion()));
                    }
                }
            }
            catch (Exception ex){
                ex.printStackTrace();
            }


            // Centres on the device location, not on the stores, at zoom level 12.
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(latlng)      // Sets the center of the map to location user
                    .zoom(12)                   // Sets the zoom
                    .build();                   // Creates a CameraPosition from the builder
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void onLocationChanged(Location location) {
        // Each update replaces the coordinates and redraws, at most every 10 minutes per provider
        // from obtenerMejorUbicacionGPS, or as often as the provider reports after the code 123
        // registration.
        latitude = location.getLatitude();
        longitud = location.getLongitude();

        agregarMarcas();
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int i, Bundle bundle) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Code 1 comes from checkLocationPermission and only enables the my-location layer,
            // and only when the first result is a grant.
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (ContextCompat.checkSelfPermission(getActivity(),
                            android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        googleMap.setMyLocationEnabled(true);
                    }

                }
                return;
            }
            // Code 123 comes from onCreateView; this branch ignores grantResults and rechecks both
            // permissions directly, then asks for GPS updates with no minimum time or distance.
            case 123: {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
                }
                break;
            }

        }
    }


    //Descarga las localizaciones en segundo plano
    private class DownloadTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String valores = "";

            try {
                // Writes the static list on the background thread; on an exception the list keeps
                // its previous value.
                localizaciones = RepositorioLocalizaciones.ObtenerLocalizaciones(context);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return valores;
        }

        @Override
        protected void onPostExecute(String valores) {
            super.onPostExecute(valores);


            // Markers are drawn here only when latitude is above zero and longitud is non-zero; a
            // fix found before the download finished is drawn at this point.
            if (latitude > 0 && longitud != 0) {
                agregarMarcas();
            }

        }
    }


    /**
     * One view is inflated when the adapter is created and reused for every marker. getInfoWindow
     * returns null, so the map keeps its default frame and fills it with the contents from
     * getInfoContents.
     */
    class MyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        private final View mWindow;

        {
            mWindow = getActivity().getLayoutInflater().inflate(R.layout.custom_info_contents, null);
        }

        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            render(marker, mWindow);
            return mWindow;
        }

        private void render(Marker marker, View view) {

            try {
                ImageView imgIcono = (ImageView) view.findViewById(R.id.imgIcono);
                // Every marker gets the store icon, including the current-location marker.
                imgIcono.setImageResource(R.mipmap.descount);

                String title = marker.getTitle();
                TextView titleUi = ((TextView) view.findViewById(R.id.title));
                if (title != null) {
                    titleUi.setText(title);
                } else {
                    titleUi.setText("");
                }

                String snippet = marker.getSnippet();
                TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));
                // The snippet is shown in lower case only when it is longer than 12 characters;
                // the current-location marker's "" and, for example, a 12-character promotion both
                // show blank.
                if ((snippet != null) && (snippet.length() > 12)) {
                    snippetUi.setText(snippet.toLowerCase());
                } else {
                    snippetUi.setText("");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
