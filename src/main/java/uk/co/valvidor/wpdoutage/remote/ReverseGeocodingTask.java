/*
 * Looks up coordinates for a postcode string with the platform `Geocoder`. The lookup runs in
 * `doInBackground` and stores its result in the `address` field. `onPostExecute` then hands the
 * first match, or null, to the `Callback` on the main thread.
 */
package uk.co.valvidor.wpdoutage.remote;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import uk.co.valvidor.wpdoutage.OutagesApplication;

public class ReverseGeocodingTask extends AsyncTask<Void, Void, Void> {

    private final String postcode;
    private final Callback callback;
    private List<Address> address;

    public ReverseGeocodingTask(final String postcode, final Callback callback) {
        this.postcode = postcode;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... args) {
        try {
            Geocoder geocoder = new Geocoder(OutagesApplication.getContext());
            // At most one result is requested.
            address = geocoder.getFromLocationName(postcode, 1);
        } catch (IOException e) {
            Log.w("WPDOutage", "Reverse Geocoding failed!");
            // On I/O failure an empty list is stored, so `onPostExecute` reports null rather than
            // throwing.
            address = new ArrayList<>();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // A null or empty result gives `onGeocodeCompleted(null)`, so callbacks must accept null.
        if(address != null && !address.isEmpty()) {
            Address location = address.get(0);
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            callback.onGeocodeCompleted(latLng);
        } else {
            callback.onGeocodeCompleted(null);
        }
    }

    public interface Callback {
        public void onGeocodeCompleted(LatLng latLng);
    }
}
