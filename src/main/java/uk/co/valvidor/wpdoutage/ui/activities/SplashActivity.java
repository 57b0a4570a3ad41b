/*
 * Shows the launch screen while startup work runs, then opens MenuActivity. onCreate records the
 * start time, cancels all notifications and queries the user location count. It then runs
 * InitialSetupTask when Google Play Services are available, or calls finishedSetup at once when
 * they are not. finishedSetup waits out the rest of a minimum display time and then starts the
 * menu with a shared-element transition on the logo.
 */
package uk.co.valvidor.wpdoutage.ui.activities;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityOptionsCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import io.fabric.sdk.android.Fabric;

import java.sql.SQLException;

import org.joda.time.DateTime;

import uk.co.valvidor.wpdoutage.OutagesApplication;
import uk.co.valvidor.wpdoutage.R;
import uk.co.valvidor.wpdoutage.db.UserLocationDao;
import uk.co.valvidor.wpdoutage.remote.gcm.InitialSetupTask;

public class SplashActivity extends BaseActivity {

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Minimum time the splash stays visible, measured from the start time taken in onCreate.
     */
    private static final long MIN_SPLASH_SCREEN_MS = 1500l;
    private long startTime;

    private ImageView logo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash_screen;
    }

    @NonNull
    @Override
    protected String getScreenName() {
        return "Splash";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startTime = DateTime.now().getMillis();

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancelAll();

        try {
            UserLocationDao userLocationDao = new UserLocationDao(OutagesApplication.getContext());
            // The count itself is not used, and a SQLException is only printed.
            userLocationDao.getCount();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        fetchPostcodes();

        // Run the initial setup only when Google Play Services are available.
        if (checkPlayServices()) {
            new InitialSetupTask(this::finishedSetup)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else {
            Fabric.getLogger().e("SetupError", "Google Play Services not available, skipping registration");
            finishedSetup();
        }

        // logo is read only inside the delayed runnable, which runs after onCreate returns, so
        // assigning it last still sets it in time.
        logo = findViewById(R.id.image_splash_screen);
    }

    private void finishedSetup() {
        long currentTime = DateTime.now().getMillis();
        // For example, setup finishing 400 ms after start gives a delay of 1100 ms. Finishing at
        // 1700 ms gives -200, which is replaced by 500, so there is always a pause of at least 500
        // ms.
        long delay = MIN_SPLASH_SCREEN_MS - (currentTime - startTime);
        if (delay < 0) {
            delay = 500;
        }

        new Handler().postDelayed(() -> {
            Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
            ActivityOptionsCompat options = ActivityOptionsCompat.
                    makeSceneTransitionAnimation(SplashActivity.this, logo, "splashscreenlogo");

            try {
                // The transition bundle is passed only on Lollipop and later; older versions start
                // the activity plainly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    startActivity(intent, options.toBundle());
                } else {
                    startActivity(intent);
                }
            } catch  (IllegalArgumentException e) {
                // If starting the menu throws IllegalArgumentException, the error is logged and
                // the splash is finished without opening the menu.
                Log.e("WPDOutage", "Cannot start activity. SplashActivity has been paused ", e);
                SplashActivity.this.finish();
            }
        }, delay);
    }

    /**
     * Returns true only for SUCCESS. A recoverable error shows the Play Services error dialog; any
     * other error finishes the activity. Both cases return false, so onCreate still calls
     * finishedSetup.
     */
    private boolean checkPlayServices() {
        int cc = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (cc != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(cc)) {
                GooglePlayServicesUtil.getErrorDialog(cc, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i("WPDOutage", "This device is not supported.");
                finish();
            }

            return false;
        }

        return true;
    }
}
