/*
 * Looks up the prize-table web view and title text view in the given source by id, casts them and
 * stores them in a TableFragment's fields. unbind sets both fields back to null.
 */
package hu.gallerix.okoslotto.activities;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;

import hu.gallerix.okoslotto.R;

public class TableFragment$$ViewBinder<T extends TableFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is missing from the
    // source.
    view = finder.findRequiredView(source, R.id.table_webview, "field 'webView'");
    target.webView = finder.<WebView>castView(view, R.id.table_webview, "field 'webView'");
    view = finder.findRequiredView(source, R.id.table_title, "field 'title'");
    target.title = finder.<TextView>castView(view, R.id.table_title, "field 'title'");
  }

  @Override public void unbind(T target) {
    target.webView = null;
    target.title = null;
  }
}
