/*
 * Robolectric tests that drive the outage reporting screens against the test server that
 * TestApp.start brings up once for the class. Each test first calls register(), which registers a
 * user and loads the postcode coverage table, and then answers the questionnaire with answer(),
 * fills the form with type() and sends it. TestApp.nextScreen follows each screen the app starts.
 * The checks read the server's copy of the user's reports through serverReports() and the local
 * copy through OutageReportModelDao.
 */
package uk.co.valvidor.wpdoutage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicBoolean;

import uk.co.valvidor.wpdoutage.R;
import uk.co.valvidor.wpdoutage.TestApp;
import uk.co.valvidor.wpdoutage.common.AppPreferences;
import uk.co.valvidor.wpdoutage.db.OutageReportModelDao;
import uk.co.valvidor.wpdoutage.postcode.PostcodeSearcher;
import uk.co.valvidor.wpdoutage.remote.gcm.InitialSetupTask;
import uk.co.valvidor.wpdoutage.remote.rest.body.FetchPostcodeCoverageInfoParams;
import uk.co.valvidor.wpdoutage.remote.rest.manager.BaseManager;
import uk.co.valvidor.wpdoutage.remote.rest.manager.FetchPostcodeCoverageInfoManager;
import uk.co.valvidor.wpdoutage.remote.rest.response.FetchPostcodeCoverageInfoResponse;
import uk.co.valvidor.wpdoutage.ui.activities.ReportOutageActivity;
import uk.co.valvidor.wpdoutage.ui.activities.ReportSubmissionActivity;
import uk.co.valvidor.wpdoutage.ui.activities.ViewReportListActivity;

/** Reporting a power cut (issue 7): the questionnaire, the form and the no-access report. */
@RunWith(RobolectricTestRunner.class)
public class ReportOutageTest {

    /**
     * Runs once before any test, so all three tests share the one server and its stored users.
     */
    @BeforeClass public static void startServer() throws Exception { TestApp.start(); }

    /** A registered user with the coverage table, as the app has them after its first start. */
    static void register() {
        AtomicBoolean done = new AtomicBoolean();
        new InitialSetupTask(() -> done.set(true)).execute();
        // Waits for both the task's callback and the stored registration, so that later calls to
        // AppPreferences.getUserId find a registered user.
        TestApp.await(() -> done.get() && AppPreferences.hasUserRegistered());
        // onSuccess writes the coverage response into the postcode database, and onFailure does
        // nothing, so only the wait below notices a failed fetch.
        new FetchPostcodeCoverageInfoManager(new FetchPostcodeCoverageInfoParams(null)).execute(
                new BaseManager.RequestListener<FetchPostcodeCoverageInfoResponse>() {
                    @Override public void onSuccess(FetchPostcodeCoverageInfoResponse response) { PostcodeSearcher.updatePostcodeDB(response); }
                    @Override public void onFailure() { }
                });
        // The tests submit this postcode, so the wait holds them back until the coverage table
        // lists it.
        TestApp.await(() -> PostcodeSearcher.isCoveredByWPD("BS1 4DJ"));
    }

    /**
     * Reads the reports array from the current user's record as the test server holds it.
     */
    private static JsonArray serverReports() throws Exception {
        return TestApp.user(AppPreferences.getUserId()).getAsJsonArray("reports");
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void answer(Activity screen, boolean yes) {
        screen.findViewById(yes ? R.id.report_btn_positive : R.id.report_btn_negative).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // butterknife takes one click a frame
    }

    /**
     * Sends through the toolbar's menu item, as a tap on the send action would, since this form
     * has no send button of its own.
     */
    private static void send(Activity form) {
        ((Toolbar) form.findViewById(R.id.app_toolbar)).getMenu().performIdentifierAction(R.id.action_send_report, 0);
    }

    @Test
    public void formReportReachesTheServerAndGetsItsId() throws Exception {
        register();
        AppPreferences.setUserFirstName("Ann");
        AppPreferences.setUserLastName("Smith");
        TestApp.takeClicks();
        // setup() brings the activity up to resumed, and the controller is kept so that recreate()
        // can rebuild it later.
        ActivityController<ReportOutageActivity> controller = Robolectric.buildActivity(ReportOutageActivity.class).setup();
        Activity questions = controller.get();
        ImageView image = questions.findViewById(R.id.report_question_image);
        // Identifies the picture by the resource id its drawable was built from.
        assertEquals(R.drawable.questionnaire_intro, shadowOf(image.getDrawable()).getCreatedFromResId());
        answer(questions, false); // no danger
        answer(questions, true); // at the property
        answer(questions, false); // no prepayment meter
        answer(questions, true); // trips already checked
        // Four answers (no danger, at the property, no prepayment meter, trips checked) lead to
        // the power-cut screen.
        assertEquals(R.drawable.questionnaire_power_cut, shadowOf(image.getDrawable()).getCreatedFromResId());
        // recreate() destroys and rebuilds the activity, and the answer goes to the new instance,
        // so the questionnaire must keep its place across the rebuild.
        answer(controller.recreate().get(), true); // report, after the device turns

        Activity form = TestApp.nextScreen();
        // The form is prefilled from the stored first and last names joined by one space.
        assertEquals("Ann Smith", ((EditText) form.findViewById(R.id.submit_report_name)).getText().toString());
        // Typed in lower case without a space; the server later holds it as "BS1 4DJ", so the app
        // normalises it before sending.
        type(form, R.id.submit_report_postcode, "bs14dj");
        type(form, R.id.submit_report_house_number, "12");
        type(form, R.id.submit_report_phone_no, "01179123456");
        type(form, R.id.submit_report_comments, "No lights in the street");
        send(form);

        Activity list = TestApp.nextScreen();
        assertTrue(list instanceof ViewReportListActivity);
        // Success reaches the list screen as a boolean intent extra, which defaults to false when
        // missing.
        assertTrue(list.getIntent().getBooleanExtra("EXTRA_SUBMIT_SUCCESS", false));
        // The id the server gave the report must match the report id of one of the locally stored
        // reports.
        JsonObject sent = serverReports().get(0).getAsJsonObject();
        assertTrue(new OutageReportModelDao(list).getAll().stream()
                .anyMatch(stored -> sent.get("id").getAsString().equals(stored.getReportId())));
        assertEquals("BS1 4DJ", sent.get("postcode").getAsString());
        // "Standard" follows from answering no to the prepayment meter question.
        assertEquals("Standard", sent.get("meter_type").getAsString());
        assertTrue(sent.get("trips_checked").getAsBoolean());
    }

    @Test
    public void invalidFormSendsNothing() throws Exception {
        register();
        // Opens the form directly, skipping the questionnaire.
        Activity form = TestApp.show(new Intent(RuntimeEnvironment.getApplication(), ReportSubmissionActivity.class));
        // Counted before sending, because earlier tests may already have stored reports in the
        // same database.
        int stored = new OutageReportModelDao(form).getAll().size();
        type(form, R.id.submit_report_name, "Ann Smith");
        type(form, R.id.submit_report_postcode, "BS1 4DJ");
        type(form, R.id.submit_report_house_number, "12");
        // Ten digits without the leading zero that the valid numbers in the other tests have, so
        // the form must reject this field.
        type(form, R.id.submit_report_phone_no, "1179123456");
        send(form);
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(((EditText) form.findViewById(R.id.submit_report_phone_no)).getError());
        // Nothing may have been started, in particular no report list.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(stored, new OutageReportModelDao(form).getAll().size());
        assertEquals(0, serverReports().size());
    }

    @Test
    public void noAccessReportCarriesTheNearestPostcodeAndThePoint() throws Exception {
        register();
        // The map screen starts from this last known GPS fix, which lies away from the spot where
        // the cut is reported.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(50.7236);
        fix.setLongitude(-3.5275);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Activity questions = TestApp.show(new Intent(RuntimeEnvironment.getApplication(), ReportOutageActivity.class));
        answer(questions, false); // no danger
        // Answering no to access leads to the map screen instead of the form.
        answer(questions, false); // no access

        FragmentActivity map = (FragmentActivity) TestApp.nextScreen();
        // The first run asks for the location permission, which the user grants.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Robolectric shows no permission dialog, so the grant is set on the application and the
        // result is handed to the activity by hand.
        map.onRequestPermissionsResult(2902, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_GRANTED});
        // The empty loop pops every start queued so far, so the queue is empty before the confirm
        // click.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // The permission requests' intents.
        }
        SupportMapFragment fragment = (SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map_container);
        // Runs the posted work so that the fragment has its map before getMapAsync is called.
        shadowOf(Looper.getMainLooper()).idle();
        // The user drags the map from the device's fix onto the spot of the power cut.
        fragment.getMapAsync(googleMap -> googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(51.4545, -2.5879), 18)));
        shadowOf(Looper.getMainLooper()).idle();
        map.findViewById(R.id.button_confirm_location).performClick();

        Activity form = TestApp.nextScreen();
        // The map screen looks up the postcode nearest that point and passes it to the form as an
        // extra.
        assertEquals("BS1 4DJ", form.getIntent().getStringExtra("EXTRA_NEAREST_POSTCODE"));
        type(form, R.id.submit_report_name, "Ann Smith");
        type(form, R.id.submit_report_phone_no, "07700900123");
        type(form, R.id.submit_report_comments, "Street lights off");
        // This form is sent with its own button, not with the toolbar action.
        form.findViewById(R.id.button_submit_report).performClick();

        assertTrue(TestApp.nextScreen() instanceof ViewReportListActivity);
        JsonObject sent = serverReports().get(0).getAsJsonObject();
        assertEquals("BS1 4DJ", sent.get("postcode").getAsString());
        assertEquals(51.4545, sent.get("latitude").getAsDouble(), 1e-9);
        assertEquals(-2.5879, sent.get("longitude").getAsDouble(), 1e-9);
        // A no-access report is sent with access set to false.
        assertTrue(!sent.get("access").getAsBoolean());
    }
}
