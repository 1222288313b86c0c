/*
 * Binds the ticket-type row's button and description into the holder and sends debounced button
 * clicks to onSelectButtonClick. Unbind clears both fields.
 */
package hu.gallerix.okoslotto.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import hu.gallerix.okoslotto.R;

public class TicketSelectFragment$TicketTypeViewHolder$$ViewBinder<T extends TicketSelectFragment.TicketTypeViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.button, "field 'button' and method 'onSelectButtonClick'");
    target.button = finder.castView(view, R.id.button, "field 'button'");
    // The captured target is the row's holder, and its click handler relies on the ticket class
    // that bindTicketClass set on that holder.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clickedView
      ) {
        target.onSelectButtonClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.description, "field 'description'");
    target.description = finder.castView(view, R.id.description, "field 'description'");
  }

  @Override public void unbind(T target) {
    target.button = null;
    target.description = null;
  }
}
