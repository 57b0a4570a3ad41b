/*
 * Keeps outage data on screen for a subclass in two ways. fetchIncidentsIfNeeded fetches on demand
 * but reuses data under a minute old. A background task, started in each onResume and cancelled in
 * onPause, requests fresh data every two minutes. Both paths store the data, stamp the request
 * time and call displayOutagesData, and both show the same toast on failure.
 */
package uk.co.valvidor.wpdoutage.ui.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.util.Date;

import org.joda.time.DateTime;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import uk.co.valvidor.wpdoutage.R;
import uk.co.valvidor.wpdoutage.remote.rest.body.BaseParams;
import uk.co.valvidor.wpdoutage.remote.xml.XmlRestClient;
import uk.co.valvidor.wpdoutage.remote.xml.response.OutageData;

abstract class BaseFetchOutagesActivity extends BaseActivity implements FetchOutagesListener {

    /**
     * 60000 ms, one minute: the age after which fetchIncidentsIfNeeded fetches again instead of
     * reusing outageData.
     */
    private static final long FETCH_INCIDENTS_TIMEOUT = 1000L * 60;
    /**
     * 120000 ms, two minutes: the sleep between background polls.
     */
    private static final long FETCH_INCIDENTS_REFRESH_TIMEOUT = 1000L * 120;

    protected OutageData outageData;
    private long lastRequestMs;

    private FetchOutageUpdatesTask fetchOutageUpdatesTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        fetchOutageUpdatesTask = new FetchOutageUpdatesTask(this);
        // Uses the thread pool rather than the default serial executor, so this endless sleeping
        // loop does not hold up other AsyncTasks such as the postcode update.
        fetchOutageUpdatesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (fetchOutageUpdatesTask != null) {
            // cancel(true) interrupts the sleeping thread, which ends the loop. A fresh task is
            // made on the next resume.
            fetchOutageUpdatesTask.cancel(true);
            fetchOutageUpdatesTask = null;
        }
    }

    @Override
    public void onSuccess(OutageData outageData) {
        this.outageData = outageData;
        // Date and DateTime both give epoch milliseconds, so this stamp compares directly with the
        // check in fetchIncidentsIfNeeded.
        lastRequestMs = new Date().getTime();
        displayOutagesData();
    }

    @Override
    public void onFailure() {
        Toast.makeText(this, R.string.err_message_no_internet_incidents, Toast.LENGTH_LONG).show();
    }

    protected void fetchIncidentsIfNeeded() {
        // For example, with the last request at 10:00:00, a call at 10:00:30 is 30000 ms later and
        // shows the cached data. A call at 10:01:01 is 61000 ms later and fetches again. Null data
        // always fetches.
        if (outageData == null || (DateTime.now().getMillis() - lastRequestMs > FETCH_INCIDENTS_TIMEOUT)) {
            XmlRestClient.getApiService().getOutagesData(new BaseParams(), new Callback<OutageData>() {
                @Override
                public void success(OutageData fetchOutageDetailsResponse, Response response) {
                    outageData = fetchOutageDetailsResponse;
                    lastRequestMs = DateTime.now().getMillis();
                    displayOutagesData();
                }

                @Override
                public void failure(RetrofitError error) {
                    Log.e("WPDOutage", "Error fetching incidents", error);
                    Toast.makeText(BaseFetchOutagesActivity.this, R.string.err_message_no_internet_incidents, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            displayOutagesData();
        }
    }

    protected abstract void displayOutagesData();

    private static class FetchOutageUpdatesTask extends AsyncTask<Void, OutageData, Void> {

        private FetchOutagesListener listener;

        FetchOutageUpdatesTask(FetchOutagesListener listener) {
            this.listener = listener;
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Each pass sleeps first, so the first poll comes two minutes after resume. The
            // request is asynchronous, so the loop does not wait for its reply.
            while (!isCancelled()) {
                try {
                    Thread.sleep(FETCH_INCIDENTS_REFRESH_TIMEOUT);
                } catch (InterruptedException e) {
                    // Interrupted by cancel(true): stop polling.
                    return null;
                }

                XmlRestClient.getApiService().getOutagesData(new BaseParams(), new Callback<OutageData>() {
                    @Override
                    public void success(OutageData data, Response response) {
                        // One value marks success in onProgressUpdate.
                        FetchOutageUpdatesTask.this.publishProgress(data);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        //onProgressUpdate runs on the UI thread. Inform the listener of the failure.
                        FetchOutageUpdatesTask.this.publishProgress(null, null);
                    }
                });
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(OutageData... values) {

            // A single non-null value means success. Two nulls from a failure, or a null success
            // body, both end in onFailure.
            if (values.length == 1 && values[0] != null) {
                listener.onSuccess(values[0]);
            } else {
                listener.onFailure();
            }
        }
    }


}
