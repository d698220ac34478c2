/*
 * Empty type used only as the parameter type of the package-private BookmarkHistorySync
 * constructor.
 */
package bookmark;

public final class BookmarkHistoryToken {
}
