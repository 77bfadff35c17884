/*
 * Checks the three password fields on Save, then calls CustomerService.changePassword off the main
 * thread for the customer given at construction. The background result has three values: null for
 * any exception, false when the server refuses, and true when the password was changed.
 * onPostExecute turns these into an error toast, an error on the current-password field, or a
 * success toast followed by dismissal.
 */
package evnelia.com.evnelia.dialog;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.blueplustechnologies.core.model.Branch;
import com.blueplustechnologies.core.model.Customer;
import com.blueplustechnologies.core.service.api.v1.CustomerService;
import com.ordertiger.R;

import org.springframework.web.client.RestTemplate;

import evnelia.com.evnelia.activity.MainActivity;

/** Changes the customer's password once the current one is given and the new one confirmed. */
@SuppressLint("ValidFragment")
public class ChangePasswordDialog extends DialogFragment {

    private MainActivity activity;
    private Branch branch;
    private Customer customer;

    public ChangePasswordDialog() {
    }

    public ChangePasswordDialog(Branch branch, Customer customer) {
        this.branch = branch;
        this.customer = customer;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        View view = inflater.inflate(R.layout.dialog_change_password, container, false);
        final EditText edtCurrent = (EditText) view.findViewById(R.id.edt_current_password);
        final EditText edtNew = (EditText) view.findViewById(R.id.edt_new_password);
        final EditText edtConfirm = (EditText) view.findViewById(R.id.edt_confirm_password);
        view.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Forms.missing(activity, edtCurrent, edtNew, edtConfirm)) {
                    return;
                }
                // Passwords are taken as typed, untrimmed, although the emptiness check in
                // Forms.missing trims.
                final String current = edtCurrent.getText().toString();
                final String newPassword = edtNew.getText().toString();
                // The comparison is exact and case-sensitive. On a mismatch only the confirm field
                // shows an error, and nothing is sent.
                if (!newPassword.equals(edtConfirm.getText().toString())) {
                    edtConfirm.setError(getString(R.string.password_not_match));
                    return;
                }
                // Each save builds a new service with its own RestTemplate.
                final CustomerService customerService = new CustomerService();
                customerService.setRestTemplate(new RestTemplate());
                new AsyncTask<Void, Void, Boolean>() {
                    @Override
                    protected Boolean doInBackground(Void... voids) {
                        try {
                            return customerService.changePassword(customer.getId(), current, newPassword);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Null is kept apart from a false reply, so a failed request is not
                            // reported as a wrong password.
                            return null;
                        }
                    }

                    @Override
                    protected void onPostExecute(Boolean changed) {
                        if (changed == null) {
                            Toast.makeText(activity, "RESPONSE ERROR", Toast.LENGTH_SHORT).show();
                        } else if (!changed) {
                            // A false reply is taken to mean the current password did not match.
                            edtCurrent.setError(activity.getString(R.string.wrong_password));
                        } else {
                            Toast.makeText(activity, R.string.password_changed, Toast.LENGTH_SHORT).show();
                            dismiss();
                        }
                    }
                }.execute();
            }
        });
        return view;
    }
}
