package datalog;

/**
 * Receives the data layer's log lines.
 */
public interface LogCallback {
    void log(String msg);
}
