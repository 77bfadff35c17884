/*
 * Shows the customer's two marketing flags as a checklist and keeps the ticks in a local array
 * while the dialog is open. Only Save writes them back to the customer, which is then passed to
 * Forms.saveCustomer with an empty callback.
 */
package evnelia.com.evnelia.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.blueplustechnologies.core.model.Company;
import com.blueplustechnologies.core.model.Customer;
import com.ordertiger.R;

import evnelia.com.evnelia.activity.MainActivity;

/** The customer's email and SMS marketing choices. */
@SuppressLint("ValidFragment")
public class MarketingPreferencesDialog extends DialogFragment {

    /**
     * onCreateDialog reads this without a null check, so the dialog must be built with the
     * two-argument constructor.
     */
    private Customer customer;
    private Company company;

    public MarketingPreferencesDialog() {
    }

    public MarketingPreferencesDialog(Customer customer, Company company) {
        this.customer = customer;
        this.company = company;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final MainActivity activity = (MainActivity) getActivity();
        // Index 0 is email and index 1 is SMS, in the same order as the item labels. The array is
        // also the checked state the builder shows at first.
        final boolean[] checked = {customer.isEmailMarketing(), customer.isSmsMarketing()};
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.nav_marketing_preferences)
                .setMultiChoiceItems(new String[]{getString(R.string.marketing_email), getString(R.string.marketing_sms)}, checked,
                        new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                // Only the local array changes here, so Cancel discards the ticks.
                                // For example, unticking SMS and then pressing Cancel leaves
                                // customer.isSmsMarketing() as it was.
                                checked[which] = isChecked;
                            }
                        })
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flags are set on the customer object itself before it is handed on,
                        // so any other holder of this object sees the new values.
                        customer.setEmailMarketing(checked[0]);
                        customer.setSmsMarketing(checked[1]);
                        // The Runnable is empty, so nothing more happens here after the save. The
                        // positive button closes the dialog on its own.
                        Forms.saveCustomer(activity, customer, new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                })
                .setNegativeButton(R.string.update_cancel, null)
                .create();
    }
}
