/*
 * Collects a new outage report for a map pin passed in by intent extras, then saves and sends it.
 * onCreate reads the pin position, zoom and postcode, pre-fills the name and adds a live phone
 * check. It then adds a map fragment whose ready callback locks the map, centres it on the pin and
 * connects a location client that asks for permission if none is held. On submit the fields are
 * checked, and the report is stored locally and sent. It is updated with the server's result on
 * success, and the report list opens either way.
 */
package uk.co.valvidor.wpdoutage.ui.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.sql.SQLException;

import uk.co.valvidor.wpdoutage.OutagesApplication;
import uk.co.valvidor.wpdoutage.R;
import uk.co.valvidor.wpdoutage.common.AppPreferences;
import uk.co.valvidor.wpdoutage.db.OutageReportModelDao;
import uk.co.valvidor.wpdoutage.model.OutageReportModel;
import uk.co.valvidor.wpdoutage.remote.rest.body.CreateReportParams;
import uk.co.valvidor.wpdoutage.remote.rest.manager.BaseManager;
import uk.co.valvidor.wpdoutage.remote.rest.manager.CreateReportManager;
import uk.co.valvidor.wpdoutage.remote.rest.response.CreateReportResponse;

/**
 * Activity as the user is filling out details about a new report
 */
public class ExternalAccessReportSubmissionActivity extends BaseActivity
        implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request code passed with the permission request made from onConnected.
     */
    private static final int REQUEST_ON_CONNECT_FINE_LOCATION_PERMISSION = 2903;

    @BindView(R.id.submit_report_name) EditText nameField;
    @BindView(R.id.submit_report_phone_no) EditText phoneNumberField;
    @BindView(R.id.submit_report_comments) EditText commentsField;

    /**
     * Pin position and zoom come from the starting intent; a missing extra leaves 0.
     */
    private double latitude;
    private double longitude;
    private float zoom;
    private String nearestPostcode;
    private GoogleMap map;
    private GoogleApiClient googleApiClient;

    /**
     * Set by submitReport and read in the success callback, which writes the server's submitted
     * flag and report id back onto this same model.
     */
    private OutageReportModel submittingModel;

    static final String EXTRA_PIN_LATITUDE = "EXTRA_PIN_LATITUDE";
    static final String EXTRA_PIN_LONGITUDE = "EXTRA_PIN_LONGITUDE";
    static final String EXTRA_ZOOM = "EXTRA_ZOOM";
    static final String EXTRA_NEAREST_POSTCODE = "EXTRA_NEAREST_POSTCODE";

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        latitude = getIntent().getDoubleExtra(EXTRA_PIN_LATITUDE, 0);
        longitude = getIntent().getDoubleExtra(EXTRA_PIN_LONGITUDE, 0);
        zoom = getIntent().getFloatExtra(EXTRA_ZOOM, 0);
        nearestPostcode = getIntent().getStringExtra(EXTRA_NEAREST_POSTCODE);

        // The postcode shown in the title is the one later stored with the report.
        setTitle(nearestPostcode);

        final String userFirstName = AppPreferences.getUserFirstName();
        final String userLastName = AppPreferences.getUserLastName();
        // The name is pre-filled only when both stored parts are non-empty, and the cursor is put
        // after the last character.
        if (!TextUtils.isEmpty(userFirstName) && !TextUtils.isEmpty(userLastName)) {
            final String combinedName = userFirstName + " " + userLastName;
            nameField.setText(combinedName);
            nameField.setSelection(combinedName.length());
        }

        phoneNumberField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override public void onFocusChange(View v, boolean hasFocus) {
                // Same rule as isValidReport, applied on each focus change: a non-empty number
                // must have 10 or 11 characters and start with 0. So 07123456789 passes, while
                // 7123456789 or 123456789 fail. An empty field clears the error here and is only
                // flagged as required on submit.
                if (!TextUtils.isEmpty(phoneNumberField.getText())
                        && (phoneNumberField.getText().length() <= 9
                        || phoneNumberField.getText().length() >= 12
                        || phoneNumberField.getText().charAt(0) != '0')) {
                    setError(phoneNumberField, R.string.invalid_phone_number);
                } else {
                    setError(phoneNumberField, null);
                }
            }
        });

        try {
            SupportMapFragment mapFragment = new SupportMapFragment();
            // The map fragment is put into the container in code, and getMapAsync later calls
            // onMapReady on this activity.
            getSupportFragmentManager().beginTransaction().replace(R.id.map_initialized, mapFragment).commit();
            mapFragment.getMapAsync(this);
        } catch (Exception e) {
            Log.e("WPDOutage", "Failed to add delayed map fragment, activity probably no longer exists", e);
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // The client is only created in onMapReady, so it is still null if the map never became
        // ready.
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
    }

    @OnClick(R.id.button_submit_report) public void submitButtonClicked() {
        // Nothing is stored or sent unless every field passes.
        if (isValidReport()) {
            submitReport();
        }
    }

    /**
     * Set an error on an {@link EditText} with a string
     *
     * @param editText the editText to show the error on
     * @param error    the string resource id for the error
     */
    private void setError(EditText editText, @StringRes int error) {
        setError(editText, getString(error));
    }

    /**
     * Set an error on an {@link EditText} with a string
     *
     * @param editText the editText to show the error on
     * @param error    the error string to show, or empty to clear the error
     */
    private void setError(EditText editText, String error) {
        // An empty or null string clears the field's error icon and message.
        if (TextUtils.isEmpty(error)) {
            editText.setError(null);
            return;
        }
        final ForegroundColorSpan foreground =
                new ForegroundColorSpan(ContextCompat.getColor(this, R.color.white));
        final SpannableStringBuilder ssbuilder = new SpannableStringBuilder(error);
        // The white span covers the whole message, from 0 to its length.
        ssbuilder.setSpan(foreground, 0, error.length(), 0);
        editText.setError(ssbuilder);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // With gestures and toolbar off, the map only shows the pin's surroundings and cannot be
        // moved by the user.
        map.getUiSettings().setMapToolbarEnabled(false);
        map.getUiSettings().setAllGesturesEnabled(false);

        // The location client is built here, after the map exists, and its connection leads to
        // onConnected and the permission check.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
        googleApiClient.connect();

        setupMap();
    }

    /**
     * The lint suppression covers setMyLocationEnabled, which is called here only to switch the
     * location layer off.
     */
    @SuppressLint("MissingPermission") private void setupMap() {
        map.setMyLocationEnabled(false);
        map.getUiSettings().setMyLocationButtonEnabled(false);

        centerOnLocation(new LatLng(latitude, longitude));
    }

    /**
     * Change the {@link GoogleMap} position
     *
     * @param newPosition the position to center on
     */
    private void centerOnLocation(LatLng newPosition) {
        // Uses the zoom from the intent; needs map to be set, which holds once onMapReady has run.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(newPosition, zoom));
    }

    private void submitReport() {
        ((OutagesApplication) getApplication()).sendTrackingEvent(
                getResources().getString(R.string.report_submitted_action),
                getResources().getString(AppPreferences.getReportSubmittedTrackerLabel()));

        // The model is built with submitted set to false and written to the local database before
        // any network call, so the report is stored even if sending fails.
        final CreateReportParams params = getCreateReportParams();
        try {
            final OutageReportModelDao dbManager = new OutageReportModelDao(OutagesApplication.getContext());
            submittingModel = params.getData();
            dbManager.createOrUpdate(submittingModel);
        } catch (SQLException e) {
            // A database error here stops the submission with an unchecked exception before
            // anything is sent.
            throw new RuntimeException("Failed to send report", e);
        }

        new CreateReportManager(params).execute(new BaseManager.RequestListener<CreateReportResponse>() {
            @Override public void onSuccess(CreateReportResponse response) {
                try {
                    // The stored row is updated with the server's submitted flag and report id
                    // before the list opens.
                    submittingModel.setSubmitted(response.getData().getSubmitted());
                    submittingModel.setReportId(response.getData().getReportId());
                    final OutageReportModelDao dbManager =
                            new OutageReportModelDao(OutagesApplication.getContext());
                    dbManager.update(submittingModel);
                } catch (SQLException e) {
                    throw new RuntimeException("Failed to update sent report", e);
                }
                launchReportListActivity(true);
            }

            @Override public void onFailure() {
                Log.w("WPDOutage", "Failed to send report");
                // On failure the saved row keeps submitted false, and the list still opens, told
                // the send did not succeed.
                launchReportListActivity(false);
            }
        });
    }

    private void launchReportListActivity(boolean isSent) {
        final Intent intent = new Intent(ExternalAccessReportSubmissionActivity.this, ViewReportListActivity.class);
        // The new-report flag is always true; the success flag tells the list whether sending
        // worked.
        intent.putExtra("EXTRA_HAS_NEW_REPORT", true);
        intent.putExtra("EXTRA_SUBMIT_SUCCESS", isSent);
        startActivityWithSegueAnimation(intent);
        // Finishing removes this form from the back stack.
        finish();
    }

    /**
     * Check to make sure the report is filled in fully to be a valid submission
     *
     * @return true if the user is able to submit
     */
    private boolean isValidReport() {
        // Every field is checked without stopping at the first failure, so all errors show at
        // once. For example, an empty name and a 9-character phone number set two errors and
        // return false.
        boolean valid = true;
        if (TextUtils.isEmpty(phoneNumberField.getText())) {
            valid = false;
            setError(phoneNumberField, R.string.error_field_required);
        } else if (phoneNumberField.getText().length() <= 9
                || phoneNumberField.getText().length() >= 12
                || phoneNumberField.getText().charAt(0) != '0') {
            valid = false;
            setError(phoneNumberField, R.string.invalid_phone_number);
        }

        if (TextUtils.isEmpty(nameField.getText())) {
            valid = false;
            setError(nameField, R.string.error_field_required);
        }

        if (TextUtils.isEmpty(commentsField.getText())) {
            valid = false;
            setError(commentsField, R.string.error_field_required);
        }
        return valid;
    }

    private CreateReportParams getCreateReportParams() {
        // Fields are read as plain strings along with the pin position and postcode, and submitted
        // starts false.
        return new CreateReportParams(new OutageReportModel(nearestPostcode, nameField.getText().toString(),
                commentsField.getText().toString(), phoneNumberField.getText().toString(), false, latitude, longitude));
    }

    @Override public void onConnected(@Nullable Bundle bundle) {
        // Permission is requested only when neither fine nor coarse location is held, and then
        // only fine location is asked for.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.ACCESS_FINE_LOCATION },
                    REQUEST_ON_CONNECT_FINE_LOCATION_PERMISSION);
        }
    }

    @Override public void onConnectionSuspended(int cause) {
        // Suspension and connection failure are only logged; the map stays as it is.
        Log.w("WPDOutage", "Connection suspended, code " + cause);
    }

    @Override public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.w("WPDOutage", "Connection failed, code " + connectionResult);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_external_access_report_submission;
    }

    @NonNull
    @Override
    public String getScreenName() {
        return "Report a power outage submission";
    }
}
