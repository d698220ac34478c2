/*
 * Wraps one native ad in a NativeAdView whose custom content is a vertical template container. A
 * night-mode-aware media view is created once and handed to the container each time an ad is
 * bound. bindAdInfo stores the ad and may turn on a blurred media background. It then lets the
 * container fill itself, attaches the NativeAd to the NativeAdView, and registers both views for
 * interaction. release destroys the bound ad and empties the media view. applyTheme pushes the
 * current night-mode setting to the container and the media view, and also runs once at the end of
 * construction.
 */
package com.alrivik.feature.embed.sdk.views.ad.widgets;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.api.BitmapOption;
import com.elravo.api.MediaView;
import com.elravo.api.NativeAd;
import com.elravo.api.NativeAdView;
import com.alrivik.feature.embed.sdk.views.ad.BaseEmbedAdWidget;
import com.alrivik.ui.resource.ResourceUtil;

import app.ad.model.AdInfo;

public class EmbedWebContentAdWidget  extends BaseEmbedAdWidget {

    @NonNull
    private final NativeAdView nativeAdView;
    @NonNull
    private final EmbedNativeAdTemplateContainer templateContainer;
    @NonNull
    private final ThemeMediaView mediaView;

    @Nullable
    private AdInfo ad;

    public EmbedWebContentAdWidget(Context context) {
        super(context);
        nativeAdView = new NativeAdView(getContext());
        // -1 and -2 are the MATCH_PARENT and WRAP_CONTENT layout constants, so the ad view fills
        // the widget's width and wraps its content's height.
        addView(nativeAdView, -1, -2);
        templateContainer = new EmbedNativeAdTemplateContainer(getContext());
        templateContainer.setOrientation(LinearLayout.VERTICAL);
        nativeAdView.setCustomView(templateContainer);
        // mediaView must be assigned before applyTheme runs, because applyTheme dereferences it.
        mediaView = new ThemeMediaView(getContext(), ResourceUtil.isNightMode());
        applyTheme();
    }

    @Override
    public void bindAdInfo(@NonNull AdInfo adInfo) {
        this.ad = adInfo;
        NativeAd nativeAd = adInfo.nativeAd;
        AdInfo.LayoutInfo layoutInfo = adInfo.layoutInfo;
        MediaView mediaView = this.mediaView;

        // 毛玻璃效果
        if (layoutInfo != null) {
            // adSize holds the width and height that deliverAds computed for the whole ad.
            int width = layoutInfo.adSize[0];
            int height = layoutInfo.adSize[1];
            // Because && binds tighter than ||, the positive-size check only guards create type 5.
            // Types 9, 13, 14 and 2 enable the blur whenever layoutInfo exists, even with a size
            // of 0 x 0.
            if ((width > 0 && height > 0
                && 5 == nativeAd.getAdAssets().getCreateType())
                || 9 == nativeAd.getAdAssets().getCreateType()
                || 13 == nativeAd.getAdAssets().getCreateType()
                || 14 == nativeAd.getAdAssets().getCreateType()
                || 2 == nativeAd.getAdAssets().getCreateType()) {
                BitmapOption bitmapOption = new BitmapOption();
                bitmapOption.defaultImage = ResourceUtil.getDrawable("");
                bitmapOption.defaultImageNeedBlur = false;
                bitmapOption.width = width;
                bitmapOption.height = height;
                bitmapOption.useStackBoxBlur = true;
                mediaView.enableBlurBackground(true, bitmapOption);
            }
        }


        // The container gets the same media view instance on every bind, so blur settings made
        // above carry into its layout.
        templateContainer.bindAd(adInfo, mediaView);

        // The NativeAd is attached to its NativeAdView first, and only then registers that view
        // and the container for clicks.
        nativeAdView.setNativeAd(nativeAd);
        ad.nativeAd.registerViewForInteraction(nativeAdView, templateContainer);
    }

    @Override
    public void release() {
        // Nothing is destroyed or cleared when no ad was ever bound.
        if (ad != null) {
            ad.nativeAd.destroy();
            mediaView.removeAllViews();
        }
    }

    @Override
    public void applyTheme() {
        templateContainer.applyTheme();
        mediaView.setNightMode(ResourceUtil.isNightMode());
    }

}
