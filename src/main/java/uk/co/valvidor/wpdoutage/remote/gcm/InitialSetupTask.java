/*
 * Runs first-launch and startup setup. On a background thread it creates the user with a blocking
 * API call if no user is registered, then makes sure the FCM token is registered. It continues
 * into starting the location refresh work and fetching the user's reports. Control passes through
 * chained listeners, in the order `sendTokenIfNeeded`, optional token request and registration,
 * `SentTokenListener`, then `FetchReportsManager`, which reports back to `onSuccess` or
 * `onFailure` on this object. The token request and registration complete through asynchronous
 * callbacks, so `Callback.onComplete` in `onPostExecute` can fire before them.
 */
package uk.co.valvidor.wpdoutage.remote.gcm;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.sql.SQLException;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

import uk.co.valvidor.wpdoutage.OutagesApplication;
import uk.co.valvidor.wpdoutage.common.AppPreferences;
import uk.co.valvidor.wpdoutage.db.OutageReportModelDao;
import uk.co.valvidor.wpdoutage.model.OutageReportModel;
import uk.co.valvidor.wpdoutage.remote.rest.body.FetchReportsParams;
import uk.co.valvidor.wpdoutage.remote.rest.body.RegisterPushTokenParams;
import uk.co.valvidor.wpdoutage.remote.rest.manager.BaseManager;
import uk.co.valvidor.wpdoutage.remote.rest.manager.FetchReportsManager;
import uk.co.valvidor.wpdoutage.remote.rest.request.RestClient;
import uk.co.valvidor.wpdoutage.remote.rest.response.CreateUserResponse;
import uk.co.valvidor.wpdoutage.remote.rest.response.DefaultResponse;
import uk.co.valvidor.wpdoutage.remote.rest.response.FetchReportsResponse;
import uk.co.valvidor.wpdoutage.remote.services.LocationsRefreshService;

/**
 * This asynchronous task covers the steps needed to initialise:
 *  - Creating the user and storing its id, key and secret where necessary
 *  - Requesting the FCM token and registering it with the REST API
 *  - Starting the location refresh service
 *  - Fetching the user's reports from the REST API
 */
public class InitialSetupTask extends AsyncTask<Void, Void, Void> implements BaseManager.RequestListener<FetchReportsResponse> {
    /**
     * This may be null: `onPostExecute` checks for that. It is also part of the skip test, so with
     * a null callback the token setup is never skipped.
     */
    private Callback callback;

    public InitialSetupTask(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The user is created at most when not yet registered. Any exception is logged and setup
        // continues with the token step regardless.
        if(!AppPreferences.hasUserRegistered()) {
            //user hasn't been created yet - do that now
            try {
                createUser();
                Log.d("WPDOutage", "Created user!");
            } catch (Exception e) {
                Log.d("WPDOutage", "Failed to create user", e);
            }
        }

        sendTokenIfNeeded(new SentTokenListener() {
            @Override
            public void onSentToken() {
                try {
                    // Locations are started before the report fetch. If `sendLocations` throws,
                    // the fetch is not sent and the error is only logged.
                    sendLocations();

                    //now we can send up the request to fetch the user reports from the API
                    new FetchReportsManager(new FetchReportsParams(
                            new FetchReportsParams.Data(""))).execute(InitialSetupTask.this);
                } catch (Exception e) {
                    Log.d("WPDOutage", "Failed to complete token refresh", e);
                }
            }
        });
        return null;
    }

    private void sendTokenIfNeeded(@NonNull final SentTokenListener sentTokenListener) {
        int lastVersionCode = AppPreferences.getLastVersionCode();
        // A stored version code below 189 clears the token. The stored token then cannot match the
        // last sent one, which forces full registration.
        if(189 > lastVersionCode) {
            // Token needs re-registering, too
            AppPreferences.setFcmToken(null);
        }

        String token = AppPreferences.getFcmToken();
        String lastRegisteredToken = AppPreferences.getLastSentToken();
        // The quick path needs a non-empty token equal to the last sent one and a non-null
        // callback. It then runs the continuation synchronously inside `doInBackground`.
        if(!TextUtils.isEmpty(token) && token.equals(lastRegisteredToken) && callback != null) {
            // Looks like we have everything needed for some quick skipping
            Log.d("WPDOutage", "Skipping token setup: " + token);
            sentTokenListener.onSentToken();
        } else {
            // Need to do full setup
            Log.d("WPDOutage", "Setting up token...");
            requestFcmToken(new GotTokenListener() {
                @Override
                public void onGotToken(String newToken) {
                    // Save new token
                    AppPreferences.setFcmToken(newToken);

                    // The new token was saved before this check, even when it is empty.
                    if (!TextUtils.isEmpty(newToken)) {
                        // Update the push token
                        final RegisterPushTokenParams params =
                                new RegisterPushTokenParams(
                                        new RegisterPushTokenParams.Data(newToken, "1.6.30"));

                        RestClient.getApiService().registerPushToken(params, new retrofit.Callback<DefaultResponse>() {
                            @Override
                            public void success(DefaultResponse o, Response response) {
                                // These are the same markers the listener service records, so the
                                // next run can take the quick path.
                                AppPreferences.setLastSentToken(newToken);
                                AppPreferences.setLastVersionCode(189);

                                Log.d("WPDOutage", "Successfully registered FCM token: " + newToken);
                                sentTokenListener.onSentToken();
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                Log.d("WPDOutage", "Failed to register FCM token");
                                // Both failure and an empty token still call the continuation, so
                                // locations and reports proceed without a registered token.
                                sentTokenListener.onSentToken();
                            }
                        });
                    } else {
                        Log.d("WPDOutage", "Got empty token back from FCM");
                        sentTokenListener.onSentToken();
                    }
                }
            });
        }
    }

    private void createUser() {
        // This is a synchronous Retrofit call, made off the main thread because it runs from
        // `doInBackground`. Network or parse failures surface as exceptions that `doInBackground`
        // catches.
        CreateUserResponse createUserResponse = RestClient.getApiService().createUser();

        AppPreferences.setUserId(createUserResponse.getData().getUserId());
        AppPreferences.setUserKey(createUserResponse.getData().getUserKey());
        AppPreferences.setUserSecret(createUserResponse.getData().getUserSecret());
    }

    private void requestFcmToken(@NonNull final GotTokenListener listener) {
        // The Play services task completes later, and its listener runs on the main thread.
        FirebaseInstanceId.getInstance().getInstanceId()
            .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                @Override
                public void onComplete(@NonNull Task<InstanceIdResult> task) {
                    // On failure the listener is not called, so neither locations nor reports are
                    // sent in this run.
                    if (!task.isSuccessful()) {
                        Log.w("WPDOutage", "getInstanceId failed", task.getException());
                        return;
                    }

                    // Get new Instance ID token
                    String token = task.getResult().getToken();

                    listener.onGotToken(token);
                }
            });
    }

    /**
     * Only enqueues the work and returns. The refresh itself happens in `LocationsRefreshService`.
     */
    private void sendLocations() {
        // Start up the location refresh service
        LocationsRefreshService.enqueueWork();
    }

    @Override
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);

        // The callback is optional, and `onComplete` runs on the main thread.
        if (callback != null) {
            callback.onComplete();
        }
    }

    @Override
    public void onSuccess(FetchReportsResponse fetchReportsResponse) {
        try {
            OutageReportModelDao reportsDao = new OutageReportModelDao(OutagesApplication.getContext());
            // All cached reports are loaded once and matched against each server report in a
            // nested loop.
            List<OutageReportModel> cachedReports = reportsDao.getAll();

            for(FetchReportsResponse.Report report : fetchReportsResponse.getReports()) {
                for(OutageReportModel cachedReport : cachedReports) {
                    // Reports are matched by id. Server reports without a cached copy are ignored,
                    // and cached reports absent from the response are left unchanged.
                    if(report.getId().equals(cachedReport.getReportId())) {
                        //this cached report corresponds to this server-side report, update it
                        cachedReport.setHouse(report.getHouse());
                        cachedReport.setName(report.getName());
                        cachedReport.setDescription(report.getDescription());
                        cachedReport.setStatus(report.getStatus());
                        cachedReport.setSubmitted(report.getSubmitted());

                        //save to disk
                        reportsDao.update(cachedReport);
                        // Only the first cached report with a matching id is updated.
                        break;
                    }
                }
            }
        } catch(SQLException exception) {
            // An `SQLException` stops the remaining updates, while rows already updated stay
            // saved.
            Log.w("WPDOutage", "Update cached reports failed", exception);
        }
    }

    @Override
    public void onFailure() {
        // Only logs the failure, leaving the cached reports as they were.
        Log.e("WPDOutage", "Failure fetching reports in initial setup task");
    }

    interface SentTokenListener {
        void onSentToken();
    }
    interface GotTokenListener {
        void onGotToken(String token);
    }

    public interface Callback {
        void onComplete();
    }
}
