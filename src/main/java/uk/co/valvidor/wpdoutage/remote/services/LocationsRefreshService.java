/*
 * Uploads the full list of saved user locations to the server in the background, but only while
 * the sync-locations preference is set and a network connection exists. Callers queue work through
 * the static enqueueWork, and onHandleWork reads every location from the database, maps each one
 * to a request entry and sends them in one call. It clears the preference once the server reports
 * success, so the flag marks locations that still need uploading between runs.
 */
package uk.co.valvidor.wpdoutage.remote.services;

import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

import uk.co.valvidor.wpdoutage.OutagesApplication;
import uk.co.valvidor.wpdoutage.common.AppPreferences;
import uk.co.valvidor.wpdoutage.common.NetworkUtils;
import uk.co.valvidor.wpdoutage.db.UserLocationDao;
import uk.co.valvidor.wpdoutage.model.UserLocation;
import uk.co.valvidor.wpdoutage.remote.rest.body.LocationsParams;
import uk.co.valvidor.wpdoutage.remote.rest.request.RestClient;

/**
 * JobIntentService implementation for sending the user's saved locations to the server.
 */
public class LocationsRefreshService extends JobIntentService {
    private static final String SERVICE_NAME = "uk.co.valvidor.wpdoutage.REFRESH_LOCATIONS";
    /**
     * Fixed job ID passed with every enqueue; JobIntentService expects one class to keep using the
     * same ID.
     */
    private static final int JOB_ID = 28929;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // The queued intent carries no data; both conditions are re-read on each run, so work
        // queued while offline or after a successful sync does nothing.
        if(AppPreferences.getSyncLocations() && NetworkUtils.hasNetworkConnection()) {

            UserLocationDao userLocationDao = new UserLocationDao(OutagesApplication.getContext());
            List<UserLocation> userLocationList;

            //Report the locations from our database
            try {
                userLocationList = userLocationDao.getAll();
            }catch(SQLException ex) {
                Log.e("WPDOutage", "Unable to read locations");
                // Returning here leaves the sync flag set, so a later enqueue tries again.
                return;
            }

            List<LocationsParams.LocationEntry> locationEntries = new ArrayList<>();
            for(UserLocation location : userLocationList) {
                locationEntries.add(new LocationsParams.LocationEntry(location));
            }
            LocationsParams params = new LocationsParams(locationEntries);

            try {
                if(RestClient.getApiService().setMyLocations(params).isSuccess()) {
                   // Only a successful response clears the flag; a failed response or any
                   // RetrofitError keeps it set for the next run, and network errors are not even
                   // logged.
                   AppPreferences.setSyncLocations(false);
                }
            }catch (RetrofitError e){
                if(!e.isNetworkError()) {
                    Log.e("WPDOutage", "Update locations error", e);
                }
            }
        }
    }

    public static void enqueueWork(){
        enqueueWork(OutagesApplication.getContext(), LocationsRefreshService.class, JOB_ID,
                new Intent()
        );
    }
}
