package com.skobbler.ngx.positioner;

import com.skobbler.ngx.SKCoordinate;

/**
 * Stand-in for the map SDK's position (the SDK is not served): a fix's coordinate.
 */
public class SKPosition {

    private final SKCoordinate coordinate;

    public SKPosition(SKCoordinate coordinate) {
        this.coordinate = coordinate;
    }

    public SKCoordinate getCoordinate() {
        return coordinate;
    }
}
