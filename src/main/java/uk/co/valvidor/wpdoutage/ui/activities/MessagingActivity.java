/*
 * Shows and sends the chat messages for one outage report. The report arrives serialized in the
 * starting intent. onCreate registers a receiver for socket results, builds the status footer and
 * the list adapter, and broadcasts a request for the report's message list. Incoming lists and
 * posted messages are filtered to this report, merged by message id into chatMessageList, sorted
 * and displayed, and then marked read in the database on a background thread. Sending goes out as
 * an in-package broadcast once SocketService reports a connection, and a report whose status is
 * not open has its input disabled.
 */
package uk.co.valvidor.wpdoutage.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import uk.co.valvidor.wpdoutage.OutagesApplication;
import uk.co.valvidor.wpdoutage.R;
import uk.co.valvidor.wpdoutage.common.AppPreferences;
import uk.co.valvidor.wpdoutage.common.DateUtils;
import uk.co.valvidor.wpdoutage.common.DisplayUtils;
import uk.co.valvidor.wpdoutage.common.NetworkUtils;
import uk.co.valvidor.wpdoutage.db.chat.ChatMessageComparator;
import uk.co.valvidor.wpdoutage.db.chat.ChatMessageDao;
import uk.co.valvidor.wpdoutage.model.ChatMessage;
import uk.co.valvidor.wpdoutage.model.OutageReportModel;
import uk.co.valvidor.wpdoutage.remote.sockets.SocketService;
import uk.co.valvidor.wpdoutage.remote.sockets.client.PostMessageRequest;
import uk.co.valvidor.wpdoutage.remote.sockets.client.ReportMessagesRequest;
import uk.co.valvidor.wpdoutage.ui.ChatMessageUiReceiver;
import uk.co.valvidor.wpdoutage.ui.views.CustomerMessageView;
import uk.co.valvidor.wpdoutage.ui.views.EmployeeMessageView;

/**
 * The bound views are used right after super.onCreate, so they must already be bound by then.
 */
public class MessagingActivity extends BaseActivity {

  /**
   * Key under which the starting intent carries the Serializable OutageReportModel; onCreate reads
   * it with getSerializable.
   */
  static final String EXTRA_REPORT = "EXTRA_REPORT";

  /**
   * Child indexes in messageSwitcher: 0 shows the populated list, 1 the no-messages view.
   */
  private static final int VIEW_POPULATED = 0;
  private static final int VIEW_NO_MESSAGES = 1;
  /**
   * The same list instance backs the adapter, so changes made here show after
   * notifyDataSetChanged. It is only touched on the main thread, where the receiver callbacks and
   * adapter run.
   */
  private final List<ChatMessage> chatMessageList = new ArrayList<>();
  private final BroadcastReceiver actionReceiver = new ChatMessageUiReceiver() {
    @Override
    protected void onMessagePosted(final ChatMessage message) {
      // The socket also follows the user's other reports; their messages are not shown here.
      if (report.getReportId() != null && report.getReportId().equals(message.getReport())) {
        addMessageIfNotPresent(message);
        updateListView();
      }
    }

    @Override
    protected void onMessageListResponse(final List<ChatMessage> messageList) {
      // A list response is merged into the current contents, keeping only this report's messages
      // (the lists of the other reports that the socket follows arrive here too). Entries with the
      // same message id are reduced to the last copy received.
      for (ChatMessage message : messageList) {
        if (report.getReportId() != null && report.getReportId().equals(message.getReport())) {
          addMessageIfNotPresent(message);
        }
      }

      updateListView();
    }
  };
  @BindView(R.id.report_message_listview)
  ListView listView;
  @BindView(R.id.report_message_field)
  TextView messageField;
  @BindView(R.id.message_submission_time)
  TextView messageSubmissionTime;
  @BindView(R.id.message_view_switcher)
  ViewSwitcher messageSwitcher;
  @BindView(R.id.report_message_send_button)
  TextView sendButton;
  private MessageAdapter adapter;
  private OutageReportModel report;
  /**
   * Created once by updateReportState and only restyled on later calls.
   */
  private TextView footerView;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_messaging;
  }

  @Override
  @NonNull
  public String getScreenName() {
    return "Report chat";
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    final Intent incomingIntent = getIntent();

    final IntentFilter actions = new IntentFilter();
    actions.addAction("postMessage-response");
    actions.addAction("reportMessages-response");
    actions.addAction("messagePosted");
    // RECEIVER_NOT_EXPORTED stops other apps from delivering these actions to the receiver. It is
    // registered before the list request below goes out so the response is not missed, and it is
    // paired with unregisterReceiver in onDestroy.
    ContextCompat.registerReceiver(this, actionReceiver, actions, ContextCompat.RECEIVER_NOT_EXPORTED);

    if (incomingIntent != null) {
      final Bundle args = incomingIntent.getExtras();
      if (args != null) {
        report = (OutageReportModel) args.getSerializable(EXTRA_REPORT);
      }
    }

    // Runs before setAdapter because it adds the list footer, and older ListView versions accept
    // footers only before an adapter is set.
    updateReportState();

    adapter = new MessageAdapter(this, chatMessageList);
    listView.setAdapter(adapter);

    updateDisplay();

    // Requests this report's messages; setPackage limits delivery to receivers inside this app,
    // and the reply comes back through actionReceiver's list callback.
    final Intent messageListIntent = new Intent("reportMessages");
    messageListIntent.setPackage(getPackageName());
    messageListIntent.putExtra("EXTRA_CLIENT_EVENT_REPORT_MESSAGES",
        new ReportMessagesRequest(report.getReportId()));
    sendBroadcast(messageListIntent);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // unregister from any broadcasts
    unregisterReceiver(actionReceiver);
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Only warns: nothing is re-requested here, so the list changes only when the socket delivers
    // data.
    if (!NetworkUtils.hasNetworkConnection()) {
      Toast.makeText(MessagingActivity.this, "Unable to refresh messages - please check your connection", Toast.LENGTH_LONG)
          .show();
    }
  }

  @OnClick(R.id.report_message_send_button)
  void onSendMessageClicked() {
    sendMessage();
  }

  @OnTextChanged(R.id.report_message_field)
  void onMessageChanged() {
    // Keeps send disabled while the field is empty; for example, deleting the last character
    // disables it again.
    sendButton.setEnabled(!TextUtils.isEmpty(messageField.getText()));
  }

  @OnEditorAction(R.id.report_message_field)
  boolean onFieldSubmitted() {
    sendMessage();
    // Returning true marks the editor action as handled, so the keyboard's default action does not
    // also run.
    return true;
  }

  private void updateReportState() {

    if (footerView == null) {
      footerView = new TextView(this);
      listView.addFooterView(footerView);
    }

    final String stateStringResult;

    // Comparisons ignore case. A null status or "OPEN" gives empty text, a hidden footer and
    // enabled input; "Closed" gives the closed wording; any other value, such as "pending", gives
    // the logged wording.
    if (report.getStatus() != null && !report.getStatus().equalsIgnoreCase("open")) {
      if (report.getStatus().equalsIgnoreCase("closed")) {
        stateStringResult = getString(R.string.your_report_has_been_wildcarded, getString(R.string.closed));
      } else {
        stateStringResult = getString(R.string.your_report_has_been_wildcarded, getString(R.string.logged));
      }
    } else {
      stateStringResult = "";
    }

    final boolean displayFooterView = !TextUtils.isEmpty(stateStringResult);

    final int padding = getResources().getDimensionPixelSize(R.dimen.default_padding);
    footerView.setPadding(padding, padding, padding, padding);
    footerView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
    footerView.setVisibility(displayFooterView ? View.VISIBLE : View.GONE);
    footerView.setText(stateStringResult);

    // A shown report state disables the send button and input field.
    sendButton.setEnabled(!displayFooterView);
    messageField.setEnabled(!displayFooterView);
  }

  private void sendMessage() {

    // The service is started before the connection check, so even a refused attempt leaves it
    // started; starting an already running service does not create a second instance.
    startService(new Intent(this, SocketService.class));

    if (!SocketService.isConnected()) {
      Toast.makeText(this, R.string.err_message_send_socket_message, Toast.LENGTH_LONG).show();
      // Returns before the field is read or cleared, so the unsent text stays in place for another
      // try.
      return;
    }

    final String messageTxt = messageField.getText().toString();

    if (!TextUtils.isEmpty(messageTxt)) {
      final String reportId = report.getReportId();

      // The text was already copied into messageTxt, so clearing the field does not change what is
      // sent. The list itself changes only through actionReceiver callbacks, not here.
      messageField.setText("");

      final Intent messagePostIntent = new Intent("postMessage");
      messagePostIntent.setPackage(getPackageName());
      messagePostIntent.putExtra("EXTRA_CLIENT_EVENT_REPORT_MESSAGES", new PostMessageRequest(reportId, messageTxt));
      sendBroadcast(messagePostIntent);

      // hide keyboard
      DisplayUtils.dismissKeyboard(getCurrentFocus());
    }
  }

  private void updateDisplay() {
    final ActionBar actionBar = getSupportActionBar();

    // With no action bar or no report, nothing is set, including the submission time. Without a
    // postcode, the title falls back to the report's coordinates.
    if (actionBar != null && report != null) {
      if (report.getPostCode() != null) {
        actionBar.setTitle(report.getPostCode().toUpperCase());
      } else {
        actionBar.setTitle(getString(R.string.lat_long_format, report.getLatitude(), report.getLongitude()));
      }

      messageSubmissionTime.setText(DateUtils.getDefaultLocalFormatter(report.getSubmitted()));
    }
  }

  /**
   * Merges by message id: an unknown id is appended, while a known id has its stored copy replaced
   * by the incoming one and moved to the end, and updateListView then re-sorts. The break straight
   * after remove and add is required, because continuing a for-each over a modified ArrayList
   * throws ConcurrentModificationException.
   */
  private void addMessageIfNotPresent(final ChatMessage message) {
    boolean addToList = true;

    for (ChatMessage chatMessage : chatMessageList) {
      if (message.getMessageId().equals(chatMessage.getMessageId())) {
        addToList = false;

        chatMessageList.remove(chatMessage); // replace the stored copy with the incoming one
        chatMessageList.add(message);
        break;
      }
    }

    if (addToList) {
      chatMessageList.add(message);
    }
  }

  private void updateListView() {
    // Sorting with ChatMessageComparator restores the order after appends and replacements, before
    // the adapter redraws.
    Collections.sort(chatMessageList, new ChatMessageComparator());

    adapter.notifyDataSetChanged();

    // With a null status, or a status of exactly "closed" (case-sensitive here), the switcher
    // stays on whichever child it already shows.
    if (report.getStatus() != null && !report.getStatus().equals("closed")) {
      messageSwitcher.setDisplayedChild(adapter.getCount() == 0 ? VIEW_NO_MESSAGES : VIEW_POPULATED);
    }

    // Scrolls to the last row; for example, 12 messages select position 11.
    listView.setSelection(adapter.getCount() - 1);

    // The whole list is marked read after every update, including messages that were already
    // marked.
    new MarkMessagesReadTask(chatMessageList)
        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  /**
   * Builds a label such as "Today 14:05". Older messages use a day, abbreviated month and year
   * prefix in place of "Today".
   */
  private static Spannable getTimestampFromSentDate(final Date sent) {
    final String prefix;
    final String suffix = DateUtils.getLocalFormatter(sent, "HH:mm");

    if (DateUtils.isToday(sent)) {
      prefix = "Today";
    } else {
      prefix = DateUtils.getLocalFormatter(sent, "dd MMM yyy");
    }

    final StyleSpan boldStyleSpan = new StyleSpan(Typeface.BOLD);
    final Spannable spannable = new SpannableString(prefix + " " + suffix);
    // The span runs from 0 to the prefix length, so only the day part is bold; for "Today" that is
    // characters 0 to 5.
    spannable.setSpan(boldStyleSpan, 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    return spannable;
  }

  /**
   * Copies the list at construction, so the background loop does not see later additions. The
   * ChatMessage objects themselves are shared, so their read flag is set from the worker thread. A
   * failed batch write is only logged.
   */
  private static class MarkMessagesReadTask extends AsyncTask<Void, Void, Void> {

    private final List<ChatMessage> messageList = new ArrayList<>();

    MarkMessagesReadTask(final List<ChatMessage> messageList) {
      this.messageList.addAll(messageList);
    }

    @Override
    protected Void doInBackground(Void... voids) {
      // Uses the application context, since the static task holds no reference to the activity.
      final ChatMessageDao chatMessageDao = new ChatMessageDao(OutagesApplication.getContext());
      for (ChatMessage message : messageList) {
        message.setReadByUser(true);
      }

      try {
        chatMessageDao.createOrUpdateBatch(messageList);
      } catch (SQLException e) {
        Log.e("WPDOutage", "Error marking messages read", e);
      }
      return null;
    }

    @Override
    protected void onPostExecute(final Void aVoid) {
      super.onPostExecute(aVoid);
    }
  }

  /**
   * Caches the two child views of an inflated customer row in the row's tag, so a recycled row
   * skips findViewById.
   */
  private static class CustomerViewHolder {
    private final CustomerMessageView customerMessageView;
    private final TextView timestamp;

    CustomerViewHolder(final CustomerMessageView customerMessageView, final TextView timestamp) {
      this.customerMessageView = customerMessageView;
      this.timestamp = timestamp;
    }

    CustomerMessageView getCustomerMessageView() {
      return customerMessageView;
    }

    TextView getTimestamp() {
      return timestamp;
    }
  }

  private static class EmployeeViewHolder {
    private final EmployeeMessageView employeeMessageView;
    private final TextView timestamp;

    EmployeeViewHolder(final EmployeeMessageView employeeMessageView, final TextView timestamp) {
      this.employeeMessageView = employeeMessageView;
      this.timestamp = timestamp;
    }

    EmployeeMessageView getEmployeeMessageView() {
      return employeeMessageView;
    }

    TextView getTimestamp() {
      return timestamp;
    }
  }

  private static class MessageAdapter extends ArrayAdapter<ChatMessage> {

    private static final int VIEW_EMPLOYEE = 0;
    private static final int VIEW_CUSTOMER = 1;
    private final LayoutInflater inflater;
    private final String userId;

    MessageAdapter(final Context context, final List<ChatMessage> messages) {
      super(context, R.layout.list_item_customer_message, messages);
      // The user id is read once, when the adapter is built, and every row is compared against it.
      userId = AppPreferences.getUserId();
      inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(final int position) {
      final ChatMessage message = getItem(position);
      // A sender equal to the stored user id, ignoring case, is the user's own message and gets
      // the customer layout; every other sender gets the employee layout.
      return userId.equalsIgnoreCase(message.getSender()) ? VIEW_CUSTOMER : VIEW_EMPLOYEE;
    }

    @Override
    public int getViewTypeCount() {
      // With two view types, ListView recycles a convertView only into rows of the same type,
      // which keeps the holder casts in the helpers valid.
      return 2;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

      View messageView = convertView;

      switch (getItemViewType(position)) {
        case VIEW_EMPLOYEE:
          messageView = getEmployeeMessageView(position, convertView, parent);
          break;
        case VIEW_CUSTOMER:
          messageView = getCustomerMessageView(position, convertView, parent);
          break;
      }

      return messageView;
    }

    private View getCustomerMessageView(final int position, View convertView, final ViewGroup parent) {
      CustomerViewHolder customerViewHolder;
      final ChatMessage message = getItem(position);

      if (convertView == null) {
        convertView = inflater.inflate(R.layout.list_item_customer_message, parent, false);
        final CustomerMessageView customerMessageView = convertView.findViewById(R.id.customer_message);
        final TextView timestamp = convertView.findViewById(R.id.chat_timestamp);

        customerViewHolder = new CustomerViewHolder(customerMessageView, timestamp);
        convertView.setTag(customerViewHolder);
      } else {
        // The recycled view came from a customer row, as the view type guarantees, so its tag is a
        // CustomerViewHolder.
        customerViewHolder = (CustomerViewHolder) convertView.getTag();
      }

      customerViewHolder.getTimestamp().setText(getTimestampFromSentDate(message.getDate()));
      customerViewHolder.getCustomerMessageView().setMessage(message.getText());

      return convertView;
    }

    private View getEmployeeMessageView(final int position, View convertView, final ViewGroup parent) {
      EmployeeViewHolder employeeViewHolder;
      final ChatMessage message = getItem(position);

      if (convertView == null) {
        convertView = inflater.inflate(R.layout.list_item_employee_message, parent, false);
        final EmployeeMessageView employeeMessageView = convertView.findViewById(R.id.employee_message);
        final TextView timestamp = convertView.findViewById(R.id.chat_timestamp);

        employeeViewHolder = new EmployeeViewHolder(employeeMessageView, timestamp);
        convertView.setTag(employeeViewHolder);
      } else {
        employeeViewHolder = (EmployeeViewHolder) convertView.getTag();
      }

      employeeViewHolder.getTimestamp().setText(getTimestampFromSentDate(message.getDate()));
      employeeViewHolder.getEmployeeMessageView().setMessage(message.getText());
      // Employee rows also show the sender's name; customer rows do not.
      employeeViewHolder.getEmployeeMessageView().setName(message.getSenderName());

      return convertView;
    }
  }
}
