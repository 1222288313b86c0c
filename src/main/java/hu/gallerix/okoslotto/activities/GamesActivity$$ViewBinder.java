/*
 * Binds the views of the games screen (tabs, toolbar, info and back buttons, pager and game icon)
 * into GamesActivity's fields by view id. unbind drops the references again.
 */
package hu.gallerix.okoslotto.activities;

import android.view.View;

import butterknife.ButterKnife;

import hu.gallerix.okoslotto.R;

public class GamesActivity$$ViewBinder<T extends hu.gallerix.okoslotto.activities.GamesActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every view is required, so the layout must contain all six ids. findRequiredView reports a
   * missing one naming the field, and castView reports a view of the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.game_sliding_tabs, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.game_sliding_tabs, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_info_button, "field 'toolbarInfoButton'");
    target.toolbarInfoButton = finder.castView(view, R.id.toolbar_info_button, "field 'toolbarInfoButton'");
    view = finder.findRequiredView(source, R.id.games_back_button, "field 'backButton'");
    target.backButton = finder.castView(view, R.id.games_back_button, "field 'backButton'");
    view = finder.findRequiredView(source, R.id.game_pager, "field 'gamesPager'");
    target.gamesPager = finder.castView(view, R.id.game_pager, "field 'gamesPager'");
    view = finder.findRequiredView(source, R.id.game_icon, "field 'gameIcon'");
    target.gameIcon = finder.castView(view, R.id.game_icon, "field 'gameIcon'");
  }

  /**
   * Nulling the fields releases the views, so the activity does not keep the old view tree after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.tabLayout = null;
    target.toolbar = null;
    target.toolbarInfoButton = null;
    target.backButton = null;
    target.gamesPager = null;
    target.gameIcon = null;
  }
}
