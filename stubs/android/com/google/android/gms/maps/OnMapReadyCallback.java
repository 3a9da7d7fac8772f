// Stand-in for the Google Maps interface OnMapReadyCallback (Maps can't be had here).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
