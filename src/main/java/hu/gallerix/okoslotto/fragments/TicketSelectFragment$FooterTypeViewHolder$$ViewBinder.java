/*
 * Binds the promo footer row's two buttons and two web views to the holder's fields. Each button's
 * clicks go to its own handler through a debouncing listener, which drops rapid repeat clicks.
 * Unbind nulls the four fields but leaves the listeners attached to the views.
 */
package hu.gallerix.okoslotto.fragments;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import hu.gallerix.okoslotto.R;

public class TicketSelectFragment$FooterTypeViewHolder$$ViewBinder<T extends TicketSelectFragment.FooterTypeViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.promo_button_1, "field 'button1' and method 'onSelectButtonClick1'");
    target.button1 = finder.castView(view, R.id.promo_button_1, "field 'button1'");
    // The listener captures target, so clicks on this button reach the holder it was bound with.
    // The message above names both field and method, so a missing promo_button_1 is reported for
    // both.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clickedView
      ) {
        target.onSelectButtonClick1(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.promo_description_1, "field 'description1'");
    target.description1 = finder.castView(view, R.id.promo_description_1, "field 'description1'");
    view = finder.findRequiredView(source, R.id.promo_button_2, "field 'button2' and method 'onSelectButtonClick2'");
    target.button2 = finder.castView(view, R.id.promo_button_2, "field 'button2'");
    // The second button works the same way; its clicks reach onSelectButtonClick2, which posts the
    // promo shown in slot two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clickedView
      ) {
        target.onSelectButtonClick2(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.promo_description_2, "field 'description2'");
    target.description2 = finder.castView(view, R.id.promo_description_2, "field 'description2'");
  }

  @Override public void unbind(T target) {
    target.button1 = null;
    target.description1 = null;
    target.button2 = null;
    target.description2 = null;
  }
}
