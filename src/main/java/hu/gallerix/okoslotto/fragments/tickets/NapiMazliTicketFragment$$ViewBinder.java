/*
 * Binds the views of the Napi Mazli ticket fragment's layout to the fragment's fields and routes
 * their events to its handler methods, following ButterKnife's ViewBinder contract. bind finds
 * each required view by id, casts it into the matching field and attaches a listener. unbind
 * clears the same seven fields so the fragment no longer holds its views. bind must run before the
 * fragment reads any of these fields, and unbind after the view is torn down.
 */
package hu.gallerix.okoslotto.fragments.tickets;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import hu.gallerix.okoslotto.R;

public class NapiMazliTicketFragment$$ViewBinder<T extends hu.gallerix.okoslotto.fragments.tickets.NapiMazliTicketFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string goes into ButterKnife's error when the id is missing from the layout,
    // so binding fails at once instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.spinner_bet, "field 'betSpinner' and method 'onBetSelected'");
    target.betSpinner = finder.castView(view, R.id.spinner_bet, "field 'betSpinner'");
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(
        AdapterView<?> parent,
        View itemView,
        int position,
        long id
      ) {
        // The fragment receives the row id, not the position; its handlers then use that id as a
        // position or, for the bet, as the stored value.
        target.onBetSelected(id);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    view = finder.findRequiredView(source, R.id.spinner_year, "field 'yearSpinner' and method 'onYearSelected'");
    target.yearSpinner = finder.castView(view, R.id.spinner_year, "field 'yearSpinner'");
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(
        AdapterView<?> parent,
        View itemView,
        int position,
        long id
      ) {
        target.onYearSelected(id);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    view = finder.findRequiredView(source, R.id.spinner_month, "field 'monthSpinner' and method 'onMonthSelected'");
    target.monthSpinner = finder.castView(view, R.id.spinner_month, "field 'monthSpinner'");
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(
        AdapterView<?> parent,
        View itemView,
        int position,
        long id
      ) {
        target.onMonthSelected(id);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    view = finder.findRequiredView(source, R.id.spinner_day, "field 'daySpinner' and method 'onDaySelected'");
    target.daySpinner = finder.castView(view, R.id.spinner_day, "field 'daySpinner'");
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(
        AdapterView<?> parent,
        View itemView,
        int position,
        long id
      ) {
        target.onDaySelected(id);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    // The symbol grid gets no listener here; its clicks reach the fragment through the
    // NapiMazliAdapter callback.
    view = finder.findRequiredView(source, R.id.symbol_field, "field 'symbolField'");
    target.symbolField = finder.castView(view, R.id.symbol_field, "field 'symbolField'");
    view = finder.findRequiredView(source, R.id.button_random, "field 'buttonRandom' and method 'onRandomClick'");
    target.buttonRandom = finder.castView(view, R.id.button_random, "field 'buttonRandom'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onRandomClick(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.button_del, "field 'buttonDelete' and method 'onDeleteClick'");
    target.buttonDelete = finder.castView(view, R.id.button_del, "field 'buttonDelete'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onDeleteClick(clickedView);
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Only the view references are cleared; the listeners set in bind stay on the views being
    // discarded.
    target.betSpinner = null;
    target.yearSpinner = null;
    target.monthSpinner = null;
    target.daySpinner = null;
    target.symbolField = null;
    target.buttonRandom = null;
    target.buttonDelete = null;
  }
}
