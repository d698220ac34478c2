/*
 * Empty abstract base class with no members or behavior of its own.
 */
package sync;

public abstract class SyncItemBase {
}
