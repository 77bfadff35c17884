/*
 * Lists the customer's addresses, one line each, in the shared list layout, with a message when
 * there are none. Add closes this dialog and asks the activity to open the new-address form.
 */
package evnelia.com.evnelia.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.blueplustechnologies.core.model.Customer;
import com.blueplustechnologies.core.model.CustomerAddress;
import com.ordertiger.R;

import java.util.ArrayList;
import java.util.List;

import evnelia.com.evnelia.activity.MainActivity;

/** The customer's saved delivery addresses; Add goes on to a new one. */
@SuppressLint("ValidFragment")
public class DeliveryAddressDialog extends DialogFragment {

    private Customer customer;

    public DeliveryAddressDialog() {
    }

    public DeliveryAddressDialog(Customer customer) {
        this.customer = customer;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final MainActivity activity = (MainActivity) getActivity();
        View view = inflater.inflate(R.layout.dialog_list, container, false);
        ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.nav_delivery_address);
        // The lines are built once per view, from the customer passed in at construction.
        List<String> lines = new ArrayList<>();
        for (CustomerAddress address : customer.getAddresses()) {
            // Address and postcode are always shown. Area and city are added only when the area is
            // set, giving address, postcode, area, city.
            lines.add(address.getAddress() + ", " + address.getPostcode()
                    + (address.getArea() != null ? ", " + address.getArea() + ", " + address.getCity() : ""));
        }
        ((ListView) view.findViewById(R.id.list_view)).setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, lines));
        ((TextView) view.findViewById(R.id.tv_message)).setText(lines.isEmpty() ? getString(R.string.no_addresses) : "");
        Button btnAdd = (Button) view.findViewById(R.id.btn_ok);
        btnAdd.setText(R.string.add_address);
        btnAdd.setVisibility(View.VISIBLE);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog closes before the activity opens the new-address form.
                dismiss();
                activity.openAddNewAddress();
            }
        });
        return view;
    }
}
