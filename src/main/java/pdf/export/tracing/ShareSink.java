/*
 * Empty marker interface implemented by ShareTracker; it declares no methods.
 */
package pdf.export.tracing;

public interface ShareSink {
}
