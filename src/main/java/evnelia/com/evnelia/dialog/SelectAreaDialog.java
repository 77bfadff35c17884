/*
 * Shows a full-screen list of one city's areas, fetches them from the area service in the
 * background, and lets the user narrow the list by typing and pick one. onCreateView seeds the
 * list from the areas cached on MainActivity, starts the fetch when the connection check passes,
 * and wires search and the back button. A successful fetch replaces the list here and on the
 * activity. The inner adapter shows rows from the areas field and filters from filteredData, so
 * filteredData keeps the full set while areas holds what the current search left. A tap passes the
 * chosen area to ChooseCityAreaListener or to the activity, depending on isNewAddress, then closes
 * the dialog.
 */
package evnelia.com.evnelia.dialog;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blueplustechnologies.core.model.Area;
import com.blueplustechnologies.core.service.api.v1.AreaService;
import com.ordertiger.R;

import java.util.Collection;
import java.util.LinkedList;

import org.springframework.web.client.RestTemplate;

import evnelia.com.evnelia.activity.MainActivity;
import evnelia.com.evnelia.listener.ChooseCityAreaListener;
import evnelia.com.evnelia.util.CheckConnectInternet;
import evnelia.com.evnelia.util.Util;

/**
 * The two-argument constructor keeps cityId and isNewAddress in the fragment arguments too, so a
 * copy rebuilt by the system through the empty constructor reads them back in onCreate.
 */
@SuppressLint("ValidFragment")
public class SelectAreaDialog extends DialogFragment implements View.OnClickListener {

    // build-time code of the client this app is made for
    private static final String APP_CODE = "CLIENT A";

    private MainActivity activity;
    private FrameLayout frTitle;
    private ListView listView;
    private RelativeLayout layoutLoading;
    private TextView tvTitle;
    private ImageView imgBack;
    /**
     * Rows currently shown; each filter result replaces it with a new list, so it can be a subset
     * of filteredData.
     */
    private Collection<Area> areas = new LinkedList<>();
    /**
     * Source the filter scans. Only onCreateView and setListArea assign it, so every search starts
     * from the full loaded set.
     */
    private Collection<Area> filteredData = new LinkedList<>();
    private SelectAreaAdapter adapter;
    private int positionSelect;
    private EditText edtSearch;
    /**
     * City whose areas are requested; onCreate restores it from the arguments.
     */
    private int cityId;
    private boolean isNewAddress;
    private CheckConnectInternet checkConnectInternet;

    public SelectAreaDialog() {
    }

    /**
     * cityId is unboxed on assignment, so a null Integer throws NullPointerException here.
     */
    public SelectAreaDialog(Integer cityId, boolean isNewAddress) {
        this.cityId = cityId;
        this.isNewAddress = isNewAddress;
        Bundle arguments = new Bundle();
        arguments.putInt("cityId", cityId);
        arguments.putBoolean("isNewAddress", isNewAddress);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the empty constructor was used and nothing was set. cityId then
        // stays 0 and isNewAddress stays false.
        if (getArguments() != null) {
            cityId = getArguments().getInt("cityId");
            isNewAddress = getArguments().getBoolean("isNewAddress");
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
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ADJUST_RESIZE makes the window shrink when the keyboard opens, so the content is resized
        // rather than covered.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Window features must be requested before content is set, which is why this runs before
        // the view is built and returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Full screen. With the transparent background, only the inflated layout's own drawing is
        // visible.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // The cast ties this dialog to MainActivity; any other host activity throws
        // ClassCastException here.
        activity = (MainActivity) getActivity();
        // Starts from the list cached on the activity, so when nothing is fetched the last loaded
        // areas stay on screen and searchable.
        this.areas = activity.areas;
        // Both fields start out as the same collection object as activity.areas. Filtering later
        // gives areas a new list and leaves this one unchanged.
        this.filteredData = activity.areas;
        View view = inflater.inflate(R.layout.dialog_select_city_area, container, false);

        frTitle = (FrameLayout) view.findViewById(R.id.title);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText(activity.getResources().getString(R.string.select_area));

        imgBack = (ImageView) view.findViewById(R.id.img_back);
        layoutLoading = (RelativeLayout) view.findViewById(R.id.layout_loading);
        listView = (ListView) view.findViewById(R.id.list_view);
        adapter = new SelectAreaAdapter();
        listView.setAdapter(adapter);
        edtSearch = (EditText) view.findViewById(R.id.edt_search);
        checkConnectInternet = new CheckConnectInternet(activity);
        // Only the mobile connection check is made. When it fails, the loading overlay is hidden
        // and no request is sent.
        if (checkConnectInternet.checkMobileInternetConnect()) {
            getArea();
        } else {
            Toast.makeText(activity, "Internet not available", Toast.LENGTH_LONG).show();
            layoutLoading.setVisibility(View.GONE);
        }
        // Search is wired even when nothing was fetched. Until a load succeeds it runs over the
        // cached areas.
        setSearchListener();
        imgBack.setOnClickListener(this);
        // Fonts are chosen by client code. getView repeats the same three checks for every row, so
        // the rows match the header.
        if (APP_CODE.equals("CLIENT B"))
            Util.overrideFonts(activity, view);
        if (APP_CODE.equals("CLIENT C"))
            Util.overrideFontsBodoni(activity, view);
        if (APP_CODE.equals("CLIENT D"))
            Util.overrideFontsBaskerville(activity, view);
        return view;
    }

    private void setSearchListener() {
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke goes through the adapter's one filter, which drops requests that
                // have not run yet, so only the latest text is applied.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back image is registered with this listener.
        if (v == imgBack) {
            dismiss();
        }
    }

    private void getArea() {
        // INVISIBLE keeps the list's space. Only setListArea makes it visible again, so after a
        // failed or empty fetch it stays hidden while the overlay is removed.
        listView.setVisibility(View.INVISIBLE);
        final AreaService areaService = new AreaService();
        areaService.setRestTemplate(new RestTemplate());
        // The request runs off the main thread. onPostExecute comes back on the main thread, where
        // views may be touched.
        new AsyncTask<Void, Void, Collection<Area>>() {

            @Override
            protected Collection<Area> doInBackground(Void... params) {
                if (!APP_CODE.equals("CLIENT E")
                        && !APP_CODE.equals("CLIENT B")
                        && !APP_CODE.equals("CLIENT F"))
                    try {
                        // Any exception, such as a network or HTTP error raised through
                        // RestTemplate, becomes null, which onPostExecute reports as RESPONSE
                        // ERROR.
                        return areaService.getAreasFromCompanyAndCity(73, cityId);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        return null;
                    }
                else
                    try {
                        return areaService.getAreasFromCompanyAndCity(73, cityId);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        return null;
                    }
            }

            @Override
            protected void onPostExecute(Collection<Area> data) {
                // A null result and an empty result are treated alike: a toast, the overlay
                // removed, and the previous data left in place.
                if (data != null) {
                    if (data.size() > 0) {
                        setListArea(data);
                        layoutLoading.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(activity, "RESPONSE ERROR", Toast.LENGTH_LONG).show();
                        layoutLoading.setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(activity, "RESPONSE ERROR", Toast.LENGTH_LONG).show();
                    layoutLoading.setVisibility(View.GONE);
                }
            }
        }.execute();
    }

    /**
     * Stores the result in both fields and on the activity, so the next dialog that opens starts
     * from it.
     */
    private void setListArea(Collection<Area> data) {
        filteredData = data;
        areas = data;
        activity.areas = data;
        // The refresh shows the full set first. The filter call then narrows it on the worker
        // thread and publishes again.
        adapter.notifyDataSetChanged();
        // Text typed while the areas were loading is applied to them.
        adapter.getFilter().filter(edtSearch.getText());
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Rows are read by index from the enclosing areas field. getItem copies the collection to an
     * array on each call, so one lookup costs time linear in the list size.
     */
    private class SelectAreaAdapter extends BaseAdapter implements Filterable {

        /**
         * Set on each tap. It is read only to decide whether mSelectedRB should be unchecked.
         */
        private int mSelectedPosition = -1;//no selection by default
        private RadioButton mSelectedRB;//to show the selection in the list
        /**
         * Built once by getFilter and reused, so all searches share one Filter and its request
         * queue.
         */
        private Filter filter;

        class ViewHolder {
            LinearLayout lnContainer;
            TextView tvAreaName;
        }

        @Override
        public int getCount() {
            // A null areas shows as an empty list instead of failing.
            return areas == null ? 0 : areas.size();
        }

        @Override
        public Area getItem(int position) {
            // position must be below getCount(). The array follows the collection's iteration
            // order.
            return (Area) areas.toArray()[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(activity);
                convertView = inflater.inflate(R.layout.item_city_area, parent, false);

                viewHolder.lnContainer = (LinearLayout) convertView.findViewById(R.id.ln_container);
                viewHolder.tvAreaName = (TextView) convertView.findViewById(R.id.tv_city_area_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (APP_CODE.equals("CLIENT B"))
                Util.overrideFonts(activity, convertView);
            if (APP_CODE.equals("CLIENT C"))
                Util.overrideFontsBodoni(activity, convertView);
            if (APP_CODE.equals("CLIENT D"))
                Util.overrideFontsBaskerville(activity, convertView);
            // Skips the lookup when areas is empty. A recycled row then keeps its old text.
            if (areas.size() > 0) {
                Area area = getItem(position);
                // intLanguage 2 and 3 select the second and third name; any other value falls back
                // to name1.
                if (activity.intLanguage == 2)
                    viewHolder.tvAreaName.setText(area.getName2());
                else if (activity.intLanguage == 3)
                    viewHolder.tvAreaName.setText(area.getName3());
                else
                    viewHolder.tvAreaName.setText(area.getName1());
            }
            // A new listener is set on every bind, so a recycled row reports its current position
            // rather than the one it was first built for.
            viewHolder.lnContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (position != mSelectedPosition && mSelectedRB != null) {
                        mSelectedRB.setChecked(false);
                    }
                    mSelectedPosition = position;
                    // Reads from areas, the filtered list, so the index matches the row as
                    // displayed. For example, with a search leaving 2 of 10 areas, position 1 is
                    // the second match.
                    Area area = (Area) areas.toArray()[position];
                    // isNewAddress picks the receiver: the shared ChooseCityAreaListener for a new
                    // address, otherwise the activity directly.
                    if (isNewAddress)
                        ChooseCityAreaListener.getIntance().chooseAddress(area);
                    else
                        activity.setArea(area);
                    dismiss();
                }
            });
            return convertView;
        }

        @Override
        public Filter getFilter() {
            if (filter != null)
                return filter;
            // Filter runs performFiltering on a worker thread and publishResults on the main
            // thread.
            return filter = new Filter() {

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Only the shown list changes here. filteredData remains the full source for
                    // the next search.
                    areas = (Collection<Area>) results.values;
                    notifyDataSetChanged();
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    Collection<Area> filteredArrayNames = new LinkedList<>();
                    // perform your search her
                    constraint = constraint.toString().toLowerCase();
                    String name = "";
                    for (int i = 0; i < filteredData.size(); i++) {
                        Area area = (Area) filteredData.toArray()[i];
                        name = area.getArea();
                        if (activity.intLanguage == 2)
                            name = area.getName2();
                        else if (activity.intLanguage == 3)
                            name = area.getName3();
                        else
                            name = area.getName1();
                        // Names and the typed text lose all whitespace before matching. For
                        // example, "North Side" becomes "northside", so "norths" and "north s"
                        // both match. Empty text matches every area.
                        if (name.replaceAll("\\s+", "").toLowerCase().contains(constraint.toString().replaceAll("\\s+", "")))
                            filteredArrayNames.add(area);
                    }
                    // An empty result gives count 0 and an empty list, which shows as no rows.
                    results.count = filteredArrayNames.size();
                    results.values = filteredArrayNames;
                    return results;
                }
            };
        }
    }
}
