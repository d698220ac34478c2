/*
 * Base for ad views that own a container of type V and report taps through an AdListener. The
 * constructor stores context and slot id, installs a no-op listener, then calls the subclass's
 * initViews to build the container and its children. bindAd stores the ad and fills the banner
 * subclass's title, description, action label and image from the first native item of an
 * AdListItem.
 */
package com.uc.minigame.ad.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bravadex.android.ad.data.ImageInfo;
import com.bravadex.android.ad.export.INativeAd;

import app.minigame.ads.AdListener;
import app.ad2.AdItem;
import app.ad2.AdListItem;
import app.util9.ImageLoaderHelper;

import java.util.Map;

public abstract class BaseAdView<V extends ViewGroup> implements View.OnClickListener {
    protected Context context;
    protected V container;
    protected AdListener listener;
    protected String slotId;
    protected AdItem adData;

    protected abstract void initViews();

    public BaseAdView(Context context, String slotId) {
        // Default no-op listener, so subclass click handlers can call listener before setListener
        // has been used.
        this.listener = new AdListener() {
            @Override // app.minigame.ads.AdListener
            public void onAdEvent(BaseAdView baseAdView, String eventSlotId, AdItem adItem) {
            }

            @Override // app.minigame.ads.AdListener
            public void onAdEventWithParams(BaseAdView baseAdView, String eventSlotId, AdItem adItem, Map<Integer, String> map) {
            }
        };
        this.context = context;
        this.slotId = slotId;
        // Runs inside the base constructor, after context and slotId are set but before any
        // subclass constructor body or field initializer, so initViews can rely only on those two
        // fields.
        initViews();
    }

    public V getContainer() {
        return this.container;
    }

    public void setListener(AdListener adListener) {
        this.listener = adListener;
    }

    public void bindAd(AdItem adItem) {
        String imageUrl;
        String title;
        String description;
        // adData is stored even when adItem is null; a null item leaves the views showing whatever
        // was bound before.
        this.adData = adItem;
        if (this.adData != null) {
            // Ad content is bound for the banner view only.
            MiniGameBannerAdView miniGameBannerAdView = (MiniGameBannerAdView) this;
            AdItem bannerAdData = miniGameBannerAdView.adData;
            if (bannerAdData != null) {
                AdListItem listAdItem = (AdListItem) bannerAdData;
                INativeAd iNativeAd = null;
                // Only a first item that is an INativeAd is used; anything else leaves iNativeAd
                // null and takes the empty-content branch.
                if (listAdItem.items != null && !listAdItem.items.isEmpty() && (listAdItem.getFirstItem() instanceof INativeAd)) {
                    iNativeAd = (INativeAd) listAdItem.getFirstItem();
                }
                boolean playable = false;
                // Example: a native ad with an empty image list gives empty title, description and
                // image URL, and the second action label because playable keeps its false default.
                if (iNativeAd == null || iNativeAd.getImageInfos() == null || iNativeAd.getImageInfos().isEmpty()) {
                    title = "";
                    imageUrl = "";
                    description = "";
                } else {
                    // Action type 1 selects the first action label; every other value selects the
                    // second.
                    playable = iNativeAd.getActionType() == 1;
                    ImageInfo imageInfo = iNativeAd.getImageInfos().get(0);
                    description = iNativeAd.getDescription();
                    title = iNativeAd.getTitle();
                    imageUrl = imageInfo.getImageUrl();
                }
                miniGameBannerAdView.actionButton.setText(playable ? "立即试玩" : "查看详情");
                miniGameBannerAdView.descriptionView.setText(description);
                miniGameBannerAdView.titleView.setText(title);
                ImageLoaderHelper.loadImage(imageUrl, miniGameBannerAdView.imageView, new BannerImageCallback(miniGameBannerAdView));
            }
        }
    }
}
