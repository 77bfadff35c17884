/*
 * Shows a full-screen list of cities, fetches them from the city service in the background, and
 * lets the user narrow the list by typing and pick one. onCreateView seeds the list from the
 * cities cached on MainActivity, starts the fetch when the connection check passes, and wires
 * search and the back button. A successful fetch passes through setListCity, which may trim the
 * list by client code, then replaces the list here and on the activity. The adapter shows the
 * cities field and filters from filteredData. A tap passes the city to ChooseCityAreaListener or
 * to the activity, depending on isNewAddress, and closes the dialog.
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

import com.blueplustechnologies.core.model.City;
import com.blueplustechnologies.core.service.api.v1.CityService;
import com.ordertiger.R;

import java.util.Collection;
import java.util.LinkedList;

import org.springframework.web.client.RestTemplate;

import evnelia.com.evnelia.activity.MainActivity;
import evnelia.com.evnelia.listener.ChooseCityAreaListener;
import evnelia.com.evnelia.util.CheckConnectInternet;
import evnelia.com.evnelia.util.Util;

/**
 * isNewAddress is kept in the fragment arguments too, so a copy rebuilt by the system through the
 * empty constructor reads it back in onCreate.
 */
@SuppressLint("ValidFragment")
public class SelectCityDialog extends DialogFragment implements View.OnClickListener {
    // build-time code of the client this app is made for
    private static final String APP_CODE = "CLIENT A";

    private MainActivity activity;
    private FrameLayout frTitle;
    private ListView listView;
    private RelativeLayout layoutLoading;
    /**
     * Rows shown right now; each search result replaces it with a new list.
     */
    private Collection<City> cities = new LinkedList<>();
    /**
     * Full set that searches scan. It is assigned only in onCreateView and setListCity.
     */
    private Collection<City> filteredData = new LinkedList<>();
    private SelectCityAdapter adapter;
    private int positionSelect;
    private EditText edtSearch;
    private CheckConnectInternet checkConnectInternet;
    private ImageView imgBack;
    /**
     * Restored from the arguments in onCreate; decides where a tapped city is delivered.
     */
    boolean isNewAddress = false;

    public SelectCityDialog() {
    }

    public SelectCityDialog(boolean isNewAddress) {
        this.isNewAddress = isNewAddress;
        Bundle arguments = new Bundle();
        arguments.putBoolean("isNewAddress", isNewAddress);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the field keeps its default of false.
        if (getArguments() != null)
            isNewAddress = getArguments().getBoolean("isNewAddress");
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
        // Resizes the window instead of letting the keyboard cover it.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Must come before content is set, so it stays ahead of building and returning the view.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // Any host other than MainActivity makes this cast throw ClassCastException.
        activity = (MainActivity) getActivity();
        // Starts from the activity's cached cities, which stay visible and searchable when nothing
        // is fetched.
        this.cities = activity.cities;
        // Both fields share the activity's collection object. A later search gives cities a new
        // list and leaves this one unchanged.
        this.filteredData = activity.cities;
        View view = inflater.inflate(R.layout.dialog_select_city_area, container, false);
        frTitle = (FrameLayout) view.findViewById(R.id.title);
        listView = (ListView) view.findViewById(R.id.list_view);
        adapter = new SelectCityAdapter();
        listView.setAdapter(adapter);
        imgBack = (ImageView) view.findViewById(R.id.img_back);
        layoutLoading = (RelativeLayout) view.findViewById(R.id.layout_loading);
        edtSearch = (EditText) view.findViewById(R.id.edt_search);
        checkConnectInternet = new CheckConnectInternet(activity);
        // No request is sent when the mobile connection check fails; the overlay is simply hidden.
        if (checkConnectInternet.checkMobileInternetConnect()) {
            getCity();
        } else {
            Toast.makeText(activity, "Internet not available", Toast.LENGTH_LONG).show();
            layoutLoading.setVisibility(View.GONE);
        }
        // Until a load succeeds the search runs over the cached cities.
        setSearchListener();
        imgBack.setOnClickListener(this);
        // Per-client fonts. getView applies the same choice to every row.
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
                // Each keystroke goes through the adapter's one filter. Pending requests that have
                // not run are dropped, so only the latest text is applied.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == imgBack) {
            dismiss();
        }
    }

    private void getCity() {
        // The list stays INVISIBLE until setListCity shows it, so a failed or empty fetch leaves
        // it hidden.
        listView.setVisibility(View.INVISIBLE);
        final CityService cityService = new CityService();
        cityService.setRestTemplate(new RestTemplate());
        // The request runs off the main thread, and onPostExecute updates views back on it.
        new AsyncTask<Void, Void, Collection<City>>() {

            @Override
            protected Collection<City> doInBackground(Void... params) {
                if (!APP_CODE.equals("CLIENT E")
                        && !APP_CODE.equals("CLIENT B"))
                    try {
                        // Any exception becomes null, which onPostExecute reports as RESPONSE
                        // ERROR.
                        return cityService.getCitiesFromCountryAndCompany(1, 73);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        return null;
                    }
                else
                    try {
                        return cityService.getCitiesFromCountryAndCompany(1, 73);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        return null;
                    }
            }

            @Override
            protected void onPostExecute(Collection<City> data) {
                // Null and empty results get the same toast and overlay removal and leave the
                // previous cities in place.
                if (data != null) {
                    if (data.size() > 0) {
                        layoutLoading.setVisibility(View.GONE);
                        setListCity(data);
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

    private void setListCity(Collection<City> data) {
        // For CLIENT G, each city named West Sussex replaces data with a one-item list. The loop
        // keeps iterating the original collection, so with two matches the last one wins, and with
        // none the fetched list is kept as is.
        if (APP_CODE.equals("CLIENT G")) {
            for (City city : data) {
                if (city.getCity().equals("West Sussex")) {
                    data = new LinkedList<>();
                    data.add(city);
                }
            }
        }
        filteredData = data;
        cities = data;
        // Caching on the activity lets the next dialog start from this list.
        activity.cities = data;
        // The full list is drawn first. The filter call then narrows it and publishes the result.
        adapter.notifyDataSetChanged();
        // Text typed while the cities were loading is applied to them.
        adapter.getFilter().filter(edtSearch.getText());
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Rows come by index from the enclosing cities field. getItem copies the collection to an
     * array on each call.
     */
    private class SelectCityAdapter extends BaseAdapter implements Filterable {

        /**
         * Updated on every tap and read only when deciding whether to uncheck mSelectedRB.
         */
        private int mSelectedPosition = -1;//no selection by default
        private RadioButton mSelectedRB;//to show the selection in the list
        /**
         * Created lazily once, so all keystrokes share one Filter and its queue.
         */
        private Filter filter;

        class ViewHolder {
            LinearLayout lnContainer;
            TextView tvCityName;
        }

        @Override
        public int getCount() {
            // A null cities field yields zero rows.
            return cities == null ? 0 : cities.size();
        }

        @Override
        public City getItem(int position) {
            // position must be below getCount(); order is the collection's iteration order.
            return (City) cities.toArray()[position];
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
                viewHolder.tvCityName = (TextView) convertView.findViewById(R.id.tv_city_area_name);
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
            // With no cities the text is left as it was, and with getCount 0 no rows are asked
            // for.
            if (cities.size() > 0) {
                City city = getItem(position);
                // intLanguage 2 or 3 shows name2 or name3; every other value shows name1.
                if (activity.intLanguage == 2)
                    viewHolder.tvCityName.setText(city.getName2());
                else if (activity.intLanguage == 3)
                    viewHolder.tvCityName.setText(city.getName3());
                else
                    viewHolder.tvCityName.setText(city.getName1());
            }
            // Rebound on every getView call so recycled rows report their current position.
            viewHolder.lnContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (position != mSelectedPosition && mSelectedRB != null) {
                        mSelectedRB.setChecked(false);
                    }
                    mSelectedPosition = position;
                    // Indexes the filtered cities, matching what is on screen. For example, if a
                    // search leaves 3 cities, position 0 is the first match.
                    City city = (City) cities.toArray()[position];
                    // A new address goes through the shared ChooseCityAreaListener; otherwise the
                    // activity receives the city.
                    if (isNewAddress)
                        ChooseCityAreaListener.getIntance().chooseAddress(city);
                    else
                        activity.setCity(city);
                    dismiss();
                }
            });
            return convertView;
        }

        @Override
        public Filter getFilter() {
            if (filter != null)
                return filter;
            // performFiltering runs on a worker thread; publishResults runs on the main thread.
            return filter = new Filter() {

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Only the shown list is swapped. filteredData still holds every city for the
                    // next search.
                    cities = (Collection<City>) results.values;
                    notifyDataSetChanged();
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    Collection<City> filteredArrayNames = new LinkedList<>();
                    // perform your search her
                    constraint = constraint.toString().toLowerCase();
                    String name = "";
                    for (int i = 0; i < filteredData.size(); i++) {
                        City city = (City) filteredData.toArray()[i];
                        name = city.getCity();
                        if (activity.intLanguage == 2)
                            name = city.getName2();
                        else if (activity.intLanguage == 3)
                            name = city.getName3();
                        else
                            name = city.getName1();
                        // Whitespace is stripped from names and from the typed text. For example,
                        // "Port Town" becomes "porttown", so "portt" and "port t" both match.
                        // Empty text matches all.
                        if (name.replaceAll("\\s+", "").toLowerCase().contains(constraint.toString().replaceAll("\\s+", "")))
                            filteredArrayNames.add(city);
                    }
                    // When nothing matches, count is 0 and the list is empty, so no rows show.
                    results.count = filteredArrayNames.size();
                    results.values = filteredArrayNames;
                    return results;
                }
            };
        }
    }
}
