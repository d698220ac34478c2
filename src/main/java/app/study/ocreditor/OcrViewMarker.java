/*
 * Empty marker interface that declares no methods for implementers.
 */
package app.study.ocreditor;

public interface OcrViewMarker {
}
