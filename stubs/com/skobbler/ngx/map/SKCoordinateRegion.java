package com.skobbler.ngx.map;

import com.skobbler.ngx.SKCoordinate;

/**
 * Stand-in for the map SDK's region (the SDK is not served): the map's centre and zoom level.
 */
public class SKCoordinateRegion {

    private final SKCoordinate center;
    private final float zoomLevel;

    public SKCoordinateRegion(SKCoordinate center, float zoomLevel) {
        this.center = center;
        this.zoomLevel = zoomLevel;
    }

    public SKCoordinate getCenter() {
        return center;
    }

    public float getZoomLevel() {
        return zoomLevel;
    }
}
