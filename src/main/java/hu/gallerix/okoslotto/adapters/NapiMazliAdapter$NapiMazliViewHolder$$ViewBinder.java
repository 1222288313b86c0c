/*
 * Looks up the three views of a symbol row by id and stores them in the holder's fields, and
 * unbind clears those references again. findRequiredView fails with the given field description
 * when an id is missing from the row layout. castView casts each view to the type of the holder
 * field it is stored in.
 */
package hu.gallerix.okoslotto.adapters;

import butterknife.ButterKnife;

import hu.gallerix.okoslotto.R;

public class NapiMazliAdapter$NapiMazliViewHolder$$ViewBinder<T extends NapiMazliAdapter.NapiMazliViewHolder>
        implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.fieldIcon = finder.castView(
                finder.findRequiredView(source,
                        R.id.field_icon, "field 'fieldIcon'"),
                        R.id.field_icon, "field 'fieldIcon'");
        target.fieldId = finder.castView(
                finder.findRequiredView(source,
                        R.id.field_id, "field 'fieldId'"),
                        R.id.field_id, "field 'fieldId'");
        target.fieldText = finder.castView(
                finder.findRequiredView(source,
                        R.id.field_text, "field 'fieldText'"),
                        R.id.field_text, "field 'fieldText'");
    }

    @Override
    public void unbind(T target) {
        target.fieldIcon = null;
        target.fieldId = null;
        target.fieldText = null;
    }
}
