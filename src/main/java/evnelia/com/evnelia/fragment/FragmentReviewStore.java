/*
 * Shows a store's reviews in a paged list, above a summary of the average star rating and the
 * review count. A page of LIMIT reviews is fetched in the background when the fragment first
 * becomes visible, and again when the user scrolls to the last row. Each review on a page then
 * gets a customer lookup, which chains to an order lookup, and the shared pendingLookups counter
 * decides when the page is handed to setReviews. The flags isDataReturned and isLoadedAll decide
 * whether scrolling may request another page. Only reviews with status ENABLED are added to the
 * list that backs the adapter.
 */
package evnelia.com.evnelia.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.blueplustechnologies.core.model.Branch;
import com.blueplustechnologies.core.model.Company;
import com.blueplustechnologies.core.model.Customer;
import com.blueplustechnologies.core.model.CustomerOrder;
import com.blueplustechnologies.core.model.Review;
import com.blueplustechnologies.core.service.CustomerOrderService;
import com.blueplustechnologies.core.service.api.v1.CustomerService;
import com.blueplustechnologies.core.service.api.v1.ReviewService;
import com.google.gson.Gson;
import com.ordertiger.R;

import java.text.DecimalFormat;
import java.util.Collection;
import java.util.LinkedList;

import org.springframework.web.client.RestTemplate;

import evnelia.com.evnelia.activity.MainActivity;
import evnelia.com.evnelia.adapter.ReviewAdapter;
import evnelia.com.evnelia.util.Util;

/**
 * The four-argument constructor also keeps company, branch, count and numStar in the fragment
 * arguments, so a copy rebuilt by the system through the no-argument constructor reads them back
 * in onCreate; this lint rule is silenced so that the constructor can carry them.
 */
@SuppressLint("ValidFragment")
public class FragmentReviewStore extends Fragment {

    private MainActivity activity;
    /**
     * LIMIT is the page size, and offset is where the next page starts. offset grows by LIMIT
     * after each non-empty page (0, 10, 20), counting rows returned by the server rather than rows
     * listed.
     */
    private int LIMIT = 10, offset = 0;
    /**
     * False while a page request is running, so the many onScroll calls made at the list end do
     * not start duplicate requests. setReviews sets it back to true.
     */
    private boolean isDataReturned = false;
    /**
     * Becomes true once a page returns fewer than LIMIT rows, which stops further loads from
     * scrolling.
     */
    private boolean isLoadedAll = false;
    private boolean isRefreshing = false;
    /**
     * Blocking dialog, created only for a first-page request. It is cancelled on the error path
     * and in every branch of setReviews.
     */
    private ProgressDialog mProgressBar;
    private TextView tvCountReview, tvNumStar;
    private ListView listView;
    private RatingBar ratingBarNumStar;
    private ReviewAdapter reviewAdapter;
    private ProgressBar proBar;
    private LinearLayout lnNoReviews, lnRateTotal;
    private Company company;
    private Branch branch;
    /**
     * Collects enabled reviews across all pages. Each new ReviewAdapter is given the whole
     * collection.
     */
    private Collection<Review> reviewsAll = new LinkedList<>();
    private Integer count;
    private Double numStar;
    /**
     * Number of customer-then-order chains still running for the current page. Each chain
     * decrements it once when it ends. Every decrement happens in onPostExecute on the main
     * thread, so the counts do not race.
     */
    private int pendingLookups;

    public FragmentReviewStore() {

    }

    /**
     * Branch and company are stored as Gson JSON, while count and numStar are stored as
     * Serializable. A null count or numStar stays null and later hides the rating summary.
     */
    public FragmentReviewStore(Branch branch, Company company, Integer count, Double numStar) {
        this.company = company;
        this.branch = branch;
        this.count = count;
        this.numStar = numStar;
        Bundle arguments = new Bundle();
        arguments.putString("branch", new Gson().toJson(branch));
        arguments.putString("company", new Gson().toJson(company));
        arguments.putSerializable("count", count);
        arguments.putSerializable("numStar", numStar);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fields are rebuilt from the arguments only when branch is unset, as happens after the
        // system recreates the fragment through the no-argument constructor.
        if (branch == null && getArguments() != null) {
            branch = new Gson().fromJson(getArguments().getString("branch"), Branch.class);
            company = new Gson().fromJson(getArguments().getString("company"), Company.class);
            count = (Integer) getArguments().getSerializable("count");
            numStar = (Double) getArguments().getSerializable("numStar");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The first page is loaded the first time the tab is shown; later pages come from
        // scrolling.
        if (isVisibleToUser && offset == 0) {
            getReviews(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        View view = inflater.inflate(R.layout.fragment_review_store, container, false);
        init(view);
        return view;
    }

    private void init(View view) {

        lnNoReviews = (LinearLayout) view.findViewById(R.id.ln_no_reviews);
        lnRateTotal = (LinearLayout) view.findViewById(R.id.ln_rate_total);
        proBar = (ProgressBar) view.findViewById(R.id.pro_bar);
        ratingBarNumStar = (RatingBar) view.findViewById(R.id.rate_num_star);
        tvCountReview = (TextView) view.findViewById(R.id.tv_count_reviews);
        tvNumStar = (TextView) view.findViewById(R.id.tv_num_star);
        listView = (ListView) view.findViewById(R.id.list_view);
        listView.setOnItemClickListener(null);

        //Override Font in Activity
        if ("COMPANY ONE".equals("COMPANY TWO")) {
            Util.overrideFonts(getActivity(), view);
        }
        if ("COMPANY ONE".equals("COMPANY THREE")) {
            Util.overrideFontsBodoni(getActivity(), view);
        }
        if ("COMPANY ONE".equals("COMPANY FOUR")) {
            Util.overrideFontsBaskerville(getActivity(), view);
        }


        // The summary is hidden when either value is missing. Otherwise numStar 4.333 is shown as
        // "4.33 / 5", because at most two fraction digits are kept.
        if (count == null || numStar == null) {
            lnRateTotal.setVisibility(View.GONE);
        } else {
            DecimalFormat decimalFormat = new DecimalFormat();
            decimalFormat.setMaximumFractionDigits(2);
            ratingBarNumStar.setRating(numStar.floatValue());
            // For example, a count of 12 shows the base_on string, then 12, then the reviews
            // string.
            tvCountReview.setText(getResources().getString(R.string.base_on) + " " + count + " " + getResources().getString(R.string.reviews));
            tvNumStar.setText(decimalFormat.format(numStar.floatValue()) + " / 5");
        }

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                if (listView.getAdapter() != null) {
                    // check if the last view is visible or not
                    if (listView.getChildAt(listView.getChildCount() - 1) != null) {

                        // The next page loads only when four things hold: the last adapter row is
                        // the last visible position, that row's bottom lies within the list height
                        // (so it is fully shown), the previous request has returned, and pages
                        // remain.
                        if (listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1 && listView.getChildAt(listView.getChildCount() - 1).getBottom() <= listView.getHeight() && isDataReturned && !isLoadedAll) {
                            proBar.setVisibility(View.VISIBLE);
                            getReviews(true);
                        }
                    }
                }

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        });
    }


    /**
     * A first load (isLoadMore false) shows the blocking dialog. A load-more relies on the proBar
     * its caller made visible. If the request fails, offset is left unchanged, so while it is
     * still 0 the first page is requested again the next time the fragment becomes visible.
     */
    private void getReviews(final boolean isLoadMore) {

        // Cleared before the request starts, so scrolling during the request cannot trigger
        // another page.
        isDataReturned = false;

        if (!isLoadMore) {
            mProgressBar = new ProgressDialog(activity);
            mProgressBar.setCancelable(false);
            mProgressBar.setMessage(getResources().getString(R.string.alert_waiting));
            mProgressBar.show();
        }

        final ReviewService reviewService = new ReviewService();
        reviewService.setRestTemplate(new RestTemplate());
        new AsyncTask<Void, Void, Collection<Review>>() {
            @Override
            protected Collection<Review> doInBackground(Void... voids) {
                try {

                    // Requires company and branch to be set, from the constructor or from the
                    // restored arguments.
                    return reviewService.findReviews(offset, LIMIT, company.getId(), branch.getId());
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Collection<Review> reviews) {
                if (reviews != null) {
                    getCustomerAll(reviews);
                } else {
                    if (!isLoadMore)
                        mProgressBar.cancel();
                    proBar.setVisibility(View.GONE);
                    Toast.makeText(activity, "RESPONSE ERROR", Toast.LENGTH_SHORT).show();
                }

            }
        }.execute();
    }


    /**
     * This starts one customer lookup per review, and each lookup then chains to an order lookup.
     * An empty page goes straight to setReviews, which shows ln_no_reviews when nothing was loaded
     * before.
     */
    private void getCustomerAll(Collection<Review> reviews) {
        // The counter is set before any lookup starts. The lookups' callbacks run on the main
        // thread only after this method returns, so no decrement can come first.
        pendingLookups = reviews.size();
        for (Review review : reviews) {
            getCustomer(review, reviews);
        }
        // With no reviews no chain runs, so setReviews must be called directly here.
        if (reviews.size() == 0) {
            setReviews(reviews);
        }
    }

    private void getCustomer(final Review review, final Collection<Review> reviews) {

        final CustomerService customerService = new CustomerService();
        customerService.setRestTemplate(new RestTemplate());
        new AsyncTask<Void, Void, Customer>() {
            @Override
            protected Customer doInBackground(Void... voids) {
                try {

                    return customerService.findCustomerByID(review.getCustomerId());
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Customer customer) {
                // If the customer lookup fails, the name is left unset, but the chain still goes
                // on to the order lookup. This keeps pendingLookups able to reach zero.
                if (customer != null) {
                    review.setNameCustomer(customer.getFirstName());
                }
                getOrderDate(review, reviews);

            }
        }.execute();

    }

    private void getOrderDate(final Review review, final Collection<Review> reviews) {

        final CustomerOrderService customerOrderService = new CustomerOrderService();
        customerOrderService.setRestTemplate(new RestTemplate());
        new AsyncTask<Void, Void, CustomerOrder>() {
            @Override
            protected CustomerOrder doInBackground(Void... voids) {
                try {

                    return customerOrderService.findCustomerOrderByID(review.getCustomerOrderId(), "orderitems");
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(CustomerOrder customerOrder) {
                // If the order lookup fails, the date is left unset, but the counter is still
                // decremented.
                if (customerOrder != null) {
                    review.setOrderDate(customerOrder.getOrderDate());
                }

                // The chain that finishes last calls setReviews, once every review of the page has
                // its name and date.
                if (--pendingLookups == 0) {
                    setReviews(reviews);
                }

            }
        }.execute();

    }

    /**
     * A non-empty page is appended. An empty first result shows the no-reviews panel. An empty
     * later page leaves the list unchanged and isDataReturned false, so scrolling requests nothing
     * more.
     */
    private void setReviews(Collection<Review> reviews) {
        proBar.setVisibility(View.GONE);
        if (reviews.size() > 0) {
            // Index where this page's enabled reviews begin. For example, with 10 already listed
            // and 7 added, the selection moves to row 10.
            int firstNew = reviewsAll.size();
            for (Review review : reviews) {
                if (review.getStatus().equals("ENABLED")) {
                    reviewsAll.add(review);
                }
            }
            offset += LIMIT;
            // Counts every returned row, including disabled ones. For example, 7 rows with LIMIT
            // 10 marks everything as loaded.
            isLoadedAll = reviews.size() < LIMIT;
            isDataReturned = true;
            isRefreshing = false;
            lnNoReviews.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // A fresh adapter resets the list's scroll position, which is why setSelection
            // follows.
            reviewAdapter = new ReviewAdapter(activity, reviewsAll);
            listView.setAdapter(reviewAdapter);
            // This keeps the first new row of the listed (enabled) reviews in view.
            listView.setSelection(firstNew);
            mProgressBar.cancel();
        } else if (reviewsAll.size() == 0) {
            isDataReturned = true;
            lnNoReviews.setVisibility(View.VISIBLE);
            mProgressBar.cancel();
        } else {
            mProgressBar.cancel();
        }
    }


}
