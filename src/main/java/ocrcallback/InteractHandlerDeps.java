package ocrcallback;

/**
 * What the interaction handler manager may be built with; the manager's singleton passes none.
 */
public interface InteractHandlerDeps {
}
