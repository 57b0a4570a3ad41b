/*
 * Connects MessagingActivity to its layout. The constructor finds five required views under a root
 * view and stores them in the activity's fields. It routes the message field's editor actions and
 * text changes, and the send button's clicks, to activity methods. unbind() reverses this once,
 * clearing the fields and detaching the listeners through view references this object keeps
 * itself.
 */
package uk.co.valvidor.wpdoutage.ui.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import uk.co.valvidor.wpdoutage.R;

public class MessagingActivity_ViewBinding implements Unbinder {
  private MessagingActivity target;

  private View messageFieldView;
  private TextWatcher messageFieldTextWatcher;

  private View sendButtonView;

  @UiThread
  public MessagingActivity_ViewBinding(MessagingActivity target) {
    // The window's decor view is the root, so the activity's layout must already be set or every
    // required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessagingActivity_ViewBinding(final MessagingActivity target, View source) {
    this.target = target;

    View view;
    // The lookup fails with the quoted description if the layout has no view with this id, and the
    // cast below fails the same way if the view is not a TextView.
    view = Utils.findRequiredView(source, R.id.report_message_field, "field 'messageField', method 'onFieldSubmitted', and method 'onMessageChanged'");
    target.messageField = Utils.castView(view, R.id.report_message_field, "field 'messageField'", TextView.class);
    // Kept apart from the activity field because unbind() clears that field before it detaches
    // this view's listeners.
    messageFieldView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // The value onFieldSubmitted returns goes back to the TextView as whether the editor
        // action was consumed.
        return target.onFieldSubmitted();
      }
    });
    // Only onTextChanged is forwarded. The watcher is stored because removing it later needs this
    // same instance.
    messageFieldTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onMessageChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(messageFieldTextWatcher);
    view = Utils.findRequiredView(source, R.id.report_message_send_button, "field 'sendButton' and method 'onSendMessageClicked'");
    target.sendButton = Utils.castView(view, R.id.report_message_send_button, "field 'sendButton'", TextView.class);
    sendButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSendMessageClicked();
      }
    });
    // These views get no listeners, so they are found and cast in one step and need no stored
    // reference.
    target.listView = Utils.findRequiredViewAsType(source, R.id.report_message_listview, "field 'listView'", ListView.class);
    target.messageSubmissionTime = Utils.findRequiredViewAsType(source, R.id.message_submission_time, "field 'messageSubmissionTime'", TextView.class);
    target.messageSwitcher = Utils.findRequiredViewAsType(source, R.id.message_view_switcher, "field 'messageSwitcher'", ViewSwitcher.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessagingActivity target = this.target;
    // A null target means unbind() already ran, so a second call fails here before touching any
    // view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageField = null;
    target.sendButton = null;
    target.listView = null;
    target.messageSubmissionTime = null;
    target.messageSwitcher = null;

    ((TextView) messageFieldView).setOnEditorActionListener(null);
    ((TextView) messageFieldView).removeTextChangedListener(messageFieldTextWatcher);
    messageFieldTextWatcher = null;
    messageFieldView = null;

    sendButtonView.setOnClickListener(null);
    sendButtonView = null;
  }
}
