/*
 * Empty interface with no methods of its own.
 */
package app.video2;

public interface PlayerStateListener {
}
