/*
 * Connects a ReportExternalAccessActivity to its views. The constructor finds the view switcher,
 * the location field and the header label by id and stores them in the activity's fields. It then
 * attaches an editor-action listener, a text watcher and two debounced click listeners, and each
 * of them calls a handler method on the activity. The views that carry listeners are kept in this
 * object's own fields so that unbind can detach the listeners. unbind is valid once, after
 * construction, and clears the activity's fields and this object's fields.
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

public class ReportExternalAccessActivity_ViewBinding implements Unbinder {
  private ReportExternalAccessActivity target;

  private View locationFieldView;

  private TextWatcher locationFieldTextWatcher;

  private View currentLocationButtonView;

  private View confirmLocationButtonView;

  @UiThread
  public ReportExternalAccessActivity_ViewBinding(ReportExternalAccessActivity target) {
    // Searching from the window's decor view covers the whole window, so the activity's content
    // view has to exist before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReportExternalAccessActivity_ViewBinding(final ReportExternalAccessActivity target,
      View source) {
    this.target = target;

    target.viewSwitcher = Utils.findRequiredViewAsType(source, R.id.view_switcher, "field 'viewSwitcher'", ViewSwitcher.class);
    View view;
    // findRequiredView throws when the id is missing, and the description string names the field
    // and methods in that error.
    view = Utils.findRequiredView(source, R.id.location_search_field, "field 'locationField', method 'onSearchSubmitted', and method 'onPostcodeChanged'");
    target.locationField = Utils.castView(view, R.id.location_search_field, "field 'locationField'", EditText.class);
    locationFieldView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // The listener returns whatever onSearchSubmitted returns, so that method decides whether
        // the editor action counts as handled.
        return target.onSearchSubmitted(p0);
      }
    });
    // The watcher is kept in a field because removeTextChangedListener needs this same instance.
    // Only onTextChanged calls into the activity, once per edit.
    locationFieldTextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(locationFieldTextWatcher);
    target.labelHeader = Utils.findRequiredViewAsType(source, R.id.label_header, "field 'labelHeader'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button_current_location, "method 'currentLocationButtonClicked'");
    currentLocationButtonView = view;
    // A DebouncingOnClickListener ignores a second click that arrives before the first one has
    // been handled, so a double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.currentLocationButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_confirm_location, "method 'confirmLocationButtonClicked'");
    confirmLocationButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirmLocationButtonClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportExternalAccessActivity target = this.target;
    // A null target means unbind has already run, so a second call throws before it touches the
    // cleared view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewSwitcher = null;
    target.locationField = null;
    target.labelHeader = null;

    ((TextView) locationFieldView).setOnEditorActionListener(null);
    ((TextView) locationFieldView).removeTextChangedListener(locationFieldTextWatcher);
    // The listeners are removed before the references are dropped, so the views stop calling into
    // the released activity.
    locationFieldTextWatcher = null;
    locationFieldView = null;

    currentLocationButtonView.setOnClickListener(null);
    currentLocationButtonView = null;
    confirmLocationButtonView.setOnClickListener(null);
    confirmLocationButtonView = null;
  }
}
