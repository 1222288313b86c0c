/*
 * Binds the single title text view of an info row to the holder's titleTextView and fails if
 * info_item_text is missing from the row. unbind clears that reference, so a retained holder no
 * longer keeps the view.
 */
package hu.gallerix.okoslotto.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import hu.gallerix.okoslotto.R;

public class InfoAdapter$InfoViewHolder$$ViewBinder<T extends InfoAdapter.InfoViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.info_item_text, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.info_item_text, "field 'titleTextView'");
  }

  @Override
  public void unbind(T target) {
    target.titleTextView = null;
  }
}
