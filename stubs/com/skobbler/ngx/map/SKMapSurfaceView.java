package com.skobbler.ngx.map;

import android.content.Context;
import android.view.View;

import com.skobbler.ngx.SKCoordinate;
import com.skobbler.ngx.positioner.SKPosition;
import com.skobbler.ngx.positioner.SKPositionerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the map SDK's map view (the SDK is a renderer and is not served). It draws no map:
 * it keeps the zoom, the centre and the custom POIs, and reports a tap as onSingleTap.
 */
public class SKMapSurfaceView extends View {

    private final SKMapSettings mapSettings = new SKMapSettings();
    private final List<SKMapCustomPOI> customPOIs = new ArrayList<SKMapCustomPOI>();
    private SKCoordinate center = new SKCoordinate();
    private float zoom;

    public SKMapSurfaceView(Context context, final SKMapSurfaceListener listener) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSingleTap(new SKScreenPoint());
            }
        });
    }

    public SKMapSettings getMapSettings() {
        return mapSettings;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public void centerMapOnPosition(SKCoordinate position) {
        center = position;
    }

    /**
     * Centres on the position last reported to SKPositionerManager; without one the map stays.
     */
    public void centerMapOnCurrentPosition() {
        SKPosition position = SKPositionerManager.getInstance().getCurrentGPSPosition();
        if (position != null) {
            center = position.getCoordinate();
        }
    }

    public SKCoordinateRegion getCurrentMapRegion() {
        return new SKCoordinateRegion(center, zoom);
    }

    /**
     * The box this view shows for the region: at zoom z a pixel spans 360 / (256 * 2^z) degrees.
     */
    public SKBoundingBox getBoundingBoxForRegion(SKCoordinateRegion region) {
        double degreesPerPixel = 360 / (256 * Math.pow(2, region.getZoomLevel()));
        double halfWidth = getWidth() / 2.0 * degreesPerPixel;
        double halfHeight = getHeight() / 2.0 * degreesPerPixel;
        SKCoordinate c = region.getCenter();
        return new SKBoundingBox(c.getLatitude() + halfHeight, c.getLongitude() - halfWidth,
                c.getLatitude() - halfHeight, c.getLongitude() + halfWidth);
    }

    public void addCustomPOI(SKMapCustomPOI poi) {
        customPOIs.add(poi);
    }

    public List<SKMapCustomPOI> getCustomPOIs() {
        return customPOIs;
    }

    public void deleteAllAnnotationsAndCustomPOIs() {
        customPOIs.clear();
    }
}
