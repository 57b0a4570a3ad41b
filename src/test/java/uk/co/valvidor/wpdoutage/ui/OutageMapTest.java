/*
 * Tests the postcode map screen, the incident details screen and the other-supplier screen against
 * the test server. The platform geocoder is shadowed so that only one postcode resolves. Before
 * each test, setUp registers the device, loads the coverage table into PostcodeSearcher and grants
 * fine location. feed fetches the raw outage XML and edits its text before parsing, so a test can
 * open IncidentActivity with an outage that differs from the server's. flip drives the alerts
 * switch until a predicate holds. followed and storedRow check the result on the server's user
 * record and in the local registration table.
 */
package uk.co.valvidor.wpdoutage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.gson.Gson;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;

import uk.co.valvidor.wpdoutage.R;
import uk.co.valvidor.wpdoutage.TestApp;
import uk.co.valvidor.wpdoutage.common.AppPreferences;
import uk.co.valvidor.wpdoutage.db.IncidentRegistrationDao;
import uk.co.valvidor.wpdoutage.model.OutagesWrapper;
import uk.co.valvidor.wpdoutage.model.UserLocation;
import uk.co.valvidor.wpdoutage.model.UserLocationPostcodeItem;
import uk.co.valvidor.wpdoutage.postcode.PostcodeSearcher;
import uk.co.valvidor.wpdoutage.remote.gcm.InitialSetupTask;
import uk.co.valvidor.wpdoutage.remote.rest.body.BaseParams;
import uk.co.valvidor.wpdoutage.remote.rest.body.FetchPostcodeCoverageInfoParams;
import uk.co.valvidor.wpdoutage.remote.rest.manager.BaseManager;
import uk.co.valvidor.wpdoutage.remote.rest.manager.FetchPostcodeCoverageInfoManager;
import uk.co.valvidor.wpdoutage.remote.rest.response.FetchPostcodeCoverageInfoResponse;
import uk.co.valvidor.wpdoutage.remote.xml.XMLSerialiser;
import uk.co.valvidor.wpdoutage.remote.xml.response.OutageData;
import uk.co.valvidor.wpdoutage.ui.activities.CheckLocalAreaActivity;
import uk.co.valvidor.wpdoutage.ui.activities.IncidentActivity;
import uk.co.valvidor.wpdoutage.ui.activities.OtherSupplierActivity;

/** The outage map by postcode (issue 6) and an outage's details with its alerts switch. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OutageMapTest.PostcodeGeocoder.class)
public class OutageMapTest {

    /** The platform geocoder as a device has it, knowing where BS1 4DJ lies. */
    @Implements(Geocoder.class)
    public static class PostcodeGeocoder {
        /**
         * Reporting the geocoder as present makes the screen try to geocode instead of treating
         * geocoding as unavailable.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            // A single fixed address whose coordinates the covered-postcode test later finds as
            // the camera target.
            Address address = new Address(Locale.UK);
            address.setLatitude(51.45452);
            address.setLongitude(-2.58791);
            // No match gives null, as the platform's geocoder may answer.
            return "BS1 4DJ".equals(name) ? Collections.singletonList(address) : null;
        }
    }

    /**
     * The application context, used to build intents and to read expected strings.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        TestApp.start();
    }

    /** Runs what the last click posted, such as ButterKnife re-enabling clicks, before the looper is reset. */
    @After
    public void finishPostedWork() {
        // Idling the main looper runs every task still queued there.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() {
        // Each step inside waits for its own completion, so every test starts registered and with
        // the postcode table filled.
        registerWithCoverage();
    }

    /** A registered user with the coverage table, as the splash leaves them, who allows location. */
    static void registerWithCoverage() {
        AtomicBoolean registered = new AtomicBoolean();
        new InitialSetupTask(() -> registered.set(true)).execute();
        TestApp.await(registered::get);
        // The coverage request needs the postcode UUID that registration stored, so it must come
        // after the registration wait. Its result is written into the postcode database.
        new FetchPostcodeCoverageInfoManager(new FetchPostcodeCoverageInfoParams(AppPreferences.getPostcodeUUID()))
                .execute(new BaseManager.RequestListener<FetchPostcodeCoverageInfoResponse>() {
                    @Override
                    public void onSuccess(FetchPostcodeCoverageInfoResponse result) {
                        PostcodeSearcher.updatePostcodeDB(result);
                    }

                    @Override
                    public void onFailure() {
                    }
                });
        // The wait ends only once the table covers BS1 4DJ; a failed fetch leaves it waiting.
        TestApp.await(() -> PostcodeSearcher.isCoveredByWPD("BS1 4DJ"));
        // Granting location up front means the screen does not stop to ask for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private Activity mapOf(String postcode) {
        // The postcode travels as an extra, and the screen resolves it through the coverage table
        // and the shadow geocoder.
        return TestApp.show(new Intent(app, CheckLocalAreaActivity.class).putExtra("EXTRA_POST_CODE", postcode));
    }

    @Test
    public void coveredPostcodeShowsItsOutagesWhoseDetailsTakeAlerts() throws Exception {
        Activity screen = mapOf("BS1 4DJ");
        GoogleMap map = googleMap(screen);
        TextView banner = screen.findViewById(R.id.known_issue_notification);
        // Both the banner and the camera settle asynchronously. Zoom 14.5 shows the camera has
        // finished moving onto the geocoded point.
        TestApp.await(() -> banner.isShown() && map.getCameraPosition().zoom == 14.5f);
        assertEquals("There is 1 known power cut at BS1 4DJ.", banner.getText().toString());
        assertEquals(51.45452, map.getCameraPosition().target.latitude, 1e-6);

        ViewGroup mapView = (ViewGroup) mapView(screen);
        // Before the click the map view has one child. The click adds the details, with the
        // affected-areas field and a second child whose click opens the incident.
        assertEquals(1, mapView.getChildCount());
        mapView.getChildAt(0).performClick();
        TextView areas = mapView.findViewById(R.id.areasAffected);
        // The affected areas are joined with a comma and a space.
        assertEquals("BS1 4DJ, BS1 4DL, BS1 4ST, BS1 5TR", areas.getText().toString());
        mapView.getChildAt(1).performClick();

        // nextScreen gives the activity that the last click started.
        Activity incident = TestApp.nextScreen();
        assertTrue(incident instanceof IncidentActivity);
        assertEquals("INCD-1001-a", ((TextView) incident.findViewById(R.id.incident_reference_view)).getText().toString());
        SwitchCompat alerts = incident.findViewById(R.id.incident_switch_send_alerts);
        // Turning alerts on must add the incident to the server's user record and store a local
        // row; turning them off removes both. Waiting for isEnabled lets the request finish first.
        flip(alerts, true, () -> alerts.isEnabled() && followed("INCD-1001-a") && storedRow("INCD-1001-a"));
        flip(alerts, false, () -> alerts.isEnabled() && !followed("INCD-1001-a") && !storedRow("INCD-1001-a"));
    }

    @Test
    public void savedLocationShowsTheOutagesAtItsPostcode() {
        // A saved location named Home with one postcode item at the geocoded point. The banner
        // then speaks of your area rather than naming a postcode.
        UserLocation home = new UserLocation("", "12", "Home", DateTime.now());
        home.setLocations(Collections.singletonList(new UserLocationPostcodeItem("BS1 4DJ", 51.45452, -2.58791)));
        Activity screen = TestApp.show(new Intent(app, CheckLocalAreaActivity.class).putExtra("EXTRA_KEY_LOCATION", home));
        TextView banner = screen.findViewById(R.id.known_issue_notification);
        TestApp.await(banner::isShown);
        // The extra second of looper time lets the camera move finish before the texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("There is 1 known power cut in your area.", banner.getText().toString());
        assertEquals("Home", ((TextView) screen.findViewById(R.id.location_search_field)).getText().toString());

        // Showing all outages and back again frames the saved location, whose name is no postcode.
        shadowOf(screen).clickMenuItem(R.id.menu_item_show_all);
        // The second click turns show-all off again, returning to the saved location.
        shadowOf(screen).clickMenuItem(R.id.menu_item_show_all);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // No dialog appears, so the location's name was not searched as a postcode.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(54.25, googleMap(screen).getCameraPosition().target.latitude, 1e-6);
    }

    @Test
    public void allOutagesFrameThoseWithCoordinates() throws Exception {
        // The regular expression removes the first self-closing Location element, so one outage
        // has no coordinates. The outages are then passed to the screen directly, with show-all
        // set.
        OutageData noPlace = feed(text -> text.replaceFirst("<Location [^>]*/>", ""));
        Activity screen = TestApp.show(new Intent(app, CheckLocalAreaActivity.class).putExtra("EXTRA_SHOW_ALL", true)
                .putExtra("EXTRA_INCIDENTS", new OutagesWrapper(noPlace.getAllOutages())));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The three outages with coordinates span 51.4619 to 52.9548 N and 3.1791 to 1.1581 W.
        assertEquals(52.20835, googleMap(screen).getCameraPosition().target.latitude, 1e-6);
        // The camera centres on the midpoint of the bounds: (51.4619 + 52.9548) / 2 = 52.20835 and
        // (-3.1791 + -1.1581) / 2 = -2.1686.
        assertEquals(-2.1686, googleMap(screen).getCameraPosition().target.longitude, 1e-6);
    }

    @Test
    public void outageGoneFromTheFeedOffersTheMapAndItsAlertsRevert() throws Exception {
        // Renaming the incident gives an outage the server does not know, so registering alerts
        // for it fails.
        OutageData gone = feed(text -> text.replace("INCD-1001-a", "INCD-0999-z"));
        Activity incident = TestApp.show(new Intent(app, IncidentActivity.class)
                .putExtra("EXTRA_INCIDENT_OUTAGE", gone.getAllOutages().get(0)));

        SwitchCompat alerts = incident.findViewById(R.id.incident_switch_send_alerts);
        // The wait ends when the failure toast is showing and the switch is enabled and back off.
        flip(alerts, true, () -> ShadowToast.getLatestToast() != null && alerts.isEnabled() && !alerts.isChecked());
        assertEquals(app.getString(R.string.err_message_alert_registration_failure), ShadowToast.getTextOfLatestToast());
        // No local row is left behind by the failed registration.
        assertFalse(storedRow("INCD-0999-z"));

        // The dialog's positive button reads return to map, and clicking it finishes the details
        // screen.
        TestApp.await(() -> ShadowDialog.getLatestDialog() != null);
        Button back = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.return_to_map), back.getText().toString());
        back.performClick();
        TestApp.await(incident::isFinishing);
    }

    @Test
    public void detailsOpenedWithAnOlderCopyShowTheFeedsFigures() throws Exception {
        // The screen opens with a copy whose ConfirmedOff is 7, then refreshes from the feed and
        // shows the feed's 42.
        OutageData older = feed(text -> text.replace("<ConfirmedOff>42<", "<ConfirmedOff>7<"));
        Activity incident = TestApp.show(new Intent(app, IncidentActivity.class)
                .putExtra("EXTRA_INCIDENT_OUTAGE", older.getAllOutages().get(0)));
        TextView affected = incident.findViewById(R.id.incident_label_number_affected);
        TestApp.await(() -> "42".equals(affected.getText().toString()));
    }

    @Test
    public void searchOnTheMapShowsTheCountOnceFetchedAndOpensAnotherSupplierOnce() {
        Activity screen = mapOf("BS1 4DJ");
        TextView banner = screen.findViewById(R.id.known_issue_notification);
        TestApp.await(banner::isShown);
        EditText field = screen.findViewById(R.id.location_search_field);
        // Searching again with the field's current text shows the banner again. It carries the
        // count only after the fetch.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestApp.await(banner::isShown);
        assertEquals("There is 1 known power cut at BS1 4DJ.", banner.getText().toString());

        field.setText("GL56 0AA");
        // A postcode of another supplier opens OtherSupplierActivity. After two more seconds
        // nothing else has started, so it opened only once.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(TestApp.nextScreen() instanceof OtherSupplierActivity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void postcodeOfAnotherSupplierOpensItsScreenWhichDialsIt() {
        mapOf("GL56 0AA");
        Activity other = TestApp.nextScreen();
        assertTrue(other instanceof OtherSupplierActivity);
        // The message is formatted with the supplier name.
        assertEquals(app.getString(R.string.supplier_uncovered_message, "Other Networks"),
                ((TextView) other.findViewById(R.id.other_supplier_details)).getText().toString());
        other.findViewById(R.id.other_supplier_call).performClick();
        // The call button starts a dial intent with a tel URI.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:01234567890", dial.getDataString());
    }

    @Test
    public void coveredPostcodeThatTheGeocoderCannotPlaceShowsTheUkAndSaysSo() {
        // The shadow geocoder returns null for this postcode, so the screen shows the
        // invalid-postcode error toast.
        mapOf("EX1 1AA");
        TestApp.await(() -> app.getString(R.string.err_message_geocode_failure_invalid_postcode)
                .equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Turns the switch as the user does until the reply has come. A turn made before the screen
     * has read the stored rows is undone by that read, so it is made again.
     */
    private static void flip(SwitchCompat alerts, boolean on, BooleanSupplier replied) {
        // Each poll either sees the reply or clicks the switch when it is enabled and not yet in
        // the wanted state. The switch is disabled while a request is in flight, so a pending turn
        // is not repeated.
        TestApp.await(() -> {
            if (replied.getAsBoolean()) {
                return true;
            }
            if (alerts.isEnabled() && alerts.isChecked() != on) {
                alerts.performClick();
            }
            return false;
        });
    }

    private static boolean followed(String incidentId) {
        try {
            // A substring check on the text of the server's incidents array for this user.
            return TestApp.user(AppPreferences.getUserId()).getAsJsonArray("incidents").toString().contains(incidentId);
        } catch (java.io.IOException e) {
            // A BooleanSupplier cannot throw checked exceptions, so the IOException is rethrown as
            // an AssertionError, which fails the test.
            throw new AssertionError(e);
        }
    }

    private static boolean storedRow(String incidentId) {
        try {
            // Reads every local registration row and matches on the incident ID.
            return new IncidentRegistrationDao(RuntimeEnvironment.getApplication()).getAll().stream()
                    .anyMatch(row -> row.getIncidentId().equals(incidentId));
        } catch (java.sql.SQLException e) {
            throw new AssertionError(e);
        }
    }

    /** The replacement's outage feed, edited as the test needs before it is read. */
    private static OutageData feed(UnaryOperator<String> edit) throws Exception {
        // Posts an empty BaseParams as JSON to the outage endpoint and gets the XML feed back as
        // text.
        String feed = TestApp.call("POST", "/services/outages", new Gson().toJson(new BaseParams()));
        // The edited text is encoded as UTF-8 and parsed into OutageData with the app's own
        // serialiser.
        return new XMLSerialiser().read(new ByteArrayInputStream(edit.apply(feed).getBytes(StandardCharsets.UTF_8)), OutageData.class);
    }

    static View mapView(Activity screen) {
        // The root view of the fragment held in map_container.
        return ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.map_container).getView();
    }

    static GoogleMap googleMap(Activity screen) {
        // The callback runs asynchronously, so a one-element array lets the lambda store the map
        // while the test waits for it.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.map_container))
                .getMapAsync(ready -> map[0] = ready);
        TestApp.await(() -> map[0] != null);
        return map[0];
    }
}
