/*
 * Tests drawer actions outside the account flows: switching to the second language, calling the
 * store from contact support, the privacy and terms text, and the live chat screen. Most of them
 * check an intent the activity started or a dialog it showed.
 */
package evnelia.com.evnelia;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.blueplustechnologies.core.model.Branch;
import com.ordertiger.R;
import com.zopim.android.sdk.prechat.ZopimChatActivity;

import org.junit.Test;

import evnelia.com.evnelia.activity.MainActivity;
import evnelia.com.evnelia.dialog.ContactUsDialog;
import evnelia.com.evnelia.dialog.SelectCityDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DrawerTest extends AppTest {

    @Test
    public void secondLanguageRestartsWithCityNamesInIt() {
        company("deliveryZoneType", "CITYAREA");
        start();
        drawer(R.id.nav_change_language);
        ((AlertDialog) latestDialog()).getListView().performItemClick(null, 1, 1);
        idle();
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("fr_FR", PreferenceManager.getDefaultSharedPreferences(activity).getString("languageCountry", ""));
        // A new start must pick up the stored language, so the resources and the city list come up
        // in French.
        start();
        assertEquals("fr", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
        click(R.id.ln_city);
        ListView cities = (ListView) shown(SelectCityDialog.class).getView().findViewById(R.id.list_view);
        assertEquals("Ville-Port", text(cities.getAdapter().getView(0, null, cities), R.id.tv_city_area_name));
    }

    @Test
    public void contactSupportCallsTheStore() {
        start();
        Branch branch = new Branch();
        branch.setId(1);
        // Choosing branch 1 first gives contact support a store name and phone number to show.
        activity.findBranch(branch);
        idle();
        activity.openContactSupport();
        idle();
        ContactUsDialog contact = shown(ContactUsDialog.class);
        assertTrue(text(contact.getView(), R.id.tv_message).startsWith("Harbour Grill\n01632960001"));
        click(contact.getView().findViewById(R.id.btn_ok));
        // Passes a denied result straight to the activity, as if the user refused the call
        // permission.
        activity.onRequestPermissionsResult(MainActivity.REQUEST_CALL, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied", toast());
        // Once the permission is granted, the same button starts a call intent with the store's
        // number.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(contact.getView().findViewById(R.id.btn_ok));
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:01632960001", call.getDataString());
    }

    @Test
    public void privacyAndTerms() {
        start();
        drawer(R.id.nav_privacy_terms);
        assertEquals(activity.getString(R.string.privacy_terms), message(latestDialog()));
    }

    @Test
    public void liveChatOpens() {
        start();
        drawer(R.id.nav_live_chat);
        assertEquals(ZopimChatActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
