/*
 * Shows the basket as a list with a total; both are recomputed from a fresh copy of the order
 * items on every refresh. The plus and minus buttons on each row go through changeQuantity. It
 * changes the item, lets MainActivity update and redraw its basket, adopts the activity's
 * orderItems as the new source, and refreshes. linePrice feeds both the total and each row's
 * price. Checkout stays disabled while the basket is empty.
 */
package evnelia.com.evnelia.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.blueplustechnologies.core.model.OrderItem;
import com.blueplustechnologies.core.model.OrderItemOption;
import com.ordertiger.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import evnelia.com.evnelia.activity.MainActivity;
import evnelia.com.evnelia.util.Util;

/** The basket: each item's quantity can be changed, and Checkout goes on to pay, or to log in first. */
@SuppressLint("ValidFragment")
public class BasketDialog extends DialogFragment implements View.OnClickListener {

    private MainActivity activity;
    private Collection<OrderItem> orderItems;
    private List<OrderItem> items = new ArrayList<>();
    private BasketAdapter adapter;
    private TextView tvTotal;
    private Button btnCheckout;

    public BasketDialog() {
    }

    /**
     * This collection is read, not copied, on every refresh. After the first quantity change it is
     * replaced by activity.orderItems.
     */
    public BasketDialog(Collection<OrderItem> orderItems) {
        this.orderItems = orderItems;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        View view = inflater.inflate(R.layout.dialog_list, container, false);
        ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.basket);
        tvTotal = (TextView) view.findViewById(R.id.tv_message);
        btnCheckout = (Button) view.findViewById(R.id.btn_ok);
        btnCheckout.setText(R.string.checkout);
        btnCheckout.setVisibility(View.VISIBLE);
        btnCheckout.setOnClickListener(this);
        // The adapter, tvTotal and btnCheckout must all exist before refresh, which writes to
        // them.
        adapter = new BasketAdapter();
        ((ListView) view.findViewById(R.id.list_view)).setAdapter(adapter);
        refresh();
        return view;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed first. Logged-in users go on to checkout and everyone else goes
        // to login.
        dismiss();
        if (activity.isLogin) {
            activity.openCheckout();
        } else {
            activity.openLogin();
        }
    }

    /** An item's price: its product's and options' prices times its quantity. */
    static double linePrice(OrderItem item) {
        // For example, a product at 5.00 with options at 1.00 and 0.50 and quantity 2 gives (5.00
        // + 1.00 + 0.50) * 2 = 13.00. Quantity 0 gives 0.
        double price = item.getProduct().getPrice();
        for (OrderItemOption orderItemOption : item.getOrderItemOptions()) {
            price += orderItemOption.getOption().getPrice();
        }
        return price * item.getQuantity();
    }

    private void refresh() {
        // The adapter reads this snapshot, so row positions stay fixed until the next refresh.
        items = new ArrayList<>(orderItems);
        double total = 0;
        for (OrderItem item : items) {
            total += linePrice(item);
        }
        tvTotal.setText(getString(R.string.total, Util.convertStringCurrencyFomatter(activity, activity.company, total)));
        // With no items, the total shows 0 and checkout cannot be pressed.
        btnCheckout.setEnabled(!items.isEmpty());
        adapter.notifyDataSetChanged();
    }

    /** Sets an item's quantity through MainActivity.updateBasket; at zero the item leaves the basket. */
    private void changeQuantity(int position, int change) {
        OrderItem item = items.get(position);
        // The quantity is not clamped here. From 1, minus gives 0.
        item.setQuantity(item.getQuantity() + change);
        // This is called before any removal, with the item's position in this dialog's snapshot
        // list.
        activity.updateBasket(item, position);
        if (item.getQuantity() <= 0) {
            // An item at zero or below is dropped from the activity's list. For example, quantity
            // 1 and minus gives 0, and the row is gone after the refresh below.
            activity.orderItems.remove(item);
        }
        // Taking the activity's list keeps the dialog in step with what updateBasket and the
        // removal left behind.
        orderItems = activity.orderItems;
        activity.setBasket();
        refresh();
    }

    private class BasketAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public OrderItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_basket, parent, false);
            }
            OrderItem item = getItem(position);
            // The shown name is the product name followed by each option's name after a comma, for
            // example product, option A, option B.
            StringBuilder name = new StringBuilder(item.getProduct().getName());
            for (OrderItemOption orderItemOption : item.getOrderItemOptions()) {
                name.append(", ").append(orderItemOption.getOption().getName());
            }
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(name);
            ((TextView) convertView.findViewById(R.id.tv_quantity)).setText(String.valueOf(item.getQuantity()));
            ((TextView) convertView.findViewById(R.id.tv_price)).setText(Util.convertStringCurrencyFomatter(activity, activity.company, linePrice(item)));
            // Both listeners are set again on every bind, because a recycled row still carries the
            // previous position's listeners. The captured position indexes the snapshot list.
            convertView.findViewById(R.id.btn_plus).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeQuantity(position, 1);
                }
            });
            convertView.findViewById(R.id.btn_minus).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeQuantity(position, -1);
                }
            });
            return convertView;
        }
    }
}
