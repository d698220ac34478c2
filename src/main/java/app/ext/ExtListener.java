package app.ext;

import event.EventListener;

/**
 * Marker type with no members of its own.
 */
public interface ExtListener extends EventListener {
}
