/*
 * Tests that the power-cut screen reacts to sticky battery broadcasts. The service is created by
 * hand, and its binder is registered with the shadow application so that the screen's bind
 * receives it. charger sends a battery broadcast and advances the main looper by a second.
 * latestNotification checks how many notifications have been posted and that the newest has a
 * channel. The order matters: the binder is registered first, the charger is plugged in, the
 * screen opens, and only then is the power cut and restored.
 */
package uk.co.valvidor.wpdoutage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.List;

import uk.co.valvidor.wpdoutage.R;
import uk.co.valvidor.wpdoutage.TestApp;
import uk.co.valvidor.wpdoutage.service.PowerCheckService;
import uk.co.valvidor.wpdoutage.ui.activities.PowerCutActivity;

@RunWith(RobolectricTestRunner.class)
public class PowerCutActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void unpluggingRaisesTheAlarmAndPluggingBackInPostsRestored() {
        // An empty media info for every data source lets the alarm's media player be prepared
        // under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // The system creates the bound service and hands its binder to the screen.
        Intent bind = new Intent(app, PowerCheckService.class);
        PowerCheckService service = Robolectric.buildService(PowerCheckService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), service.onBind(bind));
        // The charger is in before the screen opens, so the screen starts from a powered state.
        charger(true);
        TestApp.takeClicks();
        ActivityController<PowerCutActivity> screen = Robolectric.buildActivity(PowerCutActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        charger(false);
        AlertDialog alarm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alarm.isShowing());
        // The cut is the first notification, and its content intent reopens PowerCutActivity.
        Notification cut = latestNotification(1);
        assertEquals(app.getString(R.string.power_alarm_cut_detected), cut.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(PowerCutActivity.class.getName(), shadowOf(cut.contentIntent).getSavedIntent().getComponent().getClassName());

        charger(true);
        // Plugging back in dismisses the alarm and posts a second notification.
        assertFalse(alarm.isShowing());
        assertEquals(app.getString(R.string.power_alarm_restored), latestNotification(2).extras.getString(Notification.EXTRA_TITLE));

        // Power that drops and comes back within the alarm's short delay leaves no alarm.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        charger(true);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        screen.destroy();
        // Destroying the screen unbinds it, leaving no service connection.
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    /** The platform's sticky battery broadcast with the charger in or out. */
    private void charger(boolean plugged) {
        // The plugged extra is 0 when unplugged, meaning no power source.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, plugged ? BatteryManager.BATTERY_STATUS_CHARGING : BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged ? BatteryManager.BATTERY_PLUGGED_AC : 0));
        // One second of main-looper time runs the receivers and any delay the alarm has before it
        // shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The newest of the expected number of notifications, posted on an existing channel. */
    private Notification latestNotification(int expected) {
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(expected, posted.size());
        // The notification is looked up by ID, which the test takes to equal the count: the cut is
        // posted as 1 and the restore as 2.
        Notification latest = shadowOf(notifications).getNotification(expected);
        // The notification's channel must already exist on the manager.
        assertNotNull(notifications.getNotificationChannel(latest.getChannelId()));
        return latest;
    }
}
