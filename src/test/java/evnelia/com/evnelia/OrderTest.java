/*
 * Drives the ordering flow through the UI: each test opens a store's MenuDialog by id, taps
 * products and their option dialogs into activity.orderItems, then works the basket, checkout or
 * reviews page and checks both the screens and the JSON held in backend.data(). The private
 * helpers build on each other: openStore starts the app and waits for the menu, tapProduct and
 * openBasket act on that menu, and checkout goes on through a logged-in basket to
 * NewCheckOutDialog. Prices are checked through the toolbar cart badge, basket rows and dialog
 * texts. After each test the card gateway is put back to not paying, which is the state the card
 * test relies on.
 */
package evnelia.com.evnelia;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.blueplustechnologies.core.model.Branch;
import com.google.gson.JsonArray;
import com.ordertiger.R;
import com.payfort.PayFortGateway;

import org.junit.After;
import org.junit.Test;

import evnelia.com.evnelia.dialog.BasketDialog;
import evnelia.com.evnelia.dialog.DeliveryAddressDialog;
import evnelia.com.evnelia.dialog.LoginDialog;
import evnelia.com.evnelia.dialog.MenuDialog;
import evnelia.com.evnelia.dialog.NewCheckOutDialog;
import evnelia.com.evnelia.fragment.FragmentReviewStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class OrderTest extends AppTest {

    /**
     * Runs after every test, so a test that makes the gateway pay cannot carry that into the next
     * one.
     */
    @After
    public void unpaid() {
        PayFortGateway.setPays(false);
    }

    /**
     * Starts the app, then asks the activity for a Branch that carries only this id; idle() lets
     * the pending work finish before the MenuDialog is looked up.
     */
    private MenuDialog openStore(int id) {
        start();
        Branch branch = new Branch();
        branch.setId(id);
        activity.findBranch(branch);
        idle();
        return shown(MenuDialog.class);
    }

    /** Taps a product of the menu page, choosing the given option of each of its groups. */
    private void tapProduct(MenuDialog menu, int position, int... options) {
        // The menu page is taken to be the first child fragment of the MenuDialog, and the
        // position is passed as both the row position and the item id.
        ListView products = (ListView) menu.getChildFragmentManager().getFragments().get(0).getView().findViewById(android.R.id.list);
        products.performItemClick(null, position, position);
        idle();
        // Each tap opens an AlertDialog list for the next option group, so options must be given
        // in group order; idle() after each click lets the next dialog appear before
        // latestDialog() reads it.
        for (int option : options) {
            ((AlertDialog) latestDialog()).getListView().performItemClick(null, option, option);
            idle();
        }
    }

    /**
     * Reads the cart badge as units then total, e.g. "5 £39.00"; the first part counts units, not
     * order lines.
     */
    private String basket() {
        View cart = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_cart).getActionView();
        return text(cart, R.id.tv_amount_basket) + " " + text(cart, R.id.tv_basket);
    }

    @Test
    public void productsAndOptionsReachTheBasket() {
        MenuDialog menu = openStore(1);
        tapProduct(menu, 0);
        tapProduct(menu, 0);
        tapProduct(menu, 1, 1);
        tapProduct(menu, 1, 0);
        tapProduct(menu, 1, 1);
        // Equal taps merge: product 0 twice and product 1 with option 1 twice make two lines, and
        // product 1 with option 0 makes a third, so 3 lines hold 5 units. With the prices the
        // other tests imply (8.50, and 7.50 for product 1 with option 1), 2 × 8.50 + 2 × 7.50 =
        // 32.00, so the option-0 line costs 7.00 to reach 39.00.
        assertEquals(3, activity.orderItems.size());
        assertEquals("5 £39.00", basket());
    }

    private BasketDialog openBasket(MenuDialog menu) {
        click(menu.getView().findViewById(R.id.btn_basket));
        return shown(BasketDialog.class);
    }

    /**
     * Builds a new row for the position with no view to reuse, so it shows the item as it is now;
     * the test fetches the row again after each change instead of keeping an old one.
     */
    private View basketRow(BasketDialog basket, int position) {
        ListView list = (ListView) basket.getView().findViewById(R.id.list_view);
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void basketQuantitiesChangeAndItemsLeave() {
        MenuDialog menu = openStore(1);
        tapProduct(menu, 0);
        tapProduct(menu, 2);
        BasketDialog basket = openBasket(menu);
        // Plus on product 0 makes its quantity 2, and the row shows the line total: 2 × 8.50 =
        // £17.00.
        click(basketRow(basket, 0).findViewById(R.id.btn_plus));
        assertEquals("£17.00", text(basketRow(basket, 0), R.id.tv_price));
        // Minus on the second item, whose quantity is 1, removes it from the order rather than
        // leaving a zero line, so 1 line and £17.00 remain.
        click(basketRow(basket, 1).findViewById(R.id.btn_minus));
        assertEquals(1, activity.orderItems.size());
        assertEquals("Total: £17.00", text(basket.getView(), R.id.tv_message));
        assertEquals("2 £17.00", basket());
        // No customer is logged in here, so going on from the basket asks for login.
        click(basket.getView().findViewById(R.id.btn_ok));
        assertTrue(shown(LoginDialog.class) != null);
    }

    private NewCheckOutDialog checkout() {
        return checkout(1, 5);
    }

    /**
     * Logs the customer in before tapping, so the basket's OK button leads to checkout rather than
     * to LoginDialog. Store 1 gets product 0 plus product 1 with option 1 (8.50 + 7.50 = £16.00);
     * any other store gets product 0 only.
     */
    private NewCheckOutDialog checkout(int store, int customer) {
        MenuDialog menu = openStore(store);
        activity.updateNavigationViewIsLogin(null, backendCustomer(customer));
        tapProduct(menu, 0);
        if (store == 1) {
            tapProduct(menu, 1, 1);
        }
        click(openBasket(menu).getView().findViewById(R.id.btn_ok));
        return shown(NewCheckOutDialog.class);
    }

    @Test
    public void checkoutByCashPlacesTheOrder() {
        NewCheckOutDialog checkout = checkout();
        assertEquals("Total: £16.00", text(checkout.getView(), R.id.tv_total));
        // No payment button is clicked, so the order goes through with the checkout's preselected
        // payment.
        click(checkout.getView().findViewById(R.id.btn_place_order));
        // The order just placed is the last one in the backend's orders array; its DELIVERY type
        // shows delivery was the preselected order type.
        JsonArray orders = backend.data().getAsJsonArray("orders");
        assertEquals(16.0, orders.get(orders.size() - 1).getAsJsonObject().get("total").getAsDouble(), 0.001);
        assertEquals("DELIVERY", orders.get(orders.size() - 1).getAsJsonObject().get("orderType").getAsString());
        // A placed order shows its number in a dialog and empties orderItems.
        assertTrue(message(latestDialog()).contains("Your order number is 1000"));
        assertTrue(activity.orderItems.isEmpty());
    }

    @Test
    public void checkoutByCardIsRefusedUnpaid() {
        NewCheckOutDialog checkout = checkout();
        // Card is chosen while the gateway does not pay (see unpaid()), so payment fails: orders
        // stay at the 3 the data starts with and both basket lines are kept.
        click(checkout.getView().findViewById(R.id.rb_card));
        click(checkout.getView().findViewById(R.id.btn_place_order));
        assertEquals("Payment failed: Payment declined", toast());
        assertEquals(3, backend.data().getAsJsonArray("orders").size());
        assertEquals(2, activity.orderItems.size());
    }

    @Test
    public void checkoutFollowsTheStoreTheCompanyAndTheCustomer() {
        // With companyIntegrations removed from the first company the card option is expected to
        // be hidden; store 2 with customer 6 also offers no delivery, so collection is
        // preselected.
        backend.data().getAsJsonArray("companies").get(0).getAsJsonObject().remove("companyIntegrations");
        NewCheckOutDialog checkout = checkout(2, 6);
        assertEquals(View.GONE, checkout.getView().findViewById(R.id.rb_delivery).getVisibility());
        assertTrue(((RadioButton) checkout.getView().findViewById(R.id.rb_collection)).isChecked());
        assertEquals(View.GONE, checkout.getView().findViewById(R.id.rb_card).getVisibility());
        // Dismissed before the next checkout, which starts the app again through openStore.
        checkout.dismiss();
        checkout = checkout(1, 6);
        // For customer 6 the first click leads to an address form instead of placing the order;
        // once the address is saved and DeliveryAddressDialog closed, a second click places it.
        click(checkout.getView().findViewById(R.id.btn_place_order));
        fillAndSave("27 Weir Street", "LN4 9XY");
        shown(DeliveryAddressDialog.class).dismiss();
        click(checkout.getView().findViewById(R.id.btn_place_order));
        JsonArray orders = backend.data().getAsJsonArray("orders");
        // Index 3 is the first order after the 3 the data starts with, and it carries the address
        // just saved.
        assertEquals("27 Weir Street", orders.get(3).getAsJsonObject().getAsJsonObject("address").get("address").getAsString());
    }

    /**
     * Turns the menu pager to page 1 and, after idle(), searches the child fragments for the
     * reviews page; gives null when none is found.
     */
    private FragmentReviewStore turnToReviews(MenuDialog menu) {
        ((ViewPager) menu.getView().findViewById(R.id.view_pager)).setCurrentItem(1);
        idle();
        for (Fragment page : menu.getChildFragmentManager().getFragments()) {
            if (page instanceof FragmentReviewStore) {
                return (FragmentReviewStore) page;
            }
        }
        return null;
    }

    @Test
    public void reviewsPageListsEnabledReviewsAndLoadsMore() {
        FragmentReviewStore reviews = turnToReviews(openStore(1));
        // The header counts 11 reviews while the first load lists only 9 rows.
        assertEquals("Based on 11 reviews", text(reviews.getView(), R.id.tv_count_reviews));
        ListView list = (ListView) reviews.getView().findViewById(R.id.list_view);
        assertEquals(9, list.getAdapter().getCount());
        // Leaving the page and coming back must not load the list again, so it stays at 9 rows.
        ViewPager pager = (ViewPager) reviews.getParentFragment().getView().findViewById(R.id.view_pager);
        pager.setCurrentItem(0);
        pager.setCurrentItem(1);
        idle();
        assertEquals(9, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Ada", text(first, R.id.tv_name));
        assertEquals("2026-11-02 19:10", text(first, R.id.tv_date));
        // Selecting the last loaded row and forcing a layout scrolls the list to its end, which
        // loads the rest: 9 + 2 = 11 rows.
        list.setSelection(8);
        list.layout(0, 0, 1000, 10000);
        idle();
        assertEquals(11, list.getAdapter().getCount());
        // After the activity is recreated the MenuDialog is shown again and the reviews page
        // starts over from its first 9 rows.
        recreate();
        reviews = turnToReviews(shown(MenuDialog.class));
        assertEquals("Based on 11 reviews", text(reviews.getView(), R.id.tv_count_reviews));
        assertEquals(9, ((ListView) reviews.getView().findViewById(R.id.list_view)).getAdapter().getCount());
    }

    @Test
    public void storeWithNoReviewsShowsThePanel() {
        MenuDialog menu = openStore(1);
        // Reviews are emptied after the store opens but before its reviews page is shown, so that
        // page loads an empty list, shows the no-reviews panel and sets no adapter.
        backend.data().add("reviews", new JsonArray());
        FragmentReviewStore reviews = turnToReviews(menu);
        assertEquals(View.VISIBLE, reviews.getView().findViewById(R.id.ln_no_reviews).getVisibility());
        assertNull(((ListView) reviews.getView().findViewById(R.id.list_view)).getAdapter());
    }
}
