/*
 * Builds checkout from the given company, branch, customer and cart. It shows only the order types
 * the branch has active, lists the customer's addresses in a spinner, offers card payment when
 * some company integration's vendor is PAYFORT, and shows the cart total. Place Order goes one of
 * three ways: it opens the add-address screen, runs a card purchase whose result returns through
 * onPaymentRequestResponse, or pays cash. Both payment paths end in placeOrder, which posts the
 * order in the background. On success it clears the basket and closes the dialog.
 */
package evnelia.com.evnelia.dialog;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.blueplustechnologies.core.model.Branch;
import com.blueplustechnologies.core.model.Company;
import com.blueplustechnologies.core.model.CompanyIntegration;
import com.blueplustechnologies.core.model.Customer;
import com.blueplustechnologies.core.model.CustomerAddress;
import com.blueplustechnologies.core.model.CustomerOrder;
import com.blueplustechnologies.core.model.OrderItem;
import com.blueplustechnologies.core.model.ShoppingCart;
import com.blueplustechnologies.core.service.CustomerOrderService;
import com.ordertiger.R;
import com.payfort.PayFortGateway;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

import org.springframework.web.client.RestTemplate;

import evnelia.com.evnelia.activity.MainActivity;
import evnelia.com.evnelia.payfort.IPaymentRequestCallBack;
import evnelia.com.evnelia.payfort.PayFortData;
import evnelia.com.evnelia.util.Util;

/**
 * Checkout: delivery or collection as the store allows, a delivery address, and payment by cash
 * or, with a PAYFORT integration, by card.
 */
@SuppressLint("ValidFragment")
public class NewCheckOutDialog extends DialogFragment implements IPaymentRequestCallBack {

    private MainActivity activity;
    private Company company;
    private Branch branch;
    private Customer customer;
    private ShoppingCart shoppingCart;
    private boolean isReorder;
    private RadioButton rbDelivery;
    private RadioButton rbCard;
    private Spinner spAddress;
    /**
     * Kept in the same order as the spinner's lines, so the selected spinner position indexes this
     * list.
     */
    private final List<CustomerAddress> addresses = new ArrayList<>();
    /**
     * Summed in onCreateView. Both the shown total and the card amount come from it.
     */
    private double total;

    public NewCheckOutDialog() {
    }

    public NewCheckOutDialog(Company company, Branch branch, Customer customer, ShoppingCart shoppingCart, boolean isReorder) {
        this.company = company;
        this.branch = branch;
        this.customer = customer;
        this.shoppingCart = shoppingCart;
        this.isReorder = isReorder;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        View view = inflater.inflate(R.layout.dialog_checkout, container, false);
        rbDelivery = (RadioButton) view.findViewById(R.id.rb_delivery);
        RadioButton rbCollection = (RadioButton) view.findViewById(R.id.rb_collection);
        rbCard = (RadioButton) view.findViewById(R.id.rb_card);
        spAddress = (Spinner) view.findViewById(R.id.sp_address);

        // Each order-type button is shown only when Util.checkOrderTypeActive reports that type
        // for the branch. Delivery is then pre-checked if visible, otherwise collection, so
        // placeOrder always finds one type.
        rbDelivery.setVisibility(Util.checkOrderTypeActive(branch, "DELIVERY") ? View.VISIBLE : View.GONE);
        rbCollection.setVisibility(Util.checkOrderTypeActive(branch, "COLLECTION") ? View.VISIBLE : View.GONE);
        (rbDelivery.getVisibility() == View.VISIBLE ? rbDelivery : rbCollection).setChecked(true);

        // Must come after spAddress and activity are assigned, since setCustomer fills the spinner
        // with them.
        setCustomer(customer);

        boolean hasCard = false;
        if (company.getCompanyIntegrations() != null) {
            for (CompanyIntegration companyIntegration : company.getCompanyIntegrations()) {
                // The results are OR-ed together, so one PAYFORT integration among many is enough.
                // Each integration needs a non-null vendor name because equals is called on it.
                hasCard |= companyIntegration.getVendorName().equals("PAYFORT");
            }
        }
        rbCard.setVisibility(hasCard ? View.VISIBLE : View.GONE);

        // Adds up BasketDialog.linePrice for each cart line.
        for (OrderItem item : shoppingCart.getItems()) {
            total += BasketDialog.linePrice(item);
        }
        ((TextView) view.findViewById(R.id.tv_total)).setText(getString(R.string.total, Util.convertStringCurrencyFomatter(activity, company, total)));

        view.findViewById(R.id.btn_place_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ordering delivery with no saved address opens the add-address screen instead.
                // The check looks at the list, not the spinner.
                if (rbDelivery.isChecked() && addresses.isEmpty()) {
                    activity.openAddNewAddress();
                } else if (rbCard.isChecked()) {
                    PayFortData payFortData = new PayFortData();
                    // The amount is sent in hundredths. For example, a total of 12.5 gives
                    // Math.round(1250.0), sent as "1250".
                    payFortData.amount = String.valueOf(Math.round(total * 100));
                    // The currency code comes from the company's locale through
                    // java.util.Currency.
                    payFortData.currency = Currency.getInstance(Util.getCompanyLocale(company)).getCurrencyCode();
                    payFortData.customerEmail = customer.getEmail();
                    // The reference is the customer id, a hyphen and the current time in
                    // milliseconds. Two purchases by one customer differ unless they fall in the
                    // same millisecond.
                    payFortData.merchantReference = customer.getId() + "-" + System.currentTimeMillis();
                    // The purchase result goes through the same handler the callback interface
                    // defines.
                    onPaymentRequestResponse(PayFortGateway.purchase(payFortData), payFortData);
                } else {
                    placeOrder("CASH");
                }
            }
        });
        return view;
    }

    /** Lists the customer's addresses; AddNewAddressDialog calls it again with the customer it saved. */
    public void setCustomer(Customer customer) {
        this.customer = customer;
        // Replaces the customer and rebuilds addresses and the spinner lines together, so index i
        // of each is the same address.
        addresses.clear();
        List<String> lines = new ArrayList<>();
        // getAddresses() must not be null. An empty result leaves the spinner empty, and a
        // delivery order then leads to adding an address.
        for (CustomerAddress address : customer.getAddresses()) {
            addresses.add(address);
            lines.add(address.getAddress() + ", " + address.getPostcode());
        }
        spAddress.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, lines));
    }

    @Override
    public void onPaymentRequestResponse(int responseType, PayFortData responseData) {
        // Only a purchase success places the order, as CARD. Any other response shows the
        // gateway's message and leaves the dialog open.
        if (responseType == PayFortGateway.RESPONSE_PURCHASE_SUCCESS) {
            placeOrder("CARD");
        } else {
            Toast.makeText(activity, getString(R.string.payment_failed, responseData.responseMessage), Toast.LENGTH_LONG).show();
        }
    }

    private void placeOrder(String paymentType) {
        final CustomerOrder order = new CustomerOrder();
        order.setCustomerId(customer.getId());
        order.setBranchId(branch.getId());
        // The order type follows the delivery button: unchecked means collection.
        order.setOrderType(rbDelivery.isChecked() ? "DELIVERY" : "COLLECTION");
        order.setPaymentType(paymentType);
        order.setOrderItems(shoppingCart.getItems());
        if (rbDelivery.isChecked()) {
            // The address is the spinner's selected position looked up in addresses.
            order.setAddress(addresses.get(spAddress.getSelectedItemPosition()));
        }
        final CustomerOrderService customerOrderService = new CustomerOrderService();
        customerOrderService.setRestTemplate(new RestTemplate());
        new AsyncTask<Void, Void, CustomerOrder>() {
            @Override
            protected CustomerOrder doInBackground(Void... voids) {
                try {
                    return customerOrderService.createCustomerOrder(order);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(CustomerOrder placed) {
                if (placed == null) {
                    Toast.makeText(activity, "RESPONSE ERROR", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The basket is cleared only once the server returns the created order. On failure
                // the cart and the dialog stay as they are.
                activity.clearAllBasket();
                activity.setBasket();
                // The confirmation shows the id the server assigned.
                new AlertDialog.Builder(activity)
                        .setMessage(activity.getString(R.string.order_placed, placed.getId()))
                        .setPositiveButton(R.string.alert_ok, null)
                        .show();
                dismiss();
            }
        }.execute();
    }
}
