package jsbridge2;

/**
 * Listener the behaviour data providers deliver query results to. The array-result form is
 * {@link AbstractJsonResponder}; the providers check for it before calling back.
 */
public interface ActionListener {
}
