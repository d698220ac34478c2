/*
 * Shows a native ad as a row of three equally wide images inside the rounded container from
 * AbsMixedBaseAdView. showAd adds one ImageView per image to the inflated LinearLayout and starts
 * a load for each through displayImage. The listeners of those loads share the mErrorReported
 * flag, so one showAd call raises at most one error callback.
 */
package com.alrivik.feature.velreria.ad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravadex.android.ad.data.ImageInfo;
import com.bravadex.android.ad.export.INativeAd;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.bririlin.browser.R;
import com.alrivik.ui.widget.rounded.RoundedLinearLayout;

import java.util.List;

import app.util9.ImageLoaderHelper;

import io.imageload.ImageLoadListener;

public class MixedMultiPictureAdView extends AbsMixedBaseAdView<RoundedLinearLayout> {
    private LinearLayout mImageLayout;
    /**
     * Cleared at the start of each showAd and set by the first failed image load, so later
     * failures from the same call are ignored.
     */
    private boolean mErrorReported;

    public MixedMultiPictureAdView(Context context, String slotId) {
        super(context, slotId);
    }

    @Override
    protected int getStyle() {
        return 12;
    }

    @Override
    protected View inflateAdView(Context context, ViewGroup root) {
        mImageLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.tiny_app_ad_multi_picture_view, root, false);
        return mImageLayout;
    }

    @Override
    protected void showAd(INativeAd nativeAd) {
        if (nativeAd == null || nativeAd.getImageInfos() == null || nativeAd.getImageInfos().isEmpty()) {
            return;
        }
        List<ImageInfo> list = nativeAd.getImageInfos();
        // All three image views share this one height.
        int realImageHeight = getMultiImgContainerHeight(nativeAd);//计算容器高度
        // Exactly three images are required; an ad with two or four images shows nothing and
        // reports nothing.
        if (list == null || list.size() != 3) {
            return;
        }
        mErrorReported = false;
        // Each call appends three views to mImageLayout; children already in it are not removed
        // here.
        for (ImageInfo item : list) {
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // A width of 0 with weight 1 splits the row evenly: a 900 px wide row gives each image
            // 300 px, and FIT_XY stretches each picture to fill its box.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, realImageHeight);
            params.weight = 1;
            imageView.setLayoutParams(params);
            mImageLayout.addView(imageView);
            displayImage(item.getImageUrl(), imageView);
        }
        // Called once after all three loads start; only the first image failure triggers an error
        // callback.
        callbackShowedAd();
    }

    private void displayImage(String imageUrl, ImageView imageView) {

        ImageLoaderHelper.loadImage(imageUrl, imageView, new ImageLoadListener() {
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
                if (mErrorReported) {
                    return;
                }
                mErrorReported = true;
                callbackShowAdError(failReason);
            }
        });
    }

}
