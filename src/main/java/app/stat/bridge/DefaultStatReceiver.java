/*
 * Implements EmptyListener without declaring any members of its own.
 */
package app.stat.bridge;

import app.callbacks.EmptyListener;

public class DefaultStatReceiver implements EmptyListener {
}
