/*
 * Describes an event type by an event code and an event name.
 */
package app.event4;

public interface ChainEventType {

    String getEventCode();

    String getEventName();
}
