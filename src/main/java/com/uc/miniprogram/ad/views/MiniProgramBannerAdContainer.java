/*
 * Hosts one banner ad inside a frame and lays a second, empty frame over it for click handling.
 * showAd creates the BannerAdView the first time, adds its container with the given or
 * wrap-content layout, binds the data, and then resets the overlay frame. The overlay is added
 * once, after the banner, so it sits above the banner in drawing order.
 */
package com.uc.miniprogram.ad.views;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ad.nativead.AdBaseData;
import app.miniprogram.DrawableUtils;
import com.bravadex.android.ad.export.INativeAd;

/**
 * 小程序横幅广告容器。
 */
public class MiniProgramBannerAdContainer extends FrameLayout {
    public BannerAdView banner;
    /**
     * Returned by getClickViewContainer; resetContainer empties it on each showAd.
     */
    private FrameLayout clickContainer;

    public MiniProgramBannerAdContainer(Context context) {
        super(context);

        clickContainer = new FrameLayout(context);
    }

    private void resetContainer() {
        // Old children are removed on every reset, but the frame is only attached the first time,
        // when it has no parent yet.
        clickContainer.removeAllViews();
        if (clickContainer.getParent() == null) {
            LayoutParams params =
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // The 32dp right margin (26dp plus 6dp) leaves the right edge uncovered; with a banner
            // as wide as this frame, the close icon's enlarged area, 4dp to 31dp from the right,
            // stays outside the overlay.
            params.rightMargin =
                    DrawableUtils.dpToPxInt(26) + DrawableUtils.dpToPxInt(6);
            addView(clickContainer, params);

        }
    }

    public void showAd(AdBaseData adData, INativeAd nativeAd, LayoutParams layoutParams) {
        if (banner == null) {
            // The ad data's tag becomes the banner's slot id, and this id is reused for later ads.
            banner = new BannerAdView(getContext(), adData.getTag());
            if (banner.getContainer() != null) {
                ViewGroup.LayoutParams params = layoutParams;
                // A null layoutParams argument means the banner container is added with
                // wrap-content size.
                if (params == null) {
                    params = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                }
                addView(banner.getContainer(), params);
            }
            banner.bindAd(adData);
            // Runs after the banner is added so the overlay is stacked above it.
            resetContainer();
        } else {
            if (banner.getContainer() != null) {
                ViewGroup.LayoutParams params = layoutParams;
                if (params == null) {
                    params = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                }
                addView(banner.getContainer(), params);
            }
            banner.bindAd(adData);
            resetContainer();
        }
    }

    public BaseAdView getBanner() {
        return banner;
    }

    public FrameLayout getClickViewContainer() {
        return clickContainer;
    }

}
