/*
 * Binds favorite_list, favorites_empty_view and favourite_banner from source to
 * FavoriteListFragment's ListView, LinearLayout and ImageView fields, and fails if any of them is
 * absent.
 */
package hu.gallerix.okoslotto.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import hu.gallerix.okoslotto.R;

public class FavoriteListFragment$$ViewBinder<T extends FavoriteListFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.mFavoriteList = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.favorite_list, "field 'mFavoriteList'"), R.id.favorite_list, "field 'mFavoriteList'");
        target.emptyView = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.favorites_empty_view, "field 'emptyView'"), R.id.favorites_empty_view, "field 'emptyView'");
        target.favouriteBanner = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.favourite_banner, "field 'favouriteBanner'"), R.id.favourite_banner, "field 'favouriteBanner'");
    }

    @Override
    public void unbind(T target) {
        // Clearing all three references lets the destroyed view hierarchy be released while the
        // fragment instance lives on.
        target.mFavoriteList = null;
        target.emptyView = null;
        target.favouriteBanner = null;
    }
}
