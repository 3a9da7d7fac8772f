// Stand-in for the Google Maps class Circle (Maps can't be had here): a centre and radius held in its map's list.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle {
    private final LatLng center;
    private final double radius;
    private final List<Circle> owner;

    // stand-in only: made by GoogleMap, which passes the list that holds it
    public Circle(LatLng center, double radius, List<Circle> owner) {
        this.center = center;
        this.radius = radius;
        this.owner = owner;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public void remove() {
        owner.remove(this);
    }
}
