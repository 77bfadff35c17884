/*
 * Takes one snapshot of the device's last known location when built and keeps it for the getters,
 * so later calls return that same point. A missing location permission leaves it null.
 */
package evnelia.com.evnelia.fcm;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/** The device's last known location, from the GPS provider or else the network one. */
public class GPSTracker {

    private Location location;

    public GPSTracker(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                // GPS is tried first, and the network provider is only asked while no location is
                // held, so it never replaces a GPS fix.
                if (location == null && locationManager.isProviderEnabled(provider)) {
                    location = locationManager.getLastKnownLocation(provider);
                }
            }
        } catch (SecurityException e) {
            location = null;
        }
    }

    public boolean canGetLocation() {
        return location != null;
    }

    /**
     * Only call this after canGetLocation returns true, since both getters read the stored
     * location directly.
     */
    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }
}
