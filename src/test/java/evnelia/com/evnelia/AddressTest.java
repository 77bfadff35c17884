/*
 * Tests adding delivery addresses for a logged-in customer under three delivery zone types: city
 * and area pickers, a point returned by the map picker, and the prompt shown when no location
 * provider is on. Each test sets the zone type on the company before start. It then checks the
 * address list dialog or the addresses stored in the backend.
 */
package evnelia.com.evnelia;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ordertiger.R;

import org.junit.Test;

import evnelia.com.evnelia.dialog.AddNewAddressDialog;
import evnelia.com.evnelia.dialog.DeliveryAddressDialog;
import evnelia.com.evnelia.dialog.SelectAreaDialog;
import evnelia.com.evnelia.dialog.SelectCityDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AddressTest extends AppTest {

    private void loggedIn(String deliveryZoneType) {
        company("deliveryZoneType", deliveryZoneType);
        start();
        activity.updateNavigationViewIsLogin(null, backendCustomer());
    }

    private String addresses() {
        return rows((ListView) shown(DeliveryAddressDialog.class).getView().findViewById(R.id.list_view));
    }

    private JsonObject storedAddress(int index) {
        // Reads an address of the first customer in the backend data, the one these tests log in
        // as.
        return backend.data().getAsJsonArray("customers").get(0).getAsJsonObject().getAsJsonArray("addresses").get(index).getAsJsonObject();
    }

    private void pickRow(ListView list, int position) {
        // Clicks the ln_container view of a row built fresh from the adapter.
        click(list.getAdapter().getView(position, null, list).findViewById(R.id.ln_container));
    }

    @Test
    public void addressWithCityAndAreaFromThePickers() {
        loggedIn("CITYAREA");
        drawer(R.id.nav_delivery_address);
        assertEquals("4 Quay Street, PT1 4QS\n", addresses());
        click(shown(DeliveryAddressDialog.class).getView().findViewById(R.id.btn_ok));
        // Saving with an empty address line keeps the dialog open, with a Required error on that
        // line.
        fillAndSave("", "PT1 2AB");
        EditText line = (EditText) shown(AddNewAddressDialog.class).getView().findViewById(R.id.edt_address);
        assertEquals("Required", line.getError().toString());
        click(shown(AddNewAddressDialog.class).getView().findViewById(R.id.tv_city));
        pickRow((ListView) shown(SelectCityDialog.class).getView().findViewById(R.id.list_view), 0);
        click(shown(AddNewAddressDialog.class).getView().findViewById(R.id.tv_area));
        pickRow((ListView) shown(SelectAreaDialog.class).getView().findViewById(R.id.list_view), 1);
        // A city and area picked inside the new-address dialog must not change the activity's own
        // area choice.
        assertEquals(null, activity.area);
        fillAndSave("7 Dock Lane", "PT1 2AB");
        // The new address lists its area and city after the postcode, while the existing one shows
        // only street and postcode.
        assertEquals("4 Quay Street, PT1 4QS\n7 Dock Lane, PT1 2AB, Old Harbour, Port Town\n", addresses());
        assertEquals("Old Harbour", storedAddress(1).get("area").getAsString());
    }

    @Test
    public void addressAtThePointPickedOnTheMap() {
        loggedIn("POLYGON");
        // The picker opens at the last known location, but the point picked in it is what gets
        // stored.
        setLocation(51.5, -0.12);
        activity.openAddNewAddress();
        Intent picker = startedPicker(51.5);
        assertEquals("ADD_ADDRESS", picker.getStringExtra("TYPE"));
        pickPoint(picker, 51.502, -0.121);
        fillAndSave("2 Quay Street", "PT1 2QS");
        // Address 1 is the new one, after the address the customer already had.
        assertEquals(51.502, storedAddress(1).get("latitude").getAsDouble(), 1e-9);
    }

    @Test
    public void locationOffAsksToTurnOnGps() {
        loggedIn("RADIUS_MILES");
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // With both providers off, the expected result is the turn-on-GPS prompt rather than a
        // started picker.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        activity.openAddNewAddress();
        // Runs pending main-looper work so any dialog it shows exists before latestDialog is read.
        idle();
        assertEquals(activity.getString(R.string.msg_turn_on_gps), message(latestDialog()));
    }
}
