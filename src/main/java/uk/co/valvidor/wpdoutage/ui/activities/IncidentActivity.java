/*
 * Shows the details of one outage passed in as a serialized extra, and lets the user switch alerts
 * for that incident on or off. On create it fills the views, then reads the stored registration
 * from the local database on a background task. Only after that lookup completes does it set the
 * switch and begin reacting to it. A user toggle sends a register or deregister request: success
 * stores the new state in the database, while failure flips the switch back and shows a toast.
 * Outage data fetched by the base class replaces the shown outage when the incident id matches;
 * otherwise a dialog closes the screen.
 */
package uk.co.valvidor.wpdoutage.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;

import com.google.android.gms.maps.model.LatLng;
import com.squareup.picasso.Picasso;

import java.sql.SQLException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import uk.co.valvidor.wpdoutage.OutagesApplication;
import uk.co.valvidor.wpdoutage.R;
import uk.co.valvidor.wpdoutage.common.DateUtils;
import uk.co.valvidor.wpdoutage.db.IncidentRegistrationDao;
import uk.co.valvidor.wpdoutage.model.IncidentRegistration;
import uk.co.valvidor.wpdoutage.remote.rest.body.OutageNotificationsParams;
import uk.co.valvidor.wpdoutage.remote.rest.manager.BaseManager;
import uk.co.valvidor.wpdoutage.remote.rest.manager.DeregisterOutageNotificationsManager;
import uk.co.valvidor.wpdoutage.remote.rest.manager.RegisterOutageNotificationsManager;
import uk.co.valvidor.wpdoutage.remote.rest.response.DefaultResponse;
import uk.co.valvidor.wpdoutage.remote.xml.response.Outage;
import uk.co.valvidor.wpdoutage.ui.views.DataAccurateView;

public class IncidentActivity extends BaseFetchOutagesActivity {
    /**
     * The starting Intent must carry a Serializable Outage under this key, since onCreate uses the
     * outage without a null check.
     */
    static final String EXTRA_INCIDENT_OUTAGE = "EXTRA_INCIDENT_OUTAGE";

    @BindView(R.id.incident_reference_view)
    TextView incidentReferenceView;

    @BindView(R.id.incident_static_map_image)
    ImageView mapImage;

    @BindView(R.id.data_accuracy_timestamp)
    DataAccurateView dataAccuracyView;

    @BindView(R.id.incident_label_resolved_by_time)
    TextView restorationTimeView;

    @BindView(R.id.incident_label_resolved_by_date)
    TextView restorationDateView;

    @BindView(R.id.incident_label_areas_affected)
    TextView labelAreasAffected;

    @BindView(R.id.incident_label_number_affected)
    TextView labelNumberAffected;

    @BindView(R.id.incident_switch_send_alerts)
    SwitchCompat sendAlerts;

    @BindView(R.id.incident_heading_voltage)
    TextView voltageHeadingView;

    @BindView(R.id.incident_heading_voltage_info)
    TextView voltageInfoView;

    @BindView(R.id.incident_heading_reported_time)
    TextView reportedTimeView;

    @BindView(R.id.incident_heading_reported_date)
    TextView reportedDateView;

    /**
     * The outage on screen; displayOutagesData swaps in the fetched copy with the same incident
     * id.
     */
    private Outage outage;

    // Indicates whether switch change listener should do anything when invoked on state change.
    private boolean listenToSwitch = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();

            if (extras != null) {
                outage = (Outage) extras.getSerializable(EXTRA_INCIDENT_OUTAGE);
            }
        }

        updateDisplay();

        // The listener is attached while listenToSwitch is still false, so the setChecked made by
        // the registration lookup sends no request.
        sendAlerts.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (listenToSwitch) {
                    changeNotificationRegistration(checked);
                    // Disabling the switch and clearing the flag stop a second toggle from sending
                    // another request until the responder calls updateSwitchState.
                    sendAlerts.setEnabled(false);

                    // Ignore switch changes until the request has completed.
                    listenToSwitch = false;
                }
            }
        });

        // The database read runs on the thread pool, and onCompleted runs on the main thread, so
        // it may touch the switch; setChecked must come before the flag is set or it would fire a
        // request.
        new CheckRegistrationStatusTask(outage.getIncidentId(), new CheckRegistrationStatusTask.Callback() {
            @Override
            public void onCompleted(boolean checked) {
                sendAlerts.setChecked(checked);

                // All following changes to the switch state are due to user interaction.
                listenToSwitch = true;
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // The feed is checked at once, not only on the first 120 s poll.
        fetchIncidentsIfNeeded();
    }

    /**
     * Swaps in and shows the freshly fetched copy with the same incident id. If no copy matches, or
     * nothing was fetched, the user is told the outage has ended and the screen closes on OK.
     */
    @Override
    protected void displayOutagesData() {
        boolean validIncident = false;

        if (outageData != null) {
            for (Outage fetchedOutage : outageData.getAllOutages()) {
                // Ids are matched case-sensitively here, while the registration tasks compare
                // ignoring case; the loop stops at the first match.
                if (outage.getIncidentId().equals(fetchedOutage.getIncidentId())) {
                    validIncident = true;
                    this.outage = fetchedOutage;
                    updateDisplay();

                    break;
                }
            }
        }

        if (!validIncident) {
            // Shown both when outageData is null and when no fetched outage has this incident id;
            // only the positive button finishes the activity.
            new AlertDialog.Builder(this, R.style.AlertDialogTheme)
                    .setTitle(R.string.outage_no_longer_active_title)
                    .setMessage(R.string.outage_no_longer_active_message)
                    .setPositiveButton(R.string.return_to_map, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    })
                    .show();
        }
    }

    /**
     * Refills every view from the current outage and reloads the map; runs once on create and
     * again each time a fetch finds the incident. For example, a confirmedOff of 42 shows as "42".
     */
    private void updateDisplay() {
        final String postcodesString = outage.getPostcodesString();
        final String confirmedOffString = String.format("%d", outage.getConfirmedOff());
        // Estimated restore and start times come in as UTC values, and each is shown as a 24-hour
        // time and a day and month.
        final Date restorationTimeStamp = DateUtils.getDateFromUtc(outage.getEstimatedRestoreTime());

        incidentReferenceView.setText(outage.getIncidentId());
        restorationTimeView.setText(DateUtils.getFormatted24HourTime(restorationTimeStamp));
        restorationDateView.setText(DateUtils.getFormattedDayAndMonth(restorationTimeStamp, false));
        // The single isHighVoltage flag chooses both the heading and its explanatory text.
        voltageHeadingView.setText(outage.isHighVoltage() ? R.string.incident_heading_high_voltage : R.string.incident_heading_low_voltage);
        voltageInfoView.setText(outage.isHighVoltage() ? R.string.incident_info_high_voltage : R.string.incident_info_low_voltage);
        labelAreasAffected.setText(postcodesString);
        labelNumberAffected.setText(confirmedOffString);

        final Date reportedTimestamp = DateUtils.getDateFromUtc(outage.getStartTime());
        reportedTimeView.setText(DateUtils.getFormatted24HourTime(reportedTimestamp));
        reportedDateView.setText(DateUtils.getFormattedDayAndMonth(reportedTimestamp, false));

        requestStaticMap();
    }

    /**
     * The request carries the incident id and region; the responder remembers the requested state
     * so that success can persist exactly that state.
     */
    private void changeNotificationRegistration(boolean register) {
        String incidentId = outage.getIncidentId();
        OutageNotificationsParams params = new OutageNotificationsParams(
                new OutageNotificationsParams.Data(
                        incidentId,
                        outage.getRegion()
                )
        );

        if (register) {
            new RegisterOutageNotificationsManager(params).execute(new NotificationStateChangeResponder(incidentId, true));
        } else {
            new DeregisterOutageNotificationsManager(params).execute(new NotificationStateChangeResponder(incidentId, false));
        }
    }

    private void requestStaticMap() {
        LatLng latLng = outage.getLatLng();
        double latitude = latLng.latitude;
        double longitude = latLng.longitude;

        // The map is centred on the outage location, with a single marker placed there.

        String formattedLatLon = String.format("%.6f,%.6f", latitude, longitude);
        String centreCoords = "center=" + formattedLatLon;
        int zoom = 15;
        String zoomString = "zoom=" + Integer.toString(zoom);
        String picSize = "size=500x200";

        // The colour is written as six uppercase hex digits prefixed with 0x, the form the marker
        // style expects.
        String markerColor = String.format("0x%06X", 393385);
        // The doubled percent sign emits a literal "%7C", the URL-encoded "|" that separates the
        // marker style from its location.
        String marker1 = String.format("&markers=color:%s%%7C%.6f,%.6f", markerColor, latitude, longitude);

        // With scale=2 the Static Maps API returns twice the pixels of the 500x200 size, which is
        // 1000x400.
        String pictScale = "scale=2";
        String staticMapApiKey = "key=" + getString(R.string.google_maps_api_key);

        final String requestUrl = "https://maps.googleapis.com/maps/api/staticmap?"
                + centreCoords
                + "&" + zoomString
                + "&" + picSize
                + marker1
                + "&" + pictScale
                + "&" + staticMapApiKey;

        // A new Picasso instance is built on every call, and its listener only logs failed loads.
        Picasso.Builder builder = new Picasso.Builder(this);
        builder.listener(new Picasso.Listener() {
            @Override
            public void onImageLoadFailed(Picasso picasso, Uri uri, Exception e) {
                Log.d("WPDOutage", "Error map load - Exception: " + e.getMessage());
            }
        });
        builder.build().load(requestUrl).into(mapImage);

        // The accuracy timestamp is the time the request was issued, not the time the image
        // arrives.
        dataAccuracyView.setTimestamp(new Date());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_incident;
    }

    @Override
    @NonNull
    public String getScreenName() {
        return "Outage details";
    }

    /**
     * Static, so it holds no reference to the activity; it opens the DAO with the application
     * context. True adds one row for the incident. False deletes every row whose id matches
     * ignoring case, so duplicate rows all go. SQL errors are only logged.
     */
    private static class PersistRegistrationStatusTask extends AsyncTask<Void, Void, Void> {
        private final String incidentId;
        private final boolean checked;

        PersistRegistrationStatusTask(String incidentId, boolean checked) {
            this.incidentId = incidentId;
            this.checked = checked;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                IncidentRegistrationDao registrationDao = new IncidentRegistrationDao(OutagesApplication.getContext());
                List<IncidentRegistration> allRegistrations = registrationDao.getAll();

                if (checked) {
                    registrationDao.add(new IncidentRegistration(incidentId));
                } else {
                    for (IncidentRegistration incidentRegistration : allRegistrations) {
                        if (incidentId.equalsIgnoreCase(incidentRegistration.getIncidentId())) {
                            registrationDao.delete(incidentRegistration);
                        }
                    }
                }
            } catch (SQLException e) {
                Log.e("WPDOutage", "Failed to check registration status from DB");
            }

            return null;
        }
    }

    /**
     * Reports whether any stored row matches the incident id ignoring case. Because checked starts
     * false, an empty table, no match or an SQL error all report the incident as not registered.
     */
    private static class CheckRegistrationStatusTask extends AsyncTask<Void, Void, Void> {
        interface Callback {
            void onCompleted(boolean checked);
        }

        private final String incidentId;
        private final Callback callback;
        private boolean checked = false;

        CheckRegistrationStatusTask(String incidentId, Callback callback) {
            this.incidentId = incidentId;
            this.callback = callback;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                IncidentRegistrationDao registrationDao = new IncidentRegistrationDao(OutagesApplication.getContext());
                List<IncidentRegistration> allRegistrations = registrationDao.getAll();

                for (IncidentRegistration incidentRegistration : allRegistrations) {
                    if (incidentId.equalsIgnoreCase(incidentRegistration.getIncidentId())) {
                        checked = true;
                        break;
                    }
                }
            } catch (SQLException e) {
                Log.e("WPDOutage", "Failed to check registration status from DB");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Runs on the main thread once doInBackground returns.
            callback.onCompleted(checked);
        }
    }

    /**
     * An inner, non-static class so it can reach sendAlerts and listenToSwitch on the enclosing
     * activity.
     */
    private class NotificationStateChangeResponder implements BaseManager.RequestListener<DefaultResponse> {
        private final String incidentId;
        private final boolean checked;

        NotificationStateChangeResponder(String incidentId, boolean checked) {
            this.incidentId = incidentId;
            this.checked = checked;
        }

        @Override
        public void onSuccess(DefaultResponse defaultResponse) {
            // The local record is written only after the server accepts the change; the switch
            // already shows the requested state, so it is not flipped.
            new PersistRegistrationStatusTask(incidentId, checked).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            updateSwitchState(false);
        }

        @Override
        public void onFailure() {
            updateSwitchState(true);
        }

        private void updateSwitchState(boolean reportFailure) {
            if (reportFailure) {
                // Restores the state from before the user's toggle; listenToSwitch is still false
                // here, so this change sends no request.
                sendAlerts.setChecked(!sendAlerts.isChecked());

                Toast.makeText(IncidentActivity.this, R.string.err_message_alert_registration_failure, Toast.LENGTH_LONG).show();
            }

            // Re-enabling the switch and setting the flag together end the pause that started when
            // the user toggled.
            sendAlerts.setEnabled(true);

            // All following changes to the switch state are due to user interaction.
            listenToSwitch = true;
        }
    }
}
