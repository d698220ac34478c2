/*
 * Translates window foreground, background and state-change events into lifecycle calls on the
 * base helper's lifecycle. Calls come in Activity order: start before resume, and pause before
 * stop.
 */
package com.uc.compass.page.lifecycle;

/**
 * Window Lifecycle Helper
 */
public class CompassWindowLifecycleHelper extends CompassLifecycleHelper {

    public CompassWindowLifecycleHelper() {
    }

    public void onBackground() {
        getLifecycle().performPause();
        getLifecycle().performStop();
    }

    public void onForeground() {
        getLifecycle().performStart();
        getLifecycle().performResume();
    }

    /**
     * Only the state codes listed below act, and any other byte is ignored. For example, state 3
     * pauses and then stops, while state 7 starts and then resumes.
     */
    public void onWindowStateChange(byte state) {
        switch (state) {
            case 12:
                getLifecycle().performCreate();
                break;
            case 13:
                getLifecycle().performDestroy();
                break;
            case 3:
            case 5:
            case 9:
                getLifecycle().performPause();
                getLifecycle().performStop();
                break;
            case 1:
            case 2:
            case 7:
                getLifecycle().performStart();
                getLifecycle().performResume();
                break;
            default:
                break;
        }
    }
}
