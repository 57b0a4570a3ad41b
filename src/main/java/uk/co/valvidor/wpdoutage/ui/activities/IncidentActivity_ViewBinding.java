/*
 * Looks up twelve views by id from a root view and stores them into the incident activity's
 * fields; unbind nulls all twelve and drops the activity. No click handlers are attached here, so
 * the alert switch's listener comes from the activity itself. The one-argument constructor uses
 * the window's decor view as the root.
 */
package uk.co.valvidor.wpdoutage.ui.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import uk.co.valvidor.wpdoutage.R;
import uk.co.valvidor.wpdoutage.ui.views.DataAccurateView;

public class IncidentActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to detect a repeated call.
   */
  private IncidentActivity target;

  @UiThread
  public IncidentActivity_ViewBinding(IncidentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IncidentActivity_ViewBinding(IncidentActivity target, View source) {
    this.target = target;

    // Every lookup throws if its id is missing or the view has another type, so the layout must
    // hold all twelve ids with these exact types; for example, data_accuracy_timestamp must be a
    // DataAccurateView and incident_switch_send_alerts a SwitchCompat.
    target.mapImage = Utils.findRequiredViewAsType(source, R.id.incident_static_map_image, "field 'mapImage'", ImageView.class);
    target.incidentReferenceView = Utils.findRequiredViewAsType(source, R.id.incident_reference_view, "field 'incidentReferenceView'", TextView.class);
    target.dataAccuracyView = Utils.findRequiredViewAsType(source, R.id.data_accuracy_timestamp, "field 'dataAccuracyView'", DataAccurateView.class);
    target.restorationTimeView = Utils.findRequiredViewAsType(source, R.id.incident_label_resolved_by_time, "field 'restorationTimeView'", TextView.class);
    target.restorationDateView = Utils.findRequiredViewAsType(source, R.id.incident_label_resolved_by_date, "field 'restorationDateView'", TextView.class);
    target.labelAreasAffected = Utils.findRequiredViewAsType(source, R.id.incident_label_areas_affected, "field 'labelAreasAffected'", TextView.class);
    target.labelNumberAffected = Utils.findRequiredViewAsType(source, R.id.incident_label_number_affected, "field 'labelNumberAffected'", TextView.class);
    target.sendAlerts = Utils.findRequiredViewAsType(source, R.id.incident_switch_send_alerts, "field 'sendAlerts'", SwitchCompat.class);
    target.voltageHeadingView = Utils.findRequiredViewAsType(source, R.id.incident_heading_voltage, "field 'voltageHeadingView'", TextView.class);
    target.voltageInfoView = Utils.findRequiredViewAsType(source, R.id.incident_heading_voltage_info, "field 'voltageInfoView'", TextView.class);
    target.reportedTimeView = Utils.findRequiredViewAsType(source, R.id.incident_heading_reported_time, "field 'reportedTimeView'", TextView.class);
    target.reportedDateView = Utils.findRequiredViewAsType(source, R.id.incident_heading_reported_date, "field 'reportedDateView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IncidentActivity target = this.target;
    // A second unbind throws, because the line below clears the target on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the activity's references to its views, so the activity must not
    // touch them after unbind.
    target.mapImage = null;
    target.incidentReferenceView = null;
    target.dataAccuracyView = null;
    target.restorationTimeView = null;
    target.restorationDateView = null;
    target.labelAreasAffected = null;
    target.labelNumberAffected = null;
    target.sendAlerts = null;
    target.voltageHeadingView = null;
    target.voltageInfoView = null;
    target.reportedTimeView = null;
    target.reportedDateView = null;
  }
}
