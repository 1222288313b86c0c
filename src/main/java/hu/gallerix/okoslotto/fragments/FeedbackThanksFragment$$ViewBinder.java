/*
 * Binds the thanks screen's single text view into FeedbackThanksFragment, failing if the layout
 * lacks it, and unbind clears that field again.
 */
package hu.gallerix.okoslotto.fragments;

import android.view.View;

import butterknife.ButterKnife;

import hu.gallerix.okoslotto.R;

public class FeedbackThanksFragment$$ViewBinder<T extends FeedbackThanksFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.feedbackThanksMessage, "field 'mFeedbackThanksMessage'");
    target.mFeedbackThanksMessage = finder.castView(view, R.id.feedbackThanksMessage, "field 'mFeedbackThanksMessage'");
  }

  @Override public void unbind(T target) {
    target.mFeedbackThanksMessage = null;
  }
}
