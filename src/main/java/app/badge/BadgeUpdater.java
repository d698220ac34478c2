/*
 * Marker interface for badge updaters; it declares no methods.
 */
package app.badge;

public interface BadgeUpdater {
}
