/*
 * Empty final marker type taken by the PreloadManager constructor, which receives null.
 */
package solvirex.preload;

public final class PlaceholderToken {
}
