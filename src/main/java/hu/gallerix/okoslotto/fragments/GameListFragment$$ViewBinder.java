/*
 * Fills the two views that GameListFragment uses from its inflated layout. bind looks up the
 * banner carousel and the games grid by id and casts them into the target's fields, and unbind
 * sets both fields back to null.
 */
package hu.gallerix.okoslotto.fragments;

import android.view.View;

import butterknife.ButterKnife;

import hu.gallerix.okoslotto.R;

public class GameListFragment$$ViewBinder<T extends GameListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_banner, "field 'gameListBanner'");
    target.gameListBanner = finder.castView(view, R.id.main_banner, "field 'gameListBanner'");
    view = finder.findRequiredView(source, R.id.games_grid, "field 'gameGridView'");
    target.gameGridView = finder.castView(view, R.id.games_grid, "field 'gameGridView'");
  }

  @Override public void unbind(T target) {
    target.gameListBanner = null;
    target.gameGridView = null;
  }
}
