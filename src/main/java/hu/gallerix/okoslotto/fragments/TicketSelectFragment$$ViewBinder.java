/*
 * Fills the fragment's header text view and list field from the inflated layout when bound, and
 * sets both fields to null on unbind so the fragment keeps no views once its view is destroyed.
 */
package hu.gallerix.okoslotto.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import hu.gallerix.okoslotto.R;

public class TicketSelectFragment$$ViewBinder<T extends TicketSelectFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name in its message when the layout lacks this
    // id.
    view = finder.findRequiredView(source, R.id.header, "field 'header'");
    target.header = finder.castView(view, R.id.header, "field 'header'");
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = finder.castView(view, R.id.list, "field 'list'");
  }

  @Override public void unbind(T target) {
    target.header = null;
    target.list = null;
  }
}
