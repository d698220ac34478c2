package app.aistudio;

/**
 * Marker type of PagLibLoader's constructor: only the instance holder passes it (as null), which
 * keeps other code from building a second loader.
 */
final class PagLibLoaderAccess {
    private PagLibLoaderAccess() {
    }
}
