/*
 * Binds the toolbar and its title view of the feedback screen into the activity's fields by view
 * id. A missing id makes the bind fail instead of leaving a field null.
 */
package hu.gallerix.okoslotto.activities;

import android.view.View;

import butterknife.ButterKnife;

import hu.gallerix.okoslotto.R;

public class FeedbackActivity$$ViewBinder<T extends hu.gallerix.okoslotto.activities.FeedbackActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
    target.mToolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
  }

  /**
   * Clears both references so the activity no longer holds its views after unbinding.
   */
  @Override public void unbind(T target) {
    target.mToolbarTitle = null;
    target.mToolbar = null;
  }
}
