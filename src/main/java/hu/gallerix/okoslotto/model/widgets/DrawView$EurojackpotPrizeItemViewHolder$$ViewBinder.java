/*
 * Extends the plain prize-row binding for Eurojackpot rows. bind first runs the parent's lookups,
 * then finds the second hit-number view; unbind clears the parent's fields and then hitNumber2.
 */
package hu.gallerix.okoslotto.model.widgets;

import android.view.View;

import butterknife.ButterKnife;

import hu.gallerix.okoslotto.R;

public class DrawView$EurojackpotPrizeItemViewHolder$$ViewBinder<T extends DrawView.EurojackpotPrizeItemViewHolder> extends DrawView$PrizeItemViewHolder$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.hit_number2, "field 'hitNumber2'");
    target.hitNumber2 = finder.castView(view, R.id.hit_number2, "field 'hitNumber2'");
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);
    target.hitNumber2 = null;
  }
}
