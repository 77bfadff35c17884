/*
 * Tests MainActivity's start-up and search screens against the backend. It covers the first screen
 * with a saved login, the inputs shown for each delivery zone type, backend and network failures,
 * postcode checks, the city and area pickers, map-based search, logout with saved state, and the
 * vendor link. Each test does any company or device setup it needs, then starts the activity and
 * inspects views, toasts, dialogs or started intents.
 */
package evnelia.com.evnelia;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.blueplustechnologies.core.model.Branch;

import com.ordertiger.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;

import evnelia.com.evnelia.activity.MainActivity;
import evnelia.com.evnelia.dialog.MenuDialog;
import evnelia.com.evnelia.dialog.SelectAreaDialog;
import evnelia.com.evnelia.dialog.SelectCityDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    /** The README's start command: the first screen, saved to target/first-screen.png. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void firstScreen() throws Exception {
        // Preloads a logged-in customer as JSON in the default preferences, so start shows the
        // logged-in drawer without a login.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("isLogin", true)
                .putString("customer", "{\"id\":5,\"firstName\":\"Ada\",\"lastName\":\"Lane\",\"email\":\"ada@mail.example\"}").apply();
        start();
        assertEquals(73, activity.company.getId().intValue());
        // With no zone type set by the test, the postcode search shows and the city and area
        // search stays hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scr_zipcode).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.scr_city_area).getVisibility());
        assertEquals("Powered by Sample Vendor Ltd", item(R.id.nav_powered).getTitle().toString());
        assertEquals("Ada Lane", text(activity.findViewById(R.id.nav_view), R.id.tv_name));
        assertTrue(item(R.id.nav_log_out).isVisible());
        // Draws the whole window into a bitmap and writes it as a PNG, which needs native graphics
        // mode. The target directory must already exist, or the stream throws.
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/first-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private android.view.MenuItem item(int id) {
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(id);
    }

    @Test
    public void screenFollowsDeliveryZoneType() {
        company("deliveryZoneType", "CITYAREA");
        start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ln_city).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.scr_zipcode).getVisibility());
        // Both location-based types hide the city row and show the same main button label.
        for (String type : new String[]{"POLYGON", "RADIUS_MILES"}) {
            company("deliveryZoneType", type);
            // Each round starts a new activity so it reads the company's changed zone type.
            start();
            assertEquals(View.GONE, activity.findViewById(R.id.ln_city).getVisibility());
            assertEquals("Order now", text(activity.getWindow().getDecorView(), R.id.btn_show_restaurants));
        }
    }

    @Test
    public void backendDownGivesResponseError() {
        // Overrides the URL set before the test, so the first backend call fails to connect.
        System.setProperty("backend.url", "http://127.0.0.1:1");
        start();
        assertEquals("RESPONSE ERROR", toast());
        assertNull(activity.company);
        // With no company loaded, the activity finishes itself after the error toast.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noConnectionAlertClosesTheApp() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what CheckConnectInternet reports as not connected.
        shadowOf(manager).setActiveNetworkInfo(null);
        start();
        assertEquals(activity.getString(R.string.no_internet), message(latestDialog()));
        click(((android.support.v7.app.AlertDialog) latestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        assertTrue(activity.isFinishing());
    }

    /**
     * Types the postcode, presses find and returns the input layout's error text, or null when no
     * error is set.
     */
    protected String postcodeError(String postcode) {
        ((EditText) activity.findViewById(R.id.edt_post_code)).setText(postcode);
        click(R.id.btn_find);
        CharSequence error = ((TextInputLayout) activity.findViewById(R.id.text_input_post_code)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void postcodeSearch() {
        start();
        assertEquals(activity.getString(R.string.postcode_required), postcodeError(""));
        // A three-character code fails on length, while a code whose second part is incomplete
        // fails the full-postcode check.
        assertEquals(activity.getString(R.string.postcode_invalid_length), postcodeError("PT1"));
        assertEquals(activity.getString(R.string.full_postcode_required), postcodeError("PT1 1"));
        // A well-formed postcode that no store serves sets no error and gives a toast instead.
        assertNull(postcodeError("ZZ9 9ZZ"));
        assertEquals("No stores deliver to the postcode entered", toast());
        // Lowercase input is accepted, and the served postcode opens the store's menu dialog with
        // two pages.
        assertNull(postcodeError("pt1 1aa"));
        MenuDialog menu = shown(MenuDialog.class);
        assertNotNull(menu);
        assertEquals("Harbour Grill", text(menu.getView(), R.id.tv_title));
        assertEquals(2, ((android.support.v4.view.ViewPager) menu.getView().findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    private ListView openList(int row) {
        click(row);
        // Any id other than ln_city is taken to open the area picker.
        android.support.v4.app.DialogFragment dialog = row == R.id.ln_city ? shown(SelectCityDialog.class) : shown(SelectAreaDialog.class);
        return (ListView) dialog.getView().findViewById(R.id.list_view);
    }

    private void pick(ListView list, int position) {
        click(list.getAdapter().getView(position, null, list).findViewById(R.id.ln_container));
    }

    @Test
    public void cityAndAreaPickers() {
        company("deliveryZoneType", "CITYAREA");
        start();
        // Asking for areas before a city is chosen only gives a toast.
        click(R.id.ln_area);
        assertEquals(activity.getString(R.string.city_required), toast());
        ListView cities = openList(R.id.ln_city);
        assertEquals(2, cities.getAdapter().getCount());
        ((EditText) shown(SelectCityDialog.class).getView().findViewById(R.id.edt_search)).setText("Port T");
        idle();
        assertEquals(1, cities.getAdapter().getCount());
        pick(cities, 0);
        assertEquals("Port Town", activity.city.getCity());
        ListView areas = openList(R.id.ln_area);
        assertEquals(3, areas.getAdapter().getCount());
        // Area 2 has no store, so the search gives a toast, while area 0 opens a store's menu.
        pick(areas, 2);
        click(R.id.btn_show_restaurants);
        assertEquals("No restaurants for cuisines entered", toast());
        pick(openList(R.id.ln_area), 0);
        click(R.id.btn_show_restaurants);
        assertEquals("Harbour Grill", text(shown(MenuDialog.class).getView(), R.id.tv_title));
        openList(R.id.ln_area);
        // Recreating with the area picker open checks that the dialog comes back from saved state
        // with its three areas.
        recreate();
        assertEquals(3, ((ListView) shown(SelectAreaDialog.class).getView().findViewById(R.id.list_view)).getAdapter().getCount());
    }

    @Test
    public void cachedCitiesStaySearchableWithoutConnection() {
        company("deliveryZoneType", "CITYAREA");
        start();
        // Opens the city list once while online so the cities are fetched, then closes it before
        // the network goes away.
        openList(R.id.ln_city);
        shown(SelectCityDialog.class).dismiss();
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        ListView cities = openList(R.id.ln_city);
        ((EditText) shown(SelectCityDialog.class).getView().findViewById(R.id.edt_search)).setText("up");
        idle();
        assertEquals(1, cities.getAdapter().getCount());
    }

    @Test
    public void locationZoneOpensTheStoreForThePoint() {
        company("deliveryZoneType", "POLYGON");
        start();
        Intent intent = openMapPickerAt(51.5, -0.12);
        // A point far from every zone gives the no-stores alert, and a second pick on the same
        // intent reaches a store.
        pickPoint(intent, 10, 10);
        assertEquals(activity.getString(R.string.no_stores), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        pickPoint(intent, 51.6, -0.3);
        assertEquals("Hill Kitchen", text(shown(MenuDialog.class).getView(), R.id.tv_title));
    }

    @Test
    public void logOutAndSavedState() {
        // Builds its own controller rather than calling start, so the saveInstanceState call below
        // acts on this first activity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        assertFalse(item(R.id.nav_log_out).isVisible());
        Branch home = new Branch();
        home.setId(2);
        activity.updateNavigationViewIsLogin(home, backendCustomer());
        assertTrue(item(R.id.nav_user_info).isVisible());
        activity.branch = new Branch();
        controller.saveInstanceState(new Bundle());
        // The new activity must read back the login, the customer's branch and the email from what
        // was stored.
        start();
        assertTrue(activity.isLogin);
        assertEquals(Integer.valueOf(2), activity.branchCustomer.getId());
        assertEquals("ada@mail.example", text(activity.findViewById(R.id.nav_view), R.id.tv_mail));
        drawer(R.id.nav_log_out);
        assertEquals("Logout Success", toast());
        assertFalse(item(R.id.nav_user_info).isVisible());
        assertTrue(item(R.id.nav_log_in).isVisible());
        // After logout, a fresh start no longer finds a login.
        start();
        assertFalse(activity.isLogin);
    }

    @Test
    public void poweredByOpensTheVendorsPage() {
        start();
        drawer(R.id.nav_powered);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.vendor.example", intent.getDataString());
    }
}
