/*
 * Uses the generic list layout to show the store's name, phone, email and address as one
 * multi-line message, with the list hidden. With no branch it shows a no-store message and hides
 * Call. Call passes the branch to the activity's checkPerCallSuport.
 */
package evnelia.com.evnelia.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.blueplustechnologies.core.model.Branch;
import com.ordertiger.R;

import evnelia.com.evnelia.activity.MainActivity;

/** The chosen store's contact details, and Call. */
@SuppressLint("ValidFragment")
public class ContactUsDialog extends DialogFragment {

    private Branch branch;

    public ContactUsDialog() {
    }

    public ContactUsDialog(Branch branch) {
        this.branch = branch;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final MainActivity activity = (MainActivity) getActivity();
        View view = inflater.inflate(R.layout.dialog_list, container, false);
        ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.nav_contact_support);
        // Only the title, message and button of the shared layout are used here.
        view.findViewById(R.id.list_view).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.tv_message)).setText(branch == null ? getString(R.string.no_store_chosen)
                : branch.getName() + "\n" + branch.getPhone() + "\n" + branch.getEmail() + "\n" + branch.getAddress());
        Button btnCall = (Button) view.findViewById(R.id.btn_ok);
        btnCall.setText(R.string.call);
        // The listener is still attached when the button is hidden, but a hidden button cannot be
        // clicked.
        btnCall.setVisibility(branch == null ? View.GONE : View.VISIBLE);
        btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.checkPerCallSuport(branch);
            }
        });
        return view;
    }
}
