/*
 * Implements StatAdapter without declaring any members of its own.
 */
package app.stat.bridge;

import app.callbacks.StatAdapter;

public class DefaultStatAdapter implements StatAdapter {
}
