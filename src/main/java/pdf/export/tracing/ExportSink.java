/*
 * Empty marker interface implemented by ExportTracker; it declares no methods.
 */
package pdf.export.tracing;

public interface ExportSink {
}
