/*
 * Single-method callback interface, so any lambda taking one int can implement it.
 */
package app.callback6;

public interface IntCallback {
    void accept(int value);
}
