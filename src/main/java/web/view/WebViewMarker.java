/*
 * Empty marker interface that adds no methods, only a type to test for.
 */
package web.view;

public interface WebViewMarker {
}
