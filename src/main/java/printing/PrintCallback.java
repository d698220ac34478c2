package printing;

/**
 * Listener of one cloud print request: the bind step ends, then exactly one result is given.
 */
public interface PrintCallback {
    void onResult(PrintResult2 result);

    void onBindFinish();
}
