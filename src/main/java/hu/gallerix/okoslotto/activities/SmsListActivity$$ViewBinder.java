/*
 * Wires the three view fields of SmsListActivity to layout views by resource id when the activity
 * binds, and clears them again on unbind.
 */
package hu.gallerix.okoslotto.activities;

import android.view.View;

import butterknife.ButterKnife;

import hu.gallerix.okoslotto.R;

public class SmsListActivity$$ViewBinder<T extends SmsListActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup is required, so a layout lacking any of these ids fails at bind time rather
        // than leaving a null field.
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.sms_list, "field 'smsList'");
        target.smsList = finder.castView(view, R.id.sms_list, "field 'smsList'");
        view = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
        target.mEmptyView = finder.castView(view, R.id.empty_view, "field 'mEmptyView'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the references lets the views be released after unbind, so the fields must not
        // be used afterwards.
        target.toolbar = null;
        target.smsList = null;
        target.mEmptyView = null;
    }
}
