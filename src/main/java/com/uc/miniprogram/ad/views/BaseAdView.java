/*
 * Holds the state shared by the ad views: the context, slot id, bound ad data, a root container
 * and a click listener. The constructor stores context and slot id and then calls createView, so
 * subclasses build their views before their own constructor body runs. bindAd stores the data and,
 * for a BannerAdView bound to AdListData, copies the current native ad's title, description and
 * first image into the banner's views.
 */
package com.uc.miniprogram.ad.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import ad.nativead.AdBaseData;
import ad.nativead.AdListData;
import adcallback.TransformListener;
import imagetarget.ImageViewTarget2;
import com.bravadex.android.ad.data.ImageInfo;
import com.bravadex.android.ad.export.INativeAd;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

public abstract class BaseAdView<V extends ViewGroup> implements View.OnClickListener {
    protected V container;
    protected Context context;
    protected AdBaseData adData;
    protected String slotId;
    /**
     * A do-nothing listener is the default, so clicks that arrive before setListener is called are
     * dropped instead of failing.
     */
    protected TransformListener listener = new TransformListener() {
        @Override
        public void onAdClosed(BaseAdView view, String adMode, AdBaseData baseAdData, Map<Integer, String> localInfo) {

        }

        @Override
        public void onAdClicked(BaseAdView view, String adMode, AdBaseData data){

        }
    };

    public BaseAdView(Context context, String slotId ) {
        this.context = context;
        this.slotId = slotId;
        // createView runs inside the superclass constructor, so a subclass's field initializers
        // have not run yet and its createView must not rely on them.
        createView();
    }

    protected abstract void createView();

    public V getContainer() {
        return container;
    }

    public void setListener(TransformListener listener) {
        this.listener = listener;
    }

    /**
     * Passing null clears the stored data and leaves the views showing whatever they showed
     * before.
     */
    public void bindAd(AdBaseData data) {
        this.adData = data;
        if (adData == null) {
            return;
        }
        // The cast requires this instance to be a BannerAdView and, below, the data to be an
        // AdListData; other types make the cast throw.
        BannerAdView video = (BannerAdView) this;
        if (video.adData != null) {
            AdListData adListData = (AdListData) video.adData;
            INativeAd nativeAd = null;
            // Only a current item that is an INativeAd is used; an empty or null item list leaves
            // nativeAd null and the views get empty text.
            if (adListData.items != null && !adListData.items.isEmpty() && adListData.getCurrentItem() instanceof INativeAd) {
                nativeAd = (INativeAd) adListData.getCurrentItem();
            }
            String title = "";
            String description = "";
            String imageUrl = "";
            boolean isDownloadApp = false;
            // Title, description and image are taken only when the ad has at least one image;
            // otherwise all three stay empty strings and the button keeps the non-download label.
            if (nativeAd != null && nativeAd.getImageInfos() != null && !nativeAd.getImageInfos().isEmpty()) {
                // An action type of 1 marks a download ad and switches the button label.
                isDownloadApp = nativeAd.getActionType() == 1;
                ImageInfo imageInfo = nativeAd.getImageInfos().get(0);
                description = nativeAd.getDescription();
                title = nativeAd.getTitle();
                imageUrl = imageInfo.getImageUrl();
            }
            video.actionButton.setText(isDownloadApp ? "立即试玩" : "查看详情");
            video.descText.setText(description);
            video.titleText.setText(title);

            // Only the first image URL is loaded into the banner's picture.
            ImageLoader.getInstance().displayImage(imageUrl, new ImageViewTarget2(video.adImage), null, new BannerClickListener(video));
        }
    }
}
