package app.net;

import app.eventbus.EventBase;

/**
 * Adds no members beyond those inherited from EventBase.
 */
public interface PrefetchResponseSource extends EventBase {
}
