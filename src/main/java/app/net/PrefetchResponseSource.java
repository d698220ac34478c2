package app.net;

import app.eventbus.EventWatcher;

/**
 * Adds no members beyond those inherited from EventWatcher.
 */
public interface PrefetchResponseSource extends EventWatcher {
}
