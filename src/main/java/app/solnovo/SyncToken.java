/*
 * Empty type passed to FormDataSyncManager's package-private constructor, which ignores it.
 */
package app.solnovo;

public final class SyncToken {
}
