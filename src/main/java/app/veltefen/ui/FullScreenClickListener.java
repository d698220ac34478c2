/*
 * Click handler for the loading view that, when cancelable, tells the listener to continue and
 * then pauses the view's loading.
 */
package app.veltefen.ui;

import android.view.View;

import com.alrivik.feature.player.gardadex.VelteFenLoadingView;

public final class FullScreenClickListener implements View.OnClickListener {
    public final boolean cancelable;
    public final VelteFenLoadingView.LoadingListener onCancelCallback;
    public final VelteFenLoadingView loadingView;

    public FullScreenClickListener(boolean cancelable, VelteFenLoadingView.LoadingListener onCancelCallback, VelteFenLoadingView loadingView) {
        this.cancelable = cancelable;
        this.onCancelCallback = onCancelCallback;
        this.loadingView = loadingView;
    }

    @Override
    public final void onClick(View view) {
        int i = VelteFenLoadingView.DEFAULT_FLAG;
        // When the handler is not cancelable the tap is ignored; otherwise the listener is told
        // before loading pauses, and neither field is null-checked.
        if (this.cancelable) {
            this.onCancelCallback.onContinue();
            this.loadingView.pauseLoading();
        }
    }
}
