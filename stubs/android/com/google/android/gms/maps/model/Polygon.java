// Stand-in for the Google Maps class Polygon (Maps can't be had here): points held in its map's list.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
    private final List<LatLng> points;
    private final List<Polygon> owner;

    // stand-in only: made by GoogleMap, which passes the list that holds it
    public Polygon(List<LatLng> points, List<Polygon> owner) {
        this.points = new ArrayList<>(points);
        this.owner = owner;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void remove() {
        owner.remove(this);
    }
}
