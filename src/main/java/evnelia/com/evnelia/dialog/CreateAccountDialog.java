/*
 * On Save, checks that all five fields are filled and builds a Customer tied to the company given
 * at construction. It then sends that customer to CustomerService.createCustomer on a background
 * thread. A returned customer goes with the activity's branch to updateNavigationViewIsLogin, and
 * the dialog closes. A null result, which also covers any exception, is shown as an
 * already-registered email.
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

import com.blueplustechnologies.core.model.Company;
import com.blueplustechnologies.core.model.Customer;
import com.blueplustechnologies.core.service.api.v1.CustomerService;
import com.ordertiger.R;

import org.springframework.web.client.RestTemplate;

import evnelia.com.evnelia.activity.MainActivity;

/** Creates a customer of the company and logs in as it. */
@SuppressLint("ValidFragment")
public class CreateAccountDialog extends DialogFragment {

    private MainActivity activity;
    private Company company;
    private boolean isCheckout;

    public CreateAccountDialog() {
    }

    public CreateAccountDialog(Company company, boolean isCheckout) {
        this.company = company;
        this.isCheckout = isCheckout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        View view = inflater.inflate(R.layout.dialog_create_account, container, false);
        final EditText edtFirstName = (EditText) view.findViewById(R.id.edt_first_name);
        final EditText edtLastName = (EditText) view.findViewById(R.id.edt_last_name);
        final EditText edtEmail = (EditText) view.findViewById(R.id.edt_email);
        final EditText edtPhone = (EditText) view.findViewById(R.id.edt_phone);
        final EditText edtPassword = (EditText) view.findViewById(R.id.edt_password);
        view.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Forms.missing(activity, edtFirstName, edtLastName, edtEmail, edtPhone, edtPassword)) {
                    return;
                }
                final Customer customer = new Customer();
                // The company id comes from the constructor argument, not from activity.company.
                customer.setCompanyId(company.getId());
                customer.setFirstName(edtFirstName.getText().toString().trim());
                customer.setLastName(edtLastName.getText().toString().trim());
                customer.setEmail(edtEmail.getText().toString().trim());
                customer.setPhone(edtPhone.getText().toString().trim());
                // The password keeps any spaces, while the other fields are trimmed.
                customer.setPassword(edtPassword.getText().toString());
                final CustomerService customerService = new CustomerService();
                customerService.setRestTemplate(new RestTemplate());
                new AsyncTask<Void, Void, Customer>() {
                    @Override
                    protected Customer doInBackground(Void... voids) {
                        try {
                            return customerService.createCustomer(customer);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Every failure, network errors included, ends up as null.
                            return null;
                        }
                    }

                    @Override
                    protected void onPostExecute(Customer created) {
                        // Because null covers every failure, the user sees the email-registered
                        // message even when the request itself failed.
                        if (created == null) {
                            edtEmail.setError(activity.getString(R.string.email_registered));
                            return;
                        }
                        // The customer the server returned is the one logged in, so any ids it
                        // assigned are kept.
                        activity.updateNavigationViewIsLogin(activity.branch, created);
                        dismiss();
                    }
                }.execute();
            }
        });
        return view;
    }
}
