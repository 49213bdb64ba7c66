// Stand-in for Google Play services Maps (com.google.android.gms.maps.SupportMapFragment): a support Fragment
// (also inflatable from <fragment android:name=...>) whose view is plain text instead of the map renderer:
// one clickable line per marker (title, snippet, coordinates) and the camera's target and zoom.
// getMapAsync calls onMapReady with the GoogleMap on the main thread, after the caller's current step.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

public class SupportMapFragment extends Fragment {

    private final GoogleMap mapa = new GoogleMap();
    private LinearLayout vista;

    public SupportMapFragment() {
    }

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(mapa));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        vista = new LinearLayout(inflater.getContext());
        vista.setOrientation(LinearLayout.VERTICAL);
        mapa.observador = this::mostra;
        mostra();
        return vista;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mapa.observador = null;
        vista = null;
    }

    private void mostra() {
        vista.removeAllViews();
        for (final Marker marker : mapa.getMarkers()) {
            TextView linha = new TextView(vista.getContext());
            linha.setPadding(16, 16, 16, 16);
            linha.setText((marker.getTitle() == null ? "" : marker.getTitle())
                    + (marker.getSnippet() == null ? "" : "\n" + marker.getSnippet())
                    + "\n" + marker.getPosition());
            linha.setOnClickListener(v -> mapa.clicaMarcador(marker));
            vista.addView(linha);
        }
        TextView camera = new TextView(vista.getContext());
        camera.setPadding(16, 16, 16, 16);
        camera.setText(mapa.getCameraTarget() == null ? "Câmera: -"
                : "Câmera: " + mapa.getCameraTarget() + " (zoom " + mapa.getCameraZoom() + ")");
        vista.addView(camera);
    }
}
