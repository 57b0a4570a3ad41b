/*
 * Shows power outages on a Google map for a source picked by the launching intent: the GPS fix, a
 * typed postcode, a saved UserLocation, or an OutagesWrapper passed as an extra. onCreate reads
 * the extras and adds the map fragment. onMapReady connects a GoogleApiClient and, with location
 * permission, runs setupMap to pick the first camera target, while onConnected or the permission
 * grant runs setupUserLocation to centre and fetch. Fetched outages reach displayOutagesData,
 * which filters them by mode and draws markers. The search field and the show-all menu item both
 * go through setShowingAll, which refetches and recentres.
 */
package uk.co.valvidor.wpdoutage.ui.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.valvidor.wpdoutage.R;
import uk.co.valvidor.wpdoutage.common.AppPreferences;
import uk.co.valvidor.wpdoutage.common.DateUtils;
import uk.co.valvidor.wpdoutage.common.DisplayUtils;
import uk.co.valvidor.wpdoutage.common.KeyboardUtils;
import uk.co.valvidor.wpdoutage.common.NetworkUtils;
import uk.co.valvidor.wpdoutage.model.OutagesWrapper;
import uk.co.valvidor.wpdoutage.model.UserLocation;
import uk.co.valvidor.wpdoutage.model.UserLocationPostcodeItem;
import uk.co.valvidor.wpdoutage.postcode.PostcodeSearcher;
import uk.co.valvidor.wpdoutage.remote.ReverseGeocodingTask;
import uk.co.valvidor.wpdoutage.remote.xml.response.Outage;
import uk.co.valvidor.wpdoutage.ui.views.DataAccurateView;

/**
 * Displays incidents on a map.
 */
public class CheckLocalAreaActivity extends BaseFetchOutagesActivity implements OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, GoogleMap.OnInfoWindowClickListener {
    /**
     * Request code for the single location permission request made in onMapReady;
     * onRequestPermissionsResult acts only on results carrying this code.
     */
    private static final int REQUEST_FINE_LOCATION_PERMISSION = 2902;
    /**
     * Milliseconds setupMap waits in GPS mode before noLocationRunnable reports no fix;
     * centerOnLocation(LatLng) cancels that pending runnable once a position arrives.
     */
    private static final long GPS_WAIT_DURATION = 3000;
    /**
     * Zoom level used whenever the camera centres on a single point, whether from a fix, a
     * geocoded postcode or a lone supplied outage.
     */
    private static final float AREA_ZOOM = 14.5f;
    /**
     * Child indexes of viewSwitcher: the progress child is shown first in onCreate, and the
     * content child once the map fragment transaction is committed.
     */
    private static final int PROGRESS_VIEW = 0;
    private static final int CONTENT_VIEW = 1;

    /**
     * Intent extra keys read in onCreate; EXTRA_USE_GPS selects GPS mode and EXTRA_POST_CODE
     * preloads the search field.
     */
    static final String EXTRA_USE_GPS = "EXTRA_USE_GPS";
    static final String EXTRA_POST_CODE = "EXTRA_POST_CODE";

    /**
     * EXTRA_INCIDENTS carries a serialized OutagesWrapper whose list is drawn without fetching;
     * EXTRA_SHOW_ALL starts in show-all mode; EXTRA_SAVED_LOCATIONS switches the first
     * notification text to saved-locations wording.
     */
    static final String EXTRA_INCIDENTS = "EXTRA_INCIDENTS";
    static final String EXTRA_SHOW_ALL = "EXTRA_SHOW_ALL";
    static final String EXTRA_SAVED_LOCATIONS = "EXTRA_SAVED_LOCATIONS";

    @BindView(R.id.view_switcher) ViewSwitcher viewSwitcher;
    @BindView(R.id.data_accuracy_timestamp) DataAccurateView dataAccuracyView;
    @BindView(R.id.location_search_field) EditText locationField;
    @BindView(R.id.known_issue_notification) TextView knownIssueNotification;

    /**
     * Maps a marker id to the incident id of the outage it shows; filled in displayMarkersOnMap
     * and read in onInfoWindowClick.
     */
    private final Map<String, String> outagesMarkerMap = new HashMap<>();
    private GoogleMap map;
    private boolean useGps;
    private boolean savedLocations;
    private String postCode;
    private boolean showingAll;
    private Location location;
    private UserLocation userLocation;
    private GoogleApiClient googleApiClient;
    private OutagesWrapper outagesWrapper;
    /**
     * Outages behind the markers currently drawn; seeded from the extra in onCreate, replaced on
     * each displayMarkersOnMap call, and searched by onInfoWindowClick and the notification tap.
     */
    private List<Outage> matchList;

    /**
     * Cleared only when outages arrive as an extra, so setupUserLocation then skips fetching and
     * the supplied list stays on the map.
     */
    private boolean useOutageData = true;
    /**
     * Pending postcode geocode, kept so onDestroy can cancel it.
     */
    private ReverseGeocodingTask reverseGeocodingTask;
    /**
     * Posted with a delay by setupMap in GPS mode and removed by centerOnLocation(LatLng); if it
     * runs, it shows a toast and frames the UK.
     */
    private final Runnable noLocationRunnable = () -> handleNoGpsLocation();

    /**
     * Bound to the search field's editor action; returning true consumes the action after the
     * keyboard is hidden and the search has started.
     */
    @OnEditorAction(R.id.location_search_field)
    boolean onSearchSubmitted(TextView view) {
        KeyboardUtils.hideKeyboard(view);
        performSearchForCurrentPostcode();
        return true;
    }

    /**
     * Reads the field as the new postcode and leaves show-all mode. The menu is rebuilt so its
     * item title matches, and the notification is hidden until new markers set it again. An empty
     * field changes nothing further, so GPS mode and the camera stay as they were.
     */
    private void performSearchForCurrentPostcode() {
        postCode = locationField.getText().toString();

        showingAll = false;

        invalidateOptionsMenu();
        knownIssueNotification.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(postCode)) {
            useGps = false;
            // setShowingAll also refetches outages and validates and recentres on the typed postcode.
            setShowingAll(false);
        }
    }

    /**
     * Every edit of the search field is handed to handlePostcodeTextChange with the field itself.
     */
    @OnTextChanged(R.id.location_search_field)
    void onPostcodeChanged(){
        handlePostcodeTextChange(locationField);
    }

    @Override
    @NonNull
    public String getScreenName() {
        return "Check your area";
    }

    /**
     * Handler for the my-location button: reads the last fused fix through the client built in
     * onMapReady. A null fix leaves the camera alone, because centerOnLocation(Location) ignores
     * null.
     */
    @OnClick(R.id.button_check_area_my_location)
    @SuppressLint("MissingPermission")
    public void addLocation() {
        location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        centerOnLocation(location);
    }

    /**
     * With zero outages drawn, tapping the notification opens ReportOutageActivity; a null list or
     * any outages make the tap do nothing.
     */
    @OnClick(R.id.known_issue_notification)
    @SuppressLint("MissingPermission")
    public void knownIssueNotificationTapped() {
        if (matchList != null && matchList.size() == 0) {
            startActivityWithSegueAnimation(new Intent(this, ReportOutageActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The progress child stays up while the extras are read; the content child replaces it
        // after the map fragment is committed.
        viewSwitcher.setDisplayedChild(PROGRESS_VIEW);
        Intent intent = getIntent();
        setupSearchField();
        AppPreferences.setLastUsedCheckArea();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Mode extras are read only when the intent has a bundle; otherwise every field
                // keeps its default and setupMap frames the UK.
                useGps = bundle.getBoolean(EXTRA_USE_GPS, false);
                if (intent.hasExtra(EXTRA_POST_CODE)) {
                    postCode = bundle.getString(EXTRA_POST_CODE);
                }
                if (intent.hasExtra("EXTRA_KEY_LOCATION")) {
                    userLocation = (UserLocation) getIntent().getSerializableExtra("EXTRA_KEY_LOCATION");
                }
                showingAll = intent.getBooleanExtra(EXTRA_SHOW_ALL, false);
                savedLocations = intent.getBooleanExtra(EXTRA_SAVED_LOCATIONS, false);
                // A supplied OutagesWrapper also seeds matchList, so setupMap can frame and draw
                // it before any fetch.
                Serializable serializable = bundle.getSerializable(EXTRA_INCIDENTS);
                if (serializable != null) {
                    outagesWrapper = (OutagesWrapper) serializable;
                    matchList = outagesWrapper.getOutageList();
                }
                // A postcode takes precedence and is shown with the cursor at its end; only
                // without one does a saved location show its name, with the field disabled so it
                // cannot be edited.
                if (!TextUtils.isEmpty(postCode)) {
                    locationField.setText(postCode);
                    locationField.setSelection(postCode.length());
                } else if (userLocation != null) {
                    locationField.setText(userLocation.getLocationName());
                    locationField.setEnabled(false);
                }
                setTitle(getString(showingAll ? R.string.title_all_outages : R.string.title_check_your_area));
            }
        }
        // The fragment is created in code and placed in map_container; getMapAsync later calls
        // onMapReady, which starts the rest of the setup. Any exception here is only logged and
        // leaves no map.
        try {
            SupportMapFragment mapFragment = new SupportMapFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.map_container, mapFragment)
                    .commit();
            viewSwitcher.setDisplayedChild(CONTENT_VIEW);
            mapFragment.getMapAsync(this);
        } catch (Exception ex) {
            Log.e("WPDOutage", "Failed to add delayed map fragment, activity probably no longer exists", ex);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the location client and cancels any running geocode with interruption allowed,
        // then drops the task reference.
        super.onDestroy();
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        if (reverseGeocodingTask != null) {
            reverseGeocodingTask.cancel(true);
            reverseGeocodingTask = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_local_area;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only a single granted result acts; a denial or any other result does nothing here, so
        // setupMap is not run from this path.
        if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The one request, from onMapReady, held back both the map setup and, once the client
            // has connected, the user location.
            if (requestCode == REQUEST_FINE_LOCATION_PERMISSION) {
                setupMap();
                if (googleApiClient.isConnected()) {
                    setupUserLocation();
                }
            }
        }
    }

    /**
     * Puts a pin on the left and a clear icon on the right of the field. The touch listener treats
     * a lift whose raw X lies within the right drawable's width of the field's right edge as a tap
     * on the clear icon: with the right edge at 1000 px and a 48 px icon, any lift at x ≥ 952
     * clears the text and consumes the event.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupSearchField() {
        Drawable drawableRight = AppCompatResources.getDrawable(this, R.drawable.ic_cancel_accent_24dp);
        Drawable drawableLeft = AppCompatResources.getDrawable(this, R.drawable.ic_map_pin_accent_24dp);
        locationField.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, drawableRight, null);
        locationField.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP && motionEvent.getRawX() >= locationField.getRight() -
                    locationField.getCompoundDrawables()[2].getBounds().width()) {
                locationField.getText().clear();
                return true;
            }
            return false;
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map is stored first, since every centring and marker method reads this field.
        this.map = googleMap;
        setupMapInfoWindow(googleMap);
        //To allow for use of fused location client for location info
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        // connect returns at once; the outcome arrives later through onConnected or
        // onConnectionFailed.
        googleApiClient.connect();
        //Location permission is required to use location APIs
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // When fine location is missing, the rest of the setup waits for
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_FINE_LOCATION_PERMISSION);
        } else {
            setupMap();
            // With a saved location the map frames its postcodes and fetches straight away,
            // without waiting for the client to connect.
            if (userLocation != null) {
                centerOnLocationBounds(userLocation.getLocations());
                fetchIncidentsIfNeeded();
            }
        }
    }

    /**
     * Info windows keep the default frame with custom contents and the map toolbar is turned off.
     * Each marker's tag must hold its Outage, as displayMarkersOnMap sets, for getInfoContents to
     * fill in the start time and affected postcodes.
     */
    private void setupMapInfoWindow(GoogleMap googleMap) {
        googleMap.setOnInfoWindowClickListener(this);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            // Use default InfoWindow frame
            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }

            // Defines the contents of the InfoWindow
            @Override
            public View getInfoContents(Marker marker) {
                // Getting view from the layout file view_info_window
                View v = getLayoutInflater().inflate(R.layout.view_info_window, null);

                TextView txtTimeOfIncident = v.findViewById(R.id.timeOfIncident);
                TextView txtAreasAffected = v.findViewById(R.id.areasAffected);

                Outage outage = (Outage) marker.getTag();
                txtTimeOfIncident.setText(DateUtils.getDefaultLocalFormatter(outage.getStartTime()));
                txtAreasAffected.setText(outage.getPostcodesString());
                return v;
            }
        });
    }

    /**
     * Picks the first camera target by mode, in priority order: GPS waits up to GPS_WAIT_DURATION
     * for a fix and changes the hint; a postcode is validated and then geocoded; supplied outages
     * are framed and drawn, with useOutageData cleared so no fetch replaces them; anything else
     * shows the UK. For supplied outages, one gives a zoomed point, two or more a bounding box,
     * none the UK.
     */
    @SuppressLint("MissingPermission")
    private void setupMap() {
        if (useGps) {
            viewSwitcher.postDelayed(noLocationRunnable, GPS_WAIT_DURATION);
            locationField.setHint(R.string.enter_your_postcode);
        } else if (!TextUtils.isEmpty(postCode)) {
            // When a saved location is also set, validation is skipped here and onMapReady frames
            // the saved location instead.
            if (userLocation == null) {
                validatePostcode(postCode);
            }
        } else if (outagesWrapper != null) {
            useOutageData = false;
            if (matchList.size() == 1) {
                centerOnLocation(matchList.get(0).getLocation());
            } else if (matchList.size() > 1) {
                centerOnBounds(matchList);
            } else {
                centerOnUk(map);
            }
            displayMarkersOnMap(matchList);
        } else {
            centerOnUk(map);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Either fine or coarse location is enough to continue. Without either, the request made
        // in onMapReady is pending and its grant sets up the user location.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        setupUserLocation();
    }

    /**
     * Stores the last fused fix, which may be null. Without a postcode the camera frames the saved
     * location or centres on the fix; a null fix is ignored, so in GPS mode the delayed runnable
     * from setupMap later reports no location. The fetch runs unless outages came from the intent.
     */
    @SuppressLint("MissingPermission")
    private void setupUserLocation() {
        location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        // A postcode was already checked and geocoded by setupMap.
        if (TextUtils.isEmpty(postCode)) {
            if(userLocation != null){
                centerOnLocationBounds(userLocation.getLocations());
            } else {
                centerOnLocation(location);
            }
        }
        if (useOutageData) {
            fetchIncidentsIfNeeded();
        }
    }

    /**
     * Suspension and failure are only logged; the map keeps its current target and the location
     * steps in onConnected do not run.
     */
    @Override
    public void onConnectionSuspended(int cause) {
        Log.w("WPDOutage", "Connection suspended, code " + cause);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.w("WPDOutage", "Connection failed, code " + connectionResult);
    }

    /**
     * Only the format is checked here; a well-formed postcode is searched by PostcodeSearcher with
     * this activity passed in, while a malformed one goes straight to onFoundNonExistentPostcode.
     */
    private void validatePostcode(final String postcode) {
        if (PostcodeSearcher.isValidFormat(postcode)) {
            new PostcodeSearcher().search(postcode, this);
        } else {
            onFoundNonExistentPostcode();
        }
    }

    /**
     * When the postcode step reports ready, the camera is moved by geocoding the current postCode
     * field.
     */
    @Override
    protected void onPostcodeActionReady() {
        beginReverseGeocode();
    }

    /**
     * Geocodes postCode off the main thread. An empty postcode only shows a toast, and missing
     * network or Geocoder shows a dialog, both leaving the camera as it is. The task runs on the
     * thread-pool executor rather than the serial default. Its callback zooms to the result, or
     * shows the UK with a toast chosen by whether the network is still up: no connection gives the
     * connection message, otherwise the invalid-postcode one.
     */
    private void beginReverseGeocode(){
        if (TextUtils.isEmpty(postCode)) {
            Toast.makeText(this, R.string.err_message_empty_reverse_geocode, Toast.LENGTH_SHORT).show();
        } else if (!NetworkUtils.hasNetworkConnection() || !Geocoder.isPresent()) {
            new AlertDialog.Builder(CheckLocalAreaActivity.this, R.style.AlertDialogTheme)
                    .setTitle(R.string.err_title_no_internet_map)
                    .setMessage(R.string.err_message_no_internet_map)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        } else {
            reverseGeocodingTask = new ReverseGeocodingTask(postCode, latLng -> {
                if (latLng != null) {
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, AREA_ZOOM));
                } else {
                    centerOnUk(map);
                    Toast.makeText(this,
                            NetworkUtils.hasNetworkConnection() ?
                                    R.string.err_message_geocode_failure_invalid_postcode :
                                    R.string.err_message_geocode_failure_no_connection,
                            Toast.LENGTH_LONG).show();
                }
            });
            reverseGeocodingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Called once fetched outages are in outageData. Without a saved location it first needs what
     * the mode uses: data, plus a fix in GPS mode or a postcode otherwise; any missing piece
     * returns with the map unchanged.
     */
    @Override
    protected void displayOutagesData() {
        if(userLocation == null){
            if (outageData == null || useGps && location == null || !useGps && postCode == null) {
                return;
            }
        }

        // Filtering takes the first that applies of show-all, GPS fix, saved-location postcodes
        // and typed postcode; for example, showingAll false, useGps true and a fix in hand gives
        // outages matching that fix even if a postcode was typed.
        List<Outage> matched = showingAll ? outageData.getAllOutages() :
                useGps ? outageData.getOutagesMatchingLocation(location) :
                userLocation != null ? outageData.getOutagesMatchingPostcodes(userLocation) : outageData.getOutagesMatchingPostcode(postCode);

        displayMarkersOnMap(matched);
        // The accuracy view is stamped with the moment of display.
        dataAccuracyView.setTimestamp(new Date());
    }

    /**
     * Replaces matchList and every marker with the given list, then sets the notification text
     * from the count, using a zero string or a plural for show-all and local modes alike. The text
     * is then adjusted by literal substring replacement, so it changes only when the resource
     * string holds those exact words.
     */
    private void displayMarkersOnMap(List<Outage> matched) {
        matchList = matched;
        map.clear();
        int count = matched.size();

        String message = null;
        if (showingAll) {
            if (count == 0) {
                message = getString(R.string.known_issues_map_everywhere_zero, count);
            } else {
                message = getResources().getQuantityString(R.plurals.known_issues_map_everywhere_notification, count, count);
            }
        } else {
            if (count == 0) {
                message = getString(R.string.known_issues_map_notification_zero, count);
            } else {
                message = getResources().getQuantityString(R.plurals.known_issues_map_notification, count, count);
            }
        }

        // Saved-location wording applies once, since the flag is cleared and later redraws use the
        // postcode or default wording. Otherwise a well-formed postcode P in the field turns "in
        // your area" into "at P".
        if (savedLocations) {
            message = message.replace("area", "saved locations");
            savedLocations = false;
        } else if (!TextUtils.isEmpty(locationField.getText()) && PostcodeSearcher.isValidFormat(locationField.getText().toString())) {
            message = message.replace("in your area", "at " + locationField.getText());
        }

        knownIssueNotification.setText(message);
        knownIssueNotification.setVisibility(View.VISIBLE);

        // Outages without coordinates count in the message but get no marker. Each marker carries
        // its Outage as tag for the info window and its incident id in outagesMarkerMap for
        // clicks.
        for (Outage outage : matched) {
            LatLng latLng = outage.getLatLng();
            String areas = getString(R.string.areas_affected_wildcard, outage.getPostcodesString());
            String time = getString(R.string.time_wildcard, DateUtils.getDefaultLocalFormatter(outage.getStartTime()));
            if (latLng != null) {
                Marker addedMarker = map.addMarker(new MarkerOptions()
                        .position(latLng)
                        .icon(DisplayUtils.getBitmapDescriptor(this, R.drawable.icon_location))
                        .title(time)
                        .snippet(areas));
                addedMarker.setTag(outage);
                outagesMarkerMap.put(addedMarker.getId(), outage.getIncidentId());
            }
        }
    }

    /**
     * Looks up the incident id recorded for the tapped marker and opens IncidentActivity for the
     * first outage in matchList with that id, compared ignoring case; if none matches, nothing
     * opens.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        String identifier = outagesMarkerMap.get(marker.getId());
        for (Outage outage : matchList) {
            if (identifier.equalsIgnoreCase(outage.getIncidentId())) {
                Intent incidentIntent = new Intent(this, IncidentActivity.class);
                incidentIntent.putExtra("EXTRA_INCIDENT_OUTAGE", outage);
                startActivityWithSegueAnimation(incidentIntent);
                break;
            }
        }
    }

    /**
     * Any move to a point first cancels the pending no-fix runnable, so a late GPS timeout cannot
     * pull the camera back to the UK. A null point reports no location at once.
     */
    private void centerOnLocation(LatLng latLng) {
        viewSwitcher.removeCallbacks(noLocationRunnable);
        if (latLng != null) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, AREA_ZOOM));
        } else {
            handleNoGpsLocation();
        }
    }

    private void handleNoGpsLocation() {
        Toast.makeText(this, R.string.err_message_no_location_found, Toast.LENGTH_LONG).show();
        centerOnUk(map);
    }

    /**
     * Unlike the LatLng overload, a null Location is ignored entirely: the camera stays and a
     * pending no-fix runnable is not cancelled.
     */
    private void centerOnLocation(Location location) {
        if (location != null) {
            centerOnLocation(new LatLng(location.getLatitude(), location.getLongitude()));
        }
    }

    /**
     * Frames a fixed box from 48.5° N, 10° W to 60° N, 3° E with no padding. The move is posted
     * 500 ms later on a Handler for the calling thread's looper; a null map at that time means no
     * move.
     */
    private void centerOnUk(GoogleMap map) {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(map != null) {
                    LatLngBounds ukBounds = new LatLngBounds(new LatLng(48.5, -10), new LatLng(60, 3));
                    map.animateCamera(CameraUpdateFactory.newLatLngBounds(ukBounds, 0));
                }
            }
        }, 500);

    }

    /**
     * Also posted 500 ms later on the calling thread's looper, with the rectangle worked out when
     * the runnable runs.
     */
    private void centerOnLocationBounds(final List<UserLocationPostcodeItem> locationList) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LatLngBounds boundingRectangle = UserLocation.getBoundingRectangle(locationList);
                // This frames all saved postcode locations with 200 px of padding. Fewer than two
                // give no rectangle, and the UK is shown, as in the postcode picker.
                if (boundingRectangle != null) {
                    map.animateCamera(CameraUpdateFactory.newLatLngBounds(boundingRectangle, 200)); //padding
                } else {
                    centerOnUk(map);
                }
            }
        }, 500);

    }


    /**
     * Frames the given outages after 500 ms with 56 px padding, using the minimum and maximum
     * latitude and longitude of outages that have coordinates. Example: points at (51.0, -3.0) and
     * (52.0, -1.5) give south 51.0, west -3.0, north 52.0, east -1.5.
     */
    private void centerOnBounds(final List<Outage> outageList) {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // The size is checked again when the runnable runs. With one or zero outages there
                // is no rectangle to fit, so the UK is shown instead. Outages without coordinates
                // have no marker and are left out; if none has any, the UK is shown.
                LatLng current = null;
                for (Outage incident : outageList) {
                    if ((current = incident.getLatLng()) != null)
                        break;
                }
                if (outageList.size() > 1 && current != null) {
                    // The extremes start from the first outage with coordinates, which the loop
                    // visits again without effect.
                    double west = current.longitude, east = current.longitude, north = current.latitude, south = current.latitude;

                    for (Outage incident : outageList) {
                        LatLng loc = incident.getLatLng();
                        if (loc == null)
                            continue;
                        if (west > loc.longitude)
                            west = loc.longitude;
                        if (east < loc.longitude)
                            east = loc.longitude;
                        if (north < loc.latitude)
                            north = loc.latitude;
                        if (south > loc.latitude)
                            south = loc.latitude;

                    }

                    LatLngBounds boundingRectangle = new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
                    map.animateCamera(CameraUpdateFactory.newLatLngBounds(boundingRectangle, 56)); //padding
                } else
                {

                    centerOnUk(map);
                }
            }
        }, 500);
    }

    /**
     * The first item's title names the mode a tap switches to: show local while showing all, show
     * all otherwise; invalidateOptionsMenu in the search rebuilds it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_check_area, menu);
        menu.getItem(0).setTitle(showingAll ? R.string.menu_item_show_local : R.string.menu_item_show_all);
        return true;
    }

    /**
     * The toggle flips show-all through setShowingAll, which refetches and recentres, then
     * retitles the item to match the new mode.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_item_show_all) {
            setShowingAll(!showingAll);
            item.setTitle(showingAll ? R.string.menu_item_show_local : R.string.menu_item_show_all);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("MissingPermission")
    private void setShowingAll(boolean showingAll) {
        this.showingAll = showingAll;
        setTitle(getString(showingAll ? R.string.title_all_outages : R.string.title_check_your_area));
        fetchIncidentsIfNeeded();

        try {
            location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        }catch(Exception ex){
            Log.e("WPDOutage", "Cannot get user location.", ex);
        }

        // The order is: all outages when showing all and there are some; otherwise the typed
        // postcode (no saved location shown), then the saved location, then the last fix, then
        // the UK.
        if (showingAll && outageData != null && outageData.getAllOutages() != null && outageData.getAllOutages().size() > 0) {
            centerOnBounds(outageData.getAllOutages());
        } else if (!showingAll && userLocation == null && !locationField.getText().toString().isEmpty()) {
            // The field is re-read as the postcode, unless it holds a saved location's name. A
            // valid one goes through search, and then geocoding moves the camera.
            postCode = locationField.getText().toString();

            validatePostcode(postCode);

        } else if (!showingAll && userLocation != null) {
            centerOnLocationBounds(userLocation.getLocations());
        }
        else if(!showingAll && location != null){
            centerOnLocation(location);
        }
        else {
            centerOnUk(map);
        }
    }
}
