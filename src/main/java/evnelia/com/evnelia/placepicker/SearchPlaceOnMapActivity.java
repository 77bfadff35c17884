package evnelia.com.evnelia.placepicker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.maps.model.LatLng;
import com.ordertiger.R;

import evnelia.com.evnelia.activity.BaseActivity;

/**
 * The place picker. Google's map view needs Play services and can't run here, so the point is
 * shown and edited as latitude and longitude; Confirm returns it as the "DATA" extra.
 */
public class SearchPlaceOnMapActivity extends BaseActivity {

    private EditText edtLatitude;
    private EditText edtLongitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_place);
        edtLatitude = (EditText) findViewById(R.id.edt_latitude);
        edtLongitude = (EditText) findViewById(R.id.edt_longitude);
        LatLng latLng = getIntent().getParcelableExtra("LATLNG");
        if (latLng != null) {
            edtLatitude.setText(String.valueOf(latLng.latitude));
            edtLongitude.setText(String.valueOf(latLng.longitude));
        }
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Double latitude = read(edtLatitude, 90);
                Double longitude = read(edtLongitude, 180);
                if (latitude != null && longitude != null) {
                    setResult(RESULT_OK, new Intent().putExtra("DATA", new LatLng(latitude, longitude)));
                    finish();
                }
            }
        });
    }

    /** The field's number when it lies within ±limit, else null with an error on the field. */
    private Double read(EditText field, double limit) {
        try {
            double value = Double.parseDouble(field.getText().toString().trim());
            if (Math.abs(value) <= limit) {
                return value;
            }
        } catch (NumberFormatException e) {
            // shown below
        }
        field.setError(getString(R.string.invalid_coordinate));
        return null;
    }
}
