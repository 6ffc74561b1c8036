package com.skobbler.ngx.map;

/**
 * Stand-in for the map SDK's bounding box (the SDK is not served): the top-left corner holds the
 * highest latitude and the lowest longitude, the bottom-right corner the opposite.
 */
public class SKBoundingBox {

    private final double topLeftLatitude;
    private final double topLeftLongitude;
    private final double bottomRightLatitude;
    private final double bottomRightLongitude;

    public SKBoundingBox(double topLeftLatitude, double topLeftLongitude, double bottomRightLatitude, double bottomRightLongitude) {
        this.topLeftLatitude = topLeftLatitude;
        this.topLeftLongitude = topLeftLongitude;
        this.bottomRightLatitude = bottomRightLatitude;
        this.bottomRightLongitude = bottomRightLongitude;
    }

    public double getTopLeftLatitude() {
        return topLeftLatitude;
    }

    public double getTopLeftLongitude() {
        return topLeftLongitude;
    }

    public double getBottomRightLatitude() {
        return bottomRightLatitude;
    }

    public double getBottomRightLongitude() {
        return bottomRightLongitude;
    }
}
