package app.feed.generic;

/**
 * Declares no members, so implementing it adds no behaviour.
 */
public interface GenericMarker<T> {
// This is just a marker interface
}
