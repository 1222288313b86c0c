/*
 * Wires the feedback form's layout into a FeedbackFormFragment. bind looks up each required view
 * by id, stores it in the matching field of the target, and attaches listeners that forward
 * clicks, text edits and touches to the target's handler methods. The single view variable is
 * reused for each lookup, so every listener is attached before the next lookup replaces it. unbind
 * clears the same twelve fields again.
 */
package hu.gallerix.okoslotto.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import hu.gallerix.okoslotto.R;

public class FeedbackFormFragment$$ViewBinder<T extends FeedbackFormFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * finder and target are final because the anonymous listeners below capture them, and each
   * listener calls into the target passed to this bind call.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string only labels the error raised when the id is missing from the layout,
    // naming the field and the handler that depend on it.
    view = finder.findRequiredView(source, R.id.mail_address, "field 'contactEmail' and method 'onEmailClick'");
    target.contactEmail = finder.castView(view, R.id.mail_address, "field 'contactEmail'");
    // The debouncing listener ignores clicks that follow an accepted click before the main thread
    // runs its next message, so a rapid double tap starts only one email intent.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onEmailClick();
      }
    });
    view = finder.findRequiredView(source, R.id.phone_number, "field 'contactPhone' and method 'onPhoneNumberClick'");
    target.contactPhone = finder.castView(view, R.id.phone_number, "field 'contactPhone'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPhoneNumberClick();
      }
    });
    view = finder.findRequiredView(source, R.id.complain_url, "field 'complainWeb' and method 'onWebLinkClick'");
    target.complainWeb = finder.castView(view, R.id.complain_url, "field 'complainWeb'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onWebLinkClick();
      }
    });
    view = finder.findRequiredView(source, R.id.feedbackSubject, "field 'mFeedbackSubject' and method 'subjectChanged'");
    target.mFeedbackSubject = finder.castView(view, R.id.feedbackSubject, "field 'mFeedbackSubject'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      // Only onTextChanged forwards. castParam casts the CharSequence to Editable and reports the
      // listener and handler names if that cast fails, so every keystroke in the subject reaches
      // subjectChanged.
      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.subjectChanged(finder.<Editable>castParam(p0, "onTextChanged", 0, "subjectChanged", 0));
      }

      // Left empty because only the during-change callback is bound to a handler.
      @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override public void afterTextChanged(Editable p0) {
      }
    });
    view = finder.findRequiredView(source, R.id.feedbackEmail, "field 'mFeedbackEmail' and method 'emailChanged'");
    target.mFeedbackEmail = finder.castView(view, R.id.feedbackEmail, "field 'mFeedbackEmail'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.emailChanged(finder.<Editable>castParam(p0, "onTextChanged", 0, "emailChanged", 0));
      }

      @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override public void afterTextChanged(Editable p0) {
      }
    });
    // The phone field is only bound, with no listener, so editing it triggers nothing in the
    // fragment.
    view = finder.findRequiredView(source, R.id.feedbackPhone, "field 'mFeedbackPhone'");
    target.mFeedbackPhone = finder.castView(view, R.id.feedbackPhone, "field 'mFeedbackPhone'");
    view = finder.findRequiredView(source, R.id.feedbackMessage, "field 'mFeedbackMessage', method 'messageChanged', and method 'onTouch'");
    target.mFeedbackMessage = finder.castView(view, R.id.feedbackMessage, "field 'mFeedbackMessage'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.messageChanged(finder.<Editable>castParam(p0, "onTextChanged", 0, "messageChanged", 0));
      }

      @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override public void afterTextChanged(Editable p0) {
      }
    });
    // The message view gets this touch listener in addition to its text watcher. The result is
    // whatever the target returns, and false lets the text field keep handling the touch itself.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.feedbackSend, "field 'mFeedbackSend' and method 'onClick'");
    target.mFeedbackSend = finder.castView(view, R.id.feedbackSend, "field 'mFeedbackSend'");
    // The send button uses the same debouncing, which keeps a rapid double tap from firing two
    // sends.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.feedbackProgressContainer, "field 'mFeedbackProgressContainer'");
    target.mFeedbackProgressContainer = finder.castView(view, R.id.feedbackProgressContainer, "field 'mFeedbackProgressContainer'");
    view = finder.findRequiredView(source, R.id.subjectError, "field 'subjectError'");
    target.subjectError = finder.castView(view, R.id.subjectError, "field 'subjectError'");
    view = finder.findRequiredView(source, R.id.emailError, "field 'emailError'");
    target.emailError = finder.castView(view, R.id.emailError, "field 'emailError'");
    view = finder.findRequiredView(source, R.id.messageError, "field 'messageError'");
    target.messageError = finder.castView(view, R.id.messageError, "field 'messageError'");
  }

  /**
   * Sets every field bound above back to null, so the fragment holds no views after its view
   * hierarchy is destroyed; the listeners remain on the views themselves.
   */
  @Override public void unbind(T target) {
    target.contactEmail = null;
    target.contactPhone = null;
    target.complainWeb = null;
    target.mFeedbackSubject = null;
    target.mFeedbackEmail = null;
    target.mFeedbackPhone = null;
    target.mFeedbackMessage = null;
    target.mFeedbackSend = null;
    target.mFeedbackProgressContainer = null;
    target.subjectError = null;
    target.emailError = null;
    target.messageError = null;
  }
}
