/*
 * Supplies a value of type T on request through getData.
 */
package app.net.model;

public interface DataProvider<T> {
    T getData();
}
