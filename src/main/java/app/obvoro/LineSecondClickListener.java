/*
 * Forwards a tap on the second-row card of a banner item to the bound banner callback, passing the
 * item's lineSecondConfig, the stored adapter position and the item's cardId.
 */
package app.obvoro;

import android.view.View;

import com.alrivik.feature.searchpage.obvoro.ObvoRoBannerAdapter;
import com.alrivik.feature.searchpage.cms.ObvoRoOperationBannerData;

/**
 * ObvoRo operation banner's second-row card tap handler.
 * Differs from LineOneClickListener only in handing over the second-row operation config.
 */
public final class LineSecondClickListener implements View.OnClickListener {
    public final ObvoRoBannerAdapter.BannerClickListener callback;
    public final ObvoRoOperationBannerData.BannerItem bannerItem;
    public final int position;

    public LineSecondClickListener(ObvoRoBannerAdapter.BannerClickListener callback,
                                   ObvoRoOperationBannerData.BannerItem bannerItem, int position) {
        this.callback = callback;
        this.bannerItem = bannerItem;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // A null callback makes the tap a no-op; a non-null callback must be a BannerActionHandler
        // or the cast throws ClassCastException, and bannerItem must then be non-null.
        if (callback != null) {
            ((BannerActionHandler) callback).onOperationClick(bannerItem.lineSecondConfig, position, bannerItem.cardId);
        }
    }
}
