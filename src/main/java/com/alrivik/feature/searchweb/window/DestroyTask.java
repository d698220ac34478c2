package com.alrivik.feature.searchweb.window;

/**
 * Destroys a search web presenter (and its window) off the window state change, as
 * BaseSearchWebPresenter posts it for window state 13.
 */
final class DestroyTask implements Runnable {
    private final BaseSearchWebPresenter presenter;

    DestroyTask(BaseSearchWebPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        presenter.onDestroy();
    }
}
