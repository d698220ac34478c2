package app.model6;

/**
 * One collected item waiting for upload (a session event, a sensor sample set, a swipe summary);
 * the stat layer turns lists of these into stored records.
 */
public interface EventDataItem {
}
