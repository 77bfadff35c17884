/*
 * Reuses the account-creation layout with email and password hidden to edit the customer's first
 * name, last name and phone. Save stops when Forms.missing returns true for the three fields.
 * Otherwise it trims the values onto the customer and saves through Forms.saveCustomer. The
 * callback then refreshes the user details on the activity and closes the dialog.
 */
package evnelia.com.evnelia.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.blueplustechnologies.core.model.Customer;
import com.ordertiger.R;

import evnelia.com.evnelia.activity.MainActivity;

/** The customer's name and phone, saved to the backend and shown in the drawer. */
@SuppressLint("ValidFragment")
public class UserInfoDialog extends DialogFragment {

    private MainActivity activity;
    /**
     * Pre-fills the fields and is changed in place on Save. Only the one-argument constructor sets
     * it.
     */
    private Customer customer;

    public UserInfoDialog() {
    }

    public UserInfoDialog(Customer customer) {
        this.customer = customer;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        View view = inflater.inflate(R.layout.dialog_create_account, container, false);
        // The shared layout also holds email and password fields, hidden here because only name
        // and phone are edited.
        view.findViewById(R.id.edt_email).setVisibility(View.GONE);
        view.findViewById(R.id.edt_password).setVisibility(View.GONE);
        final EditText edtFirstName = (EditText) view.findViewById(R.id.edt_first_name);
        final EditText edtLastName = (EditText) view.findViewById(R.id.edt_last_name);
        final EditText edtPhone = (EditText) view.findViewById(R.id.edt_phone);
        edtFirstName.setText(customer.getFirstName());
        edtLastName.setText(customer.getLastName());
        edtPhone.setText(customer.getPhone());
        view.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Forms.missing(activity, edtFirstName, edtLastName, edtPhone)) {
                    return;
                }
                // Values are trimmed before they are stored. For example, " 0123 " becomes "0123".
                customer.setFirstName(edtFirstName.getText().toString().trim());
                customer.setLastName(edtLastName.getText().toString().trim());
                customer.setPhone(edtPhone.getText().toString().trim());
                // Closing and the detail refresh both wait for the save callback, so the dialog
                // stays open until it runs.
                Forms.saveCustomer(activity, customer, new Runnable() {
                    @Override
                    public void run() {
                        activity.setUserDetail();
                        dismiss();
                    }
                });
            }
        });
        return view;
    }
}
