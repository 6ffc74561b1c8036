package com.skobbler.ngx;

/**
 * Stand-in for the map SDK's coordinate (the SDK is not served). The two-argument constructor
 * takes the longitude first.
 */
public class SKCoordinate {

    private double longitude;
    private double latitude;

    public SKCoordinate() {
    }

    public SKCoordinate(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
}
