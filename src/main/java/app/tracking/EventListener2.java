package app.tracking;

import app.track.TrackEvent;

/**
 * Listener DataCollector notifies, on the caller's thread, after each committed or updated event.
 */
public interface EventListener2 {

    void onEvent(TrackEvent event);
}
