/*
 * Runs the app's main menu screen. On creation it starts the socket service, begins a network
 * check that repeats every 10 s and masks and disables the search controls while offline, and
 * shows the first-user dialog after a short delay. Each resume counts unread chat messages off the
 * main thread, recounts unread news, and fetches outage XML when none is held or the last fetch is
 * over 10 minutes old. Fetched outages are matched to saved locations' postcodes to fill the
 * incident banner. News arrives through the RequestListener callbacks of a manager started in
 * onStart, and most menu actions open the map screen with different extras.
 */
package uk.co.valvidor.wpdoutage.ui.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import uk.co.valvidor.wpdoutage.OutagesApplication;
import uk.co.valvidor.wpdoutage.R;
import uk.co.valvidor.wpdoutage.common.AppPreferences;
import uk.co.valvidor.wpdoutage.common.DateUtils;
import uk.co.valvidor.wpdoutage.common.KeyboardUtils;
import uk.co.valvidor.wpdoutage.common.NetworkUtils;
import uk.co.valvidor.wpdoutage.db.UserLocationDao;
import uk.co.valvidor.wpdoutage.db.chat.ChatMessageDao;
import uk.co.valvidor.wpdoutage.model.ChatMessage;
import uk.co.valvidor.wpdoutage.model.OutagesWrapper;
import uk.co.valvidor.wpdoutage.model.UserLocation;
import uk.co.valvidor.wpdoutage.postcode.PostcodeSearcher;
import uk.co.valvidor.wpdoutage.remote.rest.body.BaseParams;
import uk.co.valvidor.wpdoutage.remote.rest.manager.BaseManager;
import uk.co.valvidor.wpdoutage.remote.rest.manager.FetchNotificationsManager;
import uk.co.valvidor.wpdoutage.remote.rest.response.NewsItem;
import uk.co.valvidor.wpdoutage.remote.sockets.SocketService;
import uk.co.valvidor.wpdoutage.remote.xml.XmlRestClient;
import uk.co.valvidor.wpdoutage.remote.xml.response.Outage;
import uk.co.valvidor.wpdoutage.remote.xml.response.OutageData;
import uk.co.valvidor.wpdoutage.ui.dialogs.FirstUserJourneyDialog;
import uk.co.valvidor.wpdoutage.ui.views.MenuItemView;

public class MenuActivity extends BaseActivity implements BaseManager.RequestListener<List<NewsItem>> {

    /**
     * Marks the General Advice launch so onActivityResult can tell its result apart; a RESULT_OK
     * from that screen opens priority services.
     */
    private static final int GENERAL_ADVICE_REQUEST_CODE = 2673;
    @BindView(R.id.incident_count_container)
    View incidentCountContainer;
    @BindView(R.id.incident_count_label)
    TextView incidentCountLabel;
    @BindView(R.id.restoration_time_label)
    View restorationTimeLabel;
    @BindView(R.id.restoration_time_field)
    TextView restorationTimeField;
    @BindView(R.id.location_search_field)
    EditText locationSearchField;

    @BindView(R.id.network_connection_mask)
    View networkConnectionMask;

    @BindView(R.id.menu_header)
    ImageView menuHeader;

    @BindView(R.id.location_icon)
    View gpsIcon;

    @BindView(R.id.location_search_go)
    View searchBtn;

    @BindView(R.id.menu_item_news)
    MenuItemView newsItem;

    @BindView(R.id.menu_item_reports)
    MenuItemView menuReports;

    /**
     * Null until the first successful outage fetch. While it is null, each network check tick and
     * each resume asks for a new fetch.
     */
    private OutageData outageData;

    /**
     * Holds the last non-empty news list from onSuccess, or null before one arrives; it is passed
     * to the news screen and used for the unread badge.
     */
    private ArrayList<NewsItem> newsItemData;
    /**
     * Time of the last successful outage fetch. It is only compared when outageData is non-null,
     * so its starting value of 0 never decides a fetch alone.
     */
    private long lastRequestMs;
    private FetchNotificationsManager fetchManager;

    private static final long CONNECTION_CHECK_INTERVAL_MS = 10000;

    /**
     * Reposts itself on the mask view, so it runs about every 10 s. If a bound view is null it
     * returns without reposting, which ends the loop.
     */
    private final Runnable checkNetworkRunnable = new Runnable() {
        @Override
        public void run() {
            if (networkConnectionMask == null || incidentCountContainer == null) return;

            boolean isConnected = NetworkUtils.hasNetworkConnection();
            networkConnectionMask.setVisibility(isConnected ? View.GONE : View.VISIBLE);
            locationSearchField.setEnabled(isConnected);
            gpsIcon.setEnabled(isConnected);
            searchBtn.setEnabled(isConnected);

            // Retries only while no data is held. For example, a menu opened offline gets its
            // outages on the first tick after the connection returns.
            if (outageData == null && isConnected) {
                fetchIncidentsIfNeeded();
            }
            networkConnectionMask.postDelayed(this, CONNECTION_CHECK_INTERVAL_MS);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startService(new Intent(this, SocketService.class));
        // Posting instead of running at once lets the first check run after the current message,
        // once the bound views are in place.
        networkConnectionMask.post(checkNetworkRunnable);
        // The 650 ms delay lets the menu appear before the dialog; the isFinishing check keeps the
        // dialog off an activity that is already closing.
        new Handler().postDelayed(() -> {
            if (AppPreferences.isFirstInstall() && !isFinishing()) {
                FirstUserJourneyDialog.newInstance().show(getSupportFragmentManager(), "First User Dialog");
            }
        }, 650);

        try {
            UserLocationDao dao = new UserLocationDao(OutagesApplication.getContext());
            dao.getCount();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        fetchPostcodes();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A fresh manager is made on each start with this activity as listener; onDestroy detaches
        // the last one.
        fetchManager = new FetchNotificationsManager();
        fetchManager.execute(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The thread pool executor keeps this count from waiting behind other AsyncTasks queued on
        // the default serial executor.
        new FetchUnreadTotalCountTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Uses the stored list, so items marked read on the news screen lower the badge on return
        // without a new request.
        refreshNewsCount();
        fetchIncidentsIfNeeded();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This callback runs only for changes the activity handles itself, so the layout is not
        // inflated again; the header height is read again from resources, which may supply a
        // different value for the new configuration.
        float height = getResources().getDimension(R.dimen.menu_header_height);
        menuHeader.getLayoutParams().height = (int) height;
        menuHeader.requestLayout();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GENERAL_ADVICE_REQUEST_CODE && resultCode == RESULT_OK) {
            onPriorityClicked();
        }
    }

    /**
     * A badly formatted postcode goes straight to the not-found handler with no search; a
     * well-formed one is searched with this activity passed as the callback target.
     */
    private void launchMapActivityWithPostcode(String searchTag) {
        if (PostcodeSearcher.isValidFormat(searchTag)) {
            new PostcodeSearcher().search(searchTag, this);
        } else {
            onFoundNonExistentPostcode();
        }
    }

    @Override
    protected void onPostcodeActionReady() {
        Intent mapIntent = new Intent(this, CheckLocalAreaActivity.class);
        // The postcode is read again from the search field here instead of being handed over by
        // the search.
        mapIntent.putExtra("EXTRA_POST_CODE", locationSearchField.getText().toString());
        startActivityWithSegueAnimation(mapIntent);
    }

    /**
     * The map-launch helpers differ only in their extras: saved locations with their matched
     * outages, all outages, GPS, or none.
     */
    private void launchMapActivityWithIncidents(OutagesWrapper outagesWrapper) {
        Intent mapIntent = new Intent(this, CheckLocalAreaActivity.class);
        mapIntent.putExtra("EXTRA_SAVED_LOCATIONS", true);
        mapIntent.putExtra("EXTRA_INCIDENTS", outagesWrapper);
        startActivityWithSegueAnimation(mapIntent);
    }

    private void launchMapWithAllOutages(OutagesWrapper outagesWrapper) {
        Intent mapIntent = new Intent(this, CheckLocalAreaActivity.class);
        mapIntent.putExtra("EXTRA_INCIDENTS", outagesWrapper);
        mapIntent.putExtra("EXTRA_SHOW_ALL", true);
        startActivityWithSegueAnimation(mapIntent);
    }

    private void launchmapActivityWithGps() {
        Intent mapIntent = new Intent(this, CheckLocalAreaActivity.class);
        mapIntent.putExtra("EXTRA_USE_GPS", true);
        startActivityWithSegueAnimation(mapIntent);
    }

    private void launchMapActivity() {
        Intent mapIntent = new Intent(this, CheckLocalAreaActivity.class);
        startActivityWithSegueAnimation(mapIntent);
    }

    @OnClick(R.id.menu_item_map)
    void onMapClicked() {
        launchmapActivityWithGps();
    }

    @OnClick(R.id.menu_item_power_outage)
    void onPowerOutageClicked() {
        Intent intent = new Intent(this, ReportOutageActivity.class);
        startActivityWithSegueAnimation(intent);
    }

    @OnClick(R.id.menu_item_reports)
    void onReportsClicked() {
        Intent intent = new Intent(this, ViewReportListActivity.class);
        startActivityWithSegueAnimation(intent);
    }

    @OnClick(R.id.menu_item_power_cut_alarm)
    void onPowerCutAlarmClicked() {
        Intent intent = new Intent(this, PowerCutActivity.class);
        startActivityWithSegueAnimation(intent);
    }

    @OnClick(R.id.menu_item_general_advice)
    void onGeneralAdviceClicked() {
        Intent intent = new Intent(this, GeneralAdviceActivity.class);
        // Started for a result so that a RESULT_OK from General Advice can lead into priority
        // services through onActivityResult.
        startActivityForResult(intent, GENERAL_ADVICE_REQUEST_CODE);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    @OnClick(R.id.menu_item_locations)
    void onLocationsClicked() {
        Intent intent = new Intent(this, LocationListActivity.class);
        startActivityWithSegueAnimation(intent);
    }

    @OnClick(R.id.menu_item_contact)
    void onContactClicked() {
        Intent intent = new Intent(this, ContactActivity.class);
        startActivityWithSegueAnimation(intent);
    }

    @OnClick(R.id.menu_item_priority)
    void onPriorityClicked() {
        Intent intent = new Intent(this, PriorityServicesPagerActivity.class);
        startActivityWithSegueAnimation(intent);
    }

    @OnClick(R.id.menu_item_news)
    void newsClicked() {
        Intent intent = new Intent(this, NewsActivity.class);
        // newsItemData is null until news has loaded, so the extra may be null.
        intent.putParcelableArrayListExtra("EXTRA_NEWS_ITEMS", newsItemData);
        startActivityWithSegueAnimation(intent);
    }

    @OnClick(R.id.menu_item_info)
    void onInfoClicked() {
        FirstUserJourneyDialog.newInstance().show(getSupportFragmentManager(), "First User Dialog");
    }

    @OnClick(R.id.location_search_go)
    void onLocateByPostcodeClicked() {
        OutagesApplication application = (OutagesApplication) getApplication();
        application.sendTrackingEvent(getResources().getString(R.string.area_search_action), null);
        Log.d("WPDOutage", "Check your area search GA");
        launchMapActivityWithPostcode(locationSearchField.getText().toString());
    }

    @OnClick(R.id.image_menu_uk_icon)
    public void onUkIconClicked() {
        // Before the first successful fetch there is nothing to show, so the click only logs.
        if (outageData != null) {
            OutagesWrapper outagesWrapper = new OutagesWrapper(outageData.getAllOutages());
            launchMapWithAllOutages(outagesWrapper);
        } else {
            Log.e("WPDOutage", "Null outage data");
        }
    }

    @OnClick(R.id.location_icon)
    void onLocateByGpsClicked(){
        launchmapActivityWithGps();
    }

    @OnEditorAction(R.id.location_search_field)
    boolean onPostcodeEntered(TextView editText) {
        KeyboardUtils.hideKeyboard(editText);
        launchMapActivityWithPostcode(locationSearchField.getText().toString());
        // Returning true marks the editor action as handled.
        return true;
    }

    @OnTextChanged(R.id.location_search_field)
    void onPostcodeChanged() {
        handlePostcodeTextChange(locationSearchField);
    }

    private void fetchIncidentsIfNeeded() {
        // 600000 ms is 10 minutes. A resume 9 minutes after a fetch reuses the held data and only
        // redraws the banner, while one 11 minutes after triggers a new request.
        if (outageData == null || DateTime.now().getMillis() - lastRequestMs > 600000L) { //fetch every 10 mins
            BaseParams parameters = new BaseParams();
            // When the parameters are empty no request is sent and the banner is left as it was.
            if (!parameters.isEmpty()) {
                XmlRestClient.getApiService().getOutagesData(parameters, new Callback<OutageData>() {

                    @Override
                    public void success(OutageData outagesDataResponse, Response response) {
                        // The data is stored and timestamped before the banner is redrawn, because
                        // checkIncidentsCount reads outageData.
                        outageData = outagesDataResponse;
                        lastRequestMs = DateTime.now().getMillis();
                        checkIncidentsCount();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.e("WPDOutage", "Failure getting incidents", error);
                        // outageData is left as it was, so if nothing was held yet the network
                        // check keeps retrying every 10 s.
                        Toast.makeText(MenuActivity.this, R.string.err_message_no_internet_incidents, Toast.LENGTH_LONG).show();
                    }
                });
            }
        } else {
            checkIncidentsCount();
        }
    }

    /**
     * Builds three views of the matches: a map of each saved location to its outages, the
     * locations with at least one outage in most-recent-edit order, and a list of distinct outages
     * across all locations.
     */
    private void checkIncidentsCount() {
        final List<Outage> incidentList = new ArrayList<>();
        List<UserLocation> locationsThatHadIncidents = new ArrayList<>();
        Map<UserLocation, List<Outage>> incidents = new HashMap<>();
        List<UserLocation> locations = getSortedLocationList();

        if (outageData != null) {
            for (UserLocation location : locations) {
                // Locations without a postcode cannot be matched and are skipped.
                if (location != null && location.getPostCode() != null) {
                    List<Outage> incidentsForLocation = outageData.getOutagesMatchingPostcode(location.getPostCode());
                    incidents.put(location, incidentsForLocation);
                    if (!incidentsForLocation.isEmpty()) {
                        locationsThatHadIncidents.add(location);
                    }
                    for (Outage incident : incidentsForLocation) {
                        // contains compares with equals, so an outage covering two saved postcodes
                        // is counted once in the list sent to the map.
                        if (!incidentList.contains(incident)) {
                            incidentList.add(incident);
                        }
                    }
                }
            }
        }

        final boolean hasIncidents;
        hasIncidents = incidentList.size() > 0;
        // The restoration rows show whenever any saved location matched at least one outage.
        int visibility = hasIncidents ? View.VISIBLE : View.GONE;
        restorationTimeField.setVisibility(visibility);
        restorationTimeLabel.setVisibility(visibility);
        // The banner is hidden first and shown again for the newest location that has outages.
        incidentCountContainer.setVisibility(View.GONE);
        if (hasIncidents && locationsThatHadIncidents.size() > 0) {
            UserLocation userLocation = locationsThatHadIncidents.get(0);
            List<Outage> incidentsOnLocation = incidents.get(userLocation);

            if (incidentsOnLocation != null && incidentsOnLocation.size() > 0) {
                Outage incident = incidentsOnLocation.get(0);
                // The count covers only the newest matching location, not all locations. With 3
                // outages there, 3 picks the plural form and fills the placeholder; the
                // restoration time shown is that of the first of those outages.
                int incidentCount = incidentsOnLocation.size();
                String affectedAreas = getResources().getQuantityString(R.plurals.affected_areas_count, incidentCount, incidentCount);
                String label = getResources().getString(R.string.affected_area_notification, affectedAreas, userLocation.getLocationName());
                incidentCountLabel.setText(label);
                incidentCountContainer.setVisibility(View.VISIBLE);
                String restorationTime = incident.getEstimatedRestoreTime();
                restorationTimeField.setText(DateUtils.getDefaultLocalFormatter(restorationTime));
            }
        }

        // The listener is replaced on each redraw and captures this call's hasIncidents and
        // incidentList, so a click uses the latest match.
        incidentCountContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasIncidents) {
                    launchmapActivityWithGps();
                } else
                    launchMapActivityWithIncidents(new OutagesWrapper(incidentList));
            }
        });
    }

    private List<UserLocation> getSortedLocationList() {
        List<UserLocation> locations = new ArrayList<>();
        try {
            UserLocationDao dao = new UserLocationDao(OutagesApplication.getContext());
            locations.addAll(dao.getAll());
            //most recently edited first
            Collections.sort(locations, new Comparator<UserLocation>() {
                @Override
                public int compare(UserLocation lhs, UserLocation rhs) {
                    // The long difference is mapped to -1, 1 or 0 instead of being cast to int,
                    // which could overflow. For example, lhs 2000 and rhs 1000 give 1000, so the
                    // result is -1 and the more recent lhs sorts first.
                    long lhsMillis = lhs.getLastEdit().getMillis();
                    long rhsMillis = rhs.getLastEdit().getMillis();
                    long value = lhsMillis - rhsMillis;
                    if (value > 0) {
                        return -1;
                    } else if (value < 0) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
        } catch (SQLException e) {
            // If the DAO throws, the list is returned empty, so no location matches and the banner
            // stays hidden.
            Log.e("WPDOutage", "Failed to get user locations from DB");
        }
        return locations;
    }

    private void refreshNewsCount() {
        // With no news loaded the count stays 0, which clears the badge.
        int unreadCount = 0;
        if (newsItemData != null) {
            for (NewsItem item : newsItemData) {
                if (!AppPreferences.isNewsItemRead(item)) {
                    unreadCount = unreadCount + 1;
                }
            }
        }
        newsItem.setInfoCount(unreadCount);
    }

    @Override
    public void onSuccess(List<NewsItem> response) {
        // A null or empty response hides the news item entirely instead of showing a zero badge.
        if (response != null && response.size() > 0) {
            int unreadCount = 0;
            for (NewsItem item : response) {
                if (!AppPreferences.isNewsItemRead(item)) {
                    unreadCount = unreadCount + 1;
                }
            }
            if (unreadCount > 0) {
                newsItem.setInfoCount(unreadCount);
            }
            // The cast requires the manager to deliver an ArrayList; any other List type would
            // throw ClassCastException here.
            newsItemData = (ArrayList<NewsItem>) response;
            newsItem.setVisibility(View.VISIBLE);
            // Recomputes the badge from the stored list, and this also sets a count of zero.
            refreshNewsCount();
        } else {
            newsItem.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailure() {
        newsItem.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fetchManager != null) {
            // Detaching the listener and dropping the reference ends this activity's link to the
            // manager once it is destroyed.
            fetchManager.setListener(null);
            fetchManager = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_menu;
    }

    @NonNull
    @Override
    public String getScreenName() {
        return "Main menu";
    }

    /**
     * Counts chat messages the user has not read and shows the total on the reports menu item.
     */
    private class FetchUnreadTotalCountTask extends AsyncTask<Void, Void, Void> {

        /**
         * Written in doInBackground and read in onPostExecute. AsyncTask makes the background
         * write visible on the main thread.
         */
        private int count;

        @Override
        protected Void doInBackground(Void... params) {
            ChatMessageDao dao = new ChatMessageDao(OutagesApplication.getContext());
            // Reset on each run; if the DAO throws before the loop, the badge is set to 0.
            count = 0;
            try {
                List<ChatMessage> messages = dao.getAll();
                for (ChatMessage message : messages) {
                    if (!message.isReadByUser()) {
                        count = count + 1;
                    }
                }
            } catch (SQLException e) {
                Log.e("WPDOutage", "Failed to retrieve messages from DB", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            menuReports.setInfoCount(count);
        }
    }
}
