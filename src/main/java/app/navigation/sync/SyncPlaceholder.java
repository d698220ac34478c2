/*
 * Has no members, and its private constructor prevents any instance.
 */
package app.navigation.sync;

public final class SyncPlaceholder {

    private SyncPlaceholder() {
    }
}
