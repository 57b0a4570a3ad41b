/*
 * Drives the app's messaging service with intents built the way Firebase delivers them, then
 * checks the posted notifications, the screens their content intents open, and token registration
 * with the stub server. deliver finds the service class by resolving ACTION_MESSAGING_EVENT within
 * the app's package, so it follows whichever service the manifest declares, and runs it through
 * Robolectric's create and startCommand. push adds that action, reads the notification posted
 * under the expected id from the shadow NotificationManager, and requires that the notification's
 * channel exists.
 */
package uk.co.valvidor.wpdoutage.remote.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

import uk.co.valvidor.wpdoutage.R;
import uk.co.valvidor.wpdoutage.TestApp;
import uk.co.valvidor.wpdoutage.common.AppPreferences;
import uk.co.valvidor.wpdoutage.ui.activities.SplashActivity;
import uk.co.valvidor.wpdoutage.ui.activities.SurveyActivity;

/** Pushes delivered as the device's messaging client does: to the app's one MESSAGING_EVENT service. */
@RunWith(RobolectricTestRunner.class)
public class WpdGcmListenerServiceTest {

    /**
     * Created for each test instance, after Robolectric has set up the application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    @Test
    public void aMessagePushPostsANotificationThatOpensTheSplash() throws Exception {
        // NOTIFICATION_CODE is the id expected for plain message pushes, and the message extra is
        // expected to become the notification text.
        Notification shown = push(new Intent().putExtra("message", "Power is back in BS1"), WpdGcmListenerService.NOTIFICATION_CODE);

        assertEquals("Power is back in BS1", shown.extras.getString(Notification.EXTRA_TEXT));
        // contentIntent is a PendingIntent; its shadow exposes the saved Intent, whose component
        // must be the splash screen.
        assertEquals(SplashActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aSurveyPushOpensTheSurveyWhoseButtonOpensItsUrl() throws Exception {
        // The survey extra is a JSON string whose url, button_title and text fields the survey
        // screen is expected to use.
        Notification shown = push(new Intent().putExtra("message", "Tell us how we did")
                .putExtra("survey", "{\"url\":\"https://example.org/survey\",\"button_title\":\"Start\",\"text\":\"Two minutes\"}"),
                WpdGcmListenerService.SURVEY_CODE);

        SurveyActivity survey = (SurveyActivity) TestApp.show(shadowOf(shown.contentIntent).getSavedIntent());
        assertEquals("Two minutes", ((TextView) survey.findViewById(R.id.text_survey)).getText().toString());
        Button button = survey.findViewById(R.id.button_survey);
        assertEquals("Start", button.getText().toString());
        button.performClick();
        // The button click is expected to start an activity whose data is the survey url, read
        // back through the application shadow.
        assertEquals("https://example.org/survey", shadowOf(app).getNextStartedActivity().getDataString());

        // Opened with no extras, the screen keeps its own button label.
        Button plain = TestApp.show(SurveyActivity.class).findViewById(R.id.button_survey);
        assertEquals(app.getString(R.string.survey_button), plain.getText().toString());
    }

    @Test
    public void aNewTokenIsRegisteredWithTheServer() throws Exception {
        // This test needs the stub server, so it starts the server itself; start returns at once
        // if the server is already running.
        TestApp.start();
        AtomicBoolean registered = new AtomicBoolean();
        new InitialSetupTask(() -> registered.set(true)).execute();
        TestApp.await(() -> registered.get() && AppPreferences.getLastSentToken() != null);

        // A new token arrives as ACTION_NEW_TOKEN with EXTRA_TOKEN; the service is expected to
        // send it on to the server and record it as the last sent token.
        deliver(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra(FirebaseMessagingService.EXTRA_TOKEN, "renewed-token"));

        TestApp.await(() -> "renewed-token".equals(AppPreferences.getLastSentToken()));
        assertEquals("renewed-token", TestApp.user(AppPreferences.getUserId()).get("pushToken").getAsString());
    }

    /** Delivers a data push and returns the notification it posts, on its channel, under the given id. */
    private Notification push(Intent data, int id) throws Exception {
        deliver(data.setAction(FirebaseMessagingService.ACTION_MESSAGING_EVENT));
        Notification shown = shadowOf(notifications).getNotification(id);
        assertNotNull(notifications.getNotificationChannel(shown.getChannelId()));
        return shown;
    }

    private void deliver(Intent intent) throws Exception {
        String name = app.getPackageManager().resolveService(
                new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).setPackage(app.getPackageName()), 0).serviceInfo.name;
        Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().startCommand(0, 1);
    }
}
