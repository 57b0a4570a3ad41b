/*
 * Robolectric tests for the saved-locations screens: the list, a location's details, the map
 * picker and the postcode list. Before each test, setUp registers through
 * OutageMapTest.registerWithCoverage and empties the local location table, and afterwards the main
 * looper runs any posted work. The first test goes from the list to the details and then to the
 * picker through forResult. It then runs the queued sync itself and checks what the server stored.
 * The other tests open the picker or the postcode list directly with a UserLocation in
 * "EXTRA_KEY_LOCATION" and read the same extra back from the screen's result intent.
 */
package uk.co.valvidor.wpdoutage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Consumer;

import uk.co.valvidor.wpdoutage.R;
import uk.co.valvidor.wpdoutage.TestApp;
import uk.co.valvidor.wpdoutage.common.AppPreferences;
import uk.co.valvidor.wpdoutage.db.UserLocationDao;
import uk.co.valvidor.wpdoutage.model.UserLocation;
import uk.co.valvidor.wpdoutage.model.UserLocationPostcodeItem;
import uk.co.valvidor.wpdoutage.remote.services.LocationsRefreshService;
import uk.co.valvidor.wpdoutage.ui.activities.LocationAddMultiPostcodeActivity;
import uk.co.valvidor.wpdoutage.ui.activities.LocationListActivity;
import uk.co.valvidor.wpdoutage.ui.activities.LocationPostcodeListActivity;

/** Saved locations (issue 10): the list, a location's details, the map picker and the postcode list. */
@RunWith(RobolectricTestRunner.class)
public class SavedLocationsTest {

    /**
     * The one application whose location service, permissions and started-activity queue the tests
     * drive.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        TestApp.start();
    }

    /** See OutageMapTest. */
    @After
    public void finishPostedWork() {
        // Runs work that a test left posted on the main looper, so it runs before the next test
        // starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() throws Exception {
        OutageMapTest.registerWithCoverage();
        new UserLocationDao(app).deleteAll(); // the database outlives a test in this JVM
    }

    @Test
    public void locationWithPostcodesPickedOnTheMapReachesTheServer() throws Exception {
        // The picker starts from this fix, and the wait below compares the camera's latitude with
        // it exactly.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.45452);
        fix.setLongitude(-2.58791);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        TestApp.takeClicks();
        ActivityController<LocationListActivity> list = Robolectric.buildActivity(LocationListActivity.class).setup();
        shadowOf(list.get()).clickMenuItem(R.id.action_add_location);
        // Paused while the detail screen is in front and resumed after the save, as when the
        // detail screen covers the list and then closes.
        list.pause();
        Activity detail = TestApp.nextScreen();
        ((EditText) detail.findViewById(R.id.location_detail_name)).setText("Home");
        ((EditText) detail.findViewById(R.id.location_detail_postcode)).setText("bs14dj");
        ((EditText) detail.findViewById(R.id.location_detail_house_number)).setText("12");

        detail.findViewById(R.id.location_detail_add_postcodes).performClick();
        forResult(detail, picker -> {
            GoogleMap map = OutageMapTest.googleMap(picker);
            TestApp.await(() -> map.getCameraPosition().target.latitude == fix.getLatitude());
            // Once the camera has settled, a click on the map view selects postcodes around it and
            // opens the slider with their count.
            OutageMapTest.mapView(picker).performClick();
            TestApp.await(() -> picker.findViewById(R.id.slider_container).isShown());
            assertEquals("6 postcodes selected", ((TextView) picker.findViewById(R.id.postcode_count)).getText().toString());
            picker.findViewById(R.id.confirm_postcode_additions).performClick();
            // Done finishes the picker with its result, which forResult checks and passes back to
            // the details screen.
            shadowOf(picker).clickMenuItem(R.id.action_done);
        });
        // The details screen shows the count of postcodes the picker returned.
        assertEquals("6 postcodes picked on the map",
                ((TextView) detail.findViewById(R.id.location_detail_postcode_count)).getText().toString());
        shadowOf(detail).clickMenuItem(R.id.location_detail_action_save);
        // Saving finishes the details screen, and the list is only resumed after that.
        TestApp.await(detail::isFinishing);

        list.resume();
        ListView rows = list.get().findViewById(R.id.location_listview);
        assertEquals(1, rows.getCount());
        // The saved location reached the database with all six picked postcodes.
        assertEquals(6, ((UserLocation) rows.getItemAtPosition(0)).getPostcodes().size());
        ((EditText) list.get().findViewById(R.id.first_name_field)).setText("Ann");
        list.pause();
        // The name typed in the list's field is written to the preferences on pause.
        assertEquals("Ann", AppPreferences.getUserFirstName());
        // The pause above should have queued a location sync, which is run here by hand.
        runQueuedLocationSync();

        // The sync flag must be cleared once the sync has run.
        assertFalse(AppPreferences.getSyncLocations());
        JsonObject sent = TestApp.user(AppPreferences.getUserId()).getAsJsonArray("locations").get(0).getAsJsonObject();
        assertEquals("Home", sent.get("name").getAsString());
        assertEquals("BS1 4DJ", sent.get("postcode").getAsString());
        assertEquals("12", sent.get("house_no").getAsString());
    }

    @Test
    public void pickerKeepsStoredPostcodesAfterTheFirstGrantAndAddsASingleResult() {
        // Starts with the permission denied, so the picker opens without the device's location and
        // is granted it later.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        UserLocationPostcodeItem stored = new UserLocationPostcodeItem("BS1 4ST", 51.45389, -2.59244);
        stored.setConfirmed();
        UserLocation home = location(stored);
        Activity picker = TestApp.show(new Intent(app, LocationAddMultiPostcodeActivity.class).putExtra("EXTRA_KEY_LOCATION", home));
        GoogleMap map = OutageMapTest.googleMap(picker);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // As on a device, the first request, made when the map was ready (2902), is answered; the
        // one made on connecting while it was pending was cancelled.
        picker.onRequestPermissionsResult(2902, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_GRANTED});

        // The user moves the map to Exeter, where one postcode lies within reach, and taps it.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(50.7236, -3.5275), 14.5f));
        OutageMapTest.mapView(picker).performClick();
        TestApp.await(() -> picker.findViewById(R.id.slider_container).isShown());
        // The count covers the stored, confirmed postcode as well as the one newly in reach.
        assertEquals("2 postcodes selected", ((TextView) picker.findViewById(R.id.postcode_count)).getText().toString());
        picker.findViewById(R.id.confirm_postcode_additions).performClick();

        // Back returns the result, with the stored postcode kept ahead of the added one.
        picker.onBackPressed();
        UserLocation result = (UserLocation) shadowOf(picker).getResultIntent().getSerializableExtra("EXTRA_KEY_LOCATION");
        assertEquals(Arrays.asList("BS1 4ST", "EX1 1AA"), result.getPostcodes());
    }

    @Test
    public void removingAPostcodeFromTheListKeepsTheRest() {
        // The first item holds two comma-separated postcodes, which the list shows as separate
        // rows; deleting the second row must keep its partner.
        UserLocation home = location(new UserLocationPostcodeItem("BS1 4DJ,BS1 4DL", 51.45452, -2.58791),
                new UserLocationPostcodeItem("BS1 4ST", 51.45389, -2.59244));
        Activity screen = TestApp.show(new Intent(app, LocationPostcodeListActivity.class).putExtra("EXTRA_KEY_LOCATION", home));
        ListView rows = screen.findViewById(R.id.postcodes_listview);
        // Makes the list build its child views, so that getChildAt can find the row labels.
        shadowOf(rows).populateItems();
        assertEquals("BS1 4DL", ((TextView) rows.getChildAt(1).findViewById(R.id.postcode_label)).getText().toString());
        shadowOf(rows).performItemClick(1);
        shadowOf(screen).clickMenuItem(R.id.action_delete);
        shadowOf(screen).clickMenuItem(R.id.action_save);

        UserLocation result = (UserLocation) shadowOf(screen).getResultIntent().getSerializableExtra("EXTRA_KEY_LOCATION");
        assertEquals(Arrays.asList("BS1 4DJ", "BS1 4ST"), result.getPostcodes());
        assertTrue(screen.isFinishing());
    }

    /**
     * Copies the items into an ArrayList, because Arrays.asList gives a fixed-size list that
     * screens adding or removing postcodes could not change.
     */
    private static UserLocation location(UserLocationPostcodeItem... items) {
        UserLocation location = new UserLocation();
        location.setLocations(new ArrayList<>(Arrays.asList(items)));
        return location;
    }

    /** Shows the screen that the caller started for a result, lets it be used, and hands its result back. */
    private void forResult(Activity caller, Consumer<Activity> use) {
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        // The same start is also queued on the application, so it is popped here too; otherwise it
        // would still be waiting there for a later check.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity screen = TestApp.show(started.intent);
        use.accept(screen);
        // The screen must have finished itself before its result is delivered.
        assertTrue(screen.isFinishing());
        // Delivers onActivityResult to the caller with the screen's result code and result intent.
        shadowOf(caller).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Runs the location sync work that the list queued with the job scheduler, as the system does. */
    private static void runQueuedLocationSync() throws Exception {
        // The list must have flagged a sync before it is run.
        assertTrue(AppPreferences.getSyncLocations());
        LocationsRefreshService service = Robolectric.buildService(LocationsRefreshService.class).create().get();
        // The method is looked up with getDeclaredMethod and made accessible, then invoked on this
        // thread with an empty intent instead of through the scheduler.
        Method work = LocationsRefreshService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(service, new Intent());
    }
}
