/*
 * Looks up the item-number and item-text TextViews under a source view and stores them in a
 * NumberedListItem's fields; unbind then nulls both fields. Unbind may run only once, since a
 * second call throws IllegalStateException.
 */
package uk.co.valvidor.wpdoutage.ui.views;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import uk.co.valvidor.wpdoutage.R;

public class NumberedListItem_ViewBinding implements Unbinder {
    private uk.co.valvidor.wpdoutage.ui.views.NumberedListItem target;

    @UiThread
    public NumberedListItem_ViewBinding(uk.co.valvidor.wpdoutage.ui.views.NumberedListItem target) {
        // Uses the item itself as the view hierarchy searched for both ids.
        this(target, target);
    }

    @UiThread
    public NumberedListItem_ViewBinding(uk.co.valvidor.wpdoutage.ui.views.NumberedListItem target, View source) {
        this.target = target;

        // Each Butterknife lookup throws if the id is missing or the view is not a TextView.
        target.itemNumberView = Utils.findRequiredViewAsType(source, R.id.item_number, "field 'itemNumberView'", TextView.class);
        target.itemTextView = Utils.findRequiredViewAsType(source, R.id.item_text, "field 'itemTextView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        uk.co.valvidor.wpdoutage.ui.views.NumberedListItem target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.itemNumberView = null;
        target.itemTextView = null;
    }
}
