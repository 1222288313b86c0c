/*
 * Binds the views of one game list card to the holder's fields and loads the currency suffix
 * strings the holder needs to format prizes. bind looks up each view by id in the source and casts
 * it to the field's type; findRequiredView fails at once if an id is missing from the card layout.
 * The quoted field name passed with each id is only used in the finder's error messages. It then
 * reads four suffix strings from the source's resources. unbind clears the seven view fields but
 * leaves the strings, which hold no view.
 */
package hu.gallerix.okoslotto.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import hu.gallerix.okoslotto.R;

public class GameListAdapter$GameViewHolder$$ViewBinder<T extends GameListAdapter.GameViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.game_subtitle, "field 'subtitleTextView'");
    target.subtitleTextView = finder.castView(view, R.id.game_subtitle, "field 'subtitleTextView'");
    view = finder.findRequiredView(source, R.id.game_prize, "field 'prizeTextView'");
    target.prizeTextView = finder.castView(view, R.id.game_prize, "field 'prizeTextView'");
    view = finder.findRequiredView(source, R.id.game_prize_unit, "field 'gamePrizeUnit'");
    target.gamePrizeUnit = finder.castView(view, R.id.game_prize_unit, "field 'gamePrizeUnit'");
    view = finder.findRequiredView(source, R.id.game_logo, "field 'iconImageView'");
    target.iconImageView = finder.castView(view, R.id.game_logo, "field 'iconImageView'");
    view = finder.findRequiredView(source, R.id.promo_marker, "field 'promotionMarker'");
    target.promotionMarker = finder.castView(view, R.id.promo_marker, "field 'promotionMarker'");
    view = finder.findRequiredView(source, R.id.game_bet_text, "field 'betText'");
    target.betText = finder.castView(view, R.id.game_bet_text, "field 'betText'");
    view = finder.findRequiredView(source, R.id.game_remaining_to_close, "field 'remainingHours'");
    target.remainingHours = finder.castView(view, R.id.game_remaining_to_close, "field 'remainingHours'");
    // The context comes from the bound source, so the suffixes are resolved with the resources
    // that were used to inflate the card.
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    target.euroSuffix = res.getString(R.string.suffix_euro_sign);
    target.ftSuffix = res.getString(R.string.suffix_huf);
    target.millionHufSuffix = res.getString(R.string.suffix_million_huf);
    target.mrdHufSuffix = res.getString(R.string.suffix_mrd_huf);
  }

  @Override
  public void unbind(T target) {
    // Clearing the view references means a holder that outlives its card no longer keeps the
    // card's views alive.
    target.subtitleTextView = null;
    target.prizeTextView = null;
    target.gamePrizeUnit = null;
    target.iconImageView = null;
    target.promotionMarker = null;
    target.betText = null;
    target.remainingHours = null;
  }
}
