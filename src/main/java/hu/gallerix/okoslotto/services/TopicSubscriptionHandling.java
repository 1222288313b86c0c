/*
 * Callback for a finished topic subscription, given that topic's name.
 */
package hu.gallerix.okoslotto.services;

public interface TopicSubscriptionHandling {
	void onSubscriptionFinished(String subscribedTopic);
}
