/*
 * Two no-argument lifecycle hooks with no return value.
 */
package web.callback;

public interface LifecycleListener {

    void onReady();

    void onRelease();
}
