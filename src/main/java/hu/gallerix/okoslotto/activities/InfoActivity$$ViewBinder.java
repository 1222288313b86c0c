/*
 * Copies the toolbar, info list and version label of an InfoActivity's layout into the activity's
 * fields, looking each one up by id and casting it to the field's type; unbind sets all three back
 * to null.
 */
package hu.gallerix.okoslotto.activities;

import android.view.View;

import butterknife.ButterKnife;

import hu.gallerix.okoslotto.R;

public class InfoActivity$$ViewBinder<T extends hu.gallerix.okoslotto.activities.InfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the layout lacks the id, and the error names the quoted field.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.info_list, "field 'infoList'");
    target.infoList = finder.castView(view, R.id.info_list, "field 'infoList'");
    view = finder.findRequiredView(source, R.id.app_version, "field 'version'");
    target.version = finder.castView(view, R.id.app_version, "field 'version'");
  }

  /**
   * Clearing the fields drops the activity's hold on its views once binding ends.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.infoList = null;
    target.version = null;
  }
}
