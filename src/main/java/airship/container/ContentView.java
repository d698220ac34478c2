package airship.container;

import android.view.View;

import presenter.PresenterAware;

/**
 * The body of an air-ship container (a web view or a hosted window). The container adds its view,
 * lays it out and passes its own lifecycle and window state on to it.
 */
public interface ContentView extends PresenterAware {

    /** The view the container adds and lays out. */
    View getView();

    /** Visibility of the content's view; a GONE content is neither measured nor laid out. */
    int getVisibility();

    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    /** The hosting window's state changed (one of the window manager's state bytes). */
    void onWindowStateChange(byte state);
}
