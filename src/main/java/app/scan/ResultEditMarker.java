/*
 * Empty marker interface; implementing it only tags a type.
 */
package app.scan;

public interface ResultEditMarker {
}
