// Stand-in for Google Play services Maps (com.google.android.gms.maps.model.Marker): a marker placed on a
// GoogleMap by addMarker, with its position, title, snippet and the tag the app keeps on it.
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;
    private final String title;
    private final String snippet;
    private Object tag;

    public Marker(MarkerOptions opcoes) {
        position = opcoes.getPosition();
        title = opcoes.getTitle();
        snippet = opcoes.getSnippet();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
