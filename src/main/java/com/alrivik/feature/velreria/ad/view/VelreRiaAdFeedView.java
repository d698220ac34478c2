/*
 * Ad container embedded in a web view, sized as a full-width strip of fixed height until an ad
 * arrives. The constructor builds the presenter, which starts loading right away; when it delivers
 * content, updateData picks a concrete ad view from the native ad's mode, attaches it either
 * inside the ad's own container (added as a child) or directly into this layout, shows it and
 * binds the listener. Web view lifecycle calls are forwarded to the presenter, and destroy also
 * drops the callback and the content.
 */
package com.alrivik.feature.velreria.ad.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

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

import app.sysinfo.DimenUtil;

@SuppressLint("ViewConstructor")
public class VelreRiaAdFeedView extends FrameLayout implements IVelreRiaAdView {
    private final Map<String, String> mParams;
    private final VelreRiaAdViewListener mAdListener;
    private final VelreRiaAdFeedPresenter mPresenter;
    private IVelreRiaAdViewCallback mAdViewCallback;
    private AbsMixedBaseAdView mAdView;

    protected AbsAdContent mAbsAdContent;

    public VelreRiaAdFeedView(Context context,
                             Map<String, String> params,
                             IVelreRiaAdViewCallback mAdViewCallback) {
        super(context);
        // A null map is replaced with an empty one, so the stat update and getParams never deal
        // with null.
        if (params == null) {
            params = new HashMap<>();
        }
        // 计算ut相关的内容
        VelreRiaAdUTStat.updateStatInfo(params);
        mParams = params;

        // The listener keeps the constructor's callback; the field copy is assigned before onInit
        // starts the load, so the presenter can reach it through getAdViewCallback.
        mAdListener = new VelreRiaAdViewListener(mAdViewCallback);
        mPresenter = new VelreRiaAdFeedPresenter(this);
        this.mAdViewCallback = mAdViewCallback;
        initView();
        mPresenter.onInit();
        onThemeChange();
    }

    private void initView() {
        // Full width, height from VelreRiaAdUtils; updateData switches the height to wrap content
        // once an ad view is attached.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, VelreRiaAdUtils.getAdFeedHeight());
        setLayoutParams(params);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onZendeLorAttachedToWebView(int zendeLorId, int zendeLorType, String zendeLorName, String zendeLorJsId, Map<String, String> customData) {
    }

    @Override
    public void onZendeLorDetachedFromWebView(int zendeLorId, int zendeLorType, String zendeLorName, String zendeLorJsId, Map<String, String> customData) {
    }

    @Override
    public void onZendeLorDestroy(int zendeLorId, int zendeLorType, String zendeLorName, String zendeLorJsId, Map<String, String> customData) {
    }

    @Override
    public void onZendeLorVisibilityChanged(int zendeLorId, int zendeLorType, String zendeLorName, String zendeLorJsId, Map<String, String> customData, int embedTotalViewId) {
    }

    @Override
    public void onZendeLorParamChanged(int zendeLorId, int zendeLorType, String zendeLorName, String zendeLorJsId, Map<String, String> customData, String[] changedKeyList, String[] changedValueList) {
    }

    @Override
    public void onWebViewDestroy() {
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

    /**
     * The presenter goes first so recycleAdData can still read mAbsAdContent; it is nulled only
     * afterwards.
     */
    public void onDestroy() {
        mPresenter.onDestroy();
        mAdListener.onDestroy();
        mAdViewCallback = null;
        mAbsAdContent = null;
    }

    public void onWindowPause() {
        mPresenter.onPause();
    }

    public void onWindowResume() {
        mPresenter.onResume();
    }

    /**
     * True only for VISIBLE; INVISIBLE and GONE both count as not visible.
     */
    boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    public void onThemeChange() {
        VelreRiaAdUtils.configBannerViewStyle(mAdView);
    }

    @Nullable
    public IVelreRiaAdViewCallback getAdViewCallback() {
        return mAdViewCallback;
    }

    public AbsAdContent getAdContent() {
        return mAbsAdContent;
    }

    public Map<String, String> getParams() {
        return mParams;
    }

    /**
     * Maps the native ad mode to a view: 2 and 3 give a large-picture view, 4 a multi-picture
     * view, 5 a video view; any other mode returns null and updateData stops there. For example,
     * mode 4 yields MixedMultiPictureAdView for the given slot id.
     */
    public AbsMixedBaseAdView getAdView(Context context, String slotId, int mode) {
        switch (mode) {
            case 2:
            case 3:
                return new MixedLargePictureAdView(context, slotId);
            case 4:
                return new MixedMultiPictureAdView(context, slotId);
            case 5:
                return new MixedVideoAdView(context, slotId);
        }
        return null;
    }

    public void updateData(AbsAdContent adContent) {
        if (adContent == null) {
            return;
        }
        // Content is stored before the checks below, so onDestroy recycles it even if no ad view
        // gets attached.
        mAbsAdContent = adContent;
        final INativeAd mixedNativeAd = BraraVelUtil.getNativeAdFromContent(adContent);
        if (mixedNativeAd == null) {
            return;
        }
        final int mode = mixedNativeAd.getMode();
        mAdView = getAdView(getContext(), adContent.getSlotId(), mode);
        if (mAdView == null) {
            return;
        }

        FrameLayout.LayoutParams layoutParams;
        // If the native ad supplies its own container, it fills this layout and the ad view goes
        // inside it; otherwise the ad view is attached straight to this layout.
        ViewGroup targetView = mixedNativeAd.getAdContainer();
        if (targetView != null) {
            addView(targetView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
        } else {
            targetView = this;
        }

        // The ad view spans the screen width and takes the height it needs.
        layoutParams = new FrameLayout.LayoutParams(DimenUtil.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Styles the newly created mAdView before it is attached and shown.
        onThemeChange();
        mAdView.attach(targetView, layoutParams);
        mAdView.showAd(mAbsAdContent);

        // Replaces the fixed feed height with wrap content so this layout follows the attached ad
        // view.
        final ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = LayoutParams.WRAP_CONTENT;
        }
        // Binds the listener to the same target chosen above, the content and the inner view of
        // the ad view.
        mAdListener.bindAdListener(targetView, adContent, mAdView.getAdView());
    }
}
