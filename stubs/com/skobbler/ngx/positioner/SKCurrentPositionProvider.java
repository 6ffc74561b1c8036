package com.skobbler.ngx.positioner;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.skobbler.ngx.SKCoordinate;

/**
 * Stand-in for the map SDK's position provider (the SDK is not served): it asks Android's
 * LocationManager for fixes and hands each one to its listener as an SKPosition.
 */
public class SKCurrentPositionProvider implements LocationListener {

    private final Context context;
    private SKCurrentPositionListener listener;

    public SKCurrentPositionProvider(Context context) {
        this.context = context;
    }

    public void setCurrentPositionListener(SKCurrentPositionListener listener) {
        this.listener = listener;
    }

    /**
     * Registers for fixes from each provider asked for: GPS, network and passive.
     */
    public void requestLocationUpdates(boolean useGps, boolean useNetwork, boolean usePassive) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};
        boolean[] used = {useGps, useNetwork, usePassive};
        for (int i = 0; i < providers.length; i++) {
            if (used[i]) {
                locationManager.requestLocationUpdates(providers[i], 1000, 0, this);
            }
        }
    }

    /**
     * Ends the fixes requested above.
     */
    public void stopLocationUpdates() {
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        if (listener != null) {
            listener.onCurrentPositionUpdate(new SKPosition(new SKCoordinate(location.getLongitude(), location.getLatitude())));
        }
    }
}
