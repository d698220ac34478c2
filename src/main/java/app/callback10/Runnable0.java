/*
 * Declares a single no-argument run method, separate from java.lang.Runnable.
 */
package app.callback10;

public interface Runnable0 {

    void run();
}
