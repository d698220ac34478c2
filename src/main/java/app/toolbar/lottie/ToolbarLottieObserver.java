/*
 * Observer callback implementation whose constructor accepts a toolbar operation but does not
 * store it.
 */
package app.toolbar.lottie;

import com.alrivik.feature.webwindow.toolbar.lottie.HomeToolBarOperation;

import app.util4.ObserverCallback;

public final class ToolbarLottieObserver implements ObserverCallback {

    public ToolbarLottieObserver(HomeToolBarOperation operation) {
    }
}
