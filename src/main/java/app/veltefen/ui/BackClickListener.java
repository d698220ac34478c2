/*
 * Click handler that passes a tap on to the loading listener's onBack.
 */
package app.veltefen.ui;

import android.view.View;

import com.alrivik.feature.player.gardadex.VelteFenLoadingView;

public final class BackClickListener implements View.OnClickListener {
    /**
     * Must be non-null, because onClick calls it without a check.
     */
    public final VelteFenLoadingView.LoadingListener backListener;
    public BackClickListener(VelteFenLoadingView.LoadingListener loadingListener) {
        this.backListener = loadingListener;
    }

    @Override
    public final void onClick(View view) {
        int i = VelteFenLoadingView.DEFAULT_FLAG;
        backListener.onBack();
    }
}
