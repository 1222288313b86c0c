/*
 * Loads four colour values from the resources of the view's context into NumberGrid's colour
 * fields, which onDraw uses for its cells; unbind has nothing to release because only ints are
 * stored.
 */
package hu.gallerix.okoslotto.model.widgets;

import android.content.res.Resources;

import butterknife.ButterKnife;

import hu.gallerix.okoslotto.R;

public class NumberGrid$$ViewBinder<T extends NumberGrid> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    Resources res = finder.getContext(source).getResources();
    target.yellow = res.getColor(R.color.yellow);
    target.lightGreen = res.getColor(R.color.light_green);
    target.darkGray = res.getColor(R.color.neutral_600);
    target.lightGray = res.getColor(R.color.gray_extranormal);
  }

  @Override public void unbind(T target) {
  }
}
