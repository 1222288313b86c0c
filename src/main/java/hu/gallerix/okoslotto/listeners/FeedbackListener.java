/*
 * Callbacks that report whether a form submission succeeded, or failed with an error string.
 */
package hu.gallerix.okoslotto.listeners;

public interface FeedbackListener {

    void formSentSuccessfully();

    void formSentFailed(String error);
}
