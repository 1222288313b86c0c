/*
 * Binds one prize row. bind finds the hit-number, hit-count and prize text views and reads the HUF
 * suffix string from resources into hufSuffix, which setData later passes to the money formatter.
 * unbind clears the three view fields only; hufSuffix stays set.
 */
package hu.gallerix.okoslotto.model.widgets;

import android.view.View;

import butterknife.ButterKnife;

import hu.gallerix.okoslotto.R;

public class DrawView$PrizeItemViewHolder$$ViewBinder<T extends DrawView.PrizeItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.hit_number, "field 'hitNumber'");
    target.hitNumber = finder.castView(view, R.id.hit_number, "field 'hitNumber'");
    view = finder.findRequiredView(source, R.id.hit_count, "field 'hitCount'");
    target.hitCount = finder.castView(view, R.id.hit_count, "field 'hitCount'");
    view = finder.findRequiredView(source, R.id.hit_prize, "field 'hitPrize'");
    target.hitPrize = finder.castView(view, R.id.hit_prize, "field 'hitPrize'");
    target.hufSuffix = finder.getContext(source).getResources().getString(R.string.suffix_huf);
  }

  @Override
  public void unbind(T target) {
    target.hitNumber = null;
    target.hitCount = null;
    target.hitPrize = null;
  }
}
