package pdf.export.tracing;

/**
 * Marker type for PDF export tracing; holders cast it to the tracer they expect.
 */
public interface TraceSink {
}
