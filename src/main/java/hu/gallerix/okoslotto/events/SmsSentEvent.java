/*
 * Empty type whose instances carry no data, only their class.
 */
package hu.gallerix.okoslotto.events;

public class SmsSentEvent {
}
