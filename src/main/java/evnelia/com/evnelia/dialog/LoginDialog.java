/*
 * Pre-fills the fields from the activity's remembered email and password when its remember flag is
 * set. Save runs login, which checks both fields and then calls CustomerService.login with the
 * activity's company id on a background thread. On success the remember choice and values are
 * written back to the activity, the navigation is updated for the customer with the activity's
 * branch, and the dialog closes. A null result, which covers both wrong credentials and any
 * exception, marks the password field.
 */
package evnelia.com.evnelia.dialog;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.blueplustechnologies.core.model.Customer;
import com.blueplustechnologies.core.service.api.v1.CustomerService;
import com.ordertiger.R;

import org.springframework.web.client.RestTemplate;

import evnelia.com.evnelia.activity.MainActivity;

/** Log in by email and password; Remember me keeps them for the next time. */
@SuppressLint("ValidFragment")
public class LoginDialog extends DialogFragment {

    private MainActivity activity;
    private boolean isCheckout;
    private EditText edtEmail;
    private EditText edtPassword;
    private CheckBox cbRemember;

    public LoginDialog() {
    }

    public LoginDialog(boolean isCheckout) {
        this.isCheckout = isCheckout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        View view = inflater.inflate(R.layout.dialog_login, container, false);
        edtEmail = (EditText) view.findViewById(R.id.edt_email);
        edtPassword = (EditText) view.findViewById(R.id.edt_password);
        cbRemember = (CheckBox) view.findViewById(R.id.cb_remember);
        // Pre-filling depends only on the flag. Whatever is stored in the two remembered strings
        // is shown as is.
        if (activity.isRemember) {
            edtEmail.setText(activity.userNameRemember);
            edtPassword.setText(activity.passwordRemember);
            cbRemember.setChecked(true);
        }
        view.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        return view;
    }

    private void login() {
        // The email is trimmed, while the password is kept exactly as typed.
        final String email = edtEmail.getText().toString().trim();
        final String password = edtPassword.getText().toString();
        if (Forms.missing(activity, edtEmail, edtPassword)) {
            return;
        }
        final CustomerService customerService = new CustomerService();
        customerService.setRestTemplate(new RestTemplate());
        new AsyncTask<Void, Void, Customer>() {
            @Override
            protected Customer doInBackground(Void... voids) {
                try {
                    // The company id scopes the login, so the same email can belong to a different
                    // company's customer.
                    return customerService.login(email, password, activity.company.getId());
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Customer customer) {
                // A refused login and a failed request look the same here.
                if (customer == null) {
                    edtPassword.setError(activity.getString(R.string.wrong_login));
                    return;
                }
                // The remember settings change only after a successful login, so a failed attempt
                // keeps the earlier choice.
                activity.isRemember = cbRemember.isChecked();
                // When unchecked, both stored values become empty strings, so an earlier
                // remembered login is forgotten.
                activity.userNameRemember = activity.isRemember ? email : "";
                activity.passwordRemember = activity.isRemember ? password : "";
                // The returned customer, not the typed values, becomes the logged-in customer.
                activity.updateNavigationViewIsLogin(activity.branch, customer);
                Toast.makeText(activity, R.string.login_success, Toast.LENGTH_SHORT).show();
                dismiss();
            }
        }.execute();
    }
}
