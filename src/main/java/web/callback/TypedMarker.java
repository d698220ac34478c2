/*
 * Generic interface with no methods. Its type parameter only tags implementers.
 */
package web.callback;

public interface TypedMarker<T> {
}
