/*
 * Runs a power cut alarm screen that tracks whether the device is on external power and alarms
 * when that power drops. The starting state comes from the sticky battery broadcast. Later changes
 * arrive as an app broadcast handled by PowerReceiver, which calls updateScreen only when the
 * state really flips. After its first call, updateScreen starts either the cut path (dialog,
 * notification and a sound repeated every seven seconds) or the restore path (stop the sound,
 * close the dialog, post a restored notification). PowerCheckService is bound in onCreate and
 * started once connected.
 */
package uk.co.valvidor.wpdoutage.ui.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.app.NotificationCompat;

import butterknife.BindView;

import java.text.DateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import uk.co.valvidor.wpdoutage.OutagesApplication;
import uk.co.valvidor.wpdoutage.R;
import uk.co.valvidor.wpdoutage.service.PowerCheckService;

public class PowerCutActivity extends BaseActivity {

    @BindView(R.id.layout)
    LinearLayout layout;
    @BindView(R.id.contentView)
    ScrollView scrollView;
    @BindView(R.id.power_cut_test_alarm)
    Button testAlarmButton;
    @BindView(R.id.power_status)
    ImageView powerStatus;
    @BindView(R.id.test_status)
    TextView testStatus;
    @BindView(R.id.notChargingInfoButton)
    Button notChargingInfoButton;
    @BindView(R.id.terms_and_conditions_button)
    TextView termsAndConditionsButton;
    /**
     * The first updateScreen() call only draws the starting state and never raises an alarm.
     */
    private boolean firstScreen = true;
    /**
     * True while the device is neither charging nor full. The delayed cut check reads it again, so
     * it must be updated before updateScreen runs.
     */
    private boolean notCharging = true;
    private long delay = 100; // delay in ms before reacting to a power change
    /**
     * At most one player is held; playSound stops and releases the old one before creating the
     * next.
     */
    private MediaPlayer mp;
    /**
     * Repeats the alarm sound during a cut. The dialog's OK button, a power return and onDestroy
     * cancel it.
     */
    private Timer timer;
    private PowerReceiver powerReceiver;
    /**
     * Last time the user touched this screen. A cut is tracked in analytics only when this is
     * older than the configured timeout.
     */
    private Date lastInteractedDate = new Date();
    private AlertDialog alertDialog;
    private PowerCheckService powerCheckService;
    /**
     * Counts posted notifications so each gets its own id and does not replace an earlier one.
     */
    private int currentNotificationID = 0;
    private static final String NOTIFICATION_CHANNEL_ID = "POWER_CUT_ALARM";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initializeScreen();

        // The test plays the sound once and shows the dialog, but starts no timer and sends no
        // notification. Resetting the interaction time keeps a cut within the timeout from being
        // tracked.
        testAlarmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSound();
                displayAlert();
                lastInteractedDate = new Date();
            }
        });

        notChargingInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastInteractedDate = new Date();
                startActivityWithSegueAnimation(new Intent(PowerCutActivity.this, NotChargingInfoActivity.class));
            }
        });

        notChargingInfoButton.setBackground(AppCompatResources.getDrawable(this, R.drawable.icon_help));
        // OR-ing in the underline flag keeps the paint flags already set.
        termsAndConditionsButton.setPaintFlags(termsAndConditionsButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        termsAndConditionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastInteractedDate = new Date();
                startActivityWithSegueAnimation(new Intent(PowerCutActivity.this, PowerCutAlarmTermsAndConditions.class));
            }
        });

        powerReceiver = new PowerReceiver();
        // Only this app-defined action is handled here; the battery broadcast is read once at
        // start-up and not watched afterwards.
        registerReceiver(powerReceiver, new IntentFilter("uk.co.valvidor.wpdoutage.ACTION_POWER_SUPPLY_CHANGED"));

        // BIND_AUTO_CREATE creates the service if needed, and the connection below starts it.
        bindService(new Intent(this, PowerCheckService.class), serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lastInteractedDate = new Date();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (powerReceiver != null) {
            unregisterReceiver(powerReceiver);
        }

        // Cancelling stops a running alarm from playing sounds for a screen that is gone.
        if (timer != null) {
            timer.cancel();
        }

        unbindService(serviceConnection);
    }

    /**
     * Posts a high priority notification titled for a restore (stopping true) or a cut, with the
     * current date and time as text. Tapping it reopens this activity.
     */
    private void sendNotification(Boolean stopping) {

        String richNotificationTitle;
        if (stopping) {
            richNotificationTitle = getString(R.string.power_alarm_restored);
        } else {
            richNotificationTitle = getString(R.string.power_alarm_cut_detected);
            // Example: with a timeout of 30 seconds and a last touch 45,900 ms ago, integer
            // division gives 45, and 45 > 30 so the cut is tracked; exactly 30 is not.
            int ignoreInteractionTime = getResources().getInteger(R.integer.report_alarm_timeout_seconds);
            long millis = System.currentTimeMillis() - lastInteractedDate.getTime();
            int interactionInSeconds = (int) (millis / 1000);
            if (interactionInSeconds > ignoreInteractionTime) {
                OutagesApplication app = (OutagesApplication) getApplication();
                app.sendTrackingEvent(getResources().getString(R.string.analytics_power_cut_category), getResources().getString(R.string.analytics_power_cut_label));
            }
        }

        NotificationCompat.Builder richMessageBuilder;
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        DateFormat df = DateFormat.getDateTimeInstance();

        Date date = new Date();
        String formattedTimestamp = df.format(date);

        Bitmap icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_info);

        // From Android O a notification needs a channel; creating an existing one changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    getString(R.string.menu_item_power_cut_alarm), NotificationManager.IMPORTANCE_HIGH));
        }
        richMessageBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.power_test_alarm)
                .setLargeIcon(icon)
                .setContentTitle(richNotificationTitle)
                .setContentText(formattedTimestamp)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(formattedTimestamp))
                .setPriority(NotificationCompat.PRIORITY_MAX);

        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one pending
        // intent that opens this activity.
        richMessageBuilder.setContentIntent(
                PendingIntent.getActivity(this, 0, new Intent(this, PowerCutActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));


        Notification notification = richMessageBuilder.build();
        // Auto cancel removes the notification once it is tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        currentNotificationID++;
        // Ids run 1, 2, 3 and so on; when the counter reaches Integer.MAX_VALUE - 1, id 0 is used
        // for that notification.
        int notificationId = (currentNotificationID == Integer.MAX_VALUE - 1) ? 0 : currentNotificationID;
        notificationManager.notify(notificationId, notification);

    }


    private void initializeScreen() {

        // A null receiver returns the last sticky battery broadcast without registering anything.
        // A missing status reads as -1, which counts as not charging.
        Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // Only charging or full counts as powered; discharging, not charging and unknown all set
        // notCharging.
        notCharging = !(status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL);

        // firstScreen is still true here, so this call only paints the starting state.
        updateScreen();
        testStatus.setVisibility(View.INVISIBLE);
    }

    private void playSound() {
        // Any playing sound is stopped and released before replacement, so two alarms never
        // overlap and no player is left behind.
        if (mp != null) {
            mp.stop();
            mp.release();
        }
        // A player created from a raw resource comes back already prepared, so start can follow at
        // once.
        mp = MediaPlayer.create(PowerCutActivity.this, R.raw.power_cut_alarm_sound);
        mp.start();
    }

    private void displayAlert() {
        // A dialog already on screen is kept, so repeated cuts or test taps never stack dialogs.
        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PowerCutActivity.this);

        alertDialogBuilder.setTitle(R.string.power_cut_dismiss_alarm);
        alertDialogBuilder.setCancelable(true);

        alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // OK stops the current sound and the repeating timer. The stopped player stays
                // until the next playSound releases it.
                if (mp != null) {
                    mp.stop();
                }
                dialog.cancel();
                if (timer != null) {
                    timer.cancel();
                }
            }

        });

        alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }

    /**
     * Waits delay ms, then raises the full alarm unless the state changed or the activity was
     * destroyed meanwhile.
     */
    private void powerGoingOff() {

        // The handler uses the calling thread's looper; this is reached from onReceive on the main
        // thread, so the runnable runs there too.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Power may have come back, or the screen gone, during the delay.
                if (!notCharging || isDestroyed()) {
                    return;
                }

                displayAlert();
                sendNotification(false);

                // set up a timer to regularly play sound until one of the alerts is dismissed; a
                // timer of an earlier cut is stopped first
                if (timer != null) {
                    timer.cancel();
                }
                timer = new Timer();
                // The first sound comes after 10 ms, then one every 7000 ms at a fixed rate until
                // cancelled.
                timer.scheduleAtFixedRate(new TimerTask() {

                    @Override
                    public void run() {
                        // timer functions cannot access UI elements
                        PowerCutActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                playSound();
                            }
                        });
                    }

                }, 10, 7000);

            }

        }, delay);

    }

    /**
     * Sound, dialog and timer are stopped at once; only the restored notification waits for delay
     * ms.
     */
    private void powerReturning() {

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                sendNotification(true);

            }

        }, delay);

        if (mp != null) {
            mp.stop();
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    @NonNull
    @Override
    protected String getScreenName() {
        return getString(R.string.menu_item_power_cut_alarm);
    }

    @SuppressLint("ResourceAsColor")
    private void updateScreen() {
        // Every visual here depends on notCharging alone, so calling again with the same state
        // repaints the same screen.
        scrollView.setBackgroundResource(notCharging ? R.color.disconnected_start_bg : R.color.connected_end_bg);
        layout.setBackgroundResource(notCharging ? R.drawable.full_screen_disconnected_bg : R.drawable.full_screen_connected_bg);

        powerStatus.setImageResource(notCharging ? R.drawable.power_not_charging : R.drawable.power_connected);
        notChargingInfoButton.setVisibility(notCharging ? View.VISIBLE : View.GONE);

        if (firstScreen) {
            firstScreen = false;
        } else if (notCharging) {
            //power is now off
            powerGoingOff();
        } else {
            //power is now on
            powerReturning();
        }

    }

    @Override
    protected @LayoutRes
    int getLayoutId() {
        return R.layout.activity_power_cut;
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast to CommsServiceBinder gives direct access to the service object, which is
            // then told to start.
            PowerCheckService.CommsServiceBinder binder = (PowerCheckService.CommsServiceBinder) service;
            powerCheckService = binder.getService();
            powerCheckService.start();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            powerCheckService = null;
        }
    };

    private class PowerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as disconnected.
            boolean isConnected = intent.getBooleanExtra("uk.co.valvidor.wpdoutage.EXTRA_CONNECTED", false);
            //did the power status have a change?
            if (isConnected == notCharging) {
                notCharging = !isConnected;
                updateScreen();
            }
        }
    }

}
