/*
 * Receives the outcome of an operation, either as an error triple or as a success value.
 */
package app.sqlite;

public interface ResultSink {
    void error(String code, String message, Object details);

    void success(Object value);
}
