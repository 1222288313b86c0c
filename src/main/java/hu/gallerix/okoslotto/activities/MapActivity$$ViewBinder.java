package hu.gallerix.okoslotto.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import hu.gallerix.okoslotto.R;

public class MapActivity$$ViewBinder<T extends hu.gallerix.okoslotto.activities.MapActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.map, "field 'mapView'");
    target.mapView = finder.castView(view, R.id.map, "field 'mapView'");
    view = finder.findRequiredView(source, R.id.detail_pane, "field 'detailPane'");
    target.detailPane = view;
    view = finder.findRequiredView(source, R.id.shop_address, "field 'shopAddress'");
    target.shopAddress = finder.castView(view, R.id.shop_address, "field 'shopAddress'");
    view = finder.findRequiredView(source, R.id.shop_opening_hours_monday, "field 'openingHoursMonday'");
    target.openingHoursMonday = finder.castView(view, R.id.shop_opening_hours_monday, "field 'openingHoursMonday'");
    view = finder.findRequiredView(source, R.id.shop_opening_hours_tuesday, "field 'openingHoursTuesday'");
    target.openingHoursTuesday = finder.castView(view, R.id.shop_opening_hours_tuesday, "field 'openingHoursTuesday'");
    view = finder.findRequiredView(source, R.id.shop_opening_hours_wednesday, "field 'openingHoursWednesday'");
    target.openingHoursWednesday = finder.castView(view, R.id.shop_opening_hours_wednesday, "field 'openingHoursWednesday'");
    view = finder.findRequiredView(source, R.id.shop_opening_hours_thursday, "field 'openingHoursThursday'");
    target.openingHoursThursday = finder.castView(view, R.id.shop_opening_hours_thursday, "field 'openingHoursThursday'");
    view = finder.findRequiredView(source, R.id.shop_opening_hours_friday, "field 'openingHoursFriday'");
    target.openingHoursFriday = finder.castView(view, R.id.shop_opening_hours_friday, "field 'openingHoursFriday'");
    view = finder.findRequiredView(source, R.id.shop_opening_hours_saturday, "field 'openingHoursSaturday'");
    target.openingHoursSaturday = finder.castView(view, R.id.shop_opening_hours_saturday, "field 'openingHoursSaturday'");
    view = finder.findRequiredView(source, R.id.shop_opening_hours_sunday, "field 'openingHoursSunday'");
    target.openingHoursSunday = finder.castView(view, R.id.shop_opening_hours_sunday, "field 'openingHoursSunday'");
    view = finder.findRequiredView(source, R.id.button_navigate, "method 'onNavigateClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clickedView
      ) {
        target.onNavigateClicked(clickedView);
      }
    });
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.mapView = null;
    target.detailPane = null;
    target.shopAddress = null;
    target.openingHoursMonday = null;
    target.openingHoursTuesday = null;
    target.openingHoursWednesday = null;
    target.openingHoursThursday = null;
    target.openingHoursFriday = null;
    target.openingHoursSaturday = null;
    target.openingHoursSunday = null;
  }
}
