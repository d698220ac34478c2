/*
 * Builds a banner ad view with an image, two text fields and an action label, and shows one native
 * ad in it. initAdView inflates the layout, rounds the image corners, hides the view and makes
 * this object its click listener. show() reads the ad content held by the base class and picks its
 * first native ad. It shows nothing unless that ad has at least one image. updateViewContent then
 * fills the texts, reports the ad as shown and loads the first image, reporting a failed load
 * through the base class error callback. closeAd reports a close by the user.
 */
package com.alrivik.feature.velreria.ad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravadex.android.ad.data.ImageInfo;
import com.bravadex.android.ad.export.INativeAd;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.bririlin.browser.R;
import com.alrivik.feature.velreria.ad.common.AdCloseType;
import com.alrivik.feature.velreria.ad.data.MixedSlotAd;
import com.alrivik.feature.velreria.ad.widget.MixAdTagImageView;

import java.util.List;

import app.sysinfo.DimenUtil;

import app.util9.ImageLoaderHelper;

import io.imageload.ImageLoadListener;

public class MixedBannerAdView extends AbsAdView<RelativeLayout> {
    protected MixAdTagImageView mImageView;
    protected TextView mTitleView;
    private TextView mActionBtn;
    private TextView mSource;

    public MixedBannerAdView(Context context, String slotId) {
        super(context, slotId);
    }

    /**
     * Reports the ad as shown before the image load starts, so an image failure reported by the
     * listener comes after the shown callback for the same ad.
     */
    private void updateViewContent(boolean isActive, String subTitle, String title, String imageUrl, boolean canLoadAd) {
        if (isActive) {
            mActionBtn.setText("查看详情");
        } else {
            mActionBtn.setText("查看详情");
        }
        // The ad's description goes into the title view and the ad's title into the source label.
        mTitleView.setText(subTitle);
        mSource.setText(title);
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


    @Override
    protected int getStyle() {
        return 11;
    }

    @Override
    protected void initAdView() {
        // Inflated with a null parent, so layout attributes on the layout's root element are not
        // applied here; the caller that attaches mAdView supplies the layout params.
        mAdView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.tiny_app_ad_banner_view, null);
        mImageView = mAdView.findViewById(R.id.ad_imageview);
        mImageView.setRadius(DimenUtil.dp2px(4f), DimenUtil.dp2px(4f));
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mTitleView = mAdView.findViewById(R.id.ad_titleview);
        mSource = mAdView.findViewById(R.id.ad_source_textview);
        mActionBtn = mAdView.findViewById(R.id.ad_detail_textview);
        // Stays invisible after show() fills it; VelreRiaAdBannerView makes it visible once showAd
        // has run.
        mAdView.setVisibility(View.INVISIBLE);
        mAdView.setOnClickListener(this);
        DimenUtil.dp2px(10f);
    }


    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityResume() {

    }

    @Override
    protected void show() {
        if (mAbsAdContent == null) {
            return;
        }
        // mAbsAdContent must be a MixedSlotAd; any other content type throws ClassCastException on
        // this cast.
        MixedSlotAd<INativeAd> mixedSlotAd = (MixedSlotAd<INativeAd>) mAbsAdContent;
        INativeAd nativeAd = null;
        List<INativeAd> adList = mixedSlotAd.mAdList;
        if (adList != null && !adList.isEmpty()) {
            // getFirstAdContent is read only when mAdList has entries; a first entry that is not
            // an INativeAd leaves nativeAd null, so nothing is shown.
            Object obj = mixedSlotAd.getFirstAdContent();
            if (obj instanceof INativeAd) {
                nativeAd = (INativeAd) obj;
            }
        }
        boolean isActive = false;
        boolean canLoadAd = false;
        String title = "";
        String subTitle = "";
        String imageUrl = "";
        // An ad with no images is treated like no ad: nothing is shown or reported for it.
        if (nativeAd != null && nativeAd.getImageInfos() != null && !nativeAd.getImageInfos().isEmpty()) {
            canLoadAd = true;
            isActive = nativeAd.getActionType() == 1;
            // Only the first image is used, even when the ad carries several.
            ImageInfo imageInfo = nativeAd.getImageInfos().get(0);
            subTitle = nativeAd.getDescription();
            title = nativeAd.getTitle();
            imageUrl = imageInfo.getImageUrl();
        }
        if (!canLoadAd) {
            return;
        }
        updateViewContent(isActive, subTitle, title, imageUrl, canLoadAd);
    }

    /**
     * Called by VelreRiaAdBannerView.closeAd when its close button is tapped.
     */
    public void closeAd() {
        callbackCloseAd(AdCloseType.CLOSE_BY_USER, true, null);
    }
}
