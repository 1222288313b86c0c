/*
 * Binds MainActivity's five view fields from the inflated layout and clears them again. bind looks
 * up each view by its resource id with findRequiredView, which fails when the id is absent, and
 * then casts it to the field's type. unbind sets the same fields back to null so the activity
 * holds no references to those views.
 */
package hu.gallerix.okoslotto.activities;

import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import hu.gallerix.okoslotto.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The string argument names the field in the error that is raised when a view is missing or has
   * the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar_main, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar_main, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_settings_button, "field 'toolbarSettingsButton'");
    target.toolbarSettingsButton = finder.castView(view, R.id.toolbar_settings_button, "field 'toolbarSettingsButton'");
    view = finder.findRequiredView(source, R.id.toolbar_info_button, "field 'toolbarInfoButton'");
    target.toolbarInfoButton = finder.castView(view, R.id.toolbar_info_button, "field 'toolbarInfoButton'");
    view = finder.findRequiredView(source, R.id.main_pager, "field 'mainPager'");
    target.mainPager = finder.castView(view, R.id.main_pager, "field 'mainPager'");
    view = finder.findRequiredView(source, R.id.bottom_navigation, "field 'bottomNavigationView'");
    target.bottomNavigationView = finder.castView(view, R.id.bottom_navigation, "field 'bottomNavigationView'");
  }

  /**
   * Clears exactly the five fields that bind sets, so a later bind starts from the same state.
   */
  @Override public void unbind(final T target) {
    target.toolbar = null;
    target.toolbarSettingsButton = null;
    target.toolbarInfoButton = null;
    target.mainPager = null;
    target.bottomNavigationView = null;
  }
}
