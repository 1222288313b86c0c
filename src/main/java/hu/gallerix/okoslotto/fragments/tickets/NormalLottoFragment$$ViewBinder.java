/*
 * Looks up the parameter panel, the number grid and the two action buttons in the inflated layout
 * and stores them on the target. Taps on the random and delete buttons go to onRandomClick and
 * onDeleteClick, and unbind nulls all four fields.
 */
package hu.gallerix.okoslotto.fragments.tickets;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import hu.gallerix.okoslotto.R;

public class NormalLottoFragment$$ViewBinder<T extends NormalLottoFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.parameters, "field 'parameters'");
        // Kept as a plain View, so no cast is needed and any view type at this id fits.
        target.parameters = view;
        view = finder.findRequiredView(source, R.id.ticket_field_a, "field 'fieldA'");
        target.fieldA = finder.castView(view, R.id.ticket_field_a, "field 'fieldA'");
        view = finder.findRequiredView(source, R.id.button_random, "field 'buttonRandom' and method 'onRandomClick'");
        target.buttonRandom = finder.castView(view, R.id.button_random, "field 'buttonRandom'");
        // The debouncing listener turns rapid repeat taps into a single call, so one burst of taps
        // randomizes the field only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRandomClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.button_del, "field 'buttonDelete' and method 'onDeleteClick'");
        target.buttonDelete = finder.castView(view, R.id.button_del, "field 'buttonDelete'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDeleteClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.parameters = null;
        target.fieldA = null;
        target.buttonRandom = null;
        target.buttonDelete = null;
    }
}
