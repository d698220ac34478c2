/*
 * Shows a native ad as a single full-width picture inside the rounded container from
 * AbsMixedBaseAdView. inflateAdView supplies the image view, and showAd sizes and fills it. showAd
 * needs an ad whose first image has a non-blank URL. It caps the picture height, reports the ad as
 * shown and then loads that image, reporting a failed load through the error callback.
 */
package com.alrivik.feature.velreria.ad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravadex.android.ad.export.INativeAd;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.bririlin.browser.R;
import com.alrivik.feature.velreria.ad.widget.BraraVelTagImageView;
import com.alrivik.ui.widget.rounded.RoundedLinearLayout;

import app.util5.StringUtils2;

import app.sysinfo.DimenUtil;

import app.util9.ImageLoaderHelper;

import io.imageload.ImageLoadListener;

public class MixedLargePictureAdView extends AbsMixedBaseAdView<RoundedLinearLayout> {
    private BraraVelTagImageView mImageView;

    public MixedLargePictureAdView(Context context, String slotId) {
        super(context, slotId);
    }

    @Override
    protected int getStyle() {
        return 10;
    }

    @Override
    protected View inflateAdView(Context context, ViewGroup root) {
        // Passing root with attachToRoot false gives the view layout params for root without
        // adding it; adding it is left to the caller.
        mImageView = (BraraVelTagImageView) LayoutInflater.from(context).inflate(R.layout.tiny_app_ad_large_picture_view, root, false);
        return mImageView;
    }

    @Override
    protected void showAd(INativeAd nativeAd) {
        if (nativeAd == null || nativeAd.getImageInfos() == null || nativeAd.getImageInfos().isEmpty()) {
            return;
        }
        // A blank first image URL returns here with no shown or error callback, the same as a
        // missing ad.
        if (!StringUtils2.isNotBlank(nativeAd.getImageInfos().get(0).getImageUrl())) {
            return;
        }
        String imageUrl = nativeAd.getImageInfos().get(0).getImageUrl();
        ViewGroup.LayoutParams layoutParams = mImageView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The height is capped at 55% of the screen width: on a 1080 px wide screen the cap is 594
        // px, so a container height of 700 becomes 594, while 400 stays 400.
        layoutParams.height = Math.min(getImgContainerHeight(nativeAd), (int) (DimenUtil.getScreenWidth() * 0.55));
        mImageView.setLayoutParams(layoutParams);
        callbackShowedAd();
        ImageLoaderHelper.loadImage(imageUrl, mImageView, new ImageLoadListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                callbackShowAdError(failReason);
            }
        });
    }

}
