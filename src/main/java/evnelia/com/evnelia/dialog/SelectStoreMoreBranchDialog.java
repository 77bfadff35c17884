package evnelia.com.evnelia.dialog;

import android.annotation.SuppressLint;

/** The same store list as NewSelectStoreDialog, opened for another brand. */
@SuppressLint("ValidFragment")
public class SelectStoreMoreBranchDialog extends NewSelectStoreDialog {

    public SelectStoreMoreBranchDialog() {
    }

    public SelectStoreMoreBranchDialog(String postCode, String city, String area) {
        super(postCode, city, area);
    }
}
