/*
 * Shared base for the Robolectric tests. Before each test it starts a backend server from a JSON
 * data file and points the app at it through the backend.url system property. It also makes
 * AsyncTasks run on the calling thread. Helpers then start MainActivity, drive drawer items,
 * clicks and the map picker, and read back dialogs, toasts, list rows and fragments. The helpers
 * that act on the UI run the main looper afterwards, so queued work has finished before a test
 * asserts.
 */
package evnelia.com.evnelia;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import com.google.android.gms.maps.model.LatLng;

import backend.BackendServer;
import evnelia.com.evnelia.activity.MainActivity;
import evnelia.com.evnelia.dialog.AddNewAddressDialog;
import evnelia.com.evnelia.placepicker.SearchPlaceOnMapActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in backend on a free port for each test and runs AsyncTasks in place. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * A new server is built from the data file before each test, so tests edit and read its data
     * through data().
     */
    protected BackendServer backend;
    protected MainActivity activity;
    /**
     * Set by start and recreate, and used to save state and to rebuild the activity.
     */
    protected ActivityController<MainActivity> controller;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendServer("stubs/backend-data.json");
        // Port 0 asks for a free port. The returned URL goes into the property the app reads, and
        // a test can overwrite it before start.
        System.setProperty("backend.url", backend.start(0));
        // AsyncTasks run synchronously on the caller, so a background load has finished by the
        // time execute returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Sets a field of company 73 in the backend before the app loads it. */
    protected void company(String key, String value) {
        // Edits the first entry of the companies array in place, so the change only shows in an
        // activity started after it.
        backend.data().getAsJsonArray("companies").get(0).getAsJsonObject().addProperty(key, value);
    }

    protected MainActivity start() {
        // setup takes the activity through create, start and resume. Calling start again builds a
        // new activity, which is how tests check what survives a restart.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    /** Rebuilds the activity and its shown fragments from saved state, as on rotation. */
    protected void recreate() {
        controller.recreate();
        activity = controller.get();
        idle();
    }

    protected static void idle() {
        // Runs every task queued on the main looper, including ones posted by the step just taken.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(View view) {
        view.performClick();
        idle();
    }

    /**
     * Searches the activity's view tree, so it cannot reach views inside a dialog fragment's own
     * window.
     */
    protected void click(int id) {
        click(activity.findViewById(id));
    }

    /** Fills and saves the shown AddNewAddressDialog. */
    protected void fillAndSave(String address, String postcode) {
        AddNewAddressDialog dialog = shown(AddNewAddressDialog.class);
        ((EditText) dialog.getView().findViewById(com.ordertiger.R.id.edt_address)).setText(address);
        ((EditText) dialog.getView().findViewById(com.ordertiger.R.id.edt_post_code)).setText(postcode);
        click(dialog.getView().findViewById(com.ordertiger.R.id.btn_save));
    }

    /** Picks a drawer item as the user would. */
    protected void drawer(int id) {
        // Calls the activity's selection handler directly, so the drawer never has to be opened.
        activity.onNavigationItemSelected(((android.support.design.widget.NavigationView)
                activity.findViewById(com.ordertiger.R.id.nav_view)).getMenu().findItem(id));
        idle();
    }

    /** With the location permission and a last known location, the map picker opens there. */
    protected Intent openMapPickerAt(double latitude, double longitude) {
        setLocation(latitude, longitude);
        // Relies on the main button starting the picker under the company's current zone type.
        click(com.ordertiger.R.id.btn_show_restaurants);
        return startedPicker(latitude);
    }

    /** Grants the location permission and puts the device at the point. */
    protected static void setLocation(double latitude, double longitude) {
        // The permission is granted on the application, so reading the last known location does
        // not throw SecurityException.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled and given the fix, so a lookup that tries GPS first finds this point.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    protected Intent startedPicker(double latitude) {
        // Consumes the next activity started for result, so a second call sees the one after it.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SearchPlaceOnMapActivity.class.getName(), intent.getComponent().getClassName());
        // The picker must have been told to open at the device's latitude, within 1e-9.
        assertEquals(latitude, ((LatLng) intent.getParcelableExtra("LATLNG")).latitude, 1e-9);
        return intent;
    }

    protected void pickPoint(Intent intent, double latitude, double longitude) {
        // Delivers a result as if the picker returned it, with the same DATA extra the picker sets
        // on confirm.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, new Intent().putExtra("DATA", new LatLng(latitude, longitude)));
        idle();
    }

    /** The last shown fragment of the given type, or null. */
    protected <T extends Fragment> T shown(Class<T> type) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // Walks from the end so the most recently added fragment of the type wins.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (type.isInstance(fragments.get(i))) {
                return type.cast(fragments.get(i));
            }
        }
        return null;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String message(Dialog dialog) {
        // Reads the platform message view that an AlertDialog with a message contains.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The text of each row of a list of two-line or one-line rows, first line only. */
    protected static String rows(ListView listView) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            View row = listView.getAdapter().getView(i, null, listView);
            // Only text1 is read, so each two-line row contributes its first line followed by a
            // newline.
            rows.append(((TextView) row.findViewById(android.R.id.text1)).getText()).append('\n');
        }
        return rows.toString();
    }

    /** A customer as the backend gives it, by default customer 5. */
    protected com.blueplustechnologies.core.model.Customer backendCustomer() {
        return backendCustomer(5);
    }

    protected com.blueplustechnologies.core.model.Customer backendCustomer(int id) {
        // Fetches the customer from the backend directly through the library's service and a new
        // RestTemplate, instead of logging in through the UI.
        com.blueplustechnologies.core.service.api.v1.CustomerService service = new com.blueplustechnologies.core.service.api.v1.CustomerService();
        service.setRestTemplate(new org.springframework.web.client.RestTemplate());
        return service.findCustomerByID(id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
