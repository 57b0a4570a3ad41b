/*
 * Exercises MenuActivity against the stub server, covering the outage banner built from saved
 * locations and the first use dialog that collects the user's name and a location. Each test's
 * waits go through TestApp.await. await runs the main looper until network results and fragment
 * transactions have reached the views, so assertions see the final state.
 */
package uk.co.valvidor.wpdoutage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.joda.time.DateTime;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicBoolean;

import uk.co.valvidor.wpdoutage.OutagesApplication;
import uk.co.valvidor.wpdoutage.R;
import uk.co.valvidor.wpdoutage.TestApp;
import uk.co.valvidor.wpdoutage.common.AppPreferences;
import uk.co.valvidor.wpdoutage.db.UserLocationDao;
import uk.co.valvidor.wpdoutage.model.OutagesWrapper;
import uk.co.valvidor.wpdoutage.model.UserLocation;
import uk.co.valvidor.wpdoutage.remote.gcm.InitialSetupTask;
import uk.co.valvidor.wpdoutage.ui.activities.CheckLocalAreaActivity;
import uk.co.valvidor.wpdoutage.ui.activities.MenuActivity;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestApp.start();
    }

    @Test
    public void bannerNamesTheNewestLocationWithAnOutageAndOpensTheMapWithIt() throws Exception {
        AtomicBoolean registered = new AtomicBoolean();
        new InitialSetupTask(() -> registered.set(true)).execute();
        TestApp.await(registered::get);
        AppPreferences.setFirstInstall(false);
        UserLocationDao dao = new UserLocationDao(OutagesApplication.getContext());
        dao.deleteAll(); // the database outlives a test in this JVM
        // Home is the newer row, yet the expected label names Work, so the test relies on the stub
        // reporting an outage for BS1 4DJ only.
        dao.add(new UserLocation("BS1 4DJ", "1", "Work", DateTime.now().minusDays(1)));
        dao.add(new UserLocation("BS8 9ZZ", "2", "Home", DateTime.now()));

        MenuActivity menu = TestApp.show(MenuActivity.class);
        View banner = menu.findViewById(R.id.incident_count_container);
        // The banner stays hidden until the outage lookup returns, so the wait runs the main
        // looper until the banner shows.
        TestApp.await(() -> banner.getVisibility() == View.VISIBLE);

        assertEquals("1 power cut at Work", ((TextView) menu.findViewById(R.id.incident_count_label)).getText().toString());
        banner.performClick();
        Intent map = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CheckLocalAreaActivity.class.getName(), map.getComponent().getClassName());
        // The map intent carries the outages as a serializable OutagesWrapper extra, and its first
        // incident id must match the stub's.
        assertEquals("INCD-1001-a", ((OutagesWrapper) map.getSerializableExtra("EXTRA_INCIDENTS")).getOutageList().get(0).getIncidentId());
    }

    @Test
    public void firstUseDialogStoresTheNameAndLocationAndIsNotShownAgain() throws Exception {
        MenuActivity menu = TestApp.show(MenuActivity.class);
        DialogFragment[] shown = new DialogFragment[1];
        // The dialog comes in through a fragment transaction, so typing waits until the fragment,
        // its Dialog and the location page's name field all exist.
        TestApp.await(() -> (shown[0] = (DialogFragment) menu.getSupportFragmentManager().findFragmentByTag("First User Dialog")) != null
                && shown[0].getDialog() != null && shown[0].getDialog().findViewById(R.id.info_location_name_field) != null);
        Dialog dialog = shown[0].getDialog();
        type(dialog, R.id.info_first_name_field, "Ann");
        type(dialog, R.id.info_last_name_field, "Smith");
        dialog.findViewById(R.id.button_first_user_next).performClick();
        // Idling the main looper lets the dialog move to its next page before the location fields
        // are typed into.
        ShadowLooper.idleMainLooper();
        type(dialog, R.id.info_location_name_field, "Home");
        // Typed in lower case without a space; the saved row is expected to hold it as BS1 4DJ.
        type(dialog, R.id.info_location_postcode_field, "bs14dj");
        type(dialog, R.id.info_location_house_number_field, "12");
        // After three more presses, the dialog is expected to be gone and the entered data saved.
        for (int page = 1; page <= 3; page++) {
            dialog.findViewById(R.id.button_first_user_next).performClick();
            ShadowLooper.idleMainLooper();
        }

        // Rows of earlier tests in this JVM may remain, so the row is looked for by its values.
        UserLocationDao dao = new UserLocationDao(OutagesApplication.getContext());
        TestApp.await(() -> {
            try {
                // getAll may throw while the save is still under way, so an exception counts as
                // not found yet and the wait goes on.
                return dao.getAll().stream().anyMatch(l -> "Home".equals(l.getLocationName()) && "BS1 4DJ".equals(l.getPostCode()));
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals("Smith", AppPreferences.getUserLastName());
        assertEquals("Ann", AppPreferences.getUserFirstName());
        assertFalse(AppPreferences.isFirstInstall());
        // The tag lookup returns null once the dialog fragment has been dismissed.
        assertNull(menu.getSupportFragmentManager().findFragmentByTag("First User Dialog"));
    }

    private static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }
}
