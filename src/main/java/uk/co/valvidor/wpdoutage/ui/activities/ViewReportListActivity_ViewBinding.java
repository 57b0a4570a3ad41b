/*
 * Connects ViewReportListActivity's fields and click handlers to views in its window. The
 * constructor finds each required view by id, casting it where the field has a specific type. It
 * attaches an item-click listener on the report list that passes the row position to
 * onReportClicked, and a debouncing click listener on the report-outage button that calls
 * reportOutage. It keeps its own references to those two views so unbind can detach their
 * listeners after nulling the activity's fields.
 */
package uk.co.valvidor.wpdoutage.ui.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import uk.co.valvidor.wpdoutage.R;

public class ViewReportListActivity_ViewBinding implements Unbinder {
  private ViewReportListActivity target;

  private View reportsListview;

  private View reportOutageButton;

  @UiThread
  public ViewReportListActivity_ViewBinding(ViewReportListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ViewReportListActivity_ViewBinding(final ViewReportListActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.reports_listview, "field 'reportsListview' and method 'onReportClicked'");
    target.reportsListview = Utils.castView(view, R.id.reports_listview, "field 'reportsListview'", ListView.class);
    // Kept here because unbind clears target.reportsListview before it removes this listener.
    reportsListview = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // Only the position is forwarded; the activity fetches the model from its adapter.
        target.onReportClicked(position);
      }
    });
    target.newReportIndicator = Utils.findRequiredView(source, R.id.new_report_indicator, "field 'newReportIndicator'");
    target.messageSwitcher = Utils.findRequiredViewAsType(source, R.id.message_view_switcher, "field 'messageSwitcher'", ViewSwitcher.class);
    target.notificationText = Utils.findRequiredViewAsType(source, R.id.report_notification_text, "field 'notificationText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button_list_report_outage, "method 'reportOutage'");
    reportOutageButton = view;
    // The debouncing listener collapses rapid repeated taps, so one burst does not start the
    // report screen more than once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.reportOutage();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewReportListActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.reportsListview = null;
    target.newReportIndicator = null;
    target.messageSwitcher = null;
    target.notificationText = null;

    ((AdapterView<?>) reportsListview).setOnItemClickListener(null);
    reportsListview = null;

    // Detaching the click listener drops the anonymous listener's hold on the activity.
    reportOutageButton.setOnClickListener(null);
    reportOutageButton = null;
  }
}
