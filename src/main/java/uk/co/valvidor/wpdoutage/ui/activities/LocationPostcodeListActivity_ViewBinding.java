/*
 * Finds postcodesListView for LocationPostcodeListActivity under a root view and stores it in the
 * activity's field. unbind clears that field and throws if called a second time.
 */
package uk.co.valvidor.wpdoutage.ui.activities;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import uk.co.valvidor.wpdoutage.R;

public class LocationPostcodeListActivity_ViewBinding implements Unbinder {
  private LocationPostcodeListActivity target;

  @UiThread
  public LocationPostcodeListActivity_ViewBinding(LocationPostcodeListActivity target) {
    // With no root given, the activity window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LocationPostcodeListActivity_ViewBinding(LocationPostcodeListActivity target,
      View source) {
    this.target = target;

    target.postcodesListView = Utils.findRequiredViewAsType(source, R.id.postcodes_listview, "field 'postcodesListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocationPostcodeListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.postcodesListView = null;
  }
}
