/*
 * ButterKnife binder for JokerGameListFragment: bind looks up the required description TextView in
 * the inflated view and stores it in the fragment, and unbind clears that reference.
 */
package hu.gallerix.okoslotto.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import hu.gallerix.okoslotto.R;

public class JokerGameListFragment$$ViewBinder<T extends JokerGameListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails when the layout has no joker_game_description view, and the quoted
    // field name is used in that failure message.
    target.gameDescriptionTextView = (TextView) finder.castView((View) finder.findRequiredView(source,
        R.id.joker_game_description, "field 'gameDescriptionTextView'"), R.id.joker_game_description,
        "field 'gameDescriptionTextView'");
  }

  @Override public void unbind(T target) {
    target.gameDescriptionTextView = null;
  }
}
