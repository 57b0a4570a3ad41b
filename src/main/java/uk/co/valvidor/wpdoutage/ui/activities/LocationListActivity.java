/*
 * Shows the user's saved locations in a list loaded from the database, and lets the user edit a
 * first and last name kept in app preferences. The names are loaded into the fields on each resume
 * and written back on each pause; pausing also queues the background locations refresh. Tapping a
 * row opens LocationDetailActivity with that location as an extra, and the add menu item opens the
 * same screen without one. The list view's adapter and userLocationList share one ArrayList, which
 * refreshLocationList clears and refills in place rather than replacing.
 */
package uk.co.valvidor.wpdoutage.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnItemClick;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import uk.co.valvidor.wpdoutage.OutagesApplication;
import uk.co.valvidor.wpdoutage.R;
import uk.co.valvidor.wpdoutage.common.AppPreferences;
import uk.co.valvidor.wpdoutage.db.UserLocationDao;
import uk.co.valvidor.wpdoutage.model.UserLocation;
import uk.co.valvidor.wpdoutage.remote.services.LocationsRefreshService;

public class LocationListActivity extends BaseActivity {

    @BindView(R.id.first_name_field)
    EditText firstNameField;

    @BindView(R.id.last_name_field)
    EditText lastNameField;

    @BindView(R.id.location_listview)
    ListView locationListview;

    private List<UserLocation> userLocationList;
    private LocationAdapter locationAdapter;


    @OnItemClick(R.id.location_listview)
    void onLocationItemClicked(int position) {
        // The adapter's backing list is userLocationList, so the clicked position indexes the same
        // item that row shows.
        final UserLocation userLocation = locationAdapter.getItem(position);
        final Intent detailIntent = new Intent(this, LocationDetailActivity.class);

        // The receiving screen must read the location under this exact key string.
        detailIntent.putExtra("EXTRA_KEY_LOCATION", userLocation);

        startActivityWithSegueAnimation(detailIntent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_location_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onResume always runs after onCreate and also calls refreshLocationList, so a recreated
        // activity still gets its list filled there.
        if (savedInstanceState == null) {
            refreshLocationList();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        final String firstName = AppPreferences.getUserFirstName();
        final String lastName = AppPreferences.getUserLastName();

        // An unset preference leaves the field untouched. setSelection puts the cursor after the
        // text, e.g. at index 3 for "Ann".
        if (firstName != null) {
            firstNameField.setText(firstName);
            firstNameField.setSelection(firstName.length());
        }

        if (lastName != null) {
            lastNameField.setText(lastName);
            lastNameField.setSelection(lastName.length());
        }

        refreshLocationList();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Whatever the fields hold is stored, including empty strings, so a cleared field
        // overwrites the saved name.
        AppPreferences.setUserFirstName(firstNameField.getText().toString());
        AppPreferences.setUserLastName(lastNameField.getText().toString());

        // Queued every time the screen leaves the foreground.
        LocationsRefreshService.enqueueWork();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_location_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();

        // Unlike a row tap, no location extra is attached here.
        if (itemId == R.id.action_add_location) {
            final Intent addIntent = new Intent(this, LocationDetailActivity.class);

            startActivityWithSegueAnimation(addIntent);
        }

        // The superclass result is returned for every item, including the add item.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reloads every stored location into the shared list. The list and adapter are created on the
     * first call only, and the adapter is attached to the list view just once.
     */
    private void refreshLocationList() {
        if (userLocationList == null || locationAdapter == null) {
            userLocationList = new ArrayList<>();
            locationAdapter = new LocationAdapter(this, userLocationList);

            locationListview.setAdapter(locationAdapter);
        }

        try {
            final UserLocationDao userLocationDao = new UserLocationDao(OutagesApplication.getContext());

            // The list is cleared before getAll runs, so if the query throws, the screen shows an
            // empty list rather than stale rows.
            userLocationList.clear();

            final List<UserLocation> userLocationsFromDB = userLocationDao.getAll();
            userLocationList.addAll(userLocationsFromDB);
        }
        catch (SQLException e) {
            Log.e("WPDOutage", "Failed to retrieve User locations from DB", e);
        }

        // Runs even after a failed query, so the list view matches the now-empty list.
        locationAdapter.notifyDataSetChanged();
    }

    /**
     * Row adapter over the activity's shared location list; each row shows the location name and
     * one secondary label.
     */
    private static class LocationAdapter extends ArrayAdapter<UserLocation> {

        private final LayoutInflater inflater;

        public LocationAdapter(Context context, List<UserLocation> locations) {
            super(context, R.layout.list_item_location, locations);

            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final UserLocation userLocation = getItem(position);
            ViewHolder viewHolder;

            // Only a new row view is inflated and looked up; recycled rows reuse the holder stored
            // in their tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_location, parent, false);

                final TextView locationNameView = convertView.findViewById(R.id.list_item_location_name);
                final TextView locationPostcodeView = convertView.findViewById(R.id.list_item_location_postcode);

                viewHolder = new ViewHolder(locationNameView, locationPostcodeView);
                convertView.setTag(viewHolder);
            }
            else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.getLocationName().setText(userLocation.getLocationName());

            // Locations with postcode items show the house number, others the postcode; e.g. two
            // stored items show the house number, none shows the postcode.
            final boolean multiPostCode = userLocation.getLocations().size() > 0;
            final String postCodeLabelText = multiPostCode ? userLocation.getHouseNumber() : userLocation.getPostCode();

            viewHolder.getLocationPostcode().setText(postCodeLabelText);

            return convertView;
        }
    }

    /**
     * Caches a row's two text views so getView can skip findViewById on recycled rows.
     */
    private static class ViewHolder {

        private final TextView locationName;
        private final TextView locationPostcode;

        public ViewHolder(TextView locationName, TextView locationPostcode) {
            this.locationName = locationName;
            this.locationPostcode = locationPostcode;
        }

        public TextView getLocationName() {
            return locationName;
        }

        public TextView getLocationPostcode() {
            return locationPostcode;
        }
    }

    @Override
    @NonNull
    public String getScreenName() {
        // Fixed, non-null name for this screen.
        return "Your locations";
    }
}
