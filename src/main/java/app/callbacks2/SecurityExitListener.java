/*
 * Listener with one no-argument method, tick, that returns no value.
 */
package app.callbacks2;

public interface SecurityExitListener{
    void tick();
}
