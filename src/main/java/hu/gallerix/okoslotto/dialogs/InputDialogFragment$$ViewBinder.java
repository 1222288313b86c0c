/*
 * Generated binder run by ButterKnife.bind. It looks up the header and input views by id in the
 * inflated layout and casts them into the target's fields. findRequiredView fails when an id is
 * missing, and the description string names the field in that error. unbind nulls both fields.
 */
package hu.gallerix.okoslotto.dialogs;

import android.view.View;

import butterknife.ButterKnife;

import hu.gallerix.okoslotto.R;

public class InputDialogFragment$$ViewBinder<T extends hu.gallerix.okoslotto.dialogs.InputDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.input_header_message, "field 'headerMessage'");
    target.headerMessage = finder.castView(view, R.id.input_header_message, "field 'headerMessage'");
    view = finder.findRequiredView(source, R.id.edit_input, "field 'input'");
    target.input = finder.castView(view, R.id.edit_input, "field 'input'");
  }

  @Override public void unbind(T target) {
    target.headerMessage = null;
    target.input = null;
  }
}
