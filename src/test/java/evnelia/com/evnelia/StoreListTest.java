/*
 * Checks how the app finds stores, by postcode, by a point picked on the map, or from the point it
 * last remembered, and that the map picker returns an edited point. Each search test sets company
 * fields before start(), runs the search and reads the shown store dialog's list through storeList
 * and rows; which dialog type appears depends on the company's delivery zone setting. The last
 * test runs SearchPlaceOnMapActivity on its own with Robolectric and reads its result intent.
 */
package evnelia.com.evnelia;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;
import com.ordertiger.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import evnelia.com.evnelia.dialog.MenuDialog;
import evnelia.com.evnelia.dialog.NewSelectStoreDialog;
import evnelia.com.evnelia.dialog.NewSelectStoreGeoLocationDialog;
import evnelia.com.evnelia.dialog.NewSelectStoreWithLocationDialog;
import evnelia.com.evnelia.placepicker.SearchPlaceOnMapActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StoreListTest extends AppTest {

    /**
     * The three store dialogs used here all extend NewSelectStoreDialog and share the list_view
     * id, so one lookup serves each of them.
     */
    private ListView storeList(Class<? extends NewSelectStoreDialog> type) {
        return (ListView) shown(type).getView().findViewById(R.id.list_view);
    }

    @Test
    public void shopPostcodeListsStoresAndAPickOpensTheMenu() {
        company("companyType", "SHOP");
        // With a SHOP company the postcode search lists two stores; rows gives each row's text
        // followed by a newline. Clicking row 1, the second store, opens that store's menu.
        start();
        ((EditText) activity.findViewById(R.id.edt_post_code)).setText("PT2 3BB");
        click(R.id.btn_find);
        ListView stores = storeList(NewSelectStoreDialog.class);
        assertEquals("Harbour Grill\nHill Kitchen\n", rows(stores));
        stores.performItemClick(null, 1, 1);
        idle();
        assertEquals("Hill Kitchen", text(shown(MenuDialog.class).getView(), R.id.tv_title));
    }

    @Test
    public void shopLocationListsTheStoresForThePickedPoint() {
        company("companyType", "SHOP");
        company("deliveryZoneType", "RADIUS_KILOMETRES");
        // Radius zones: the map opens at one point and a different point is picked; only one store
        // is listed for the picked point, and the activity keeps that point as latLngPicker.
        start();
        pickPoint(openMapPickerAt(51.6, -0.3), 51.53, -0.12);
        assertEquals("Harbour Grill\n", rows(storeList(NewSelectStoreGeoLocationDialog.class)));
        assertEquals(51.53, activity.latLngPicker.latitude, 1e-9);
    }

    @Test
    public void openSelectStoreGeoListsTheStoresAtTheLastPoint() {
        company("deliveryZoneType", "CITYPOLYGON");
        start();
        // City polygon zones: the remembered point is set directly and the search is run with it,
        // listing a store in NewSelectStoreWithLocationDialog rather than in the geolocation
        // dialog.
        activity.latLngPicker = new LatLng(51.6, -0.3);
        activity.openSelectStoreGeo(activity.latLngPicker);
        idle();
        assertEquals("Hill Kitchen\n", rows(storeList(NewSelectStoreWithLocationDialog.class)));
    }

    @Test
    public void pickerReturnsTheEditedPointAndRefusesAnEmptyField() {
        // The LATLNG extra fills the latitude field with "51.5". Confirming with the field empty
        // keeps the picker open; with 51.61 it finishes with RESULT_OK and a DATA LatLng that
        // keeps the longitude passed in.
        Intent intent = new Intent().putExtra("LATLNG", new LatLng(51.5, -0.12));
        SearchPlaceOnMapActivity picker = Robolectric.buildActivity(SearchPlaceOnMapActivity.class, intent).setup().get();
        EditText latitude = (EditText) picker.findViewById(R.id.edt_latitude);
        assertEquals("51.5", latitude.getText().toString());
        latitude.setText("");
        picker.findViewById(R.id.btn_confirm).performClick();
        assertFalse(picker.isFinishing());
        latitude.setText("51.61");
        picker.findViewById(R.id.btn_confirm).performClick();
        ShadowActivity shadow = shadowOf(picker);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        LatLng point = shadow.getResultIntent().getParcelableExtra("DATA");
        assertEquals(51.61, point.latitude, 1e-9);
        assertEquals(-0.12, point.longitude, 1e-9);
    }
}
