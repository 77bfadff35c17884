/*
 * Fetches a branch's full menu in the background and flattens every product into a list page
 * inside a pager. A second page with the store's reviews is added when both review values are
 * present. The dialog owns the product list and the row maps. Its child MenuPage reads the adapter
 * from the parent and passes taps back to choose. Choosing walks the product's option groups one
 * single-choice dialog at a time, then adds an OrderItem with quantity 1 to the activity's basket.
 */
package evnelia.com.evnelia.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.blueplustechnologies.core.model.Branch;
import com.blueplustechnologies.core.model.Category;
import com.blueplustechnologies.core.model.Menu;
import com.blueplustechnologies.core.model.Option;
import com.blueplustechnologies.core.model.OptionGroup;
import com.blueplustechnologies.core.model.OrderItem;
import com.blueplustechnologies.core.model.OrderItemOption;
import com.blueplustechnologies.core.model.Product;
import com.blueplustechnologies.core.service.api.v1.BranchService;
import com.google.gson.Gson;
import com.ordertiger.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.springframework.web.client.RestTemplate;

import evnelia.com.evnelia.activity.MainActivity;
import evnelia.com.evnelia.fragment.FragmentReviewStore;
import evnelia.com.evnelia.util.Util;

/**
 * A store's menu, full screen. With a review count and score its reviews are the second page.
 */
@SuppressLint("ValidFragment")
public class MenuDialog extends DialogFragment {

    /**
     * Set in onCreateView and used later by the fetch callback, the basket button and the option
     * dialogs.
     */
    private MainActivity activity;
    private Branch branch;
    private Integer reviewCount;
    private Double score;
    /**
     * products and rows stay parallel: entry i of each comes from the same product. That is what
     * lets a tap at list position i pick products.get(i).
     */
    private final List<Product> products = new ArrayList<>();
    private final List<Map<String, String>> rows = new ArrayList<>();
    /**
     * MenuPage takes this adapter from its parent fragment rather than building its own.
     */
    private SimpleAdapter adapter;

    public MenuDialog() {
    }

    public MenuDialog(Branch branch) {
        // With both review values null, getCount returns 1, so no review page appears.
        this(branch, null, null);
    }

    /** The arguments carry the same values to a copy that the system rebuilds through the empty constructor. */
    public MenuDialog(Branch branch, Integer reviewCount, Double score) {
        // The values are stored in the fields for immediate use and also packed into the
        // arguments. The branch goes in as JSON text and the two numbers as Serializable, either
        // of which may be null.
        this.branch = branch;
        this.reviewCount = reviewCount;
        this.score = score;
        Bundle arguments = new Bundle();
        arguments.putString("branch", new Gson().toJson(branch));
        arguments.putSerializable("reviewCount", reviewCount);
        arguments.putSerializable("score", score);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The branch is null only when the fragment was made through the empty constructor. In
        // that case all three values are read back from the arguments; a fragment built directly
        // keeps its fields.
        if (branch == null && getArguments() != null) {
            branch = new Gson().fromJson(getArguments().getString("branch"), Branch.class);
            reviewCount = (Integer) getArguments().getSerializable("reviewCount");
            score = (Double) getArguments().getSerializable("score");
        }
        // Uses a full-screen theme with no title bar.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        View view = inflater.inflate(R.layout.dialog_menu, container, false);
        ((TextView) view.findViewById(R.id.tv_title)).setText(branch.getName());
        view.findViewById(R.id.btn_basket).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the basket over the activity's orderItems list.
                new BasketDialog(activity.orderItems).show(activity.getSupportFragmentManager(), "basket_dialog");
            }
        });
        // Built over the rows list itself, so rows added later appear once notifyDataSetChanged is
        // called.
        adapter = new SimpleAdapter(activity, rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "price"}, new int[]{android.R.id.text1, android.R.id.text2});
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                // The second page needs both values. For example, a count of 12 with a null score
                // gives a single page.
                return reviewCount == null || score == null ? 1 : 2;
            }

            @Override
            public Fragment getItem(int position) {
                // Position 1 is only asked for when getCount returned 2.
                return position == 0 ? new MenuPage() : new FragmentReviewStore(branch, activity.company, reviewCount, score);
            }
        });
        // The fetch starts only after the adapter exists, because its callback fills rows and then
        // notifies that adapter.
        getMenu();
        return view;
    }

    private void getMenu() {
        final BranchService branchService = new BranchService();
        branchService.setRestTemplate(new RestTemplate());
        new AsyncTask<Void, Void, Branch>() {
            @Override
            protected Branch doInBackground(Void... voids) {
                try {
                    // Runs off the main thread. Any exception becomes null, which onPostExecute
                    // reports.
                    return branchService.findBranchByID(true, branch.getId());
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Branch data) {
                // A failed fetch, or a branch with no menus, leaves the list empty and shows a
                // toast.
                if (data == null || data.getMenus() == null) {
                    Toast.makeText(activity, "RESPONSE ERROR", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Products are flattened menu by menu, then category by category. For example, a
                // first menu with 2 products and a second with 3 gives rows 0 to 4, with the first
                // menu's products at 0 and 1.
                for (Menu menu : data.getMenus()) {
                    for (Category category : menu.getCategories()) {
                        for (Product product : category.getProducts()) {
                            Map<String, String> row = new HashMap<>();
                            row.put("name", product.getName());
                            // Price text is produced with the activity's company.
                            row.put("price", Util.convertStringCurrencyFomatter(activity, activity.company, product.getPrice()));
                            products.add(product);
                            rows.add(row);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }.execute();
    }

    private void choose(Product product) {
        // Copies the groups into a list, or uses an empty list when the product has none. An empty
        // list sends chooseOption straight to adding the product.
        List<OptionGroup> groups = product.getOptionGroups() == null ? new ArrayList<OptionGroup>() : new ArrayList<>(product.getOptionGroups());
        // Starts at group 0 with an empty collection that gathers one choice per group.
        chooseOption(product, groups, 0, new LinkedList<OrderItemOption>());
    }

    /** Asks for one option of each group in turn, then adds the product with them. */
    private void chooseOption(final Product product, final List<OptionGroup> groups, final int index, final Collection<OrderItemOption> chosen) {
        // This is the end case. With 2 groups it is reached after the picks at index 0 and 1, when
        // index equals 2.
        if (index == groups.size()) {
            OrderItem item = new OrderItem();
            item.setProduct(product);
            item.setQuantity(1);
            item.setOrderItemOptions(chosen);
            // The item goes into the activity's basket before setBasket is called and the toast
            // names the product.
            activity.addBasket(item);
            activity.setBasket();
            Toast.makeText(activity, getString(R.string.added_to_basket, product.getName()), Toast.LENGTH_SHORT).show();
            return;
        }
        // Copying into a list keeps label i and option i as the same option, so a tap maps back to
        // the right one.
        final List<Option> options = new ArrayList<>(groups.get(index).getOptions());
        String[] names = new String[options.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = options.get(i).getName() + " " + Util.convertStringCurrencyFomatter(activity, activity.company, options.get(i).getPrice());
        }
        // -1 leaves no option preselected. There are no buttons, so closing the dialog without a
        // tap ends the sequence and nothing is added.
        new AlertDialog.Builder(activity)
                .setTitle(groups.get(index).getName())
                .setSingleChoiceItems(names, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each pick closes its own dialog and opens the next group's, all sharing
                        // one chosen collection.
                        dialog.dismiss();
                        OrderItemOption orderItemOption = new OrderItemOption();
                        orderItemOption.setOption(options.get(which));
                        chosen.add(orderItemOption);
                        chooseOption(product, groups, index + 1, chosen);
                    }
                }).show();
    }

    /** The menu page: a row per product; a tap adds it to the basket. */
    public static class MenuPage extends ListFragment {

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Shares the parent's adapter, so rows filled by getMenu appear here.
            setListAdapter(((MenuDialog) getParentFragment()).adapter);
        }

        @Override
        public void onListItemClick(ListView listView, View view, int position, long id) {
            MenuDialog menuDialog = (MenuDialog) getParentFragment();
            // The position indexes products because rows and products were filled together.
            menuDialog.choose(menuDialog.products.get(position));
        }
    }
}
