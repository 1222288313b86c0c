/*
 * Connects a DrawView to the child views of its inflated layout. bind looks up each view by
 * resource id and stores it in the matching DrawView field. For the delete button, the number
 * circles, the joker row, the prize list and the pane, it also attaches a click listener that
 * forwards to deleteClicked or onToggleMoreInfo. DrawView.onFinishInflate triggers bind through
 * ButterKnife.bind, so the fields are usable only after inflation, and unbind clears every one of
 * them again.
 */
package hu.gallerix.okoslotto.model.widgets;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import hu.gallerix.okoslotto.R;

public class DrawView$$ViewBinder<T extends DrawView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.subTitle, "field 'subTitle'");
    target.subTitle = finder.castView(view, R.id.subTitle, "field 'subTitle'");
    view = finder.findRequiredView(source, R.id.delete, "field 'delete' and method 'deleteClicked'");
    target.delete = finder.castView(view, R.id.delete, "field 'delete'");
    // Delete clicks go to deleteClicked, which runs whatever action setDeleteAction stored; the
    // debouncing listener guards against a double tap firing twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteClicked(p0);
      }
    });
    // The three number circles, the pane, the joker title, the joker circle and the prize list all
    // share one handler, so tapping any of them toggles the same pane. DrawView.setClickable later
    // replaces or removes these listeners.
    view = finder.findRequiredView(source, R.id.circleview_a, "field 'circleViewA' and method 'onToggleMoreInfo'");
    target.circleViewA = finder.castView(view, R.id.circleview_a, "field 'circleViewA'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToggleMoreInfo(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.circleview_b, "field 'circleViewB' and method 'onToggleMoreInfo'");
    target.circleViewB = finder.castView(view, R.id.circleview_b, "field 'circleViewB'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToggleMoreInfo(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.circleview_c, "field 'circleViewC' and method 'onToggleMoreInfo'");
    target.circleViewC = finder.castView(view, R.id.circleview_c, "field 'circleViewC'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToggleMoreInfo(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.more_info_pane, "field 'moreInfoPane' and method 'onToggleMoreInfo'");
    target.moreInfoPane = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToggleMoreInfo(p0);
      }
    });
    // moreInfoOpen and moreInfoClose get no listener here; they are wired only when
    // DrawView.setClickable(true) runs.
    view = finder.findRequiredView(source, R.id.more_info_open, "field 'moreInfoOpen'");
    target.moreInfoOpen = view;
    view = finder.findRequiredView(source, R.id.more_info_close, "field 'moreInfoClose'");
    target.moreInfoClose = view;
    view = finder.findRequiredView(source, R.id.joker_title, "field 'jokerTitle' and method 'onToggleMoreInfo'");
    target.jokerTitle = finder.castView(view, R.id.joker_title, "field 'jokerTitle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToggleMoreInfo(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.circleview_joker, "field 'circleViewJoker' and method 'onToggleMoreInfo'");
    target.circleViewJoker = finder.castView(view, R.id.circleview_joker, "field 'circleViewJoker'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToggleMoreInfo(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.prize_list, "field 'prizeList' and method 'onToggleMoreInfo'");
    target.prizeList = finder.castView(view, R.id.prize_list, "field 'prizeList'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToggleMoreInfo(p0);
      }
    });
    // These two lookups are optional, so a layout without those ids binds without failing and the
    // fields may stay null.
    view = finder.findOptionalView(source, R.id.header_title, null);
    target.prizeListTitle = finder.castView(view, R.id.header_title, "field 'prizeListTitle'");
    view = finder.findOptionalView(source, R.id.prize_list_header, null);
    target.prizeListHeader = finder.castView(view, R.id.prize_list_header, "field 'prizeListHeader'");
  }

  @Override
  public void unbind(T target) {
    target.title = null;
    target.subTitle = null;
    target.delete = null;
    target.circleViewA = null;
    target.circleViewB = null;
    target.circleViewC = null;
    target.moreInfoPane = null;
    target.moreInfoOpen = null;
    target.moreInfoClose = null;
    target.jokerTitle = null;
    target.circleViewJoker = null;
    target.prizeList = null;
    target.prizeListTitle = null;
    target.prizeListHeader = null;
  }
}
