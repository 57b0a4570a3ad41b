/*
 * Assigns MenuItemView's icon, title and count fields from the inflated layout by id, and nulls
 * them again on unbind. MenuItemView's init gets it through ButterKnife.bind, with the inflated
 * view as the source.
 */
package uk.co.valvidor.wpdoutage.ui.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import uk.co.valvidor.wpdoutage.R;

public class MenuItemView_ViewBinding implements Unbinder {
  private MenuItemView target;

  @UiThread
  public MenuItemView_ViewBinding(MenuItemView target) {
    this(target, target);
  }

  @UiThread
  public MenuItemView_ViewBinding(MenuItemView target, View source) {
    this.target = target;

    // Throws, naming the field, if an id is missing or if the view found is not of the stated
    // type.
    target.menuItemIcon = Utils.findRequiredViewAsType(source, R.id.menu_item_icon, "field 'menuItemIcon'", ImageView.class);
    target.menuItemTitle = Utils.findRequiredViewAsType(source, R.id.menu_item_title, "field 'menuItemTitle'", TextView.class);
    target.menuItemCount = Utils.findRequiredViewAsType(source, R.id.menu_item_count, "field 'menuItemCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MenuItemView target = this.target;
    // A second unbind fails rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuItemIcon = null;
    target.menuItemTitle = null;
    target.menuItemCount = null;
  }
}
