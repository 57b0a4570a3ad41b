/*
 * Binds OtherSupplierActivity's two text views under a root view and routes clicks on the call
 * view to onCallClicked through a debouncing listener. unbind() clears both fields, removes the
 * click listener through the view reference kept here, and throws if called twice.
 */
package uk.co.valvidor.wpdoutage.ui.activities;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import uk.co.valvidor.wpdoutage.R;

public class OtherSupplierActivity_ViewBinding implements Unbinder {
  private OtherSupplierActivity target;

  private View callView;

  @UiThread
  public OtherSupplierActivity_ViewBinding(OtherSupplierActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OtherSupplierActivity_ViewBinding(final OtherSupplierActivity target, View source) {
    this.target = target;

    View view;
    target.supplierDetails = Utils.findRequiredViewAsType(source, R.id.other_supplier_details, "field 'supplierDetails'", TextView.class);
    view = Utils.findRequiredView(source, R.id.other_supplier_call, "field 'supplierCall' and method 'onCallClicked'");
    target.supplierCall = Utils.castView(view, R.id.other_supplier_call, "field 'supplierCall'", TextView.class);
    // Kept because unbind() must remove the listener after the activity's field has already been
    // cleared.
    callView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCallClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OtherSupplierActivity target = this.target;
    // A null target means the bindings were already cleared by an earlier call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.supplierDetails = null;
    target.supplierCall = null;

    callView.setOnClickListener(null);
    callView = null;
  }
}
