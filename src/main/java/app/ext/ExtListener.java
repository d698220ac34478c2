/*
 * Listener type that adds nothing to EventWatcher.
 */
package app.ext;

import app.eventbus.EventWatcher;

public interface ExtListener extends EventWatcher {
}
