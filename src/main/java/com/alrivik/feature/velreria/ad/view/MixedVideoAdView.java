/*
 * Shows a native ad's own video view inside a plain FrameLayout that inflateAdView hands to
 * AbsMixedBaseAdView. showAd needs a non-blank first image URL and a non-null video view. It turns
 * off the rounded corners, sets a background colour on the tip label, adds the video at the ad's
 * container height and reports the ad as shown.
 */
package com.alrivik.feature.velreria.ad.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bravadex.android.ad.export.INativeAd;
import com.bririlin.browser.R;
import com.alrivik.ui.widget.rounded.RoundedLinearLayout;

import app.util.text.TextUtil;

public class MixedVideoAdView extends AbsMixedBaseAdView<RoundedLinearLayout> {

    private FrameLayout mVideoContainer;

    public MixedVideoAdView(Context context, String slotId) {
        super(context, slotId);
    }

    @Override
    protected int getStyle() {
        return 13;
    }

    @Override
    protected View inflateAdView(Context context, ViewGroup root) {
        mVideoContainer = new FrameLayout(mContext);
        return mVideoContainer;
    }

    @Override
    protected void showAd(INativeAd nativeAd) {
        if (nativeAd == null || nativeAd.getImageInfos() == null || nativeAd.getImageInfos().isEmpty()) {
            return;
        }
        // A video ad is still skipped when its first image URL is blank.
        if (!TextUtil.isNotBlank(nativeAd.getImageInfos().get(0).getImageUrl())) {
            return;
        }
        // Any exception while attaching the video is caught with nothing done, so callbackShowedAd
        // is not reached and no error callback is made.
        try {
            if (nativeAd.getVideoView() == null) return;
            setRadiusEnable(false);
            mAdView.findViewById(R.id.ad_tip_textview).setBackgroundColor(Color.parseColor("#53000000"));
            ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getImgContainerHeight(nativeAd));
            // The SDK's video view is added to the container at full width, with its height from
            // getImgContainerHeight.
            mVideoContainer.addView(nativeAd.getVideoView(), layoutParams);
            callbackShowedAd();
        } catch (Exception e) {
        }

    }


}
