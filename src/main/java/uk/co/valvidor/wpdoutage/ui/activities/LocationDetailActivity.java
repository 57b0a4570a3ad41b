package uk.co.valvidor.wpdoutage.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import org.joda.time.DateTime;

import uk.co.valvidor.wpdoutage.R;
import uk.co.valvidor.wpdoutage.db.PersistUserLocationBaseTask;
import uk.co.valvidor.wpdoutage.model.UserLocation;
import uk.co.valvidor.wpdoutage.model.UserLocationPostcodeItem;
import uk.co.valvidor.wpdoutage.postcode.PostcodeSearcher;

/**
 * Adds a saved location, or edits the one passed as "EXTRA_KEY_LOCATION": its name, postcode and
 * house number, and the postcodes picked on the map. Save checks the postcode's coverage, stores
 * the location and closes the screen.
 */
public class LocationDetailActivity extends BaseActivity {

    private static final String EXTRA_KEY_LOCATION = "EXTRA_KEY_LOCATION";
    private static final int REQUEST_ADD_POSTCODES = 3101;
    private static final int REQUEST_EDIT_POSTCODES = 3102;

    @BindView(R.id.location_detail_name)
    EditText nameField;
    @BindView(R.id.location_detail_postcode)
    EditText postcodeField;
    @BindView(R.id.location_detail_house_number)
    EditText houseNumberField;
    @BindView(R.id.location_detail_postcode_count)
    TextView postcodeCountView;
    @BindView(R.id.location_detail_edit_postcodes)
    Button editPostcodesButton;

    private UserLocation userLocation;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_location_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A restored screen keeps the postcodes picked so far; the text fields restore themselves.
        if (savedInstanceState != null) {
            userLocation = (UserLocation) savedInstanceState.getSerializable(EXTRA_KEY_LOCATION);
        } else {
            userLocation = (UserLocation) getIntent().getSerializableExtra(EXTRA_KEY_LOCATION);
            if (userLocation != null) {
                nameField.setText(userLocation.getLocationName());
                postcodeField.setText(userLocation.getPostCode());
                houseNumberField.setText(userLocation.getHouseNumber());
            }
        }

        // With no location passed in, a new one is added.
        boolean isNew = !getIntent().hasExtra(EXTRA_KEY_LOCATION);
        if (userLocation == null) {
            userLocation = new UserLocation();
        }
        setTitle(isNew ? R.string.location_detail_title_add : R.string.location_detail_title_edit);

        refreshPostcodeItems();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(EXTRA_KEY_LOCATION, userLocation);
    }

    @OnTextChanged(R.id.location_detail_postcode)
    void onPostcodeChanged() {
        handlePostcodeTextChange(postcodeField);
    }

    @OnClick(R.id.location_detail_add_postcodes)
    void onAddPostcodesClicked() {
        Intent intent = new Intent(this, LocationAddMultiPostcodeActivity.class);
        intent.putExtra(EXTRA_KEY_LOCATION, userLocation);
        startActivityForResult(intent, REQUEST_ADD_POSTCODES);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    @OnClick(R.id.location_detail_edit_postcodes)
    void onEditPostcodesClicked() {
        Intent intent = new Intent(this, LocationPostcodeListActivity.class);
        intent.putExtra(EXTRA_KEY_LOCATION, userLocation);
        startActivityForResult(intent, REQUEST_EDIT_POSTCODES);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both screens return the location they were given with its postcodes changed. Only the
        // postcodes are taken from it, so edits to the fields here are kept.
        if ((requestCode == REQUEST_ADD_POSTCODES || requestCode == REQUEST_EDIT_POSTCODES)
                && resultCode == RESULT_OK && data != null) {
            UserLocation result = (UserLocation) data.getSerializableExtra(EXTRA_KEY_LOCATION);
            if (result != null) {
                userLocation.setLocations(result.getLocations());
                refreshPostcodeItems();
            }
        }
    }

    /**
     * Shows how many postcodes were picked on the map. The list of them, and the map of their
     * outages, are offered only when there are some.
     */
    private void refreshPostcodeItems() {
        int postcodeCount = 0;
        for (UserLocationPostcodeItem item : userLocation.getLocations()) {
            postcodeCount += item.getPostcodes().length;
        }
        postcodeCountView.setText(getResources().getQuantityString(
                R.plurals.location_detail_postcode_count, postcodeCount, postcodeCount));
        editPostcodesButton.setVisibility(postcodeCount > 0 ? View.VISIBLE : View.GONE);
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_location_detail, menu);
        menu.findItem(R.id.location_detail_action_map).setVisible(!userLocation.getLocations().isEmpty());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();

        if (itemId == R.id.location_detail_action_save) {
            if (isValidLocation()) {
                String postcode = postcodeField.getText().toString();
                if (TextUtils.isEmpty(postcode.trim())) {
                    // A location made only of map postcodes has nothing to check.
                    saveLocation();
                } else {
                    // Covered postcodes come back through onPostcodeActionReady. The coverage table
                    // holds upper-case outward codes, so the text is normalised first.
                    new PostcodeSearcher().search(PostcodeSearcher.getNormalisedString(postcode), this);
                }
            }
        } else if (itemId == R.id.location_detail_action_map) {
            Intent intent = new Intent(this, CheckLocalAreaActivity.class);
            intent.putExtra(EXTRA_KEY_LOCATION, userLocation);
            startActivityWithSegueAnimation(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostcodeActionReady() {
        saveLocation();
    }

    /**
     * A name is required. The postcode must be valid, and may be left empty only when postcodes
     * were picked on the map.
     */
    private boolean isValidLocation() {
        boolean isValid = true;

        if (TextUtils.isEmpty(nameField.getText().toString().trim())) {
            nameField.setError(getString(R.string.error_field_required));
            isValid = false;
        }

        String postcode = postcodeField.getText().toString();
        if (TextUtils.isEmpty(postcode.trim())) {
            if (userLocation.getLocations().isEmpty()) {
                postcodeField.setError(getString(R.string.error_field_required));
                isValid = false;
            }
        } else if (!PostcodeSearcher.isValidFormat(postcode)) {
            postcodeField.setError(getString(R.string.error_invalid_postcode));
            isValid = false;
        }

        return isValid;
    }

    private void saveLocation() {
        String postcode = postcodeField.getText().toString();
        userLocation.setLocationName(nameField.getText().toString().trim());
        userLocation.setPostCode(PostcodeSearcher.isValidFormat(postcode)
                ? PostcodeSearcher.getNormalisedString(postcode) : "");
        userLocation.setHouseNumber(houseNumberField.getText().toString().trim());
        userLocation.setLastEdit(DateTime.now());

        // The task adds or updates the row and flags the locations for sending. The screen closes
        // once the row is written, so the list reloads with it.
        new PersistUserLocationBaseTask(userLocation) {
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        }.execute();
    }

    @NonNull
    @Override
    protected String getScreenName() {
        return "Location detail";
    }
}
