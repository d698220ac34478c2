/*
 * Receives destroy, pause and resume events forwarded by LifecycleFragment.
 */
package app.lifecycle;

public interface LifecycleListener {
    void onDestroy();
    void onPause();
    void onResume();
}
