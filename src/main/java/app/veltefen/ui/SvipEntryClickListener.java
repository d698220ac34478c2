/*
 * Click handler that reports an svip entry tap to the loading listener and then pauses the loading
 * view.
 */
package app.veltefen.ui;

import android.view.View;

import com.alrivik.feature.player.gardadex.VelteFenLoadingView;

public final class SvipEntryClickListener implements View.OnClickListener {
    public final VelteFenLoadingView.LoadingListener onRetryCallback;
    public final VelteFenLoadingView loadingView;
    public SvipEntryClickListener(VelteFenLoadingView.LoadingListener loadingListener, VelteFenLoadingView loadingView) {
        this.onRetryCallback = loadingListener;
        this.loadingView = loadingView;
    }

    @Override
    public final void onClick(View view) {
        int i = VelteFenLoadingView.DEFAULT_FLAG;
        // The listener is told before loading pauses, and neither field is null-checked.
        onRetryCallback.onSvipClick();
        loadingView.pauseLoading();
    }
}
