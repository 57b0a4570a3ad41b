/*
 * Wires LocationListActivity's two name fields and its list view from a root view, and sends list
 * item taps to onLocationItemClicked. unbind clears those fields and the click listener, and it
 * may run only once.
 */
package uk.co.valvidor.wpdoutage.ui.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import uk.co.valvidor.wpdoutage.R;

public class LocationListActivity_ViewBinding implements Unbinder {
  private LocationListActivity target;

  private View locationListView;

  @UiThread
  public LocationListActivity_ViewBinding(LocationListActivity target) {
    // With no root given, the activity window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LocationListActivity_ViewBinding(final LocationListActivity target, View source) {
    this.target = target;

    View view;
    target.firstNameField = Utils.findRequiredViewAsType(source, R.id.first_name_field, "field 'firstNameField'", EditText.class);
    target.lastNameField = Utils.findRequiredViewAsType(source, R.id.last_name_field, "field 'lastNameField'", EditText.class);
    // The raw list view is kept in a field so unbind can later detach its click listener.
    view = Utils.findRequiredView(source, R.id.location_listview, "field 'locationListview' and method 'onLocationItemClicked'");
    target.locationListview = Utils.castView(view, R.id.location_listview, "field 'locationListview'", ListView.class);
    locationListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the tapped position is passed on; the other listener arguments are dropped.
        target.onLocationItemClicked(p2);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LocationListActivity target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.firstNameField = null;
    target.lastNameField = null;
    target.locationListview = null;

    ((AdapterView<?>) locationListView).setOnItemClickListener(null);
    locationListView = null;
  }
}
