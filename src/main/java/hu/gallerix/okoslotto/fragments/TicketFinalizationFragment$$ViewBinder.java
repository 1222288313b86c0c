/*
 * Connects the views of the ticket finalization layout to the fields of a
 * TicketFinalizationFragment and routes their click, check and selection events to its handler
 * methods. bind runs once per inflated view tree and looks up every view by id in source, while
 * unbind clears the same fields so the fragment keeps no views after its view is torn down. Two
 * views, switch_joker and button_edit_joker, are reached both through their own fields and through
 * the jokerViews array.
 */
package hu.gallerix.okoslotto.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import hu.gallerix.okoslotto.R;

/**
 * The fragment's bound fields and handler methods have package access, so this binder has to live
 * in the same package to assign and call them; the type parameter lets subclasses of the fragment
 * use it too.
 */
public class TicketFinalizationFragment$$ViewBinder<T extends TicketFinalizationFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each listener below captures target, so events reach this fragment instance for as long as the
   * views keep their listeners.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the layout lacks the id, so a renamed
    // or removed id shows up at bind time rather than as a null field later.
    view = finder.findRequiredView(source, R.id.first_field, "field 'firstField'");
    // castView converts the view to the declared type of the field, here a DrawView; a layout
    // element of another type fails at this point with the same description.
    target.firstField = finder.castView(view, R.id.first_field, "field 'firstField'");
    view = finder.findRequiredView(source, R.id.napi_mazli_draw_view, "field 'napiMazliDrawView'");
    target.napiMazliDrawView = finder.castView(view, R.id.napi_mazli_draw_view, "field 'napiMazliDrawView'");
    view = finder.findRequiredView(source, R.id.combination_field, "field 'combinationField'");
    target.combinationField = finder.castView(view, R.id.combination_field, "field 'combinationField'");
    view = finder.findRequiredView(source, R.id.more_numbers, "field 'moreNumbers' and method 'onMoreNumbersClick'");
    target.moreNumbers = finder.castView(view, R.id.more_numbers, "field 'moreNumbers'");
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // previous one, so a quick double tap runs onMoreNumbersClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onMoreNumbersClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.more_numbers_list, "field 'moreNumbersList'");
    target.moreNumbersList = finder.castView(view, R.id.more_numbers_list, "field 'moreNumbersList'");
    view = finder.findRequiredView(source, R.id.button_add_more_fields, "field 'addMoreFields' and method 'onAddMoreFieldsClick'");
    target.addMoreFields = finder.castView(view, R.id.button_add_more_fields, "field 'addMoreFields'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onAddMoreFieldsClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.switch_joker, "field 'jokerSwitch' and method 'onJokerChecked'");
    target.jokerSwitch = finder.castView(view, R.id.switch_joker, "field 'jokerSwitch'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        // Only the new checked state is passed on; the fragment tells user toggles apart from its
        // own calls through the switch's tag, not through anything given here.
        @Override public void onCheckedChanged(
          CompoundButton p0,
          boolean p1
        ) {
          target.onJokerChecked(p1);
        }
      });
    view = finder.findRequiredView(source, R.id.button_edit_joker, "field 'editJoker' and method 'onJokerNumbersClick'");
    target.editJoker = finder.castView(view, R.id.button_edit_joker, "field 'editJoker'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onJokerNumbersClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.circle_joker, "field 'jokerNumbers'");
    target.jokerNumbers = finder.castView(view, R.id.circle_joker, "field 'jokerNumbers'");
    view = finder.findRequiredView(source, R.id.spinner_range, "field 'rangeSpinner' and method 'onRangeSelected'");
    target.rangeSpinner = finder.castView(view, R.id.spinner_range, "field 'rangeSpinner'");
    ((AdapterView<?>) view).setOnItemSelectedListener(
      new AdapterView.OnItemSelectedListener() {
        // Only the adapter position p2 reaches the fragment, which uses it to index its own option
        // list, so the spinner's adapter has to keep the same order as that list.
        @Override public void onItemSelected(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          target.onRangeSelected(p2);
        }

        // A cleared selection is ignored, so the ticket keeps the last range that was chosen.
        @Override public void onNothingSelected(
          AdapterView<?> p0
        ) {
        }
      });
    view = finder.findRequiredView(source, R.id.spinner_payment_mode, "field 'paymentModeSpinner' and method 'onPaymentModeSelected'");
    target.paymentModeSpinner = finder.castView(view, R.id.spinner_payment_mode, "field 'paymentModeSpinner'");
    ((AdapterView<?>) view).setOnItemSelectedListener(
      new AdapterView.OnItemSelectedListener() {
        // Passes the position, which the fragment saves to preferences as it is.
        @Override public void onItemSelected(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          target.onPaymentModeSelected(p2);
        }

        @Override public void onNothingSelected(
          AdapterView<?> p0
        ) {
        }
      });
    view = finder.findRequiredView(source, R.id.txt_price, "field 'priceText'");
    target.priceText = finder.castView(view, R.id.txt_price, "field 'priceText'");
    view = finder.findRequiredView(source, R.id.favorite_toggleText, "field 'favoriteToggleText'");
    target.favoriteToggleText = finder.castView(view, R.id.favorite_toggleText, "field 'favoriteToggleText'");
    view = finder.findRequiredView(source, R.id.favorite_toggleButton, "field 'favoriteToggleButton' and method 'onFavoriteChecked'");
    target.favoriteToggleButton = finder.castView(view, R.id.favorite_toggleButton, "field 'favoriteToggleButton'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(
          CompoundButton p0,
          boolean p1
        ) {
          target.onFavoriteChecked(p1);
        }
      });
    view = finder.findRequiredView(source, R.id.save_favorite, "field 'saveFavoriteView' and method 'onFavoriteLayoutClicked'");
    target.saveFavoriteView = finder.castView(view, R.id.save_favorite, "field 'saveFavoriteView'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onFavoriteLayoutClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.header_range, "field 'headerRange'");
    target.headerRange = finder.castView(view, R.id.header_range, "field 'headerRange'");
    view = finder.findRequiredView(source, R.id.text_finalize_bet_field_1, "field 'betText_1'");
    target.betText_1 = finder.castView(view, R.id.text_finalize_bet_field_1, "field 'betText_1'");
    view = finder.findRequiredView(source, R.id.button_send, "field 'sendButton' and method 'onSendClick'");
    target.sendButton = finder.castView(view, R.id.button_send, "field 'sendButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onSendClick(p0);
        }
      });
    // The five joker-related views are collected so the fragment can hide them as a group;
    // switch_joker and button_edit_joker are looked up again here and are the same views as
    // jokerSwitch and editJoker.
    target.jokerViews = ButterKnife.Finder.arrayOf(
        ((View) finder.findRequiredView(source, R.id.header_joker, "field 'jokerViews'")),
        ((View) finder.findRequiredView(source, R.id.switch_joker, "field 'jokerViews'")),
        ((View) finder.findRequiredView(source, R.id.circle_joker, "field 'jokerViews'")),
        ((View) finder.findRequiredView(source, R.id.separator_joker, "field 'jokerViews'")),
        ((View) finder.findRequiredView(source, R.id.button_edit_joker, "field 'jokerViews'")));
  }

  /**
   * Nulls every field that bind assigned, jokerViews included; after this the fragment's view
   * fields read null, which code running later has to allow for.
   */
  @Override public void unbind(T target) {
    target.firstField = null;
    target.napiMazliDrawView = null;
    target.combinationField = null;
    target.moreNumbers = null;
    target.moreNumbersList = null;
    target.addMoreFields = null;
    target.jokerSwitch = null;
    target.editJoker = null;
    target.jokerNumbers = null;
    target.rangeSpinner = null;
    target.paymentModeSpinner = null;
    target.priceText = null;
    target.favoriteToggleText = null;
    target.favoriteToggleButton = null;
    target.saveFavoriteView = null;
    target.headerRange = null;
    target.betText_1 = null;
    target.sendButton = null;
    target.jokerViews = null;
  }
}
