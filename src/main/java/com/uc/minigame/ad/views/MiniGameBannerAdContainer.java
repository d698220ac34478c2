/*
 * Hosts one lazily created MiniGameBannerAdView and, above it, a full-size FrameLayout exposed
 * through getClickViewContainer. showAd creates the banner on first use or reattaches and rebinds
 * the existing one, then clears the click layer and attaches it if it has no parent.
 */
package com.uc.minigame.ad.views;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bravadex.android.ad.export.INativeAd;

import app.ad2.AdItem;
import app.util9.DrawableUtil;

public class MiniGameBannerAdContainer extends FrameLayout {
    public MiniGameBannerAdView banner;
    /**
     * Initialized after super(context) has run, so getContext() is valid here.
     */
    private FrameLayout clickViewContainer = new FrameLayout(getContext());

    public MiniGameBannerAdContainer(Context context) {
        super(context);
    }

    private void attachContainer() {
        // Children are cleared on every showAd, so the click layer must be repopulated after each
        // call.
        this.clickViewContainer.removeAllViews();
        if (this.clickViewContainer.getParent() == null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
            // Adds 26 dp and 6 dp, each rounded separately, leaving about 32 dp on the right
            // uncovered; added after the banner, the layer draws above it.
            layoutParams.rightMargin = DrawableUtil.dpToPxInt(26.0f) + DrawableUtil.dpToPxInt(32 - 26.0f);
            addView(this.clickViewContainer, layoutParams);
        }
    }

    public void showAd(AdItem adItem, INativeAd iNativeAd, FrameLayout.LayoutParams layoutParams) {
        if (this.banner == null) {
            // The slot id comes from the first ad shown; later calls keep this banner and its slot
            // id.
            this.banner = new MiniGameBannerAdView(getContext(), adItem.getAdId());
            if (this.banner.getContainer() != null) {
                ViewGroup.LayoutParams layoutParams2 = layoutParams;
                if (layoutParams == null) {
                    layoutParams2 = new ViewGroup.LayoutParams(-2, -2);
                }
                addView(this.banner.getContainer(), layoutParams2);
            }
            this.banner.bindAd(adItem);
            attachContainer();
            return;
        }
        if (this.banner.getContainer() != null) {
            ViewGroup.LayoutParams layoutParams3 = layoutParams;
            if (layoutParams == null) {
                layoutParams3 = new ViewGroup.LayoutParams(-2, -2);
            }
            if (this.banner.getContainer().getParent() == null) {
                addView(this.banner.getContainer(), layoutParams3);
            } else if (layoutParams != null) {
                this.banner.getContainer().setLayoutParams(layoutParams);
            }
        }
        this.banner.bindAd(adItem);
        attachContainer();
    }

    public BaseAdView getBanner() {
        return this.banner;
    }

    public FrameLayout getClickViewContainer() {
        return this.clickViewContainer;
    }
}
