/*
 * Binds FirstUserJourneyDialog's indicator, pager and Next button fields from its layout, and
 * sends clicks on Next and Skip to next() and skip(). The two clickable views are kept in
 * view7f09006a and view7f09006d so that unbind can remove their listeners. unbind nulls every
 * field it set, and it may be called only once.
 */
package uk.co.valvidor.wpdoutage.ui.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import uk.co.valvidor.wpdoutage.R;
import uk.co.valvidor.wpdoutage.ui.views.NotSwipingViewPager;

public class FirstUserJourneyDialog_ViewBinding implements Unbinder {
  private FirstUserJourneyDialog target;

  private View view7f09006a;

  private View view7f09006d;

  @UiThread
  public FirstUserJourneyDialog_ViewBinding(FirstUserJourneyDialog target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the nextButton field and its click handler. castView then checks that
    // the view is a Button.
    view = Utils.findRequiredView(source, R.id.button_first_user_next, "field 'nextButton' and method 'next'");
    target.nextButton = Utils.castView(view, R.id.button_first_user_next, "field 'nextButton'", Button.class);
    view7f09006a = view;
    // DebouncingOnClickListener drops taps that come too quickly after the previous one, so a
    // quick double tap on Next does not skip a page.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.next();
      }
    });
    target.indicator0 = Utils.findRequiredViewAsType(source, R.id.first_page_indicator_0, "field 'indicator0'", ImageView.class);
    target.indicator1 = Utils.findRequiredViewAsType(source, R.id.first_page_indicator_1, "field 'indicator1'", ImageView.class);
    target.indicator2 = Utils.findRequiredViewAsType(source, R.id.first_page_indicator_2, "field 'indicator2'", ImageView.class);
    target.indicator3 = Utils.findRequiredViewAsType(source, R.id.first_page_indicator_3, "field 'indicator3'", ImageView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager_first_dialog, "field 'viewPager'", NotSwipingViewPager.class);
    // Skip has no field, so only its click listener is bound.
    view = Utils.findRequiredView(source, R.id.button_first_user_skip, "method 'skip'");
    view7f09006d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.skip();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FirstUserJourneyDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any second unbind throw.
    this.target = null;

    target.nextButton = null;
    target.indicator0 = null;
    target.indicator1 = null;
    target.indicator2 = null;
    target.indicator3 = null;
    target.viewPager = null;

    // Removing the listeners stops later taps from calling next or skip on the dialog.
    view7f09006a.setOnClickListener(null);
    view7f09006a = null;
    view7f09006d.setOnClickListener(null);
    view7f09006d = null;
  }
}
