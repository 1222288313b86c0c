/*
 * Connects the fragment's views to its package-private fields and sends spinner selections and
 * button clicks to the fragment's handler methods; unbind nulls the same seven fields. The
 * fragment calls bind from onCreateView right after inflating, so every field is set before any
 * other lifecycle method reads it. Each required view is looked up by id, and the quoted
 * description is the text ButterKnife puts in its error when that id is missing from the layout.
 */
package hu.gallerix.okoslotto.fragments.tickets;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import hu.gallerix.okoslotto.R;

public class CombinationLottoFragment$$ViewBinder<T extends CombinationLottoFragment>
    implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.ticket_field_a, "field 'fieldA'");
        target.fieldA = finder.castView(view, R.id.ticket_field_a, "field 'fieldA'");
        view = finder.findRequiredView(source, R.id.param_group_fix_numbers,
            "field 'paramGroupFixNumbers'");
        target.paramGroupFixNumbers = view;
        view = finder.findRequiredView(source, R.id.param_group_combination_numbers,
            "field 'paramGroupCombinationNumbers'");
        target.paramGroupCombinationNumbers = view;
        // The same view is stored in the field and also gets a selection listener, so one lookup
        // serves both.
        view = finder.findRequiredView(source, R.id.spinner_fix_numbers,
            "field 'spinnerFixNumbers' and method 'onFixNumberSelected'");
        target.spinnerFixNumbers = finder.castView(view, R.id.spinner_fix_numbers,
            "field 'spinnerFixNumbers'");
        ((AdapterView<?>)view).setOnItemSelectedListener(
            new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
                    // The item id, not the position, is passed on, and the fragment reads it as
                    // the number count. With no selection nothing is forwarded.
                    target.onFixNumberSelected(id);
                }
                
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                
                }
            });
        view = finder.findRequiredView(source, R.id.spinner_combination_numbers,
            "field 'spinnerCombinationNumbers' and method 'onCombNumberSelected'");
        target.spinnerCombinationNumbers = finder.castView(view, R.id.spinner_combination_numbers,
            "field 'spinnerCombinationNumbers'");
        ((AdapterView<?>)view).setOnItemSelectedListener(
            new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
                    target.onCombNumberSelected(id);
                }
                
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                
                }
            });
        view = finder.findRequiredView(source, R.id.button_random,
            "field 'buttonRandom' and method 'onRandomClick'");
        target.buttonRandom = finder.castView(view, R.id.button_random, "field 'buttonRandom'");
        // ButterKnife's debouncing listener filters rapid repeated clicks before doClick reaches
        // the fragment.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onRandomClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.button_del,
            "field 'buttonDelete' and method 'onDeleteClick'");
        target.buttonDelete = finder.castView(view, R.id.button_del, "field 'buttonDelete'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onDeleteClick(clickedView);
            }
        });
    }
    
    @Override
    public void unbind(T target) {
        // Clearing these references after the view is destroyed stops the fragment from holding
        // the old view tree.
        target.fieldA = null;
        target.paramGroupFixNumbers = null;
        target.paramGroupCombinationNumbers = null;
        target.spinnerFixNumbers = null;
        target.spinnerCombinationNumbers = null;
        target.buttonRandom = null;
        target.buttonDelete = null;
    }
}
