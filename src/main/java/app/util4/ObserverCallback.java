/*
 * Empty marker interface for objects that can be registered as observers.
 */
package app.util4;

public interface ObserverCallback {
}
