/*
 * Holds the event that subclasses persist; it stays null until a caller assigns it.
 */
package app.datastore;

import app.track.TrackEvent;

public class RecordBase {
    public TrackEvent event = null;
}
