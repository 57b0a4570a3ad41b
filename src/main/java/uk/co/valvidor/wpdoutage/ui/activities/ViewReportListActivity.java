/*
 * Lists the user's outage reports from the local database, newest submission first, with each row
 * showing its location, last chat message, unread count and open or archived state. On resume it
 * sends any stored reports not yet sent, loads cached reports into uiSummaryList (the list the
 * adapter draws from), and asks the server for updates. onSuccess merges remote fields into
 * matching local rows, broadcasts the listed report ids and reloads the cache. Every redraw goes
 * through updateListviewData, which loads stored chat messages on a pool thread before sorting and
 * refreshing. A receiver registered in onCreate and removed in onDestroy triggers that redraw when
 * a message is posted.
 */
package uk.co.valvidor.wpdoutage.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.valvidor.wpdoutage.OutagesApplication;
import uk.co.valvidor.wpdoutage.R;
import uk.co.valvidor.wpdoutage.common.DateUtils;
import uk.co.valvidor.wpdoutage.db.OutageReportModelDao;
import uk.co.valvidor.wpdoutage.db.chat.FetchStoredMessagesTask;
import uk.co.valvidor.wpdoutage.model.ChatMessage;
import uk.co.valvidor.wpdoutage.model.OutageReportModel;
import uk.co.valvidor.wpdoutage.remote.rest.body.CreateReportParams;
import uk.co.valvidor.wpdoutage.remote.rest.body.FetchReportsParams;
import uk.co.valvidor.wpdoutage.remote.rest.manager.BaseManager;
import uk.co.valvidor.wpdoutage.remote.rest.manager.CreateReportManager;
import uk.co.valvidor.wpdoutage.remote.rest.manager.FetchReportsManager;
import uk.co.valvidor.wpdoutage.remote.rest.response.CreateReportResponse;
import uk.co.valvidor.wpdoutage.remote.rest.response.FetchReportsResponse;
import uk.co.valvidor.wpdoutage.ui.ChatMessageUiReceiver;

/**
 * The activity is both the listener for the report fetch and the comparator used by
 * Collections.sort, so both callbacks work on its own list and adapter.
 */
public class ViewReportListActivity extends BaseActivity implements BaseManager.RequestListener<FetchReportsResponse>, Comparator<OutageReportModel> {
    /**
     * Boolean extras from the launching screen: whether to show the new-report banner, and whether
     * its text reports success or failure.
     */
    static final String EXTRA_HAS_NEW_REPORT = "EXTRA_HAS_NEW_REPORT";
    static final String EXTRA_SUBMIT_SUCCESS = "EXTRA_SUBMIT_SUCCESS";

    /**
     * Child indexes of messageSwitcher: the report list itself, or the empty-state view shown when
     * there are no reports.
     */
    private static final int VIEW_REPORT_LIST = 0;
    private static final int VIEW_EMPTY_REPORTS = 1;

    @BindView(R.id.reports_listview)
    ListView reportsListview;
    @BindView(R.id.new_report_indicator)
    View newReportIndicator;
    @BindView(R.id.message_view_switcher)
    ViewSwitcher messageSwitcher;
    @BindView(R.id.report_notification_text)
    TextView notificationText;

    private boolean hasNewReport;
    private boolean submitSuccess;
    /**
     * Set only after a successful merge in onSuccess, so onResume repeats the server fetch until
     * one succeeds.
     */
    private boolean refreshed;
    /**
     * Only posted messages matter here: each one re-reads stored messages and redraws the rows,
     * while message list responses change nothing.
     */
    private final BroadcastReceiver actionReceiver = new ChatMessageUiReceiver() {
        @Override
        protected void onMessageListResponse(List<ChatMessage> responseList) {

        }

        @Override
        protected void onMessagePosted(ChatMessage message) {
            updateListviewData();
        }
    };

    private ReportsAdapter adapter;
    /**
     * This is the same list instance the adapter was built on. Code clears and refills it rather
     * than replacing it, so the adapter keeps drawing from it.
     */
    private List<OutageReportModel> uiSummaryList;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                hasNewReport = extras.getBoolean(EXTRA_HAS_NEW_REPORT, false);
                submitSuccess = extras.getBoolean(EXTRA_SUBMIT_SUCCESS, false);
            }
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("messagePosted");
        registerReceiver(actionReceiver, filter);

        newReportIndicator.setVisibility(hasNewReport ? View.VISIBLE : View.GONE);
        // The indicator is hidden after the timeout whether or not it was shown.
        newReportIndicator.postDelayed(new HideNotificationRunnable(newReportIndicator), NOTIFICATION_TIMEOUT_MS);
        notificationText.setText(submitSuccess ? R.string.report_submit_success_notification : R.string.report_submit_failure_notification);

        uiSummaryList = new ArrayList<>();
        adapter = new ReportsAdapter(this, uiSummaryList);
        reportsListview.setAdapter(adapter);
        refreshReportList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(actionReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unsent reports are queued first. The cached list is then shown at once, and the server
        // fetch runs only while no fetch has succeeded.
        checkReportQueue();
        fetchCachedReports();
        if (!refreshed) {
            refreshReportList();
        }
    }

    @OnClick(R.id.button_list_report_outage)
    public void reportOutage() {
        startActivityWithSegueAnimation(new Intent(this, ReportOutageActivity.class));
    }

    @OnItemClick(R.id.reports_listview)
    void onReportClicked(int position) {
        // The row's model goes to MessagingActivity under EXTRA_REPORT. putExtra accepts it only
        // because OutageReportModel is Serializable or Parcelable.
        OutageReportModel model = adapter.getItem(position);
        Intent intent = new Intent(this, MessagingActivity.class);
        intent.putExtra("EXTRA_REPORT", model);
        startActivityWithSegueAnimation(intent);
    }

    private void fetchCachedReports() {
        try {
            OutageReportModelDao dao = new OutageReportModelDao(OutagesApplication.getContext());
            List<OutageReportModel> summaries = dao.getAll();
            // clear and addAll keep the adapter's list instance. Rows stay in database order until
            // the updateListviewData callback sorts them.
            uiSummaryList.clear();
            uiSummaryList.addAll(summaries);

            updateListviewData();
        } catch (SQLException e) {
            // A failed query leaves the previous rows on screen and skips the redraw.
            Log.w("WPDOutage", "Failed to fetch cached reports", e);
        }
    }

    private void refreshReportList() {
        FetchReportsParams params = new FetchReportsParams(new FetchReportsParams.Data(""));
        // The response arrives in this activity's onSuccess or onFailure.
        new FetchReportsManager(params).execute(this);
    }

    @Override
    public void onSuccess(FetchReportsResponse response) {
        try {
            OutageReportModelDao dao = new OutageReportModelDao(OutagesApplication.getContext());
            List<OutageReportModel> localReports = dao.getAll();
            List<FetchReportsResponse.Report> updateReports = response.getReports();

            // Remote and local reports are matched by id in a nested scan. Thanks to the break,
            // each remote report updates at most one local row, and remote reports with no local
            // match are ignored. Example: remote ids A and B against local ids B and C update only
            // B.
            for (FetchReportsResponse.Report remoteReport : updateReports) {
                for (OutageReportModel localReport : localReports) {
                    if (remoteReport.getId().equals(localReport.getReportId())) {
                        localReport.setHouse(remoteReport.getHouse());
                        localReport.setName(remoteReport.getName());
                        localReport.setDescription(remoteReport.getDescription());
                        localReport.setStatus(remoteReport.getStatus());
                        localReport.setSubmitted(remoteReport.getSubmitted());
                        dao.update(localReport);
                        break;
                    }
                }
            }
            refreshed = true;
        } catch (SQLException e) {
            Log.w("WPDOutage", "Update cached reports failed", e);
        }
        // This runs even when the merge failed. It takes ids from uiSummaryList as it stands
        // before fetchCachedReports reloads it on the next line.
        requestReportUpdates();
        fetchCachedReports();
    }

    @Override
    public void onFailure() {
        // Failure only shows a toast; refreshed stays false, so the next onResume fetches again.
        Toast.makeText(this, R.string.err_message_report_fetch_failed, Toast.LENGTH_LONG).show();
    }

    private void checkReportQueue() {
        try {
            OutageReportModelDao dao = new OutageReportModelDao(OutagesApplication.getContext());
            List<OutageReportModel> reports = dao.getAll();
            // Each unsent report gets its own create request. The requests complete independently,
            // and each success reloads and redraws the cached list.
            for (final OutageReportModel model : reports) {
                if (!model.hasBeenSent()) {
                    new CreateReportManager(new CreateReportParams(model))
                            .execute(new BaseManager.RequestListener<CreateReportResponse>() {
                                @Override
                                public void onSuccess(CreateReportResponse response) {
                                    try {
                                        // The server's submitted time and report id are written
                                        // back to the same database row, and the list is reloaded
                                        // even if that write fails.
                                        model.setSubmitted(response.getData().getSubmitted());
                                        model.setReportId(response.getData().getReportId());
                                        new OutageReportModelDao(OutagesApplication.getContext()).update(model);
                                    } catch (SQLException e) {
                                        Log.e("WPDOutage", "Failed to delete sent report", e);
                                    }
                                    fetchCachedReports();
                                }

                                @Override
                                public void onFailure() {
                                    // The report stays stored as unsent, so the next onResume
                                    // sends it again.
                                    Log.w("WPDOutage", "Failed to send stored reports");
                                }
                            });
                }
            }
        } catch (SQLException e) {
            Log.e("WPDOutage", "Failed to send report", e);
        }
    }


    private void updateListviewData() {
        // Stored messages are read on the shared thread pool. The callback then sorts the list,
        // swaps in the message map keyed by report id, picks the list or empty view by size, and
        // redraws.
        new FetchStoredMessagesTask(new FetchStoredMessagesTask.Callback() {
            @Override
            public void onRetrievedMessageMap(Map<String, List<ChatMessage>> reportsMessageMap) {
                Collections.sort(uiSummaryList, ViewReportListActivity.this);
                adapter.setReportsMessageMap(reportsMessageMap);
                messageSwitcher.setDisplayedChild(uiSummaryList.size() == 0 ? VIEW_EMPTY_REPORTS : VIEW_REPORT_LIST);
                adapter.notifyDataSetChanged();
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public int compare(OutageReportModel lhs, OutageReportModel rhs) {
        // Reports with no submitted time sort ahead of submitted ones, and two unsent reports
        // compare equal.
        if (lhs.getSubmitted() == null && rhs.getSubmitted() == null) {
            return 0;
        } else if (rhs.getSubmitted() == null) {
            return 1;
        } else if (lhs.getSubmitted() == null) {
            return -1;
        }
        // Submitted reports are ordered newest first: with lhs at 2000 and rhs at 1000 the
        // difference is 1000, which returns -1, so lhs comes first. Comparing the sign, not
        // casting the long difference to int, keeps large gaps from flipping the order.
        long value = lhs.getSubmitted().getTime() - rhs.getSubmitted().getTime();

        if (value == 0) {
            return 0;
        } else if (value > 0) {
            return -1;
        } else {
            return 1;
        }
    }

    /**
     * One broadcast tells the socket service the ids of all listed reports.
     */
    private void requestReportUpdates() {
        List<String> reportIds = new ArrayList<>();
        for (OutageReportModel model : uiSummaryList) {
            reportIds.add(model.getReportId());
        }
        Intent intent = new Intent("LISTEN_REPORTS");
        // The ids go out as a String[] extra under EXTRA_ID_ARRAY on the LISTEN_REPORTS action.
        intent.putExtra("EXTRA_ID_ARRAY", reportIds.toArray(new String[reportIds.size()]));
        sendBroadcast(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_view_report_list;
    }

    @NonNull
    @Override
    public String getScreenName() {
        return "My reports";
    }

    /**
     * Stored as each row's tag, so a recycled row reuses its six looked-up child views instead of
     * searching again.
     */
    private static class ViewHolder {
        private final TextView postcode;
        private final TextView submissionTimestamp;
        private final TextView lastMessageText;
        private final TextView lastMessageTimestamp;
        private final TextView unreadIconCount;
        private final ViewSwitcher iconFlipper;

        public ViewHolder(View rowView) {
            postcode = rowView.findViewById(R.id.report_item_postcode);
            submissionTimestamp = rowView.findViewById(R.id.report_item_submission_timestamp);
            lastMessageText = rowView.findViewById(R.id.report_item_last_message_text);
            lastMessageTimestamp = rowView.findViewById(R.id.report_item_last_message_timestamp);
            unreadIconCount = rowView.findViewById(R.id.unread_icon);
            iconFlipper = rowView.findViewById(R.id.icon_switcher);
        }

        public TextView getPostcode() {
            return postcode;
        }

        public TextView getSubmissionTimestamp() {
            return submissionTimestamp;
        }

        public TextView getLastMessageText() {
            return lastMessageText;
        }

        public TextView getLastMessageTimestamp() {
            return lastMessageTimestamp;
        }

        public TextView getUnreadIconCount() {
            return unreadIconCount;
        }

        public ViewSwitcher getIconFlipper() {
            return iconFlipper;
        }
    }

    private static class ReportsAdapter extends ArrayAdapter<OutageReportModel> {
        /**
         * Child indexes in each row's iconFlipper: the open icon or the archived icon.
         */
        private static final int VIEW_OPEN = 0;
        private static final int VIEW_ARCHIVED = 1;

        private final LayoutInflater inflater;
        /**
         * Stays empty until the first stored-message load finishes, so rows first show
         * descriptions and zero unread.
         */
        private Map<String, List<ChatMessage>> reportsMessageMap;
        private Context context;

        public ReportsAdapter(Context context, List<OutageReportModel> items) {
            super(context, R.layout.list_item_report, items);
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            reportsMessageMap = new HashMap<>();
        }

        public void setReportsMessageMap(Map<String, List<ChatMessage>> reportsMessageMap) {
            this.reportsMessageMap = reportsMessageMap;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OutageReportModel model = getItem(position);
            View rowView = convertView;
            ViewHolder holder;
            // A new row is inflated and tagged with its holder; a recycled row supplies both, and
            // every field is overwritten below.
            if (rowView == null) {
                rowView = inflater.inflate(R.layout.list_item_report, parent, false);
                holder = new ViewHolder(rowView);
                rowView.setTag(holder);
            } else {
                holder = (ViewHolder) rowView.getTag();
            }

            populateReportFields(holder, model);

            return rowView;
        }

        private void populateReportFields(ViewHolder holder, OutageReportModel model) {
            String postCode = model.getPostCode();

            // A postcode is shown upper-cased. Without one, coordinates are formatted with
            // lat_long_format, and only if both are present; else a recycled row's text is cleared.
            if (postCode != null) {
                holder.getPostcode().setText(postCode.toUpperCase());
            } else if (model.getLatitude() != null && model.getLongitude() != null) {
                String latLong = context.getString(R.string.lat_long_format, model.getLatitude(), model.getLongitude());
                holder.getPostcode().setText(latLong);
            } else {
                holder.getPostcode().setText("");
            }

            int unreadCount = 0;
            String text = "";
            String timestamp = "";

            // Reports with no stored messages, or an empty list, fall back to their description as
            // the preview text.
            List<ChatMessage> chatMessages = reportsMessageMap.get(model.getReportId());

            if (chatMessages != null && !chatMessages.isEmpty()) {
                // The last entry supplies the preview text and time. Unread messages are counted
                // across the whole list, but only when that last entry is non-null.
                ChatMessage message = chatMessages.get(chatMessages.size() - 1);

                if (message != null) {
                    timestamp = DateUtils.getFormatted24HourTime(message.getDate());
                    text = message.getText();

                    for (ChatMessage msg : chatMessages) {
                        if (!msg.isReadByUser()) {
                            unreadCount++;
                        }
                    }

                }
            } else if (model.getDescription() != null) {
                text = model.getDescription();
            }

            // Null or empty preview text becomes the no_comments_yet string.
            if (TextUtils.isEmpty(text)) {
                text = getContext().getString(R.string.no_comments_yet);
            }

            holder.getLastMessageText().setText(text);
            holder.getLastMessageTimestamp().setText(timestamp);
            holder.getUnreadIconCount().setText(String.format("%d", unreadCount));
            // A null status counts as open, and any other status than "open" in any case counts as
            // archived. For example, "Closed" shows the archived icon.
            boolean isOpen = model.getStatus() == null || model.getStatus().equalsIgnoreCase("open");
            boolean newMessage = unreadCount > 0;
            // The icon is shown for unread messages or for any report that is not open.
            newMessage = newMessage || !isOpen;

            holder.getIconFlipper().setDisplayedChild(!isOpen ? VIEW_ARCHIVED : VIEW_OPEN);

            // Unsent rows show the not_sent text and always hide the icon, whatever their messages
            // or status.
            if (model.hasBeenSent()) {
                holder.getSubmissionTimestamp().setText(DateUtils.getDefaultLocalFormatter(model.getSubmitted()));
                holder.getIconFlipper().setVisibility(newMessage ? View.VISIBLE : View.INVISIBLE);
            } else {
                holder.getSubmissionTimestamp().setText(R.string.not_sent);
                holder.getIconFlipper().setVisibility(View.INVISIBLE);
            }
        }
    }

    private static class HideNotificationRunnable implements Runnable {
        private final View notification;

        HideNotificationRunnable(View notification) {
            this.notification = notification;
        }

        @Override
        public void run() {
            // The null check means a runnable built with no view does nothing when it runs.
            if (notification != null) {
                notification.setVisibility(View.GONE);
            }
        }
    }


}
