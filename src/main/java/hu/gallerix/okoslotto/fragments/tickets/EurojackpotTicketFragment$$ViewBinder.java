/*
 * Connects the views of an inflated EurojackpotTicketFragment layout to the fragment's fields and
 * sends their events to its handlers. bind looks up each view by id in source and casts it to the
 * field's type. For the two spinners and the two buttons it also attaches a listener that calls
 * back into target. unbind nulls the same eight fields, so the fragment stops holding views once
 * its view is gone. The fragment calls bind from onCreateView and unbind from onDestroyView.
 */
package hu.gallerix.okoslotto.fragments.tickets;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import hu.gallerix.okoslotto.R;

public class EurojackpotTicketFragment$$ViewBinder<T extends EurojackpotTicketFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an error naming the quoted field when the id is missing from
        // the layout, so every id used here must exist in fragment_ticket_eurojackpot.
        target.fieldA = finder.castView(finder.findRequiredView(source, R.id.ticket_field_a, "field 'fieldA'"), R.id.ticket_field_a, "field 'fieldA'");
        target.fieldB = finder.castView(finder.findRequiredView(source, R.id.ticket_field_b, "field 'fieldB'"), R.id.ticket_field_b, "field 'fieldB'");
        target.paramGroupFixANumbers = finder.findRequiredView(source, R.id.param_group_fix_a_numbers, "field 'paramGroupFixANumbers'");
        target.paramGroupFixBNumbers = finder.findRequiredView(source, R.id.param_group_fix_b_numbers, "field 'paramGroupFixBNumbers'");
        // A single lookup serves both the field assignment and the listener, which is why the
        // description names the field and the method together.
        view = finder.findRequiredView(source, R.id.spinner_fix_a_numbers, "field 'spinnerFixANumbers' and method 'onFixASelected'");
        target.spinnerFixANumbers = finder.castView(view, R.id.spinner_fix_a_numbers, "field 'spinnerFixANumbers'");
        ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(
                AdapterView<?> p0,
                View p1,
                int p2,
                long p3
            ) {
                // Passes the row id p3, not the position p2, so the handler receives whatever id
                // the spinner's adapter reports for the chosen row.
                target.onFixASelected(p3);
            }

            // Nothing happens on deselection, so the counts keep their last values.
            @Override public void onNothingSelected(
                AdapterView<?> p0
            ) {
            }
        });
        view = finder.findRequiredView(source, R.id.spinner_fix_b_numbers, "field 'spinnerFixBNumbers' and method 'onFixBSelected'");
        target.spinnerFixBNumbers = finder.castView(view, R.id.spinner_fix_b_numbers, "field 'spinnerFixBNumbers'");
        ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(
                AdapterView<?> p0,
                View p1,
                int p2,
                long p3
            ) {
                target.onFixBSelected(p3);
            }

            @Override public void onNothingSelected(
                AdapterView<?> p0
            ) {
            }
        });
        view = finder.findRequiredView(source, R.id.button_random, "field 'buttonRandom' and method 'onRandomClick'");
        target.buttonRandom = finder.castView(view, R.id.button_random, "field 'buttonRandom'");
        // DebouncingOnClickListener drops further clicks until it re-enables itself, so rapid
        // repeated taps on this button or the delete button reach the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                View p0
            ) {
                target.onRandomClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.button_del, "field 'buttonDelete' and method 'onDeleteClick'");
        target.buttonDelete = finder.castView(view, R.id.button_del, "field 'buttonDelete'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                View p0
            ) {
                target.onDeleteClick(p0);
            }
        });
    }

    /**
     * Only the fragment's references are cleared; the listeners stay attached to the views.
     */
    @Override public void unbind(T target) {
        target.fieldA = null;
        target.fieldB = null;
        target.paramGroupFixANumbers = null;
        target.paramGroupFixBNumbers = null;
        target.spinnerFixANumbers = null;
        target.spinnerFixBNumbers = null;
        target.buttonRandom = null;
        target.buttonDelete = null;
    }
}
