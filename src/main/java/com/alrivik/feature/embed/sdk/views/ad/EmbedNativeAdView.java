/*
 * Hosts an embedded native ad inside a WebView page. Bind and config-parameter maps are scanned
 * for an "id" key; that id pulls an AdInfo out of EmbedAdInfoManager, and the ad's scene picks a
 * widget from EmbedWidgetFactory. The widget is reused while the scene stays the same and rebuilt
 * when it changes. Touch dispatch tracks movement from the down point, so a drag that ends in a
 * lift can be swallowed instead of reaching the ad. The view registers with EmbedAdViewManager
 * when built and unregisters in onDestroy.
 */
package com.alrivik.feature.embed.sdk.views.ad;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;

import app.ad.model.AdInfo;
import cms.PelreTo;
import embedad.EmbedAdViewManager;

import com.uc.zendelor.BaseZendeLor;
import com.uc.webview.export.WebView;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class EmbedNativeAdView extends BaseZendeLor implements EmbedAdViewManager.Listener {
    private static final String KEY_ID = "id";

    @Nullable
    private BaseEmbedAdWidget mAdWidget;
    /**
     * Last ad bound; its scene decides whether the next ad can reuse mAdWidget.
     */
    private AdInfo mAdInfo;
    private float mDownX;
    private float mDownY;
    private final Map<String, String> mParams = new HashMap<>();
    /**
     * Set once a move exceeds the touch slop from the down point; reset on every down.
     */
    private boolean mIsMoved;

    public EmbedNativeAdView(WebView page) {
        super(page);
        EmbedAdViewManager.getInstance().register(this);
    }

    /**
     * Only the "id" key does anything. Because removeAdInfo deletes the entry, a repeated id with
     * no new put finds nothing and leaves the current ad in place. Example: scene "a" followed by
     * "a" rebinds the same widget; "a" followed by "b" clears the children, releases the old
     * widget and creates a new one.
     */
    private void handleParam(String key, Map<String, String> param) {
        if (!TextUtils.equals(key, KEY_ID)) {
            return;
        }
        String id = param.get(KEY_ID);
        AdInfo adInfo = EmbedAdInfoManager.getInstance().removeAdInfo(id);
        // An ad without a scene is ignored, since the scene is the factory lookup key.
        if (adInfo == null || TextUtils.isEmpty(adInfo.scene)) {
            return;
        }
        if (mAdInfo != null && !TextUtils.equals(mAdInfo.scene, adInfo.scene)) {
            removeAllViews();
            if (mAdWidget != null) {
                mAdWidget.release();
            }
            mAdWidget = null;
        }
        mAdInfo = adInfo;
        // The factory returns null for unknown scenes; in that case no widget is added and the ad
        // is only remembered.
        if (mAdWidget == null) {
            mAdWidget = EmbedWidgetFactory.createWidget(getContext(), adInfo.scene);
            if (mAdWidget != null) {
                // -1, -1 is MATCH_PARENT for both width and height.
                addView(mAdWidget, -1, -1);
            }
        }
        if (mAdWidget != null) {
            mAdWidget.bindAdInfo(adInfo);
        }
    }

    private void updateConfigParam(Map<String, String> configParam) {
        Set<String> keySet = configParam.keySet();
        for (final String key : keySet) {
            handleParam(key, configParam);
        }
    }

    /**
     * Down and move events are forwarded to super but reported as not consumed. An up after
     * movement beyond the scaled touch slop is consumed without forwarding unless the
     * vertical-scroll-click flag equals 1, so a scroll does not count as a click on the ad.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int actionIndex = event.getActionMasked();
        if (actionIndex == MotionEvent.ACTION_DOWN) {
            mIsMoved = false;
            mDownX = event.getX();
            mDownY = event.getY();
            super.dispatchTouchEvent(event);
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float curX = event.getX();
            float curY = event.getY();
            float moveX = Math.abs(curX - mDownX);
            float moveY = Math.abs(curY - mDownY);
            // Either axis exceeding the slop marks a move. Example: slop 16px, down at (10,10),
            // move to (10,30), so moveY is 20, which is above 16.
            if (moveX > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                    || moveY > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                mIsMoved = true;
            }
            super.dispatchTouchEvent(event);
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP && mIsMoved) {
            boolean enable = 1 == PelreTo.getIntValue("noah_enable_content_embed_ad_ver_scroll_click", 0);
            if (!enable) {
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Replaces the stored params with the new map; a null map leaves them empty and binds nothing.
     */
    @Override
    protected void onBind(Map<String, String> param, Map<String, Object> data) {
        mParams.clear();
        if (param == null) {
            return;
        }
        mParams.putAll(param);
        updateConfigParam(param);
    }

    /**
     * Handles the ad first, then merges the changed keys into the existing params rather than
     * replacing them.
     */
    @Override
    protected void onConfigParamChanged(Map<String, String> configParam) {
        updateConfigParam(configParam);
        mParams.putAll(configParam);
    }

    /**
     * Unregisters from the manager and releases the widget after removing it from the view tree.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EmbedAdViewManager.getInstance().unregister(this);
        removeAllViews();
        if (mAdWidget != null) {
            mAdWidget.release();
        }
    }


    @Override
    public void onThemeChange() {
        if (mAdWidget != null) {
            mAdWidget.applyTheme();
        }
    }
}
