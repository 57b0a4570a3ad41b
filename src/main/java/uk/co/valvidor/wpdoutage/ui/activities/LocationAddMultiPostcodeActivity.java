/*
 * Lets the user build a set of postcode areas on a Google map: a tap fetches nearby postcodes, a
 * seek bar sets a radius that filters them, and confirm or cancel folds the pending picks into the
 * confirmed set. The map callback starts a location client and a permission check, both of which
 * lead to centring the camera on saved locations, on the device's last fix or, after a timeout, on
 * a fixed UK view. State shared across the methods is the circle radius, the marker list whose
 * tags hold each postcode item, and the confirmed list; the slider's visibility marks whether a
 * selection is pending. Leaving by back or Done returns the UserLocation as the activity result.
 */
package uk.co.valvidor.wpdoutage.ui.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import uk.co.valvidor.wpdoutage.R;
import uk.co.valvidor.wpdoutage.common.DisplayUtils;
import uk.co.valvidor.wpdoutage.model.MarkerType;
import uk.co.valvidor.wpdoutage.model.UserLocation;
import uk.co.valvidor.wpdoutage.model.UserLocationPostcodeItem;
import uk.co.valvidor.wpdoutage.postcode.PostcodeSearcher;
import uk.co.valvidor.wpdoutage.remote.rest.body.FetchPostcodesParams;
import uk.co.valvidor.wpdoutage.remote.rest.manager.BasePostcodeIOManager;
import uk.co.valvidor.wpdoutage.remote.rest.manager.FetchPostcodesManager;

/**
 * Allow the user to pick several postcodes for a location by tapping the map
 * and choosing a search radius around the tapped point
 *
 */
public class LocationAddMultiPostcodeActivity extends BaseActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, GoogleMap.OnMapClickListener,GoogleMap.OnMarkerClickListener,
        SeekBar.OnSeekBarChangeListener, BasePostcodeIOManager.RequestListener<List<UserLocationPostcodeItem>> {
    /**
     * Milliseconds setupMap waits for a location fix before noLocationRunnable shows the
     * no-location message and falls back to the UK view.
     */
    private static final long GPS_WAIT_DURATION = 3000;
    /**
     * Camera zoom used when centring on a single point.
     */
    private static final float AREA_ZOOM = 14.5f;
    /**
     * Child indices of viewSwitcher: the progress child is shown first and the content child once
     * the map fragment is committed.
     */
    private static final int PROGRESS_VIEW = 0;
    private static final int CONTENT_VIEW = 1;
    @BindView(R.id.slider_container)
    View sliderContainer;
    @BindView(R.id.guidance_view)
    TextView guidanceView;
    @BindView(R.id.view_switcher)
    ViewSwitcher viewSwitcher;

    /**
     * Location being edited; read from the launching intent and returned by storeResult, with its
     * postcode items replaced.
     */
    private UserLocation userLocation;

    /**
     * Null until onMapReady; most methods that touch the map assume it is set.
     */
    private GoogleMap map;


    private FusedLocationProviderClient fusedLocationProviderClient;
    private GoogleApiClient googleApiClient;
    private SupportMapFragment mapFragment;
    /**
     * The request codes separate the permission asked from onMapReady, which leads to setupMap,
     * from the one asked in onConnected, which leads only to setupUserLocation.
     */
    private static final int REQUEST_FINE_LOCATION_PERMISSION = 2902;
    private static final int REQUEST_ON_CONNECT_FINE_LOCATION_PERMISSION = 2903;
    /**
     * Radius circle and its 1 m centre spot, created together by drawCircle, so currentSpot is
     * non-null whenever currentCircle is.
     */
    private Circle currentCircle = null;
    private Circle currentSpot = null;
    /**
     * Radius in metres last drawn; displayPinsOnMap and
     * getSelectedLocationsAndPurgeUnselectedMarkers compare item distances against it.
     */
    private int currentCircleRadius = 0;
    /**
     * Slider maximum for the current fetch, also used as the fallback start radius in
     * getInitialRadius.
     */
    private int currentCircleMaxRadius = 0;
    /**
     * Centre of the circle; set by onMapClick before the fetch so that onProgressChanged can draw
     * around it.
     */
    private LatLng lastLocationPressed;
    /**
     * Results of the latest fetch awaiting confirm or cancel; processNewPins sets it back to null.
     */
    private List<UserLocationPostcodeItem> newPostcodes;
    @BindView(R.id.postcode_circle_slider)
    SeekBar postcodeCircleSlider;
    /**
     * Items kept from earlier confirmations; updateNumberOfActivePostcodes counts them and
     * onMarkerClick checks them for deselections.
     */
    private List<UserLocationPostcodeItem> confirmedPostcodes = new ArrayList<>();
    /**
     * Every marker currently on the map, each tagged with its UserLocationPostcodeItem; rebuilt
     * whenever the map is cleared.
     */
    private List<Marker> currentMarkers = new ArrayList<>();
    @BindView(R.id.postcode_count)
    TextView postcodeCountView;
    @BindView(R.id.not_covered_postcode_count)
    TextView notCoveredPostcodeCountView;
    @BindView(R.id.clear_points_button)
    Button clearPointsButton;
    /**
     * First item of the options menu, assigned in onCreateOptionsMenu; hidden while a selection is
     * pending.
     */
    private MenuItem doneMenuItem;

    @SuppressWarnings("unused")
    @OnClick(R.id.clear_points_button)
    public void onClearButtonsClicked(){
        // Nothing is cleared unless the user confirms the dialog; cancel just dismisses it.
        new AlertDialog.Builder(this, R.style.AlertDialogTheme)
                .setTitle(R.string.clear_points)
                .setMessage(R.string.clear_points_message)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(
                        android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                clearPoints();
                            }
                        })
                .show();
    }

    @SuppressLint("MissingPermission")
    @OnClick(R.id.add_location_button)
    public void addLocation(){
        // A successful task can still carry a null location, in which case
        // centerOnLocation(Location) does nothing; only a failed task shows the toast.
        fusedLocationProviderClient.getLastLocation()
                .addOnCompleteListener(this, new OnCompleteListener<Location>() {
            @Override
            public void onComplete(@NonNull Task<Location> task) {
                if (task.isSuccessful()) {
                    centerOnLocation(task.getResult());
                } else {
                    Toast.makeText(LocationAddMultiPostcodeActivity.this, R.string.no_current_location, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @NonNull
    @Override
    public String getScreenName() {
        return getString(R.string.title_add_location);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewSwitcher.setDisplayedChild(PROGRESS_VIEW);
        // The intent must carry a UserLocation; later methods call getLocations on it without a
        // null check.
        userLocation = (UserLocation) getIntent().getSerializableExtra("EXTRA_KEY_LOCATION");

        // A failed fragment transaction is only logged, which leaves the map callback
        // unregistered.
        try {
            mapFragment = new SupportMapFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.map_container, mapFragment)
                    .commit();
            viewSwitcher.setDisplayedChild(CONTENT_VIEW);
            mapFragment.getMapAsync(this);
        } catch (Exception e) {
            Log.e("WPDOutage", "Failed to add delayed map fragment, activity probably no longer exists", e);
        }

        postcodeCircleSlider.setOnSeekBarChangeListener(this);
        // The same tint multiplies the slider's track and thumb so they match the circle stroke
        // drawn on the map.
        int tintColor = ContextCompat.getColor(this, R.color.postcode_map_selector);
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(tintColor, PorterDuff.Mode.MULTIPLY);
        postcodeCircleSlider.getProgressDrawable().setColorFilter(colorFilter);
        postcodeCircleSlider.getThumb().setColorFilter(colorFilter);

        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // googleApiClient is created only in onMapReady, so it can still be null if the map never
        // became ready.
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
    }

    @Override
    public void onBackPressed() {
        // Storing before super.onBackPressed sets the result before the activity finishes.
        storeResult();
        super.onBackPressed();
    }

    private void storeResult(){
        // While the slider is visible a selection is pending; the stored locations then stay as
        // last confirmed and the unconfirmed picks are not written back.
        if(sliderContainer.getVisibility() != View.VISIBLE) {
            userLocation.setLocations(getSelectedLocationsAndPurgeUnselectedMarkers());
        }

        Intent intent = new Intent();
        intent.putExtra("EXTRA_KEY_LOCATION", userLocation);
        setResult(RESULT_OK, intent);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_multi_postcode, menu);
        // Index 0 assumes the Done action is the first item in the menu resource.
        doneMenuItem = menu.getItem(0);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.action_done){
            storeResult();
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void clearPoints(){
        // Assigning new lists leaves any list previously handed out untouched; the markers and
        // circles on the map go with map.clear().
        currentMarkers = new ArrayList<>();
        userLocation.setLocations(new ArrayList<UserLocationPostcodeItem>());
        confirmedPostcodes = new ArrayList<>();
        map.clear();
        // Recounts after emptying; with no confirmed items and no markers the count becomes zero.
        updateNumberOfActivePostcodes();
        guidanceView.setText(R.string.multi_postcode_starting_guidance);
        clearPointsButton.setVisibility(View.GONE);
    }

    @OnClick(R.id.confirm_postcode_additions)
    public void onConfirmPostcodeAdditions(){
        processNewPins(true);
    }

    @OnClick(R.id.cancel_postcode_additions)
    public void onCancelPostcodeAdditions(){
        processNewPins(false);
    }

    /**
     * Ends a pending selection. With storeData true, the selected in-radius picks plus the
     * still-selected confirmed items become the confirmed list; with false, the confirmed list is
     * kept as it was. Either way the map is wiped and redrawn from the confirmed list.
     */
    public void processNewPins(boolean storeData){
        if(storeData){
            // The purge walks currentMarkers, which hold both confirmed and new items, so this
            // replaces the confirmed list with every selected survivor.
            confirmedPostcodes = getSelectedLocationsAndPurgeUnselectedMarkers();
            for (UserLocationPostcodeItem confirmedPostcode : confirmedPostcodes) {
                confirmedPostcode.setConfirmed();
            }
        }
        sliderContainer.setVisibility(View.GONE);
        doneMenuItem.setVisible(true);
        // Passing true removes only the spot and drops the reference; the circle itself disappears
        // with map.clear() on the next line.
        removeMapCircle(true);
        map.clear();
        // map.clear() removed every marker, so the list is reset before displayPinsOnMap fills it
        // again.
        currentMarkers = new ArrayList<>();
        displayPinsOnMap(confirmedPostcodes);
        if(storeData){
            // Only a confirm updates userLocation; a cancel leaves it with its earlier list.
            userLocation.setLocations(confirmedPostcodes);
        }
        newPostcodes = null;
        zoomIntoLocations(userLocation.getLocations());
        // The clear button appears only when something is stored.
        if (userLocation.getLocations().size() > 0) {
            clearPointsButton.setVisibility(View.VISIBLE);
        }
        guidanceView.setText(R.string.multi_postcode_tap_guidance);
    }

    /**
     * Returns the selected items worth keeping and removes every other marker from both the map
     * and currentMarkers. An item survives if it is confirmed, or is a new selection whose
     * distance is null or below currentCircleRadius, and it must also be selected. For example,
     * with a 500 m radius a selected new item at 620 m is removed, as is an item at 300 m that the
     * user tapped to deselect.
     */
    private List<UserLocationPostcodeItem> getSelectedLocationsAndPurgeUnselectedMarkers() {
        List<UserLocationPostcodeItem> selectedLocations = new ArrayList<>();

        // The iterator's remove lets the list shrink during the walk without a
        // ConcurrentModificationException.
        Iterator<Marker> nonConfirmedMarkers = currentMarkers.iterator();
        while(nonConfirmedMarkers.hasNext()) {
            Marker nextMarker = nonConfirmedMarkers.next();
            UserLocationPostcodeItem item = (UserLocationPostcodeItem)nextMarker.getTag();
            if(item == null) {
                // displayPinsOnMap tags every marker it places, so an untagged one is treated as a
                // broken state.
                throw new RuntimeException("Null item: " + nextMarker.getTitle());
            }else if(item.getMarkerType().isConfirmed() ||(item.getMarkerType().isNewSelection()
                    && (item.getDistance() == null || item.getDistance() < currentCircleRadius))) {
                // Keep confirmed items and new items inside the current radius
                if(item.isSelected()) {
                    // Clearing the distance makes later radius checks treat the item as always
                    // inside, as in displayPinsOnMap's visibility test.
                    item.setDistance(null); // Clear distance info
                    selectedLocations.add(item);
                    continue;
                }
            }
            // Reached by unselected items and by unconfirmed ones outside the radius or of other
            // marker types.
            nextMarker.remove();
            nonConfirmedMarkers.remove();
        }
        return selectedLocations;
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        drawCircle(lastLocationPressed, progress);
        showMarkersInRadius(progress);
        updateNumberOfActivePostcodes();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Shows markers whose distance is null, which includes confirmed items, or strictly below the
     * radius; a marker at exactly the radius is hidden.
     */
    private void showMarkersInRadius( int radius) {

        List<UserLocationPostcodeItem> locationsInRadius = new ArrayList<>();

        // Hide any which lie outside the radius
        for(Marker nextMarker : currentMarkers) {
                UserLocationPostcodeItem item = (UserLocationPostcodeItem) nextMarker.getTag();
                if(item == null) {
                    throw new RuntimeException("Null item: " + nextMarker.getTitle());
                }
                boolean isVisible = item.getDistance() == null || item.getDistance() < radius;
                nextMarker.setVisible(isVisible);
                if(isVisible){
                    locationsInRadius.add(item);
                }
        }
    }

    @Override
    public void onSuccess(List<UserLocationPostcodeItem> postcodes) {
        mapView.setClickable(true);
        map.setOnMapClickListener(this);
        newPostcodes = postcodes;
        if (newPostcodes != null && newPostcodes.size() > 0) {
            // Marker types are set before the pins are drawn so each icon uses the right type.
            checkWPDCoverage();
            // The last item's distance is taken as the largest, so the slider maximum relies on
            // the results arriving nearest first; the cast truncates and 1 m is added, e.g.
            // 812.7 m gives 813, so that the farthest item, even a single one, lies inside.
            int maxRadius = (int)newPostcodes.get(postcodes.size() - 1).getDistance().doubleValue() + 1;
            currentCircleMaxRadius = maxRadius;
            postcodeCircleSlider.setMax(maxRadius);
            // setProgress fires onProgressChanged, which draws the circle and sets
            // currentCircleRadius before displayPinsOnMap uses it for marker visibility.
            int startRadius = getInitialRadius(postcodes);
            postcodeCircleSlider.setProgress(startRadius);
            sliderContainer.setVisibility(View.VISIBLE);
            // Clear and Done are hidden while the pick is pending; processNewPins shows Done
            // again.
            clearPointsButton.setVisibility(View.GONE);
            doneMenuItem.setVisible(false);
            zoomIntoLocations(newPostcodes);
            displayPinsOnMap(newPostcodes);
        } else {
            Toast.makeText(this, R.string.no_postcodes_in_area, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets each fetched item's marker type from whether its postcode prefix is covered, caching
     * each prefix's answer so a repeated prefix is looked up once; for example, ten items sharing
     * two prefixes need two lookups.
     */
    private void checkWPDCoverage() {

        HashMap<String, Boolean> checkedPrefixes = new HashMap<>();
        for (UserLocationPostcodeItem postcodeItem : newPostcodes) {
            String postcodePrefix = PostcodeSearcher.getFirstPart(postcodeItem.getFirstPostcode());
            Boolean result = checkedPrefixes.get(postcodePrefix);
            if (result == null) {
                result = PostcodeSearcher.isCoveredByWPD(postcodePrefix);
                checkedPrefixes.put(postcodePrefix, result);
            }

            final MarkerType status;
            if (result) {
                // Covered items holding one postcode get the single-selection type, and those
                // holding several get the multi-selection type.
                status = postcodeItem.getPostcodes().length == 1 ? MarkerType.NEW_SELECTION : MarkerType.NEW_MULTI_SELECTION;
            } else {
                status = MarkerType.NOT_COVERED_BY_WPD;
            }
            postcodeItem.setMarkerType(status);

        }
    }

    /**
     * Starts the radius at the distance of the item at index targetResultNo, truncated to whole
     * metres, when there are more results than that; otherwise it starts at the full maximum. For
     * example, with a target of 3 and 8 results nearest first, a fourth item at 412.9 m gives 412,
     * and because the visibility test is strict that item stays hidden until the slider moves.
     */
    private int getInitialRadius(List<UserLocationPostcodeItem> postcodes) {
        int targetResultNo = getResources().getInteger(R.integer.min_postcodes_before_expanding);
        if (postcodes.size() > targetResultNo) {
            return (int)postcodes.get(targetResultNo).getDistance().doubleValue();
        } else {
            return currentCircleMaxRadius;
        }
    }

    /**
     * Adds a marker per item, marks each item selected, and tags the item onto the marker so
     * clicks and counts can find it. Visibility uses currentCircleRadius, so items with no
     * distance, such as confirmed ones, always show.
     */
    private void displayPinsOnMap(List<UserLocationPostcodeItem> postcodes) {
        for (UserLocationPostcodeItem item : postcodes) {
            final MarkerOptions markerOptions = new MarkerOptions()
                    .position(new LatLng(item.getLatitude(), item.getLongitude()))
                    .icon(DisplayUtils.getBitmapDescriptor(this, item.getMarkerType().selectedDrawableResource))
                    .title(item.getPostcodesForDisplay())
                    .visible(item.getDistance() == null || item.getDistance() < currentCircleRadius);



            Marker marker = map.addMarker(markerOptions);

            // Every drawn item starts selected, including confirmed items redrawn after
            // processNewPins.
            item.setSelected(true);

            //Tag the item onto the marker for checking on click
            marker.setTag(item);

            currentMarkers.add(marker);

        }

        map.setOnMarkerClickListener(this);
        updateNumberOfActivePostcodes();
    }


    @Override
    public void onFailure() {
        // Restores map taps after a failed fetch; the slider stays hidden, so the user can simply
        // tap again.
        mapView.setClickable(true);
        map.setOnMapClickListener(this);
        Toast.makeText(this,"Failed getting postcodes", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only a single granted result counts; a denial leaves the camera unmoved and sets no map
        // click listener from this path.
        if(grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Permission granted
            if(requestCode == REQUEST_FINE_LOCATION_PERMISSION) {

                setupMap();
            } else if (requestCode == REQUEST_ON_CONNECT_FINE_LOCATION_PERMISSION) {
                setupUserLocation();
            }
        }
    }

    @SuppressLint("MissingPermission")
    private void setupUserLocation( ) {
        if(userLocation.getLocations().size() > 0){
            zoomIntoLocations(userLocation.getLocations());
        } else {
            fusedLocationProviderClient.getLastLocation().addOnCompleteListener(LocationAddMultiPostcodeActivity.this, new OnCompleteListener<Location>() {
                @Override
                public void onComplete(@NonNull Task<Location> task) {
                    if (task.isSuccessful()) {
                        centerOnLocation(task.getResult());
                    }else{
                        centerOnUk();
                    }
                }
            });
        }

    }

    /**
     * Root view of the map fragment; set in onMapReady and toggled clickable around each fetch.
     */
    private View mapView;

    @Override
    public void onMapReady(GoogleMap map) {
        this.map = map;
        mapView = mapFragment.getView();
        map.getUiSettings().setMapToolbarEnabled(false);

        // Location services connect asynchronously; onConnected then checks permission on its own,
        // separately from the check below.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        // Trigger connection to location data services
        // If we need permissions we'll get those first
        googleApiClient.connect();

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
                    REQUEST_FINE_LOCATION_PERMISSION);
        } else {
            setupMap();
        }
        // Shows the initial count, which is zero unless saved locations are drawn just after, and
        // drawing them recounts.
        updateNumberOfActivePostcodes();

        // Existing locations are treated as confirmed and drawn on entry, with or without the
        // permission.
        if(userLocation.getLocations().size() > 0){
            confirmedPostcodes = userLocation.getLocations();
            displayPinsOnMap(confirmedPostcodes);
            zoomIntoLocations(userLocation.getLocations());
        }
    }

    @SuppressLint("MissingPermission")
    private void setupMap() {
        map.setOnMapClickListener(this);
        // Any centerOnLocation with coordinates, or zoomIntoLocations, cancels this timeout;
        // otherwise after GPS_WAIT_DURATION it shows the no-location message and centres on the
        // UK.
        viewSwitcher.postDelayed(noLocationRunnable, GPS_WAIT_DURATION);
        setupUserLocation();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Either fine or coarse permission is enough here, but only fine permission is requested
        // when both are missing.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
                    REQUEST_ON_CONNECT_FINE_LOCATION_PERMISSION);
        } else {
            setupUserLocation();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.w("WPDOutage", "Connection suspended, code " +cause);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.w("WPDOutage", "Connection failed, code " +connectionResult);
    }

    private void fetchPostcodes(double latitude, double longitude) {
        // The request runs through FetchPostcodesManager and reports back to onSuccess or
        // onFailure on this activity.
        FetchPostcodesParams requestParams = new FetchPostcodesParams(latitude, longitude);
        FetchPostcodesManager postcodeManager = new FetchPostcodesManager(requestParams);
        postcodeManager.execute(this);
    }

    private void centerOnLocation(@Nullable Double latitude, @Nullable Double longitude) {
        // Cancels the pending no-location timeout; if either coordinate is null, the no-location
        // handling runs at once instead.
        viewSwitcher.removeCallbacks(noLocationRunnable);
        if(latitude != null && longitude != null) {

            LatLng latLng = new LatLng(latitude, longitude);
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, AREA_ZOOM));
        } else {
            handleNoGpsLocation();
        }
    }

    /**
     * Posted on viewSwitcher by setupMap and removed from it by centerOnLocation and
     * zoomIntoLocations.
     */
    private final Runnable noLocationRunnable = new Runnable() {
        @Override
        public void run() {
            handleNoGpsLocation();
        }
    };

    private void handleNoGpsLocation() {
        Toast.makeText(this, R.string.err_message_no_location_found, Toast.LENGTH_LONG).show();
        centerOnUk();
    }

    private void centerOnLocation(@Nullable Location location) {
        // A null location is ignored, which leaves any pending timeout to fire later.
        if(location != null) {
            centerOnLocation(location.getLatitude(), location.getLongitude());
        }
    }


    /**
     * Center on a view of the UK, for when there's no available location info
     */
    private void centerOnUk() {
        //Delay ensures map has entered correct view port when centering occurs
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LatLngBounds bounds = null;
                // The bounds span latitudes 48.5 to 60 and longitudes -10 to 3 with no padding;
                // the null check guards the map use after the 500 ms delay.
                if(map != null) {
                    bounds = new LatLngBounds(new LatLng(48.5,-10), new LatLng(60,3));

                    map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));}
            }
        }, 500);
    }

    private void centerOnBounds(final List<UserLocationPostcodeItem> locationList) {
        //Delay ensures map has entered correct view port when centering occurs
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A padding of 200 pixels keeps edge markers away from the screen border; a null
                // bounds falls back to the UK view.
                LatLngBounds bounds = UserLocation.getBoundingRectangle(locationList);
                if(bounds != null) {
                    map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200));
                }else{
                    centerOnUk();
                }
            }
        }, 500);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_location_multi_postcodes;
    }

    /**
     * Fetch the postcodes around the tapped point, unless new selections
     * are still waiting to be confirmed
     *
     * @param latLng - latlong
     */
    @Override
    public void onMapClick(LatLng latLng) {
        // While the slider shows, a tap only reminds the user to confirm or cancel first.
        if(sliderContainer.getVisibility() == View.VISIBLE){
            Toast.makeText(this, R.string.confirm_current_selections, Toast.LENGTH_SHORT).show();
        }else {
            // Map taps stay off until onSuccess or onFailure restores them, so only one fetch runs
            // at a time.
            mapView.setClickable(false);
            map.setOnMapClickListener(null);
            guidanceView.setText(R.string.multi_postcode_instruction);
            lastLocationPressed = latLng;
            fetchPostcodes(latLng.latitude, latLng.longitude);
        }
    }

    /**
     * Zoom into a series of locations; does nothing for an empty list
     * @param locationList
     */
    private void zoomIntoLocations(List<UserLocationPostcodeItem> locationList) {
        // A non-null list, even an empty one, cancels the no-location timeout; one item centres on
        // it at AREA_ZOOM, and more items are fitted to their bounds.
        if (locationList != null) {
            viewSwitcher.removeCallbacks(noLocationRunnable);
            if(locationList.size() == 1) {
                UserLocationPostcodeItem userLocation = locationList.get(0);
                centerOnLocation(userLocation.getLatitude(), userLocation.getLongitude());
            } else if (locationList.size() > 1) {
                centerOnBounds(locationList);
            }
        }
    }

    /**
     * Replaces the previous circle and centre spot with new ones at position; the radius is in
     * metres, and recording it in currentCircleRadius keeps the marker filters in step with what
     * is drawn.
     */
    private void drawCircle(LatLng position, int radius){
        if(map != null){
            removeMapCircle(false);

            currentCircleRadius = radius;
            CircleOptions circleOptions = new CircleOptions();
            circleOptions.center(position);
            circleOptions.radius(radius);
            circleOptions.strokeColor(ContextCompat.getColor(this, R.color.postcode_map_selector));
            circleOptions.strokeWidth(4);
            circleOptions.fillColor(ContextCompat.getColor(this, R.color.map_selector_bg));
            currentCircle = map.addCircle(circleOptions);


            CircleOptions spotOptions = new CircleOptions();
            spotOptions.center(position);
            spotOptions.strokeColor(ContextCompat.getColor(this, R.color.postcode_map_selector));
            spotOptions.strokeWidth(4);
            spotOptions.radius(1);
            spotOptions.fillColor(ContextCompat.getColor(this, R.color.postcode_map_selector));

            currentSpot = map.addCircle(spotOptions);


        }
    }

    /**
     * With isReset false both shapes are removed; with true only the spot is, which leaves the
     * circle to a following map.clear(). Either way currentCircle is nulled so the next call skips
     * removal.
     */
    private void removeMapCircle(boolean isReset) {
        if(currentCircle != null) {
            if(!isReset) {
                currentCircle.remove();
            }
            currentSpot.remove();
            currentCircle = null;
        }
    }


    @Override
    public boolean onMarkerClick(Marker marker) {
        UserLocationPostcodeItem item = (UserLocationPostcodeItem)marker.getTag();
        if(item == null) {
            throw new RuntimeException("Null item: " + marker.getTitle());
        }
        // Not-covered markers can't be toggled while new picks are pending; returning true still
        // consumes the click.
        boolean isNotCoveredMarker = sliderContainer.getVisibility() == View.VISIBLE
                && item.getMarkerType() == MarkerType.NOT_COVERED_BY_WPD;
        if (isNotCoveredMarker) {
            // If we're choosing new points to add, don't allow not covered points to be selected
            return true;
        }
        // Flips both the item's selected flag and the marker icon between its type's selected and
        // deselected drawables.
        item.setSelected(!item.isSelected());
        marker.setIcon(DisplayUtils.getBitmapDescriptor(this,
                item.isSelected() ? item.getMarkerType().selectedDrawableResource : item.getMarkerType().deselectedDrawableResource));
        updateNumberOfActivePostcodes();
        // With no pick pending, Done is shown only when at least one confirmed postcode has been
        // deselected; for example, one deselected item among five gives a count of 1 and shows it.
        if(sliderContainer.getVisibility() != View.VISIBLE) {
            int unselectedCount = 0;
            for (UserLocationPostcodeItem confirmedPostcode : confirmedPostcodes) {
                if (!confirmedPostcode.isSelected()) {
                    unselectedCount++;
                }
            }
            doneMenuItem.setVisible(unselectedCount > 0);
        }
        // Returning true consumes the click, so the map's default marker behaviour does not run.
        return true;
    }

    /**
     * Counts the postcodes of selected confirmed items plus those of visible markers that are
     * selected new selections; visible not-covered markers are counted separately. For example,
     * confirmed items of 2 and 3 postcodes and a visible new item of 1 give 6.
     */
    public void updateNumberOfActivePostcodes()  {
        int count = 0;
        for (UserLocationPostcodeItem confirmedPostcode : confirmedPostcodes) {
            if (confirmedPostcode.isSelected()) {
                count += confirmedPostcode.getPostcodeCount();
            }
        }
        int notCoveredCount = 0;
        for(Marker marker: currentMarkers) {
            if(marker.isVisible()) {
                UserLocationPostcodeItem item = (UserLocationPostcodeItem) marker.getTag();
                if(item != null) {
                    if(item.isSelected() && item.getMarkerType().isNewSelection()) {
                        count += item.getPostcodeCount();
                    }
                    if(item.getMarkerType() == MarkerType.NOT_COVERED_BY_WPD) {
                        notCoveredCount += item.getPostcodeCount();
                    }
                }
            }
        }
        // The count chooses the plural form and is also the formatted argument.
        String countString = getResources().getQuantityString(R.plurals.postcode_count, count, count);
        postcodeCountView.setText(countString);
        // INVISIBLE rather than GONE keeps the view's space in the layout when there is nothing to
        // report.
        notCoveredPostcodeCountView.setVisibility(notCoveredCount > 0 ? View.VISIBLE : View.INVISIBLE);
        if (notCoveredCount > 0) {
            String notCoveredString = getResources().getQuantityString(R.plurals.not_covered_postcode_count, notCoveredCount, notCoveredCount);
            notCoveredPostcodeCountView.setText(notCoveredString);
        }
    }

}
