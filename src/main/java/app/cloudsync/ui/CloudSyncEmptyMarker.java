/*
 * Declares an empty final class with no members or behavior.
 */
package app.cloudsync.ui;

public final class CloudSyncEmptyMarker {
}
