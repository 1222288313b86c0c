/*
 * ButterKnife binder for NewsListFragment: it assigns the required news_list ListView in bind and
 * clears it in unbind.
 */
package hu.gallerix.okoslotto.fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import hu.gallerix.okoslotto.R;

public class NewsListFragment$$ViewBinder<T extends NewsListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // A layout without news_list makes findRequiredView fail, and the field name appears in the
    // error.
    target.newsList = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.news_list,
        "field 'newsList'"), R.id.news_list, "field 'newsList'");
  }

  @Override public void unbind(T target) {
    target.newsList = null;
  }
}
