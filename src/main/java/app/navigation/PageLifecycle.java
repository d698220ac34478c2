package app.navigation;

import presenter.BasePresenter;

/**
 * 页面生命周期回调
 */
public interface PageLifecycle extends BasePresenter {

    /**
     * Page lifecycle callbacks that the presenter forwards to its child pages.
     */
    void onPause();

    void onResume();

    void onDestroy();

    /** Pages that do nothing on start need not override it. */
    default void onStart() {
    }

    void onStop();

}
