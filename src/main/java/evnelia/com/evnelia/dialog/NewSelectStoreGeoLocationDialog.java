/*
 * Replaces the area query with a coordinate query. The point comes from getLatLng, which
 * subclasses may override. When there is no point, an empty list is returned and the parent shows
 * it as no stores.
 */
package evnelia.com.evnelia.dialog;

import android.annotation.SuppressLint;

import com.blueplustechnologies.core.model.Branch;
import com.blueplustechnologies.core.service.api.v1.BranchService;
import com.google.android.gms.maps.model.LatLng;

import java.util.Collection;
import java.util.Collections;

/** The stores that deliver to a point. */
@SuppressLint("ValidFragment")
public class NewSelectStoreGeoLocationDialog extends NewSelectStoreDialog {

    private LatLng latLng;

    public NewSelectStoreGeoLocationDialog() {
    }

    public NewSelectStoreGeoLocationDialog(LatLng latLng) {
        this.latLng = latLng;
    }

    protected LatLng getLatLng() {
        return latLng;
    }

    @Override
    protected Collection<Branch> findBranches(BranchService branchService) {
        LatLng point = getLatLng();
        // With no point no request is made. The empty list leads to the no-stores message rather
        // than the error text.
        if (point == null) {
            return Collections.emptyList();
        }
        return branchService.getBranchesWithGeoLocation(activity.company.getDeliveryZoneType(), point.latitude,
                point.longitude, activity.company.getId());
    }
}
