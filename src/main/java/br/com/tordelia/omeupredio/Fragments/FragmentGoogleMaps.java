package br.com.tordelia.omeupredio.Fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.tordelia.omeupredio.Model.Administradora;
import br.com.tordelia.omeupredio.R;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Shows the administradora's position on a map. It also shows the device location when a location
 * permission is held.
 */
public class FragmentGoogleMaps extends Fragment
        implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener {

    private Bundle mParametros;
    private Administradora mAdm;
    private GoogleMap mMap;
    private LocationManager manager;

    private SupportMapFragment mSupportMapFragment;


    public FragmentGoogleMaps(){}

    @SuppressLint("ValidFragment")
    public FragmentGoogleMaps(Bundle parametros, Administradora adm){
        mParametros = parametros;
        mAdm = adm;
        Bundle argumentos = new Bundle();
        argumentos.putSerializable("adm", adm);
        setArguments(argumentos);
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState){
        mAdm = (Administradora) getArguments().getSerializable("adm");
        View view = layoutInflater.inflate(R.layout.fragment_maps, container, false);


        // Looks first for a map fragment already nested in this fragment's layout.
        mSupportMapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);
        // When the layout provides no map fragment, a new SupportMapFragment instance is created
        // and put in its place, so that getMapAsync below has a target.
        if(mSupportMapFragment == null ) {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            mSupportMapFragment = SupportMapFragment.newInstance();
            fragmentTransaction.replace(R.id.map , mSupportMapFragment);
            fragmentTransaction.commit();
        }

        if (mSupportMapFragment != null) {
            // onMapReady runs later, asynchronously, after this view has been returned.
            mSupportMapFragment.getMapAsync(this);
        }


        return view;
    }


    @Override
    public boolean onMarkerClick(final Marker marker) {
        // Retrieve the data from the marker.
        Integer clicks = (Integer) marker.getTag();

        // Check if a click count was set, then increment the click count.
        if (clicks != null) {
            // Only a marker whose tag already holds an Integer is counted. The marker added in
            // onMapReady sets no tag, so its clicks stay null.
            clicks = clicks + 1;
            marker.setTag(clicks);
        }

        // Return false to indicate that we have not consumed the event and that we wish
        // for the default behavior to occur (which is for the camera to move such that the
        // marker is centered and for the marker's info window to open, if it has one).
        return false;
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // Add a marker for the administrator's location, if it has one.
        if (!mAdm.getLatitude().equals("") && !mAdm.getLongitude().equals("")){
            Double latitude = Double.parseDouble(mAdm.getLatitude());
            Double longitude = Double.parseDouble(mAdm.getLongitude());

            LatLng location_01 = new LatLng(latitude, longitude);

            MarkerOptions marker1 = new MarkerOptions()
                    .position(location_01)
                    .title("" + mAdm.getNome().trim().toUpperCase().trim());

            Marker dadosMarker1 = mMap.addMarker(marker1);

            //Localiza no mapa
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location_01, 16));

            //Seta parametros ao mapa
            mMap.getUiSettings().setZoomControlsEnabled(true);
            mMap.getUiSettings().setZoomGesturesEnabled(true);

            //Seta click para marker
            mMap.setOnMarkerClickListener(this);

        }


        // This early return runs after the marker setup, so the marker still shows without
        // permission. setMyLocationEnabled throws SecurityException unless one of the two location
        // permissions is granted.
        if ( ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ) {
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

    }

}
