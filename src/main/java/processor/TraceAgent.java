package processor;

/**
 * Optional agent a trace provider or tracer may be given; the tracing code accepts one but makes no
 * calls on it.
 */
public interface TraceAgent {
}
