/*
 * Connects InfoLocationFragment to its view: the constructor fills the scroll view and the three
 * text fields, and sends the house number field's editor actions to onHouseNumberDone; unbind
 * nulls those fields and removes the listener. The fragment's null checks on nameField and
 * scrollView tell whether views are bound.
 */
package uk.co.valvidor.wpdoutage.ui.fragments.info;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import uk.co.valvidor.wpdoutage.R;

/**
 * Binds the scroll view and the three location fields of InfoLocationFragment, and forwards the
 * house number field's editor action. unbind reverses both steps.
 */
public class InfoLocationFragment_ViewBinding implements Unbinder {
  private InfoLocationFragment target;

  private View houseNumberFieldView;

  @UiThread
  public InfoLocationFragment_ViewBinding(final InfoLocationFragment target, View source) {
    this.target = target;

    View view;
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.info_location_scroll, "field 'scrollView'", ScrollView.class);
    target.nameField = Utils.findRequiredViewAsType(source, R.id.info_location_name_field, "field 'nameField'", EditText.class);
    target.postcodeField = Utils.findRequiredViewAsType(source, R.id.info_location_postcode_field, "field 'postcodeField'", EditText.class);
    // One lookup serves both the field and the editor listener, which is why the view is also kept
    // in houseNumberFieldView.
    view = Utils.findRequiredView(source, R.id.info_location_house_number_field, "field 'houseNumberField' and method 'onHouseNumberDone'");
    target.houseNumberField = Utils.castView(view, R.id.info_location_house_number_field, "field 'houseNumberField'", EditText.class);
    houseNumberFieldView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // Every editor action, not only Done, reaches the handler, which tries a save each time;
        // its false return lets the keyboard apply its default action.
        return target.onHouseNumberDone(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InfoLocationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, flashScrollBar and getSwipeDirection see null fields and take their no-view
    // paths.
    target.scrollView = null;
    target.nameField = null;
    target.postcodeField = null;
    target.houseNumberField = null;

    ((TextView) houseNumberFieldView).setOnEditorActionListener(null);
    houseNumberFieldView = null;
  }
}
