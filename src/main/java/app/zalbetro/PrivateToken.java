/*
 * Empty marker type that WindowTracker's constructor takes as a parameter.
 */
package app.zalbetro;

public final class PrivateToken {
}
