/*
 * Copies views from an inflated layout and strings from resources into the fields of a
 * WinningNumbersFragment, and wires the fill button's click to the fragment. bind must run after
 * the layout is inflated and before the fragment reads any of these fields. unbind nulls only the
 * view fields; the four suffix strings stay set. The field and method names in the description
 * strings must match the fragment's members, since they appear in the error raised when a view is
 * missing or has the wrong type.
 */
package hu.gallerix.okoslotto.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import hu.gallerix.okoslotto.R;

/**
 * Typed on the fragment so each assignment below can write its package-private fields directly,
 * and so the click callback can call onFillButtonClick.
 */
public class WinningNumbersFragment$$ViewBinder<T extends hu.gallerix.okoslotto.fragments.WinningNumbersFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws rather than returning null when the id is absent, so every bound
    // field is non-null once bind returns.
    view = finder.findRequiredView(source, R.id.winningnumbers_layout, "field 'winningnumbersLayout'");
    // castView casts to the field's declared type, for example LinearLayout here, and fails with
    // the given description on a mismatch.
    target.winningnumbersLayout = finder.castView(view, R.id.winningnumbers_layout, "field 'winningnumbersLayout'");
    view = finder.findRequiredView(source, R.id.winningnumbers_title, "field 'winningNumbersTitle'");
    target.winningNumbersTitle = finder.castView(view, R.id.winningnumbers_title, "field 'winningNumbersTitle'");
    view = finder.findRequiredView(source, R.id.normal_draw_view, "field 'normalDrawView'");
    target.normalDrawView = finder.castView(view, R.id.normal_draw_view, "field 'normalDrawView'");
    view = finder.findRequiredView(source, R.id.napi_mazli_draw_view_1, "field 'napiMazliDrawView1'");
    target.napiMazliDrawView1 = finder.castView(view, R.id.napi_mazli_draw_view_1, "field 'napiMazliDrawView1'");
    view = finder.findRequiredView(source, R.id.napi_mazli_draw_view_2, "field 'napiMazliDrawView2'");
    target.napiMazliDrawView2 = finder.castView(view, R.id.napi_mazli_draw_view_2, "field 'napiMazliDrawView2'");
    view = finder.findRequiredView(source, R.id.circleview_a, "field 'circleViewA'");
    target.circleViewA = finder.castView(view, R.id.circleview_a, "field 'circleViewA'");
    view = finder.findRequiredView(source, R.id.circleview_b, "field 'circleViewB'");
    target.circleViewB = finder.castView(view, R.id.circleview_b, "field 'circleViewB'");
    view = finder.findRequiredView(source, R.id.circleview_c, "field 'circleViewC'");
    target.circleViewC = finder.castView(view, R.id.circleview_c, "field 'circleViewC'");
    view = finder.findRequiredView(source, R.id.joker_title, "field 'jokerTitle'");
    target.jokerTitle = finder.castView(view, R.id.joker_title, "field 'jokerTitle'");
    view = finder.findRequiredView(source, R.id.jokercircleview, "field 'jokerCircleView'");
    target.jokerCircleView = finder.castView(view, R.id.jokercircleview, "field 'jokerCircleView'");
    view = finder.findRequiredView(source, R.id.expectedprize_label, "field 'expectedPrizeLabelTextView'");
    target.expectedPrizeLabelTextView = finder.castView(view, R.id.expectedprize_label, "field 'expectedPrizeLabelTextView'");
    view = finder.findRequiredView(source, R.id.expectedprize_value, "field 'expectedprizeValue'");
    target.expectedprizeValue = finder.castView(view, R.id.expectedprize_value, "field 'expectedprizeValue'");
    view = finder.findRequiredView(source, R.id.game_prize_unit, "field 'gamePrizeUnit'");
    target.gamePrizeUnit = finder.castView(view, R.id.game_prize_unit, "field 'gamePrizeUnit'");
    view = finder.findRequiredView(source, R.id.expectedprize_euro_value, "field 'expectedPrizeEuroValue'");
    target.expectedPrizeEuroValue = finder.castView(view, R.id.expectedprize_euro_value, "field 'expectedPrizeEuroValue'");
    view = finder.findRequiredView(source, R.id.daily_prize_suffix, "field 'dailyPrizeSuffix'");
    target.dailyPrizeSuffix = finder.castView(view, R.id.daily_prize_suffix, "field 'dailyPrizeSuffix'");
    // The description names both the field and the click method because a missing view would break
    // both bindings.
    view = finder.findRequiredView(source, R.id.btnFillTicket, "field 'fillButton' and method 'onFillButtonClick'");
    target.fillButton = finder.castView(view, R.id.btnFillTicket, "field 'fillButton'");
    // The debouncing listener drops repeat clicks that arrive before the last one has been
    // handled, so one tap starts one TicketActivity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onFillButtonClick(clickedView);
      }
    });
    // The suffix strings come from the context's resources, not from the view tree, so they do not
    // depend on the layout.
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    target.euroSuffix = res.getString(R.string.suffix_euro_sign);
    target.ftSuffix = res.getString(R.string.suffix_huf);
    target.millionHufSuffix = res.getString(R.string.suffix_million_huf);
    target.mrdFtSuffix = res.getString(R.string.suffix_mrd_huf);
  }

  @Override
  public void unbind(T target) {
    target.winningnumbersLayout = null;
    target.winningNumbersTitle = null;
    target.normalDrawView = null;
    target.napiMazliDrawView1 = null;
    target.napiMazliDrawView2 = null;
    target.circleViewA = null;
    target.circleViewB = null;
    target.circleViewC = null;
    target.jokerTitle = null;
    target.jokerCircleView = null;
    target.expectedPrizeLabelTextView = null;
    target.expectedprizeValue = null;
    target.gamePrizeUnit = null;
    target.expectedPrizeEuroValue = null;
    target.dailyPrizeSuffix = null;
    target.fillButton = null;
  }
}
