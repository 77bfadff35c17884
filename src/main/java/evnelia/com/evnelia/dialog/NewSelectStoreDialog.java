/*
 * Shows a list of branches fetched in the background. A waiting message comes first, then rows of
 * name and address, a no-stores message for an empty result, or an error text when the fetch
 * fails. Subclasses change only findBranches, the query run off the main thread, while the list,
 * click handling and dismissal stay here. A tap passes the chosen branch to activity.findBranch
 * and closes the dialog.
 */
package evnelia.com.evnelia.dialog;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.blueplustechnologies.core.model.Branch;
import com.blueplustechnologies.core.service.api.v1.BranchService;
import com.ordertiger.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.web.client.RestTemplate;

import evnelia.com.evnelia.activity.MainActivity;

/**
 * The stores that deliver to a postcode, or a city and area; picking one opens its menu through
 * MainActivity.findBranch.
 */
@SuppressLint("ValidFragment")
public class NewSelectStoreDialog extends DialogFragment {

    /**
     * Protected so that subclass queries can read the activity's company. It is set in
     * onCreateView before the task starts.
     */
    protected MainActivity activity;
    private String postCode;
    private String city;
    private String area;

    public NewSelectStoreDialog() {
    }

    public NewSelectStoreDialog(String postCode, String city, String area) {
        this.postCode = postCode;
        this.city = city;
        this.area = area;
    }

    /**
     * Runs on the background thread and may throw, in which case the caller turns the exception
     * into null. It uses the company's delivery zone type and id from the activity with the stored
     * postcode, city and area.
     */
    protected Collection<Branch> findBranches(BranchService branchService) {
        return branchService.getBranchesWithDeliveryZoneType(activity.company.getDeliveryZoneType(), postCode, postCode,
                city, area, activity.company.getId(), 15, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        View view = inflater.inflate(R.layout.dialog_list, container, false);
        ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.select_store);
        final ListView listView = (ListView) view.findViewById(R.id.list_view);
        final TextView tvMessage = (TextView) view.findViewById(R.id.tv_message);
        // Stays visible until the task finishes.
        tvMessage.setText(R.string.alert_waiting);

        final BranchService branchService = new BranchService();
        branchService.setRestTemplate(new RestTemplate());
        new AsyncTask<Void, Void, Collection<Branch>>() {
            @Override
            protected Collection<Branch> doInBackground(Void... voids) {
                try {
                    return findBranches(branchService);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Collection<Branch> data) {
                // null means the query threw.
                if (data == null) {
                    tvMessage.setText("RESPONSE ERROR");
                    return;
                }
                // An empty result shows no_stores. Otherwise the message is cleared and the list
                // takes its place.
                tvMessage.setText(data.isEmpty() ? getString(R.string.no_stores) : "");
                // Copied into a list so a row position maps back to its branch.
                final List<Branch> branches = new ArrayList<>(data);
                List<Map<String, String>> rows = new ArrayList<>();
                for (Branch branch : branches) {
                    Map<String, String> row = new HashMap<>();
                    row.put("name", branch.getName());
                    row.put("address", branch.getAddress());
                    rows.add(row);
                }
                listView.setAdapter(new SimpleAdapter(activity, rows, android.R.layout.simple_list_item_2,
                        new String[]{"name", "address"}, new int[]{android.R.id.text1, android.R.id.text2}));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        activity.findBranch(branches.get(position));
                        // Closes only after findBranch has been called.
                        dismiss();
                    }
                });
            }
        }.execute();
        return view;
    }
}
