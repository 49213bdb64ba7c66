package br.com.tordelia.omeupredio.Fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import br.com.tordelia.omeupredio.R;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;


/**
 * This is an Activity (FragmentActivity), not a Fragment. It hosts a map with two fixed markers.
 */
public class FragmentMaps extends FragmentActivity implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener, LocationListener  {

    private Bundle mParametros;
    private GoogleMap mMap;
    private LocationManager manager;



    public FragmentMaps(){

    }

    /**
     * mParametros is set only through this constructor. Nothing below reads it.
     */
    @SuppressLint("ValidFragment")
    public FragmentMaps(Bundle parametros){
        mParametros = parametros;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain a SupportMapFragment with id map. Otherwise mapFragment is null
        // and getMapAsync throws.
        setContentView(R.layout.fragment_maps);

        // Using the Google Maps API to access our map
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);


        manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Configuracao de GPS
        Criteria criteria = new Criteria();
        // Asks getBestProvider for a provider with fine accuracy.
        criteria.setAccuracy(Criteria.ACCURACY_FINE);

        // Without permission, location updates never start. The map request above has already been
        // made by this point.
        if ( ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ) {
            // TODO: Consider calling
            //    ActivityCompat#requestPermissions
            // here to request the missing permissions, and then overriding
            //   public void onRequestPermissionsResult(int requestCode, String[] permissions,
            //                                          int[] grantResults)
            // to handle the case where the user grants the permission. See the documentation
            // for ActivityCompat#requestPermissions for more details.
            return;
        }
        // Asks for updates at most every 10 ms and after moves of at least 30 m.
        // getBestProvider(criteria, true) considers only enabled providers and returns null when
        // none is enabled.
        manager.requestLocationUpdates(manager.getBestProvider(criteria, true), 10, 30, (LocationListener) this);

    }





    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // Add some markers to the map.
        LatLng location_01 = new LatLng(-23.96087972, -46.31724679);
        LatLng location_02 = new LatLng(-23.9525845, -46.3474601);

        MarkerOptions marker1 = new MarkerOptions()
                .position(location_01)
                .title("Example Corp")
                .snippet("Sistema de gest\u00e3o integrada e modular");

        MarkerOptions marker2 = new MarkerOptions()
                .position(location_02)
                .title("House Example!");

        Marker dadosMarker1 = mMap.addMarker(marker1);
        Marker dadosMarker2 = mMap.addMarker(marker2);

        // Move the camera instantly to the first marker with a zoom of 16.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location_01, 16));


        // This return also skips the zoom controls and the click listener set below. Without
        // permission, those stay off as well.
        if ( ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ) {
            // TODO: Consider calling
            //    ActivityCompat#requestPermissions
            // here to request the missing permissions, and then overriding
            //   public void onRequestPermissionsResult(int requestCode, String[] permissions,
            //                                          int[] grantResults)
            // to handle the case where the user grants the permission. See the documentation
            // for ActivityCompat#requestPermissions for more details.
            return;
        }
        mMap.setMyLocationEnabled(true);


        //Seta parametros ao mapa
        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.getUiSettings().setZoomGesturesEnabled(true);

        //Seta click para marker
        mMap.setOnMarkerClickListener(this);


    }

    @Override
    public boolean onMarkerClick(final Marker marker) {
        // Retrieve the data from the marker.
        Integer clicks = (Integer) marker.getTag();

        // Check if a click count was set, then display the click count.
        if (clicks != null) {
            // The toast appears only for a marker whose tag holds an Integer. The two markers
            // added in onMapReady set no tag.
            clicks++;
            marker.setTag(clicks);
            Toast.makeText(this,
                    marker.getTitle() +
                            " has been clicked " + clicks + " times.",
                    Toast.LENGTH_SHORT).show();
        }

        // Return false to indicate that we have not consumed the event and that we wish
        // for the default behavior to occur (which is for the camera to move such that the
        // marker is centered and for the marker's info window to open, if it has one).
        return false;
    }

    @Override
    public void onLocationChanged(Location location) {
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 16));
    }

}
