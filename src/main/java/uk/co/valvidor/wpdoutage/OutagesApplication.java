package uk.co.valvidor.wpdoutage;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.annotation.Nullable;

import uk.co.valvidor.wpdoutage.db.WpdOutagesDatabase;

/**
 * The application. Keeps the application context for the static helpers, builds the Room database
 * that PostcodeSearcher reads through WpdOutagesDatabase.INSTANCE, and logs the screens and events
 * that the app tracks.
 */
public class OutagesApplication extends Application {

    private static final String TAG = "WPDOutage";

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        WpdOutagesDatabase.Companion.getAppDataBase(this);
    }

    public static Context getContext() {
        return context;
    }

    public void sendTrackingScreen(String screenName) {
        Log.i(TAG, "Screen: " + screenName);
    }

    public void sendTrackingEvent(String action, @Nullable String label) {
        Log.i(TAG, "Event: " + action + (label != null ? " (" + label + ")" : ""));
    }
}
