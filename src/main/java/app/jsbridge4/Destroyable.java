/*
 * Declares a single no-argument destroy() method for implementers.
 */
package app.jsbridge4;

public interface Destroyable {
    void destroy();
}
