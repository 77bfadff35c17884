/*
 * Two static helpers shared by the dialogs in this package: a required-field check and a
 * background customer save.
 */
package evnelia.com.evnelia.dialog;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.Toast;

import com.blueplustechnologies.core.model.Customer;
import com.blueplustechnologies.core.service.api.v1.CustomerService;
import com.ordertiger.R;

import org.springframework.web.client.RestTemplate;

import evnelia.com.evnelia.activity.MainActivity;

/** Steps that the account and address forms share. */
final class Forms {

    /**
     * The private constructor prevents instances; only the static methods are used.
     */
    private Forms() {
    }

    /** Marks each empty field as required; true when any was empty. */
    static boolean missing(Context context, EditText... fields) {
        // Every field is checked, not just up to the first empty one, so all of them get their
        // error at once. Whitespace-only text counts as empty, and no fields at all gives false.
        boolean missing = false;
        for (EditText field : fields) {
            if (field.getText().toString().trim().isEmpty()) {
                field.setError(context.getString(R.string.field_required));
                missing = true;
            }
        }
        return missing;
    }

    /** Saves the customer through CustomerService.updateCustomer, keeps the answer as activity.customer, then runs onSaved. */
    static void saveCustomer(final MainActivity activity, final Customer customer, final Runnable onSaved) {
        final CustomerService customerService = new CustomerService();
        customerService.setRestTemplate(new RestTemplate());
        new AsyncTask<Void, Void, Customer>() {
            @Override
            protected Customer doInBackground(Void... voids) {
                try {
                    return customerService.updateCustomer(customer);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception becomes null, so a failed save is told apart from a returned
                    // customer.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Customer saved) {
                // On failure only a toast shows, and onSaved does not run.
                if (saved == null) {
                    Toast.makeText(activity, "RESPONSE ERROR", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The server's copy replaces activity.customer before onSaved runs, so the
                // callback sees the saved version.
                activity.customer = saved;
                Toast.makeText(activity, R.string.saved, Toast.LENGTH_SHORT).show();
                onSaved.run();
            }
        }.execute();
    }
}
