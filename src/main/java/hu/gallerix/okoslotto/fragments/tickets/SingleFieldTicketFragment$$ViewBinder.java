/*
 * Looks up the button_next view in the source, stores it in the fragment's nextButton field and
 * sends its clicks to onNextClick through a debouncing listener; unbind only nulls that field and
 * leaves the listener on the view.
 */
package hu.gallerix.okoslotto.fragments.tickets;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import hu.gallerix.okoslotto.R;

public class SingleFieldTicketFragment$$ViewBinder<T extends SingleFieldTicketFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.button_next, "field 'nextButton' and method 'onNextClick'");
    target.nextButton = finder.castView(view, R.id.button_next, "field 'nextButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextClick(v);
      }
    });
  }

  @Override public void unbind(T target) {
    target.nextButton = null;
  }
}
