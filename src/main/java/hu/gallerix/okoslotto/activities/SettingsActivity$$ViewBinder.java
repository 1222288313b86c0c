/*
 * ButterKnife view binder for SettingsActivity. bind looks up each view by id in the given source,
 * casts it to the field's widget type and writes it straight into the target's package-private
 * fields. unbind sets those same fields back to null.
 */
package hu.gallerix.okoslotto.activities;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import hu.gallerix.okoslotto.R;

/**
 * ButterKnife.bind(activity) finds this class by the target class name plus the $$ViewBinder
 * suffix, so the class name and package must match SettingsActivity's.
 */
public class SettingsActivity$$ViewBinder<T extends SettingsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup and holds the raw View until castView narrows it to the
    // field's type.
    View view;
    // findRequiredView throws when the id is not in the inflated layout, and castView throws when
    // the view has the wrong class. The quoted text names the field in either error. So each of
    // these fifteen ids must exist in the activity's layout with the expected widget type before
    // bind runs.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.<Toolbar>castView(view, R.id.toolbar, "field 'toolbar'");
    // Each switch repeats the same lookup-then-cast pair. Its id, field name and message text must
    // stay in step with the field declared in SettingsActivity.
    view = finder.findRequiredView(source, R.id.switch_lotto5, "field 'lotto5'");
    target.lotto5 = finder.<SwitchCompat>castView(view, R.id.switch_lotto5, "field 'lotto5'");
    view = finder.findRequiredView(source, R.id.switch_lotto6, "field 'lotto6'");
    target.lotto6 = finder.<SwitchCompat>castView(view, R.id.switch_lotto6, "field 'lotto6'");
    view = finder.findRequiredView(source, R.id.switch_lotto7, "field 'lotto7'");
    target.lotto7 = finder.<SwitchCompat>castView(view, R.id.switch_lotto7, "field 'lotto7'");
    view = finder.findRequiredView(source, R.id.switch_eurojackpot, "field 'eurojackpot'");
    target.eurojackpot = finder.<SwitchCompat>castView(view, R.id.switch_eurojackpot, "field 'eurojackpot'");
    view = finder.findRequiredView(source, R.id.switch_keno, "field 'keno'");
    target.keno = finder.<SwitchCompat>castView(view, R.id.switch_keno, "field 'keno'");
    view = finder.findRequiredView(source, R.id.switch_napi_mazli, "field 'napiMazli'");
    target.napiMazli = finder.<SwitchCompat>castView(view, R.id.switch_napi_mazli, "field 'napiMazli'");
    view = finder.findRequiredView(source, R.id.switch_closing_lotto5, "field 'lotto5Closing'");
    target.lotto5Closing = finder.<SwitchCompat>castView(view, R.id.switch_closing_lotto5, "field 'lotto5Closing'");
    view = finder.findRequiredView(source, R.id.switch_closing_lotto6, "field 'lotto6Closing'");
    target.lotto6Closing = finder.<SwitchCompat>castView(view, R.id.switch_closing_lotto6, "field 'lotto6Closing'");
    view = finder.findRequiredView(source, R.id.switch_closing_lotto7, "field 'lotto7Closing'");
    target.lotto7Closing = finder.<SwitchCompat>castView(view, R.id.switch_closing_lotto7, "field 'lotto7Closing'");
    view = finder.findRequiredView(source, R.id.switch_closing_eurojackpot, "field 'eurojackpotClosing'");
    target.eurojackpotClosing = finder.<SwitchCompat>castView(view, R.id.switch_closing_eurojackpot, "field 'eurojackpotClosing'");
    view = finder.findRequiredView(source, R.id.switch_closing_keno, "field 'kenoClosing'");
    target.kenoClosing = finder.<SwitchCompat>castView(view, R.id.switch_closing_keno, "field 'kenoClosing'");
    view = finder.findRequiredView(source, R.id.switch_closing_putto, "field 'puttoClosing'");
    target.puttoClosing = finder.<SwitchCompat>castView(view, R.id.switch_closing_putto, "field 'puttoClosing'");
    view = finder.findRequiredView(source, R.id.switch_closing_napi_mazli, "field 'napiMazliClosing'");
    target.napiMazliClosing = finder.<SwitchCompat>castView(view, R.id.switch_closing_napi_mazli, "field 'napiMazliClosing'");
    view = finder.findRequiredView(source, R.id.switch_news, "field 'news'");
    target.news = finder.<SwitchCompat>castView(view, R.id.switch_news, "field 'news'");
  }

  @Override
  public void unbind(T target) {
    // The fifteen assignments mirror the fifteen in bind and drop the view references. The target
    // must not use these fields after unbind, or it gets a NullPointerException.
    target.toolbar = null;
    target.lotto5 = null;
    target.lotto6 = null;
    target.lotto7 = null;
    target.eurojackpot = null;
    target.keno = null;
    target.napiMazli = null;
    target.lotto5Closing = null;
    target.lotto6Closing = null;
    target.lotto7Closing = null;
    target.eurojackpotClosing = null;
    target.kenoClosing = null;
    target.puttoClosing = null;
    target.napiMazliClosing = null;
    target.news = null;
  }
}
