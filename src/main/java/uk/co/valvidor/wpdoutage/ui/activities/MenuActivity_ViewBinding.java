/*
 * Connects MenuActivity to its layout. Each required view is looked up in a source view and stored
 * in the activity's fields, and the menu entries, search controls and icons are wired to a click,
 * editor-action or text-change callback on the activity. Each view that carries a listener is also
 * held in one of this object's view fields, so that unbind can detach every listener and drop
 * every reference; views used only as fields are not kept here. The constructor runs on the UI
 * thread once the layout is in place, and unbind may be called only once, after which the
 * activity's bound fields are null.
 */
package uk.co.valvidor.wpdoutage.ui.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import uk.co.valvidor.wpdoutage.R;
import uk.co.valvidor.wpdoutage.ui.views.MenuItemView;

/**
 * Holds the target activity and each listener-bearing view until unbind; a null target marks the
 * bindings as already cleared.
 */
public class MenuActivity_ViewBinding implements Unbinder {
  private MenuActivity target;

  private View view2131296744;

  private View view2131296738;

  /**
   * Kept separately because removeTextChangedListener needs the very watcher instance that was
   * added, whereas click and editor listeners are cleared simply by setting null.
   */
  private TextWatcher view2131296725TextWatcher;

  private View view2131296725;

  private View view2131296726;

  private View view2131296683;

  private View view2131296686;

  private View view2131296690;

  private View view2131296693;

  private View view2131296706;

  private View view2131296709;

  private View view2131296717;

  private View view2131296722;

  private View view2131296733;

  private View view2131296549;

  @UiThread
  public MenuActivity_ViewBinding(MenuActivity target) {
    // Binds against the window's decor view, so every id is searched across the whole activity
    // window; the content view must already be set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MenuActivity_ViewBinding(final MenuActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of another class makes the lookup throw IllegalStateException naming
    // the quoted field, so a layout change that removes or retypes a view fails at bind time
    // rather than later.
    target.menuHeader = Utils.findRequiredViewAsType(source, R.id.menu_header, "field 'menuHeader'", ImageView.class);
    // The view is fetched once as a plain View so that the same instance can be cast into the
    // field and also given the click listener below.
    view = Utils.findRequiredView(source, R.id.menu_item_reports, "field 'menuReports' and method 'onReportsClicked'");
    target.menuReports = Utils.castView(view, R.id.menu_item_reports, "field 'menuReports'", MenuItemView.class);
    view2131296744 = view;
    // DebouncingOnClickListener ignores a click that comes too soon after one already being
    // handled, so a quick double tap calls onReportsClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReportsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_item_news, "field 'newsItem' and method 'newsClicked'");
    target.newsItem = Utils.castView(view, R.id.menu_item_news, "field 'newsItem'", MenuItemView.class);
    view2131296738 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.newsClicked();
      }
    });
    // The search field gets two callbacks: one for the keyboard's editor action and one for every
    // text change.
    view = Utils.findRequiredView(source, R.id.location_search_field, "field 'locationSearchField', method 'onPostcodeEntered', and method 'onPostcodeChanged'");
    target.locationSearchField = Utils.castView(view, R.id.location_search_field, "field 'locationSearchField'", EditText.class);
    view2131296725 = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // The activity's boolean goes straight back to the framework, where true means the action
        // was consumed; the action id and key event are not passed on.
        return target.onPostcodeEntered(p0);
      }
    });
    // Only onTextChanged forwards to the activity, and without the text, so onPostcodeChanged must
    // read the field itself; the before and after hooks do nothing.
    view2131296725TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onPostcodeChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131296725TextWatcher);
    // These five views are bound only into the activity's fields and get no listener, so nothing
    // about them is kept here for unbind.
    target.incidentCountContainer = Utils.findRequiredView(source, R.id.incident_count_container, "field 'incidentCountContainer'");
    target.incidentCountLabel = Utils.findRequiredViewAsType(source, R.id.incident_count_label, "field 'incidentCountLabel'", TextView.class);
    target.restorationTimeLabel = Utils.findRequiredView(source, R.id.restoration_time_label, "field 'restorationTimeLabel'");
    target.networkConnectionMask = Utils.findRequiredView(source, R.id.network_connection_mask, "field 'networkConnectionMask'");
    target.restorationTimeField = Utils.findRequiredViewAsType(source, R.id.restoration_time_field, "field 'restorationTimeField'", TextView.class);
    // gpsIcon and searchBtn are stored as plain View, so no cast is made for them.
    view = Utils.findRequiredView(source, R.id.location_icon, "field 'gpsIcon' and method 'onLocateByGpsClicked'");
    target.gpsIcon = view;
    view2131296726 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLocateByGpsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.location_search_go, "field 'searchBtn' and method 'onLocateByPostcodeClicked'");
    target.searchBtn = view;
    view2131296683 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLocateByPostcodeClicked();
      }
    });
    // From here on, views are bound only for their click callbacks. The activity has no field for
    // them, so the reference kept in a view field is the only one unbind can use to remove the
    // listener.
    view = Utils.findRequiredView(source, R.id.menu_item_map, "method 'onMapClicked'");
    view2131296686 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMapClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_item_power_outage, "method 'onPowerOutageClicked'");
    view2131296690 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPowerOutageClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_item_power_cut_alarm, "method 'onPowerCutAlarmClicked'");
    view2131296693 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPowerCutAlarmClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_item_general_advice, "method 'onGeneralAdviceClicked'");
    view2131296706 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGeneralAdviceClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_item_locations, "method 'onLocationsClicked'");
    view2131296709 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLocationsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_item_contact, "method 'onContactClicked'");
    view2131296717 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContactClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_item_priority, "method 'onPriorityClicked'");
    view2131296722 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPriorityClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_item_info, "method 'onInfoClicked'");
    view2131296733 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInfoClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.image_menu_uk_icon, "method 'onUkIconClicked'");
    view2131296549 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUkIconClicked();
      }
    });
  }

  /**
   * Clears the activity's bound fields first, then removes each listener the constructor set and
   * drops the view references. A second call throws IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    MenuActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared up front, so any later call trips the check above.
    this.target = null;

    target.menuHeader = null;
    target.menuReports = null;
    target.newsItem = null;
    target.locationSearchField = null;
    target.incidentCountContainer = null;
    target.incidentCountLabel = null;
    target.restorationTimeLabel = null;
    target.networkConnectionMask = null;
    target.restorationTimeField = null;
    target.gpsIcon = null;
    target.searchBtn = null;

    view2131296744.setOnClickListener(null);
    view2131296744 = null;
    view2131296738.setOnClickListener(null);
    view2131296738 = null;
    ((TextView) view2131296725).setOnEditorActionListener(null);
    ((TextView) view2131296725).removeTextChangedListener(view2131296725TextWatcher);
    view2131296725TextWatcher = null;
    view2131296725 = null;
    view2131296726.setOnClickListener(null);
    view2131296726 = null;
    view2131296683.setOnClickListener(null);
    view2131296683 = null;
    view2131296686.setOnClickListener(null);
    view2131296686 = null;
    view2131296690.setOnClickListener(null);
    view2131296690 = null;
    view2131296693.setOnClickListener(null);
    view2131296693 = null;
    view2131296706.setOnClickListener(null);
    view2131296706 = null;
    view2131296709.setOnClickListener(null);
    view2131296709 = null;
    view2131296717.setOnClickListener(null);
    view2131296717 = null;
    view2131296722.setOnClickListener(null);
    view2131296722 = null;
    view2131296733.setOnClickListener(null);
    view2131296733 = null;
    view2131296549.setOnClickListener(null);
    view2131296549 = null;
  }
}
