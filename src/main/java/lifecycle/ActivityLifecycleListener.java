package lifecycle;

/**
 * Told of the main activity's life-cycle by MainController.
 */
public interface ActivityLifecycleListener {
    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestory();
}
