/*
 * Binds the name, menu icon and description views of one joker list row to the holder's fields.
 * findRequiredView makes binding fail at once if any of the three ids is missing from the row
 * layout. unbind sets all three fields back to null, so a retained holder no longer keeps the
 * row's views alive.
 */
package hu.gallerix.okoslotto.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import hu.gallerix.okoslotto.R;

public class JokerGameListAdapter$GameViewHolder$$ViewBinder<T extends JokerGameListAdapter.GameViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.joker_game_name, "field 'jokerGameName'");
    target.jokerGameName = finder.castView(view, R.id.joker_game_name, "field 'jokerGameName'");
    view = finder.findRequiredView(source, R.id.joker_game_menuicon, "field 'iconImageView'");
    target.iconImageView = finder.castView(view, R.id.joker_game_menuicon, "field 'iconImageView'");
    view = finder.findRequiredView(source, R.id.joker_game_description, "field 'jokerGameDescription'");
    target.jokerGameDescription = finder.castView(view, R.id.joker_game_description, "field 'jokerGameDescription'");
  }

  @Override
  public void unbind(T target) {
    target.jokerGameName = null;
    target.iconImageView = null;
    target.jokerGameDescription = null;
  }
}
