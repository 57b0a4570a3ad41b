/*
 * Background task that saves one UserLocation off the main thread. It checks by id whether the row
 * exists and then updates it or inserts it. Only after a successful write does it set the
 * sync-locations flag in AppPreferences. A database error is logged, and the flag is left as it
 * was.
 */
package uk.co.valvidor.wpdoutage.db;

import android.os.AsyncTask;
import android.util.Log;

import java.sql.SQLException;

import uk.co.valvidor.wpdoutage.OutagesApplication;
import uk.co.valvidor.wpdoutage.common.AppPreferences;
import uk.co.valvidor.wpdoutage.model.UserLocation;

public abstract class PersistUserLocationBaseTask extends AsyncTask<Void, Void, Void> {

    private final UserLocation userLocation;

    public PersistUserLocationBaseTask(UserLocation userLocation) {
        this.userLocation = userLocation;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            UserLocationDao userLocationDao = new UserLocationDao(OutagesApplication.getContext());
            // Existence is checked by id first, so the same task can be used for new and already
            // stored locations.
            UserLocation current = userLocationDao.get(userLocation.getId());
            if (current != null) {
                userLocationDao.update(userLocation);
            } else {
                userLocationDao.add(userLocation);
            }

            // Reached only when the write succeeded, because an SQLException skips straight to the
            // catch.
            AppPreferences.setSyncLocations(true);
        } catch (SQLException e) {
            Log.e("WPDOutage", "Failed to retrieve User locations from DB", e);
        }
        return null;
    }

}
