/*
 * Collects a new delivery address and saves it onto the activity's customer. onCreateView reads
 * the company's delivery zone type to decide whether the city and area pickers show. It also
 * registers this dialog as the ChooseCityAreaListener target, through which the two chooseAddress
 * overloads receive the picked city and area. Saving goes through Forms.saveCustomer. On success
 * the listener is cleared, the dialog closes, any open checkout dialog gets the saved customer,
 * and the activity reopens the address list.
 */
package evnelia.com.evnelia.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.blueplustechnologies.core.model.Area;
import com.blueplustechnologies.core.model.City;
import com.blueplustechnologies.core.model.CustomerAddress;
import com.google.android.gms.maps.model.LatLng;
import com.ordertiger.R;

import evnelia.com.evnelia.activity.MainActivity;
import evnelia.com.evnelia.listener.ChooseCityAreaListener;

/**
 * A new delivery address: address line and postcode, for a CITYAREA company also city and area
 * picked in SelectCityDialog and SelectAreaDialog, and with a LatLng the point picked on the map.
 */
@SuppressLint("ValidFragment")
public class AddNewAddressDialog extends DialogFragment implements ChooseCityAreaListener.OnChooseAddress, View.OnClickListener {

    private MainActivity activity;
    private LatLng latLng;
    private City city;
    private Area area;
    private boolean isCityArea;
    private EditText edtAddress;
    private EditText edtPostCode;
    private TextView tvCity;
    private TextView tvArea;

    /**
     * When the framework re-creates the fragment through this constructor, latLng stays null, so
     * no coordinates are saved.
     */
    public AddNewAddressDialog() {
    }

    public AddNewAddressDialog(LatLng latLng) {
        this.latLng = latLng;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        View view = inflater.inflate(R.layout.dialog_add_address, container, false);
        edtAddress = (EditText) view.findViewById(R.id.edt_address);
        edtPostCode = (EditText) view.findViewById(R.id.edt_post_code);
        tvCity = (TextView) view.findViewById(R.id.tv_city);
        tvArea = (TextView) view.findViewById(R.id.tv_area);
        // This comparison is null-tolerant. Any other zone type, or none, hides both pickers and
        // skips the city-and-area check on save.
        isCityArea = "CITYAREA".equals(activity.company.getDeliveryZoneType());
        tvCity.setVisibility(isCityArea ? View.VISIBLE : View.GONE);
        tvArea.setVisibility(isCityArea ? View.VISIBLE : View.GONE);
        tvCity.setOnClickListener(this);
        tvArea.setOnClickListener(this);
        view.findViewById(R.id.btn_save).setOnClickListener(this);
        // Registration happens on every view creation, so this dialog is the current receiver of
        // picks until the save clears it.
        ChooseCityAreaListener.getIntance().setListener(this);
        return view;
    }

    @Override
    public void chooseAddress(City city) {
        this.city = city;
        // A new city clears the area, because areas are listed per city id. The area label goes
        // back to its prompt.
        this.area = null;
        // intLanguage 2 picks name2 and 3 picks name3. Any other value falls back to name1.
        tvCity.setText(activity.intLanguage == 2 ? city.getName2() : activity.intLanguage == 3 ? city.getName3() : city.getName1());
        tvArea.setText(R.string.select_your_area);
    }

    @Override
    public void chooseAddress(Area area) {
        this.area = area;
        tvArea.setText(activity.intLanguage == 2 ? area.getName2() : activity.intLanguage == 3 ? area.getName3() : area.getName1());
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by view identity. Anything that is not the city or area label is
        // the save button.
        if (v == tvCity) {
            new SelectCityDialog(true).show(activity.getSupportFragmentManager(), "");
        } else if (v == tvArea) {
            if (city != null) {
                // The area list is asked for with the chosen city's id, so a city has to be picked
                // first.
                new SelectAreaDialog(city.getId(), true).show(activity.getSupportFragmentManager(), "");
            } else {
                Toast.makeText(activity, R.string.city_required, Toast.LENGTH_LONG).show();
            }
        } else if (!Forms.missing(activity, edtAddress, edtPostCode)) {
            // This check only applies when the pickers are shown. Otherwise city and area are
            // never set on the address.
            if (isCityArea && (city == null || area == null)) {
                Toast.makeText(activity, R.string.city_area_required, Toast.LENGTH_LONG).show();
                return;
            }
            CustomerAddress address = new CustomerAddress();
            address.setAddress(edtAddress.getText().toString().trim());
            address.setPostcode(edtPostCode.getText().toString().trim());
            if (isCityArea) {
                address.setCity(city.getCity());
                address.setArea(area.getArea());
            }
            if (latLng != null) {
                address.setLatitude(latLng.latitude);
                address.setLongitude(latLng.longitude);
            }
            // The address is added in place to the activity's customer, and that whole customer is
            // what gets sent.
            activity.customer.getAddresses().add(address);
            Forms.saveCustomer(activity, activity.customer, new Runnable() {
                @Override
                public void run() {
                    // Unregisters this dialog so later city or area picks no longer reach it once
                    // it is dismissed.
                    ChooseCityAreaListener.getIntance().setListener(null);
                    dismiss();
                    // Only a dialog shown under the tag checkout_dialog gets the new customer.
                    // Without one, this step is skipped.
                    NewCheckOutDialog checkout = (NewCheckOutDialog) activity.getSupportFragmentManager().findFragmentByTag("checkout_dialog");
                    if (checkout != null) {
                        checkout.setCustomer(activity.customer);
                    }
                    activity.openDeliveryAddress();
                }
            });
        }
    }
}
