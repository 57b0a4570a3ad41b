/*
 * Turns each incoming data map into at most one notification and then always asks the news screen
 * to reload. onMessageReceived reads the "message" and "survey" entries and tries to parse the
 * survey JSON with Gson. It then picks one of the two postNotification overloads: one opens
 * SplashActivity, the other opens SurveyActivity with the survey's fields as extras. Both
 * overloads post on one shared channel. Each uses its own code as both PendingIntent request code
 * and notification id, so a plain notification and a survey notification can be shown side by
 * side, while a newer one of the same kind replaces the older.
 */
package uk.co.valvidor.wpdoutage.remote.gcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import uk.co.valvidor.wpdoutage.R;
import uk.co.valvidor.wpdoutage.model.Survey;
import uk.co.valvidor.wpdoutage.ui.activities.NewsActivity;
import uk.co.valvidor.wpdoutage.ui.activities.SplashActivity;
import uk.co.valvidor.wpdoutage.ui.activities.SurveyActivity;

/**
 * Handles incoming Firebase data messages. A message with a title becomes a notification, with a
 * survey attached when the payload carries one. Every delivery then refreshes the news screen.
 * FCM hands every event to the one service that takes MESSAGING_EVENT, so new tokens reach
 * GcmTokenRefreshListenerService's onNewToken through this subclass.
 */
public class WpdGcmListenerService extends GcmTokenRefreshListenerService {

    /**
     * Key of the text shown in the notification body; the notification title itself always comes
     * from the notification_title string resource.
     */
    private static final String KEY_MESSAGE_TITLE = "message";
    /**
     * Key whose value, when present, is a JSON object parsed into a Survey.
     */
    private static final String KEY_SURVEY = "survey";

    /**
     * Request code and notification id for plain notifications, so a second plain message replaces
     * the first rather than stacking.
     */
    public static final int NOTIFICATION_CODE = 333;
    /**
     * Kept distinct from NOTIFICATION_CODE so the two kinds neither replace each other's
     * notification nor share a PendingIntent.
     */
    public static final int SURVEY_CODE = 9001;

    private static final String NOTIFICATION_CHANNEL_ID = "WPD_CHANNEL";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("WPDOutage", "Got GCM notification from WPD server: " + remoteMessage.getData());

        // Map.get returns null for a missing key, and TextUtils.isEmpty treats null and "" the
        // same.
        String title = remoteMessage.getData().get(KEY_MESSAGE_TITLE);
        String surveyExtras = remoteMessage.getData().get(KEY_SURVEY);
        if(!TextUtils.isEmpty(title)) {
            Gson gsonSurvey = new Gson();
            Survey s = null;
            if(!TextUtils.isEmpty(surveyExtras)){
            try {
                // Malformed JSON throws JsonSyntaxException, which is caught and leaves s null, so
                // the message still goes out as a plain notification.
                s = gsonSurvey.fromJson(surveyExtras, Survey.class);
            } catch (JsonSyntaxException e){
                Log.e("WPDOutage", "No survey");
            }
        }

            // For example, {message: "Power restored"} with no survey entry, or with a survey that
            // failed to parse, takes the plain branch.
            if(s != null){
                postNotification(title, s);
            } else {
                postNotification(title);
            }
        } else {
            Log.w("WPDOutage", "Received invalid notification with empty message, ignoring");
        }

        // Runs after every branch, including the ignored empty-message case.
        NewsActivity.refreshNewsItemsIfActive(this);
    }

    private void postNotification(String message) {
        Intent splashIntent = new Intent(this, SplashActivity.class);
        // FLAG_UPDATE_CURRENT reuses any pending intent already registered under NOTIFICATION_CODE
        // and replaces its extras.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this,
                        NOTIFICATION_CODE, splashIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notificationBuilder = null;

        // Notification channels exist only from API 26, so older devices build without a channel
        // id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.channel_name);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);

            // Creating a channel whose id already exists does not make a second channel, so
            // calling this on every message is harmless.
            mNotificationManager.createNotificationChannel(notificationChannel);
            notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), notificationChannel.getId());
        } else {
            notificationBuilder = new NotificationCompat.Builder(getApplicationContext());
        }

        // BigTextStyle lets long messages show in full when expanded; the content text alone is
        // shown collapsed.
        Notification notification = notificationBuilder.setSmallIcon(R.drawable.ic_launcher)
                .setColor(getResources().getColor(R.color.main_blue))
                .setContentTitle(getString(R.string.notification_title))
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .build();

        // Send notification
        mNotificationManager.notify(NOTIFICATION_CODE, notification);
    }

    private void postNotification(String message, Survey s){

        // Extras are looked up by these exact key strings, so renaming one here breaks the lookup
        // on the receiving side.
        Intent intent = new Intent(this, SurveyActivity.class);
        intent.putExtra("the_survey_url", s.getUrl());
        intent.putExtra("the_text_for_the_central_tv", s.getText());
        intent.putExtra("the_text_for_the_button", s.getButtonTitle());
        intent.putExtra("the_message_will be title", message);
        // With FLAG_UPDATE_CURRENT, a newer survey's extras replace those of the previous pending
        // intent; otherwise tapping would open the old survey.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this,
                        SURVEY_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The survey notification goes on the same channel as the plain one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Needed here too, because a survey may arrive before any plain notification has
            // created the channel.
            mNotificationManager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    getString(R.string.channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // NotificationCompat ignores the channel id on versions below API 26.
        Notification notification = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.black_survey)
                .setColor(getResources().getColor(R.color.main_blue))
                .setContentTitle(getString(R.string.notification_title))
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .build();

        // The survey notification is dismissed when the user taps it.
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        mNotificationManager.notify(SURVEY_CODE, notification);
    }
}
