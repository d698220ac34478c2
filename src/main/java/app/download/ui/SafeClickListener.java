/*
 * Wraps another click listener and passes each click straight to it with the same view, adding no
 * filtering of its own.
 */
package app.download.ui;

import android.view.View;

import com.alrivik.feature.downloadpage.normaldownload.view.DownloadPageSpeedHeaderView;

public final class SafeClickListener   implements View.OnClickListener  {
    public final View.OnClickListener delegate;

    public SafeClickListener(View.OnClickListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onClick(View button) {
        int i = DownloadPageSpeedHeaderView.sInitFlag;
        delegate.onClick(button);
    }
}
