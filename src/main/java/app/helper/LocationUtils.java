package app.helper;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.dc.js200.app.MyApp;

/**
 * Last known position of the phone, sent with the device reports; null when none is known or the
 * location permission is missing.
 */
public abstract class LocationUtils {

    public static Location getLastLocation() {
        try {
            LocationManager manager = (LocationManager) MyApp.getInstance().getSystemService(Context.LOCATION_SERVICE);
            if (manager == null) return null;
            Location best = null;
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            return best;
        } catch (SecurityException e) {
            return null;
        }
    }
}
