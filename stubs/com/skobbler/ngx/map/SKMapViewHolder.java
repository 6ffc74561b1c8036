package com.skobbler.ngx.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * Stand-in for the map SDK's map holder (the SDK is a renderer and is not served): it holds the
 * map view and the callout, and reports onSurfaceCreated once, when the first onResume has put
 * the holder on screen.
 */
public class SKMapViewHolder extends FrameLayout {

    private SKMapSurfaceListener listener;
    private SKMapSurfaceView mapView;
    private SKCalloutView calloutView;
    private boolean surfaceCreated;

    public SKMapViewHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMapSurfaceListener(SKMapSurfaceListener listener) {
        this.listener = listener;
        removeAllViews();
        mapView = new SKMapSurfaceView(getContext(), listener);
        calloutView = new SKCalloutView(getContext(), null);
        addView(mapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(calloutView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public SKMapSurfaceView getMapSurfaceView() {
        return mapView;
    }

    public SKCalloutView getCalloutView() {
        return calloutView;
    }

    /**
     * A posted report runs once the holder is attached and laid out, so the map has its size.
     */
    public void onResume() {
        if (!surfaceCreated) {
            surfaceCreated = true;
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onSurfaceCreated(SKMapViewHolder.this);
                }
            });
        }
    }

    /**
     * The stand-in renders nothing, so there is nothing to pause.
     */
    public void onPause() {
    }
}
