/*
 * Declares an empty interface with no methods or constants.
 */
package app.upgrade.dialog2;

public interface UpgradeMarker {
}
