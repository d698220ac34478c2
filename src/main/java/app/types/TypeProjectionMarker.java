/*
 * Member-less marker returned by getParameter and getParameters and read by getVariance.
 */
package app.types;

public interface TypeProjectionMarker {
}
