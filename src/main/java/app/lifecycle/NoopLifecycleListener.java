/*
 * LifecycleListener implementation whose three callbacks all do nothing when invoked.
 */
package app.lifecycle;

public class NoopLifecycleListener implements LifecycleListener {

    @Override
    public void onDestroy() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

}
