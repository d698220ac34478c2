/*
 * Shared layout for native ad views. initAdView inflates a rounded vertical container, places the
 * subclass's own content view in its ad_container frame, looks up the title, source, detail button
 * and logo views, and leaves everything invisible. show() pulls the INativeAd out of the stored
 * content, fills in the logo and texts, starts a breathing animation on the detail button, and
 * passes the ad to the subclass's showAd. Activity pause cancels that animation and resume
 * restarts it. Helpers size image containers from the first image's aspect ratio and the content
 * width.
 */
package com.alrivik.feature.velreria.ad.view;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravadex.android.ad.data.ImageInfo;
import com.bravadex.android.ad.export.INativeAd;
import com.bririlin.browser.R;
import com.alrivik.feature.velreria.ad.VelreRiaAdUtils;
import com.alrivik.feature.velreria.ad.data.BraraVelUtil;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.rounded.RoundedLinearLayout;

import java.util.List;

import app.sysinfo.DimenUtil;

public abstract class AbsMixedBaseAdView<V extends ViewGroup> extends AbsAdView {
    /**
     * Replaced on every show(). It is null when the content is not a MixedSlotAd whose first
     * element is an INativeAd.
     */
    private INativeAd mAd;
    protected TextView mTitleView;
    protected TextView mSource;
    protected ImageView mAdLogoImageView;
    protected TextView mDetailBtn;
    /**
     * Created on the first start and reused after that.
     */
    protected AnimatorSet mAnimatorSet;
    /**
     * Checked before each start. Nothing in this class sets it to false.
     */
    private boolean mAnimationEnabled = true;

    public AbsMixedBaseAdView(Context context, String adsUuid) {
        super(context, adsUuid);
    }

    /**
     * May return null. A returned view that already has a parent is removed from it first, then
     * added at index 0 of ad_container, full width and wrap-content height.
     */
    protected abstract View inflateAdView(Context context, ViewGroup adViewContainer);

    /**
     * Called from show() even when no native ad was found, in which case ad is null.
     */
    protected abstract void showAd(INativeAd ad);

    /**
     * Runs from the super constructor, before this class's and subclasses' field initializers and
     * constructor bodies. Anything inflateAdView reads from subclass fields is not set yet.
     */
    @Override
    protected void initAdView() {
        mAdView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.tiny_app_ad_base_view, null);
        // The inflated layout's root must be a RoundedLinearLayout, or this cast throws
        // ClassCastException.
        RoundedLinearLayout adViewContainer = (RoundedLinearLayout) mAdView;
        adViewContainer.setOrientation(LinearLayout.VERTICAL);
        adViewContainer.setRadiusEnable(true);
        adViewContainer.setRadius(getRadius());

        View adContentView = inflateAdView(mContext, adViewContainer);

        if (adContentView != null) {
            // addView throws when the child already has a parent, so the content view is detached
            // first.
            ViewParent wrapperTemp = adContentView.getParent();
            if (wrapperTemp != null) {
                ((ViewGroup) wrapperTemp).removeView(adContentView);
            }
            FrameLayout layout = mAdView.findViewById(R.id.ad_container);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.addView(adContentView, 0, params);
        }
        mTitleView = mAdView.findViewById(R.id.ad_titleview);
        mSource = mAdView.findViewById(R.id.ad_source_textview);
        mDetailBtn = mAdView.findViewById(R.id.ad_detail_textview);
        mAdLogoImageView = mAdView.findViewById(R.id.ad_logo_imageview);
        // Stays hidden until callbackShowedAd makes it visible.
        mAdView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onActivityPause() {
        // Clears any view animation on the button and cancels the animator set, which are separate
        // mechanisms.
        if (mDetailBtn != null) {
            mDetailBtn.clearAnimation();
        }
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
        }
    }

    @Override
    public void onActivityResume() {
        // Starts the animation even if no ad has been shown yet.
        if (mDetailBtn != null) {
            startScaleBreathAnimation(mDetailBtn);
        }
    }

    private void startScaleBreathAnimation(View btn) {
        if (!mAnimationEnabled) return;
        // The set is bound to the first view passed in. Later calls reuse it whatever view they
        // pass.
        if (mAnimatorSet == null) {
            mAnimatorSet = VelreRiaAdUtils.createBreatheAnimation(btn);
        }
        mAnimatorSet.start();
    }

    /**
     * Returns height divided by width. For example, a 1200x600 first image gives 0.5, and a
     * missing image or a zero side falls back to 720/1280 = 0.5625.
     */
    protected float getImgContainerRatio(INativeAd ad) {
        int height = 0;
        int width = 0;
        if (ad != null) {
            List<ImageInfo> imageInfoList = ad.getImageInfos();
            if (imageInfoList != null && imageInfoList.size() > 0) {
                ImageInfo imageInfo = imageInfoList.get(0);
                if (imageInfo != null) {
                    width = imageInfo.getWidth();
                    height = imageInfo.getHeight();
                }
            }
        }
        // 无有效尺寸时按16:9处理
        if (width == 0 || height == 0) {
            width = 1280;
            height = 720;
        }
        // Float division is used because integer division of 720 by 1280 would give 0.
        float aspectRatio = (float) height / (float) width;
        return aspectRatio;
    }

    protected int getImgContainerHeight(INativeAd ad) {
        float aspectRatio = getImgContainerRatio(ad);
        float widthAsView = VelreRiaAdUtils.getAdContentWidth();
        // For example, a content width of 900 gives 900 × 0.5625 = 506.25, which is truncated to
        // 506.
        float heightAsView = widthAsView * aspectRatio;
        return (int) heightAsView;
    }

    protected int getMultiImgContainerHeight(INativeAd ad) {
        float aspectRatio = getImgContainerRatio(ad);
        // Each image takes a third of the width. For example, 900 / 3 = 300, and 300 × 0.5625 =
        // 168.75, which is truncated to 168.
        float widthAsView = VelreRiaAdUtils.getAdContentWidth() / 3;
        float heightAsView = widthAsView * aspectRatio;
        return (int) heightAsView;
    }

    protected void setRadiusEnable(boolean radiusEnable) {
        ((RoundedLinearLayout) mAdView).setRadiusEnable(radiusEnable);
    }

    /**
     * A 10dp corner radius converted to pixels.
     */
    private int getRadius() {
        int borderColor = ResourceUtil.sBorderColor;
        int radius = DimenUtil.dpToPx(10f);
        return radius;
    }

    @Override
    protected void show() {
        // Yields null for content that is not a MixedSlotAd holding an INativeAd, which skips
        // filling the views.
        mAd = BraraVelUtil.getNativeAdFromContent(mAbsAdContent);
        if (mAd != null) {
            Bitmap logo = mAd.getAdLogo();
            mAdLogoImageView.setImageBitmap(logo);
            // The title view shows the ad's description, and the source view shows the ad's title.
            mTitleView.setText(mAd.getDescription());
            mSource.setText(mAd.getTitle());
            startScaleBreathAnimation(mDetailBtn);
        }
        // Called whether or not mAd is null, so subclasses must handle a null ad.
        showAd(mAd);
    }
}
