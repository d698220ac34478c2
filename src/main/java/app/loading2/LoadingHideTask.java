/*
 * Runnable that hides the shimmer of the LoadingView it holds, so the hide can be handed to
 * anything that takes a Runnable.
 */
package app.loading2;

import com.alrivik.feature.study.result.study.framework.webview.stateview.LoadingView;

public final class LoadingHideTask implements Runnable {
    public final LoadingView loadingView;

    public LoadingHideTask(LoadingView loadingView) {
        this.loadingView = loadingView;
    }

    @Override
    public final void run() {
        loadingView.hideShimmer();
    }
}
