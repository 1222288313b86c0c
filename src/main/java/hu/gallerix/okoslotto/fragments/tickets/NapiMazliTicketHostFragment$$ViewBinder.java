/*
 * Wires the host fragment's tab strip, pager and next button from the inflated layout into the
 * target's fields, and sends next-button taps to the target's onNextButtonClick. unbind clears the
 * same three fields, so the target keeps no views once its view is gone.
 */
package hu.gallerix.okoslotto.fragments.tickets;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import hu.gallerix.okoslotto.R;

public class NapiMazliTicketHostFragment$$ViewBinder<T extends NapiMazliTicketHostFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Fails with an error naming the quoted field when the layout has no view with this id.
        view = finder.findRequiredView(source, R.id.sliding_tabs, "field 'tabs'");
        target.tabs = finder.castView(view, R.id.sliding_tabs, "field 'tabs'");
        view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
        target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
        view = finder.findRequiredView(source, R.id.button_next, "field 'buttonNext' and method 'onNextButtonClick'");
        target.buttonNext = finder.castView(view, R.id.button_next, "field 'buttonNext'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNextButtonClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.tabs = null;
        target.viewPager = null;
        target.buttonNext = null;
    }
}
