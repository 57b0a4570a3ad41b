/*
 * Wires LocationDetailActivity to its layout. The constructor looks up each view by id in the
 * source view, stores it in the activity's field, and attaches listeners that call the activity's
 * handler methods; unbind clears those fields and listeners. The binder keeps its own references
 * to the three views that carry listeners, so unbind can still detach them after the activity's
 * fields are nulled. The constructor must run before the activity reads any bound field, and
 * unbind may run only once.
 */
package uk.co.valvidor.wpdoutage.ui.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import uk.co.valvidor.wpdoutage.R;

/**
 * Binds the location fields and buttons of LocationDetailActivity, forwards the postcode field's
 * text changes and the two postcode buttons' clicks. unbind reverses both steps.
 */
public class LocationDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private LocationDetailActivity target;

  private View postcodeFieldView;

  private TextWatcher postcodeFieldTextWatcher;

  private View editPostcodesButtonView;

  private View addPostcodesButtonView;

  @UiThread
  public LocationDetailActivity_ViewBinding(LocationDetailActivity target) {
    // Looks the views up from the window's decor view, so the activity's layout must already be
    // set, or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LocationDetailActivity_ViewBinding(final LocationDetailActivity target, View source) {
    this.target = target;

    View view;
    target.nameField = Utils.findRequiredViewAsType(source, R.id.location_detail_name, "field 'nameField'", EditText.class);
    // Looked up once as a plain View and then cast, because the same view fills postcodeField and
    // also gets the text watcher.
    view = Utils.findRequiredView(source, R.id.location_detail_postcode, "field 'postcodeField' and method 'onPostcodeChanged'");
    target.postcodeField = Utils.castView(view, R.id.location_detail_postcode, "field 'postcodeField'", EditText.class);
    postcodeFieldView = view;
    // Held in a field because removeTextChangedListener needs this same instance.
    postcodeFieldTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Runs on every change to the text, including setText calls such as those in onCreate, so
        // the handler sees changes made in code as well as typed ones.
        target.onPostcodeChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(postcodeFieldTextWatcher);
    target.houseNumberField = Utils.findRequiredViewAsType(source, R.id.location_detail_house_number, "field 'houseNumberField'", EditText.class);
    target.postcodeCountView = Utils.findRequiredViewAsType(source, R.id.location_detail_postcode_count, "field 'postcodeCountView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.location_detail_edit_postcodes, "field 'editPostcodesButton' and method 'onEditPostcodesClicked'");
    target.editPostcodesButton = Utils.castView(view, R.id.location_detail_edit_postcodes, "field 'editPostcodesButton'", Button.class);
    editPostcodesButtonView = view;
    // Debounced, so a second tap in quick succession is dropped and a double tap starts the
    // postcode list screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditPostcodesClicked();
      }
    });
    // This button has no field in the activity; only its click is bound, and the view is kept just
    // so unbind can clear its listener.
    view = Utils.findRequiredView(source, R.id.location_detail_add_postcodes, "method 'onAddPostcodesClicked'");
    addPostcodesButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddPostcodesClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LocationDetailActivity target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's view fields are nulled so it holds no views once unbound.
    target.nameField = null;
    target.postcodeField = null;
    target.houseNumberField = null;
    target.postcodeCountView = null;
    target.editPostcodesButton = null;

    ((TextView) postcodeFieldView).removeTextChangedListener(postcodeFieldTextWatcher);
    postcodeFieldTextWatcher = null;
    postcodeFieldView = null;
    // Listeners are detached through the binder's own view references, since the activity's fields
    // are already null at this point.
    editPostcodesButtonView.setOnClickListener(null);
    editPostcodesButtonView = null;
    addPostcodesButtonView.setOnClickListener(null);
    addPostcodesButtonView = null;
  }
}
