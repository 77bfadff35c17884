/*
 * Loads the customer's orders in the background and shows one two-line row per order. The top line
 * is date and branch name; the lower line is the formatted total and status. A failed load shows
 * an error text. An empty result shows a no-orders message above an empty list.
 */
package evnelia.com.evnelia.dialog;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.blueplustechnologies.core.model.Customer;
import com.blueplustechnologies.core.model.CustomerOrder;
import com.blueplustechnologies.core.service.CustomerOrderService;
import com.ordertiger.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.web.client.RestTemplate;

import evnelia.com.evnelia.activity.MainActivity;
import evnelia.com.evnelia.util.Util;

/** The customer's orders: date and store, then total and status. */
@SuppressLint("ValidFragment")
public class OrderHistoryDialog extends DialogFragment {

    /**
     * Its id is read on the background thread, so it must be set through the two-argument
     * constructor.
     */
    private Customer customer;
    private boolean isCheckout;

    public OrderHistoryDialog() {
    }

    public OrderHistoryDialog(Customer customer, boolean isCheckout) {
        this.customer = customer;
        this.isCheckout = isCheckout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept final for the callback, which formats totals with the activity's company.
        final MainActivity activity = (MainActivity) getActivity();
        View view = inflater.inflate(R.layout.dialog_list, container, false);
        ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.nav_history_order);
        final ListView listView = (ListView) view.findViewById(R.id.list_view);
        final TextView tvMessage = (TextView) view.findViewById(R.id.tv_message);
        final CustomerOrderService customerOrderService = new CustomerOrderService();
        customerOrderService.setRestTemplate(new RestTemplate());
        new AsyncTask<Void, Void, Collection<CustomerOrder>>() {
            @Override
            protected Collection<CustomerOrder> doInBackground(Void... voids) {
                try {
                    // Any exception becomes null, which onPostExecute shows as an error.
                    return customerOrderService.findCustomerOrders(customer.getId());
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Collection<CustomerOrder> orders) {
                if (orders == null) {
                    tvMessage.setText("RESPONSE ERROR");
                    return;
                }
                // The message is cleared when there are orders, so only the list shows.
                tvMessage.setText(orders.isEmpty() ? activity.getString(R.string.no_orders) : "");
                List<Map<String, String>> rows = new ArrayList<>();
                // Rows follow the collection's iteration order, so the list shows orders in the
                // order the service returns them.
                for (CustomerOrder order : orders) {
                    Map<String, String> row = new HashMap<>();
                    // The title is the order date, then " - ", then the branch name.
                    row.put("title", order.getOrderDate() + " - " + order.getBranchName());
                    row.put("detail", Util.convertStringCurrencyFomatter(activity, activity.company, order.getTotal()) + " - " + order.getStatus());
                    rows.add(row);
                }
                listView.setAdapter(new SimpleAdapter(activity, rows, android.R.layout.simple_list_item_2,
                        new String[]{"title", "detail"}, new int[]{android.R.id.text1, android.R.id.text2}));
            }
        }.execute();
        return view;
    }
}
