/*
 * Robolectric tests of the account flows reached from the drawer: log in, create an account, edit
 * the profile, change the password, marketing choices, deletion and order history. Each test opens
 * a dialog fragment through a drawer item, fills its EditTexts and presses its save button. It
 * then checks the drawer header, the activity's login fields or the customers stored in the
 * backend. The form field always points at the dialog opened last, so the helpers act on that one.
 */
package evnelia.com.evnelia;

import android.app.Dialog;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ordertiger.R;

import org.junit.Test;

import evnelia.com.evnelia.dialog.ChangePasswordDialog;
import evnelia.com.evnelia.dialog.CreateAccountDialog;
import evnelia.com.evnelia.dialog.LoginDialog;
import evnelia.com.evnelia.dialog.OrderHistoryDialog;
import evnelia.com.evnelia.dialog.UserInfoDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AccountTest extends AppTest {

    /**
     * Set by open, and read by field and submit, so those need an open call first.
     */
    private DialogFragment form;

    private void open(int item, Class<? extends DialogFragment> type) {
        drawer(item);
        form = shown(type);
    }

    private EditText field(int id) {
        return (EditText) form.getView().findViewById(id);
    }

    /** Fills the form's fields in the order given, then presses its button. */
    private void submit(int[] ids, String... values) {
        for (int i = 0; i < ids.length; i++) {
            field(ids[i]).setText(values[i]);
        }
        // Assumes every form driven here has a btn_save view as its confirm button.
        click(form.getView().findViewById(R.id.btn_save));
    }

    private static final int[] LOGIN = {R.id.edt_email, R.id.edt_password};
    private static final int[] PASSWORDS = {R.id.edt_current_password, R.id.edt_new_password, R.id.edt_confirm_password};

    private String drawerName() {
        return text(activity.findViewById(R.id.nav_view), R.id.tv_name);
    }

    private JsonObject storedCustomer(int index) {
        // The index is the position in the backend's customers array, not the customer id.
        return backend.data().getAsJsonArray("customers").get(index).getAsJsonObject();
    }

    @Test
    public void logInWithAndWithoutRememberMe() {
        start();
        open(R.id.nav_log_in, LoginDialog.class);
        submit(LOGIN, "ada@mail.example", "secret1");
        assertEquals("Ada Lane", drawerName());
        // Without the remember box ticked, a successful login must leave isRemember false.
        assertFalse(activity.isRemember);
        drawer(R.id.nav_log_out);
        open(R.id.nav_log_in, LoginDialog.class);
        ((CheckBox) form.getView().findViewById(R.id.cb_remember)).setChecked(true);
        submit(LOGIN, "ada@mail.example", "secret1");
        assertTrue(activity.isLogin);
        // The remembered password is held on the activity. The last assertion checks that it does
        // not appear in the default preferences, even after instance state is saved.
        assertEquals("secret1", activity.passwordRemember);
        drawer(R.id.nav_log_out);
        open(R.id.nav_log_in, LoginDialog.class);
        // After logging out, a fresh login form must come back with the remembered email and the
        // box ticked.
        assertEquals("ada@mail.example", field(R.id.edt_email).getText().toString());
        assertTrue(((CheckBox) form.getView().findViewById(R.id.cb_remember)).isChecked());
        controller.saveInstanceState(new Bundle());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getAll().toString().contains("secret1"));
    }

    @Test
    public void emptyFieldsAndAWrongPasswordShowErrors() {
        start();
        open(R.id.nav_log_in, LoginDialog.class);
        // Submit reuses the same open dialog, so each error is read from the form that is still
        // shown.
        submit(LOGIN, "", "x");
        assertEquals("Required", field(R.id.edt_email).getError().toString());
        submit(LOGIN, "ada@mail.example", "wrong");
        assertEquals(activity.getString(R.string.wrong_login), field(R.id.edt_password).getError().toString());
        assertFalse(activity.isLogin);
    }

    @Test
    public void createAccountLogsIn() {
        start();
        int[] ids = {R.id.edt_first_name, R.id.edt_last_name, R.id.edt_email, R.id.edt_phone, R.id.edt_password};
        open(R.id.nav_create_account, CreateAccountDialog.class);
        // The first attempt reuses an email already in the backend data, so the form stays open
        // with the registered-email error. The second attempt uses a new address.
        submit(ids, "Cleo", "Hart", "ada@mail.example", "07700900003", "pw");
        assertEquals(activity.getString(R.string.email_registered), field(R.id.edt_email).getError().toString());
        submit(ids, "Cleo", "Hart", "cleo@mail.example", "07700900003", "pw");
        assertEquals("Cleo Hart", drawerName());
        // Index 2 is the new customer, appended after the two the data starts with; the deletion
        // test leaves one of those two.
        assertEquals("pw", storedCustomer(2).get("password").getAsString());
    }

    /**
     * Logs in without the form by passing a customer fetched from the backend straight to the
     * drawer update.
     */
    private void loggedIn() {
        start();
        activity.updateNavigationViewIsLogin(null, backendCustomer());
    }

    @Test
    public void editProfileRenamesTheDrawer() {
        loggedIn();
        open(R.id.nav_user_info, UserInfoDialog.class);
        // Only first name and phone are changed, so the drawer keeps the stored last name.
        submit(new int[]{R.id.edt_first_name, R.id.edt_phone}, "Adele", "07700900009");
        assertEquals("Adele Lane", drawerName());
        assertEquals("07700900009", storedCustomer(0).get("phone").getAsString());
    }

    @Test
    public void changePasswordThenLogInWithIt() {
        loggedIn();
        open(R.id.nav_update_password, ChangePasswordDialog.class);
        // Three attempts on one dialog: a mismatched confirmation, a wrong current password, then
        // a valid change. Only the last one shows the success toast.
        submit(PASSWORDS, "secret1", "new-pass", "other");
        assertEquals(activity.getString(R.string.password_not_match), field(R.id.edt_confirm_password).getError().toString());
        submit(PASSWORDS, "wrong", "new-pass", "new-pass");
        assertEquals(activity.getString(R.string.wrong_password), field(R.id.edt_current_password).getError().toString());
        submit(PASSWORDS, "secret1", "new-pass", "new-pass");
        assertEquals(activity.getString(R.string.password_changed), toast());
        drawer(R.id.nav_log_out);
        open(R.id.nav_log_in, LoginDialog.class);
        submit(LOGIN, "ada@mail.example", "new-pass");
        assertTrue(activity.isLogin);
    }

    private AlertDialog drawerAlert(int item) {
        drawer(item);
        // Assumes the drawer item shows an AlertDialog, and takes the most recent dialog
        // Robolectric recorded.
        return (AlertDialog) latestDialog();
    }

    @Test
    public void marketingChoicesAreSaved() {
        loggedIn();
        AlertDialog dialog = drawerAlert(R.id.nav_marketing_preferences);
        // Clicks the list row at position 1 and confirms. The expected result is email marketing
        // false and SMS marketing true on the stored customer.
        dialog.getListView().performItemClick(null, 1, 1);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(storedCustomer(0).get("emailMarketing").getAsBoolean());
        assertTrue(storedCustomer(0).get("smsMarketing").getAsBoolean());
    }

    @Test
    public void deleteAccountLogsOut() {
        loggedIn();
        Dialog dialog = drawerAlert(R.id.nav_delete_account);
        click(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
        // One customer remains of the two, so the logged-in customer was removed from the backend,
        // not only logged out.
        assertEquals(1, backend.data().getAsJsonArray("customers").size());
        assertEquals("Ben", storedCustomer(0).get("firstName").getAsString());
        assertFalse(activity.isLogin);
        assertEquals("", drawerName());
    }

    @Test
    public void orderHistoryListsTheCustomersOrders() {
        loggedIn();
        open(R.id.nav_history_order, OrderHistoryDialog.class);
        ListView orders = (ListView) form.getView().findViewById(R.id.list_view);
        assertEquals("2026-11-02 19:10 - Harbour Grill\n2026-11-20 12:45 - Harbour Grill\n", rows(orders));
        // Builds the second row from the adapter, as the rows helper does, to read its second
        // line, which rows skips.
        View second = orders.getAdapter().getView(1, null, orders);
        assertEquals("£9.25 - COLLECTED", text(second, android.R.id.text2));
    }
}
