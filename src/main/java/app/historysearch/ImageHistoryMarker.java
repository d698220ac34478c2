/*
 * Empty type that the expandable history adapter passes to each row as its callback.
 */
package app.historysearch;

public interface ImageHistoryMarker {
}
