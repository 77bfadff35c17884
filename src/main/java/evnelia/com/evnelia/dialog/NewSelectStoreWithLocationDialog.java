/*
 * Supplies the point for the coordinate search. The activity's latLngPicker is used when set;
 * otherwise the device position from GPSTracker.
 */
package evnelia.com.evnelia.dialog;

import android.annotation.SuppressLint;

import com.google.android.gms.maps.model.LatLng;

import evnelia.com.evnelia.fcm.GPSTracker;

/** The stores for MainActivity.latLngPicker when a point was picked, else for the device's location. */
@SuppressLint("ValidFragment")
public class NewSelectStoreWithLocationDialog extends NewSelectStoreGeoLocationDialog {

    public NewSelectStoreWithLocationDialog() {
    }

    /**
     * latLng stays unset here because the point always comes from getLatLng below.
     */
    public NewSelectStoreWithLocationDialog(String postCode, String city, String area) {
    }

    @Override
    protected LatLng getLatLng() {
        if (activity.latLngPicker != null) {
            return activity.latLngPicker;
        }
        GPSTracker gpsTracker = new GPSTracker(activity);
        // When no location is available this returns null, and the parent query returns an empty
        // list.
        return gpsTracker.canGetLocation() ? new LatLng(gpsTracker.getLatitude(), gpsTracker.getLongitude()) : null;
    }
}
