/*
 * Test ad view that, when constructed, plays a video from a fixed address in a 300 dp tall
 * VideoView. Every IVelreRiaAdView callback is empty, so web view lifecycle events do not pause,
 * resume or release the video, and getView returns the container itself.
 */
package com.alrivik.feature.velreria.ad.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.alrivik.common.velreria.plugin.IVelreRiaAdView;
import com.alrivik.common.velreria.plugin.IVelreRiaAdViewCallback;

import app.context2.AppContextHolder;

import java.util.Map;

import app.sysinfo.DimenUtil;

public class VelreRiaAdTestView extends FrameLayout implements IVelreRiaAdView {

    public VelreRiaAdTestView(Context context, Map<String, String> params, IVelreRiaAdViewCallback callback) {
        super(context);
        // The VideoView is built with the application's view context from AppContextHolder, not
        // with the context passed to this constructor.
        final VideoView videoView = new VideoView(AppContextHolder.getViewContext());
        // The video fills the width at 300 dp high; the container keeps whatever layout params its
        // parent gives it.
        addView(videoView, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                DimenUtil.dpToPx(300)
        ));
        videoView.setVideoPath("http://media.example:8082/cd4509ddab1cf3e352a073082fdacb19-2486335710-6-0-4.mp4");
        // Playback is requested inside the constructor, so it is started as soon as the view is
        // built, before it is attached or shown.
        videoView.start();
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

    }

    @Override
    public void onWebViewPause() {

    }

    @Override
    public void onWebViewResume() {

    }
}
