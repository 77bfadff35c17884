/*
 * Builds an AlertDialog that asks for confirmation. The positive button calls
 * CustomerService.deleteCustomer on a background thread for the customer given at construction.
 * Only a true reply leads to activity.deleteAcount and the deleted toast. False or any exception
 * shows a generic error toast. The negative button has a null listener, so it only closes the
 * dialog.
 */
package evnelia.com.evnelia.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.blueplustechnologies.core.model.Customer;
import com.blueplustechnologies.core.service.api.v1.CustomerService;
import com.ordertiger.R;

import org.springframework.web.client.RestTemplate;

import evnelia.com.evnelia.activity.MainActivity;

/** Asks to confirm, then deletes the customer's account and logs out. */
@SuppressLint("ValidFragment")
public class DeleteAccountDialog extends DialogFragment {

    private Customer customer;

    public DeleteAccountDialog() {
    }

    public DeleteAccountDialog(Customer customer) {
        this.customer = customer;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The activity is captured once here and used later by the background task's callback.
        final MainActivity activity = (MainActivity) getActivity();
        return new AlertDialog.Builder(activity)
                .setMessage(R.string.delete_account_confirm)
                .setPositiveButton(R.string.nav_delete_account, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final CustomerService customerService = new CustomerService();
                        customerService.setRestTemplate(new RestTemplate());
                        new AsyncTask<Void, Void, Boolean>() {
                            @Override
                            protected Boolean doInBackground(Void... voids) {
                                try {
                                    return customerService.deleteCustomer(customer.getId());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // An exception becomes null, which is reported the same way as
                                    // a false reply.
                                    return null;
                                }
                            }

                            @Override
                            protected void onPostExecute(Boolean deleted) {
                                // Both null and false stop here, so nothing changes locally unless
                                // the server confirms the deletion.
                                if (deleted == null || !deleted) {
                                    Toast.makeText(activity, "RESPONSE ERROR", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // The local logout and cleanup run before the confirmation toast.
                                activity.deleteAcount();
                                Toast.makeText(activity, R.string.account_deleted, Toast.LENGTH_LONG).show();
                            }
                        }.execute();
                    }
                })
                .setNegativeButton(R.string.update_cancel, null)
                .create();
    }
}
