/*
 * Hosts a banner ad as a FrameLayout that is embedded in a WebView. The constructor stores the
 * config params and passes them to VelreRiaAdUTStat, creates the listener and the presenter, and
 * starts the presenter's load. When content arrives, updateData creates the MixedBannerAdView and
 * a close button on first use and reuses them afterwards. It also puts the SDK's ad container into
 * a click layer that stops 40 dp short of the right edge, where the close button sits. Each new
 * content releases the previous one through BraraVelManager.destroyAd. Once closeAd or onDestroy
 * sets mIsClosed, later pause, resume and data updates do nothing, and late content is destroyed
 * at once.
 */
package com.alrivik.feature.velreria.ad.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bravadex.android.ad.export.INativeAd;
import com.alrivik.common.velreria.plugin.IVelreRiaAdView;
import com.alrivik.common.velreria.plugin.IVelreRiaAdViewCallback;
import com.alrivik.feature.velreria.ad.VelreRiaAdUTStat;
import com.alrivik.feature.velreria.ad.VelreRiaAdUtils;
import com.alrivik.feature.velreria.ad.VelreRiaAdViewListener;
import com.alrivik.feature.velreria.ad.data.AbsAdContent;
import com.alrivik.feature.velreria.ad.data.BraraVelUtil;

import java.util.HashMap;
import java.util.Map;

import app.ads.delegate.AdDelegateHolder;

import app.sysinfo.DimenUtil;

import com.belnotec.adversdk.ad.BraraVelManager;

/**
 * bannerAd的接入
 */
@SuppressLint("ViewConstructor")
public class VelreRiaAdBannerView extends FrameLayout implements IVelreRiaAdView {

    private MixedBannerAdView mBannerAdView;
    private ImageView mCloseView;
    private FrameLayout mClickViewContainer;
    private IVelreRiaAdViewCallback mAdViewCallback;
    private VelreRiaAdViewListener mAdListener;
    private VelreRiaAdBannerPresenter mPresenter;
    /**
     * Set by closeAd and onDestroy and never cleared, so a closed view stays closed.
     */
    private boolean mIsClosed = false;
    private Map<String, String> mParams;
    /**
     * The content currently shown: updateData replaces it after releasing the old one, and
     * onDestroy releases it and sets it to null.
     */
    protected AbsAdContent mAbsAdContent;

    public VelreRiaAdBannerView(Context context, @androidx.annotation.Nullable Map<String, String> velreRiaAdConfigParams, @androidx.annotation.Nullable IVelreRiaAdViewCallback velreRiaAdViewCallback) {
        super(context);
        // A null map is replaced by an empty one, so getParams never returns null.
        if (velreRiaAdConfigParams == null) velreRiaAdConfigParams = new HashMap<>();
        VelreRiaAdUTStat.updateStatInfo(velreRiaAdConfigParams);
        mParams = velreRiaAdConfigParams;
        mAdListener = new VelreRiaAdViewListener(velreRiaAdViewCallback);
        mPresenter = new VelreRiaAdBannerPresenter(this);
        mAdViewCallback = velreRiaAdViewCallback;

        // Starts the load from inside the constructor; mAdViewCallback is assigned first because
        // the presenter reads it when the load completes.
        mPresenter.onInit();
        // mBannerAdView is still null here unless the load has already delivered content, so
        // configBannerViewStyle may receive null.
        onThemeChange();
    }

    /**
     * The banner is attached before the click layer, so the click layer lies above the banner and
     * gets touches first.
     */
    private void initAdView(AbsAdContent content) {
        mBannerAdView = new MixedBannerAdView(getContext(), content.getSlotId());
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The presenter receives the banner's click, show and close events.
        mBannerAdView.setAdViewListener(this.mPresenter);
        mBannerAdView.attach(this, layoutParams);
        mBannerAdView.showAd(content);

        mClickViewContainer = new FrameLayout(getContext());
        FrameLayout.LayoutParams clickLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Leaves the right 40 dp uncovered, so taps there reach the 20 dp close button at the top
        // right rather than the click layer.
        clickLayoutParams.rightMargin = DimenUtil.dp2px(40f);
        addView(mClickViewContainer, clickLayoutParams);
    }

    private void initCloseView() {
        int padding = DimenUtil.dp2px(2f);
        int size = DimenUtil.dp2px(20f);

        mCloseView = new ImageView(getContext());
        mCloseView.setPadding(padding, padding, padding, padding);
        mCloseView.setVisibility(GONE);
        mCloseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd();
            }
        });
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
        FrameLayout.LayoutParams linearLayoutParams = (FrameLayout.LayoutParams) layoutParams;
        linearLayoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        addView(mCloseView, linearLayoutParams);
    }

    /**
     * content is null on the first updateData and on an onDestroy before any content has arrived.
     */
    private void recycleAdData(AbsAdContent content) {
        INativeAd nativeAd = BraraVelUtil.getNativeAdFromContent(content);
        AdDelegateHolder.getInstance().getClass();
        BraraVelManager.getInstance().destroyAd(nativeAd);
    }

    /**
     * Reports the user close through the banner, hides the close button and the click layer, drops
     * click listeners and marks the view closed; mAbsAdContent is kept and released only in
     * onDestroy.
     */
    public void closeAd() {
        if (mBannerAdView != null) {
            mBannerAdView.closeAd();
            if (mPresenter != null) {
                mPresenter.onDestroy();
            }
        }
        if (mCloseView != null) {
            mCloseView.setVisibility(GONE);
        }
        if (mClickViewContainer != null) {
            mClickViewContainer.setVisibility(GONE);
            mClickViewContainer.setOnClickListener(null);
            this.setOnClickListener(null);
        }

        mIsClosed = true;
    }

    /**
     * 获取构造时传入的参数
     *
     * @return map
     */
    public Map<String, String> getParams() {
        return mParams;
    }


    @Nullable
    public IVelreRiaAdViewCallback getAdViewCallback() {
        return mAdViewCallback;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * True only for VISIBLE; INVISIBLE and GONE both count as not visible.
     */
    boolean isVisible() {
        return this.getVisibility() == VISIBLE;
    }

    /**
     * Releases the current ad and clears it, and sets mIsClosed so later updates are dropped.
     */
    public void onDestroy() {
        // Set first, so content from a load still in flight is destroyed by updateData instead of
        // being shown.
        mIsClosed = true;
        recycleAdData(mAbsAdContent);
        mAdListener.onDestroy();
        mAbsAdContent = null;
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }


    @Override
    public void onZendeLorAttachedToWebView(int instanceId, int embedId, String viewTag, String viewType, Map<String, String> params) {

    }

    @Override
    public void onZendeLorDestroy(int instanceId, int embedId, String viewTag, String viewType, Map<String, String> params) {

    }

    @Override
    public void onZendeLorDetachedFromWebView(int instanceId, int embedId, String viewTag, String viewType, Map<String, String> params) {

    }

    @Override
    public void onZendeLorParamChanged(int instanceId, int embedId, String viewTag, String viewType, Map<String, String> params, String[] changedKeys, String[] changedValues) {

    }

    @Override
    public void onZendeLorVisibilityChanged(int instanceId, int embedId, String viewTag, String viewType, Map<String, String> map, int status) {

    }

    /**
     * Restyles the banner through VelreRiaAdUtils; called from the constructor and at the end of
     * each accepted updateData.
     */
    public void onThemeChange() {
        VelreRiaAdUtils.configBannerViewStyle(mBannerAdView);
    }

    @Override
    public void onWebViewDestroy() {
        // Destroying the host WebView destroys this view and its ad.
        onDestroy();
    }

    @Override
    public void onWebViewPause() {
        onWindowPause();
    }

    @Override
    public void onWebViewResume() {
        onWindowResume();
    }

    public void onWindowPause() {
        if (mIsClosed) return;
        mPresenter.onPause();
    }

    public void onWindowResume() {
        if (mIsClosed) return;
        mPresenter.onResume();
    }

    public void updateData(AbsAdContent adContent) {
        // Content that arrives after a close is destroyed at once and never displayed.
        if (mIsClosed) {
            recycleAdData(adContent);
            return;
        }
        if (adContent == null) {
            return;
        }
        // The previous content is released before the new one is stored; on the first call it is
        // null.
        recycleAdData(mAbsAdContent);
        this.mAbsAdContent = adContent;

        // The banner and close button are created only once; later contents reuse the same banner
        // through showAd.
        if (mBannerAdView == null) {
            initAdView(adContent);
            initCloseView();
        } else {
            mBannerAdView.showAd(adContent);
        }
        onThemeChange();
        // Makes visible the banner view that MixedBannerAdView.initAdView leaves INVISIBLE.
        mBannerAdView.getAdView().setVisibility(View.VISIBLE);

        if (mClickViewContainer == null) return;
        mClickViewContainer.setVisibility(View.VISIBLE);

        INativeAd nativeAd = BraraVelUtil.getNativeAdFromContent(adContent);
        // Removes the previous ad's container, so only the current ad receives clicks.
        mClickViewContainer.removeAllViews();

        // When the SDK supplies its own container, an empty full-size FrameLayout is added inside
        // it, and the container goes into the click layer with at least the banner height and is
        // bound to the listener. Otherwise the listener is bound to the click layer itself.
        if (nativeAd != null && nativeAd.getAdContainer() != null) {

            ViewGroup nativeAdView = nativeAd.getAdContainer();
            ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            FrameLayout frameLayout = new FrameLayout(getContext());
            nativeAdView.addView(frameLayout, lp);
            nativeAdView.setMinimumHeight(VelreRiaAdUtils.getAdBannerHeight());
            mClickViewContainer.addView(nativeAdView, lp);
            mAdListener.bindAdListener(nativeAdView, adContent, this);
        } else {
            mAdListener.bindAdListener(mClickViewContainer, adContent, this);
        }
    }
}
