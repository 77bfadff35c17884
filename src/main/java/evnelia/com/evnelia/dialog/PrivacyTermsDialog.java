/*
 * Shows the privacy and terms text from a string resource in a plain alert. Its single OK button
 * closes it, and no state is kept.
 */
package evnelia.com.evnelia.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.ordertiger.R;

/** The privacy policy and terms, scrollable. */
public class PrivacyTermsDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.nav_privacy_terms)
                .setMessage(R.string.privacy_terms)
                .setPositiveButton(R.string.alert_ok, null)
                .create();
    }
}
