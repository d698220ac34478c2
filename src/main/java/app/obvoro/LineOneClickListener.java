package app.obvoro;

import android.view.View;

import com.alrivik.feature.searchpage.obvoro.ObvoRoBannerAdapter;
import com.alrivik.feature.searchpage.cms.ObvoRoOperationBannerData;

/**
 * ObvoRo operation banner's first-row card tap handler.
 * Hands the row-one operation config / position / card id to the bound banner click callback
 * (no-op if none).
 */
public final class LineOneClickListener implements View.OnClickListener {
    public final ObvoRoBannerAdapter.BannerClickListener callback;
    public final ObvoRoOperationBannerData.BannerItem bannerItem;
    public final int position;

    /**
     * The item and position are fixed when the listener is created, so a rebound view needs a new
     * listener.
     */
    public LineOneClickListener(ObvoRoBannerAdapter.BannerClickListener callback,
                                ObvoRoOperationBannerData.BannerItem bannerItem, int position) {
        this.callback = callback;
        this.bannerItem = bannerItem;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // A null callback makes the tap a no-op. A non-null callback must be a
        // BannerActionHandler, or the cast throws ClassCastException.
        if (callback != null) {
            ((BannerActionHandler) callback).onOperationClick(bannerItem.lineOneConfig, position, bannerItem.cardId);
        }
    }
}
