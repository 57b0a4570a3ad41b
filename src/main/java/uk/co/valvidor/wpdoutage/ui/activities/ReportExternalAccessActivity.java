/*
 * Lets the user pick a spot on a map, from their device location or a searched postcode, and
 * forwards it to ExternalAccessReportSubmissionActivity once its nearest postcode is found to be
 * covered. onCreate adds a map fragment; onMapReady builds a Google API client, tracks the
 * camera's resting point and, once fine location is granted, turns on the my-location layer and a
 * three-second fallback timer. Device location or a geocoded postcode moves the camera, and every
 * camera stop updates the latitude and longitude that confirm sends. Confirm looks up the nearest
 * postcode and checks coverage before moving on.
 */
package uk.co.valvidor.wpdoutage.ui.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.List;

import uk.co.valvidor.wpdoutage.R;
import uk.co.valvidor.wpdoutage.common.KeyboardUtils;
import uk.co.valvidor.wpdoutage.common.NetworkUtils;
import uk.co.valvidor.wpdoutage.model.UserLocationPostcodeItem;
import uk.co.valvidor.wpdoutage.postcode.PostcodeSearcher;
import uk.co.valvidor.wpdoutage.remote.ReverseGeocodingTask;
import uk.co.valvidor.wpdoutage.remote.rest.body.FetchPostcodesParams;
import uk.co.valvidor.wpdoutage.remote.rest.manager.BasePostcodeIOManager;
import uk.co.valvidor.wpdoutage.remote.rest.manager.FetchPostcodesManager;

public class ReportExternalAccessActivity extends BaseActivity
        implements OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        BasePostcodeIOManager.RequestListener<List<UserLocationPostcodeItem>> {

    /**
     * Zoom level used whenever the camera centres on a found location.
     */
    private static final float AREA_ZOOM = 18f;
    /**
     * How long setupMap waits for a location before noLocationRunnable recentres on the UK.
     */
    private static final long GPS_WAIT_DURATION = 3000; // time in milliseconds

    /**
     * Two request codes let onRequestPermissionsResult tell whether a grant came from onMapReady,
     * which still needs map setup, or from onConnected, which needs only the location fetch.
     */
    private static final int REQUEST_FINE_LOCATION_PERMISSION = 2902;
    private static final int REQUEST_ON_CONNECT_FINE_LOCATION_PERMISSION = 2903;

    /**
     * Child indexes in viewSwitcher: the progress view is shown until the map fragment has been
     * added.
     */
    private static final int PROGRESS_VIEW = 0;
    private static final int CONTENT_VIEW = 1;

    //Util vars
    private String nearestPostcodeFound;
    /**
     * Last text submitted in the search field; beginReverseGeocode geocodes this value.
     */
    private String postCode;

    @BindView(R.id.view_switcher)
    ViewSwitcher viewSwitcher;

    @BindView(R.id.label_header)
    TextView labelHeader;

    @BindView(R.id.location_search_field)
    EditText locationField;

    private GoogleMap map;
    /**
     * The point confirm sends; set by each camera stop and by each device location fix.
     */
    private double currentLatitude;
    private double currentLongitude;

    private GoogleApiClient googleApiClient;

    /**
     * Posted by setupMap and cancelled when centerOnLocation runs, so it fires only if no location
     * is centred on within GPS_WAIT_DURATION.
     */
    private final Runnable noLocationRunnable = new Runnable() {
        @Override
        public void run() {
            handleNoGpsLocation();
        }
    };

    @OnEditorAction(R.id.location_search_field)
    boolean onSearchSubmitted(TextView textView) {
        KeyboardUtils.hideKeyboard(textView);
        // Stored in the field because beginReverseGeocode reads it from there rather than from a
        // parameter.
        postCode = textView.getText().toString();
        invalidateOptionsMenu();
        if (!TextUtils.isEmpty(postCode)) {
            validatePostcode(postCode);
        }

        // Returning true marks the editor action as handled, even for empty text.
        return true;
    }

    @OnTextChanged(R.id.location_search_field)
    void onPostcodeChanged() {
        // Every edit is passed to the inherited handling together with the field itself.
        handlePostcodeTextChange(locationField);
    }

    @OnClick(R.id.button_current_location)
    public void currentLocationButtonClicked() {
        // Fetches the last device location again and centres on it.
        setupUserLocation();
    }

    @OnClick(R.id.button_confirm_location)
    public void confirmLocationButtonClicked() {
        // Uses the last camera resting point, so the pin is wherever the map centre settled.
        fetchPostcodes(currentLatitude, currentLongitude);
    }

    public void moveToConfirmationScreen()
    {
        Intent intent = new Intent(this, ExternalAccessReportSubmissionActivity.class);
        intent.putExtra("EXTRA_PIN_LATITUDE", currentLatitude);
        intent.putExtra("EXTRA_PIN_LONGITUDE", currentLongitude);
        // Needs the map, which is set only once onMapReady has run.
        intent.putExtra("EXTRA_ZOOM", map.getCameraPosition().zoom);
        intent.putExtra("EXTRA_NEAREST_POSTCODE", nearestPostcodeFound);
        startActivityWithSegueAnimation(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The progress view shows while the map fragment is being added; an exception while adding
        // is logged and leaves the progress view shown.
        viewSwitcher.setDisplayedChild(PROGRESS_VIEW);

        try {
            SupportMapFragment mapFragment = new SupportMapFragment();
            FragmentManager fm = getSupportFragmentManager();
            fm.beginTransaction()
                    .replace(R.id.map_container, mapFragment)
                    .commit();


            viewSwitcher.setDisplayedChild(CONTENT_VIEW);
            // onMapReady runs later with the map instance.
            mapFragment.getMapAsync(this);

        } catch (Exception ex)

        {
            Log.e("WPDOutage", "Failed to add delayed map fragment, activity probably no longer exists", ex);

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client exists only after onMapReady, so it may still be null here.
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        // A denial, a cancelled request (empty results) or anything other than one result stops
        // here, so nothing further is set up.
        if (grantResults.length != 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // onMapReady returned before the map-loaded callback and setupMap, so they are set here.
        if (requestCode == REQUEST_FINE_LOCATION_PERMISSION) {
            setMapLoadedCallback();
            setupMap();
            setupUserLocation();
        } else if (requestCode == REQUEST_ON_CONNECT_FINE_LOCATION_PERMISSION) {
            setupUserLocation();
        }
    }


    @Override
    public void onMapReady(final GoogleMap googleMap) {

        this.map = googleMap;
        this.map.getUiSettings().setMapToolbarEnabled(false);

        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        // Connecting leads to onConnected, which requests location permission if needed and
        // fetches the last device location, or to onConnectionFailed, which only logs.
        googleApiClient.connect();

        // The camera's resting point is what confirm sends, with or without the location
        // permission.
        googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                currentLatitude = googleMap.getCameraPosition().target.latitude;
                currentLongitude = googleMap.getCameraPosition().target.longitude;
            }
        });

        // Without fine location permission, this returns before the map-loaded callback and
        // setupMap, which a grant then sets up.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Request permission
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_FINE_LOCATION_PERMISSION);
            return;
        }

        setMapLoadedCallback();
        setupMap();
    }

    private void setMapLoadedCallback() {
        // The first location fetch from here waits until the map has finished loading, so the
        // camera move happens on a loaded map.
        map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                setupUserLocation();
            }
        });
    }

    @SuppressLint("MissingPermission")
    private void setupMap() {
        // Callers reach this only with fine location granted.
        map.setMyLocationEnabled(true);
        // The built-in button is hidden; the layout's current-location button calls
        // setupUserLocation instead.
        map.getUiSettings().setMyLocationButtonEnabled(false);
        viewSwitcher.postDelayed(noLocationRunnable, GPS_WAIT_DURATION);
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Asks for fine location only when neither fine nor coarse is held; with coarse alone, the
        // last location is still fetched.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Since we don't have permission, we'll request it.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_ON_CONNECT_FINE_LOCATION_PERMISSION);
            return;
        }
        setupUserLocation();
    }

    @SuppressLint("MissingPermission")
    private void setupUserLocation() {
        FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(this);
        // getLastLocation can succeed with null when no fix is cached; that case only shows a
        // toast, and noLocationRunnable, if posted, still recentres on the UK later.
        client.getLastLocation()
                .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location mostRecentLocation) {
                        if (mostRecentLocation != null) {
                            currentLatitude = mostRecentLocation.getLatitude();
                            currentLongitude = mostRecentLocation.getLongitude();

                            // Centring cancels the pending no-location fallback.
                            centerOnLocation(mostRecentLocation);
                        } else {
                            Toast.makeText(ReportExternalAccessActivity.this, R.string.no_current_location, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    @Override
    public void onConnectionSuspended(int cause) {
        Log.w("WPDOutage", "Connection suspended, code " + cause);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.w("WPDOutage", "Connection failed, code " + connectionResult);
    }

    private void validatePostcode(String postcode) {
        // A well-formed postcode is searched with this activity as the listener; a malformed one
        // goes straight to the inherited non-existent-postcode handling.
        if (PostcodeSearcher.isValidFormat(postcode)) {
            PostcodeSearcher postcodeSearcher = new PostcodeSearcher();
            postcodeSearcher.search(postcode, this);
        } else {
            onFoundNonExistentPostcode();
        }
    }

    @Override
    protected void onPostcodeActionReady() {
        // Inherited hook; here it moves the map to the searched postcode.
        beginReverseGeocode();
    }

    private void beginReverseGeocode() {
        if (TextUtils.isEmpty(postCode)) {
            Toast.makeText(this, R.string.err_message_empty_reverse_geocode, Toast.LENGTH_SHORT).show();
        } else if (NetworkUtils.hasNetworkConnection() && Geocoder.isPresent()) {
            ReverseGeocodingTask reverseGeocodingTask =
                    new ReverseGeocodingTask(postCode, new ReverseGeocodingTask.Callback() {
                        @Override
                        public void onGeocodeCompleted(LatLng result) {
                            if (result != null) {
                                map.animateCamera(CameraUpdateFactory.newLatLngZoom(result, AREA_ZOOM));
                            } else {
                                centerOnUk(map);
                                // The connection is checked again after the attempt, so a null
                                // result is blamed on the postcode only while still online.
                                int messageRes = NetworkUtils.hasNetworkConnection()
                                        ? R.string.err_message_geocode_failure_invalid_postcode
                                        : R.string.err_message_geocode_failure_no_connection;
                                Toast.makeText(ReportExternalAccessActivity.this, messageRes, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
            // Runs on the shared thread pool rather than the default serial executor.
            reverseGeocodingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new AlertDialog.Builder(this, R.style.AlertDialogTheme)
                    .setTitle(R.string.err_title_no_internet_map)
                    .setMessage(R.string.err_message_no_internet_map)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

    private void centerOnLocation(LatLng location) {
        // Cancelling first means the no-location toast cannot follow a successful centre.
        viewSwitcher.removeCallbacks(noLocationRunnable);
        if (location != null) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(location, AREA_ZOOM));
        } else {
            handleNoGpsLocation();
        }
    }

    private void handleNoGpsLocation() {
        // Shared by the GPS timeout and a null LatLng; the toast shows at once and the UK recentre
        // follows after its delay.
        Toast.makeText(this, R.string.err_message_no_location_found, Toast.LENGTH_LONG).show();
        centerOnUk(map);
    }

    private void centerOnLocation(Location location) {
        if (location != null) {
            // A null Location is ignored here, so the LatLng overload's null branch is not reached
            // through this path.
            final LatLng locationToCenterOn = new LatLng(location.getLatitude(), location.getLongitude());
            centerOnLocation(locationToCenterOn);
        }
    }

    private void centerOnUk(final GoogleMap map) {
        // The move runs 500 ms later on this thread's looper, and a null map is skipped.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (map != null) {
                    LatLng cornerSW = new LatLng(48.5, -10.0);
                    LatLng cornerNE = new LatLng(60.0, 3.0);
                    LatLngBounds uk = new LatLngBounds(cornerSW, cornerNE);
                    // Zero padding fits the box exactly to the map view's edges.
                    map.animateCamera(CameraUpdateFactory.newLatLngBounds(uk, 0));
                }
            }
        }, 500L);
    }

    private void fetchPostcodes(double latitude,double longitude) {
        FetchPostcodesParams params = new FetchPostcodesParams(latitude, longitude, 1);
        FetchPostcodesManager postcodeManager = new FetchPostcodesManager(params);
        // Results come back through onSuccess or onFailure below.
        postcodeManager.execute(this);
    }

    @Override
    public void onSuccess(List<UserLocationPostcodeItem> result) {
        if (result != null && result.size() > 0) {
            // Only the first item's first postcode decides coverage.
            nearestPostcodeFound = result.get(0).getFirstPostcode();

            Boolean covered = PostcodeSearcher.isCoveredByWPD(nearestPostcodeFound);

            // Covered postcodes continue to the submission screen; otherwise a dialog is shown and
            // the user stays on the map.
            if(covered) {
                moveToConfirmationScreen();
            } else {
                new AlertDialog.Builder(this, R.style.AlertDialogTheme)
                        .setTitle(R.string.postcode_covered_other_supplier_title)
                        .setMessage(R.string.postcode_covered_other_supplier)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        } else {
            // A null or empty list is treated as no postcode found.
            new AlertDialog.Builder(this, R.style.AlertDialogTheme)
                    .setTitle(R.string.no_postcodes_found_title)
                    .setMessage(R.string.no_postcodes_found_message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

    @Override
    public void onFailure() {
        // Failure only shows a toast; the user can press confirm again.
        Toast.makeText(this, "Failed getting postcodes", Toast.LENGTH_LONG).show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_report_external_access;
    }

    @NonNull
    @Override
    public String getScreenName() {
        return "Report a power outage";
    }


}
