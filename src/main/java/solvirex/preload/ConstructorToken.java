/*
 * Empty final marker type used as the PendingPlayer constructor parameter; the holder passes null
 * for it.
 */
package solvirex.preload;

public final class ConstructorToken {
}
