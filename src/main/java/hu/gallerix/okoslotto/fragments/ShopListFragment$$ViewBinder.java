/*
 * ButterKnife binder for ShopListFragment: it stores the required shop_list ListView in the
 * fragment on bind and sets it to null on unbind.
 */
package hu.gallerix.okoslotto.fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import hu.gallerix.okoslotto.R;

public class ShopListFragment$$ViewBinder<T extends ShopListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // If shop_list is missing from the inflated layout, findRequiredView fails and names
    // 'shopList' in the message.
    target.shopList = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.shop_list,
        "field 'shopList'"), R.id.shop_list, "field 'shopList'");
  }

  @Override public void unbind(T target) {
    target.shopList = null;
  }
}
