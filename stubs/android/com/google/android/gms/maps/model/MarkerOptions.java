// Stand-in for the Google Maps class MarkerOptions (Maps can't be had here): what a new marker should be.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    private LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    // Dragging is not simulated here, so the flag is not kept.
    public MarkerOptions draggable(boolean draggable) {
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
