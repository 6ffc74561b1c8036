package nl.cylero;

import android.content.Context;
import android.location.LocationManager;

public class NFNUtils {

    /**
     * True when the device has a GPS location provider, whether or not it is switched on.
     */
    public static boolean hasGpsModule(Context ctx) {
        LocationManager locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER);
    }
}
