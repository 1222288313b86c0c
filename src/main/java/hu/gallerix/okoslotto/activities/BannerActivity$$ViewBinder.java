/*
 * Connects BannerActivity's view fields to the layout. bind looks up the banner container, the
 * banner image and the finish button by id, stores them in the target's fields and wires the image
 * and button clicks to onBannerClick and onFinishButtonClick. unbind sets the three fields back to
 * null. The string passed with each lookup names the field and method, and is used in the error
 * raised when a required view is missing.
 */
package hu.gallerix.okoslotto.activities;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import hu.gallerix.okoslotto.R;

public class BannerActivity$$ViewBinder<T extends BannerActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.banner_container, "field 'frameLayout'");
    target.frameLayout = finder.castView(view, R.id.banner_container, "field 'frameLayout'");
    view = finder.findRequiredView(source, R.id.banner_imageview, "field 'imageView' and method 'onBannerClick'");
    target.imageView = finder.castView(view, R.id.banner_imageview, "field 'imageView'");
    // The debouncing listener drops rapid repeat clicks, so a double tap calls onBannerClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBannerClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.finish_button, "field 'finishButton' and method 'onFinishButtonClick'");
    target.finishButton = finder.castView(view, R.id.finish_button, "field 'finishButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onFinishButtonClick(clickedView);
      }
    });
  }

  @Override public void unbind(T target) {
    target.frameLayout = null;
    target.imageView = null;
    target.finishButton = null;
  }
}
