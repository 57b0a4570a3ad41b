/*
 * Wires a CheckLocalAreaActivity to its layout. It looks up four views into the activity's fields
 * and attaches listeners that forward search, text-change and tap events to the activity's
 * methods. The constructor must run after the layout is set, since every lookup is required and
 * fails if the id is absent. unbind reverses this once: it clears the fields and detaches each
 * listener through the views kept in this object's own fields.
 */
package uk.co.valvidor.wpdoutage.ui.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import uk.co.valvidor.wpdoutage.R;
import uk.co.valvidor.wpdoutage.ui.views.DataAccurateView;

public class CheckLocalAreaActivity_ViewBinding implements Unbinder {
  private CheckLocalAreaActivity target;

  private View view7f0800a9;

  private TextWatcher view7f0800a9TextWatcher;

  private View view7f0800f8;

  private View view7f080012;

  @UiThread
  public CheckLocalAreaActivity_ViewBinding(CheckLocalAreaActivity target) {
    // With no root given, the window's decor view is searched, so the activity's content must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CheckLocalAreaActivity_ViewBinding(final CheckLocalAreaActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.view_switcher, "field 'viewSwitcher'");
    target.viewSwitcher = Utils.castView(view, R.id.view_switcher, "field 'viewSwitcher'", ViewSwitcher.class);
    view = Utils.findRequiredView(source, R.id.location_search_field, "field 'locationField', method 'onSearchSubmitted', and method 'onPostcodeChanged'");
    target.locationField = Utils.castView(view, R.id.location_search_field, "field 'locationField'", EditText.class);
    // Kept so unbind can remove both listeners from this same view.
    view7f0800a9 = view;
    ((TextView) view).setOnEditorActionListener(
        new TextView.OnEditorActionListener() {
          @Override
          public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
            // Returns the activity's answer, so true marks the editor action as handled and false
            // lets the default handling run.
            return target.onSearchSubmitted(p0);
          }
        });
    // Held in a field because removeTextChangedListener needs the same instance. Only
    // onTextChanged forwards, so the activity is told of each edit without being given the text.
    view7f0800a9TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onPostcodeChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(view7f0800a9TextWatcher);
    view = Utils.findRequiredView(source, R.id.known_issue_notification, "field 'knownIssueNotification' and method 'knownIssueNotificationTapped'");
    target.knownIssueNotification = Utils.castView(view, R.id.known_issue_notification, "field 'knownIssueNotification'", TextView.class);
    view7f0800f8 = view;
    // The debouncing listener drops repeat taps that arrive before the previous one has been
    // handled.
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.knownIssueNotificationTapped();
          }
        });
    view = Utils.findRequiredView(source, R.id.data_accuracy_timestamp, "field 'dataAccuracyView'");
    target.dataAccuracyView = Utils.castView(view, R.id.data_accuracy_timestamp, "field 'dataAccuracyView'", DataAccurateView.class);
    // Only a click method is bound here, so no activity field is set for this button.
    view = Utils.findRequiredView(source, R.id.button_check_area_my_location, "method 'addLocation'");
    view7f080012 = view;
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.addLocation();
          }
        });
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckLocalAreaActivity target = this.target;
    // A second unbind fails loudly rather than touching views already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewSwitcher = null;
    target.locationField = null;
    target.knownIssueNotification = null;
    target.dataAccuracyView = null;

    ((TextView) view7f0800a9).setOnEditorActionListener(null);
    ((TextView) view7f0800a9).removeTextChangedListener(view7f0800a9TextWatcher);
    view7f0800a9TextWatcher = null;
    view7f0800a9 = null;
    view7f0800f8.setOnClickListener(null);
    view7f0800f8 = null;
    view7f080012.setOnClickListener(null);
    view7f080012 = null;
  }
}
