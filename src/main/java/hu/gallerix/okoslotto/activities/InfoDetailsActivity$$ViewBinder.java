/*
 * Copies the web view, toolbar and toolbar title of an InfoDetailsActivity's layout into the
 * activity's fields by id, cast to each field's type; unbind sets all three to null.
 */
package hu.gallerix.okoslotto.activities;

import android.view.View;

import butterknife.ButterKnife;

import hu.gallerix.okoslotto.R;

public class InfoDetailsActivity$$ViewBinder<T extends hu.gallerix.okoslotto.activities.InfoDetailsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the layout lacks the id, and the error names the quoted field.
    view = finder.findRequiredView(source, R.id.details_webview, "field 'webView'");
    target.webView = finder.castView(view, R.id.details_webview, "field 'webView'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
  }

  /**
   * Clearing the fields after unbinding lets the activity let go of its views.
   */
  @Override public void unbind(T target) {
    target.webView = null;
    target.toolbar = null;
    target.toolbarTitle = null;
  }
}
