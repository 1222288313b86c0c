/*
 * Carries no data at all; receivers can act only on its type.
 */
package hu.gallerix.okoslotto.events;

public class InformationsDownloadedEvent {
}
