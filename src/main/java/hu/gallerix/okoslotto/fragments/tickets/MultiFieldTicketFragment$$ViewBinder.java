/*
 * Binds the multi-field ticket screen's tab layout, view pager and next button into the fragment's
 * fields. The next button's clicks are routed to onNextClick through a debouncing listener. unbind
 * nulls the three fields again so the destroyed view is no longer referenced.
 */
package hu.gallerix.okoslotto.fragments.tickets;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import hu.gallerix.okoslotto.R;

public class MultiFieldTicketFragment$$ViewBinder<T extends MultiFieldTicketFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.sliding_tabs, "field 'tabs'");
        target.tabs = finder.castView(view, R.id.sliding_tabs, "field 'tabs'");
        view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
        target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
        // The lookup is required, so binding fails if the layout has no button_next, and the same
        // view also gets the click listener below.
        view = finder.findRequiredView(source, R.id.button_next, "field 'nextButton' and method 'onNextClick'");
        target.nextButton = finder.castView(view, R.id.button_next, "field 'nextButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onNextClick(clicked);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Runs from ButterKnife.unbind in the fragment's onDestroyView, after which the three view
        // fields are null until the next bind.
        target.tabs = null;
        target.viewPager = null;
        target.nextButton = null;
    }
}
