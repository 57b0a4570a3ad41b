/*
 * Firebase calls `onNewToken` when the messaging token changes. The token is stored locally and
 * registered with the REST API through an asynchronous Retrofit callback. On success, the last
 * sent token and version code 189 are recorded. `InitialSetupTask.sendTokenIfNeeded` compares
 * these values to decide whether to skip registration.
 */
package uk.co.valvidor.wpdoutage.remote.gcm;

import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import uk.co.valvidor.wpdoutage.common.AppPreferences;
import uk.co.valvidor.wpdoutage.remote.rest.body.RegisterPushTokenParams;
import uk.co.valvidor.wpdoutage.remote.rest.request.RestClient;
import uk.co.valvidor.wpdoutage.remote.rest.response.DefaultResponse;

/**
 * Called by the system when a new <em>Firebase Cloud Messaging</em>
 * token has been generated.
 */
public class GcmTokenRefreshListenerService extends FirebaseMessagingService {

    @Override
    public void onNewToken(final String newToken) {
        // Save new token
        AppPreferences.setFcmToken(newToken);

        // The token was saved before this check, so an empty token still overwrites the stored
        // one. It then cannot equal the last sent token, which forces `InitialSetupTask` through
        // full setup.
        if (!TextUtils.isEmpty(newToken)) {
            // Update the push token
            final RegisterPushTokenParams params =
                new RegisterPushTokenParams(
                    new RegisterPushTokenParams.Data(newToken, "1.6.30"));

            // Registration completes later in the callback, and `onNewToken` returns immediately.
            RestClient.getApiService().registerPushToken(params, new Callback<DefaultResponse>() {
                @Override
                public void success(DefaultResponse o, Response response) {
                    AppPreferences.setLastSentToken(newToken);
                    // Together these two values mark registration as done. `InitialSetupTask`
                    // skips setup only when the stored token equals the last sent one and the
                    // version code is not below 189.
                    AppPreferences.setLastVersionCode(189);

                    Log.d("WPDOutage", "Successfully registered FCM token: " + newToken);
                }

                @Override
                public void failure(RetrofitError error) {
                    // Nothing is recorded on failure, so the stored and last sent tokens differ
                    // and the next `InitialSetupTask` run tries again.
                    Log.d("WPDOutage", "Failed to register FCM token");
                }
            });
        } else {
            Log.d("WPDOutage", "Got empty token back from FCM");
        }
    }
}
