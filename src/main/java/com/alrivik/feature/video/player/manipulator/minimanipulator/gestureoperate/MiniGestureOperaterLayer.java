/*
 * Mini player gesture layer that also receives touches from the web video container and decides,
 * per gesture, whether the page's core view gets them. From DOWN onward, container touches are
 * copied into a buffer. Once this layer's own dispatcher enters the volume or brightness state,
 * the buffer is replayed to the core view, and later MOVE, UP and CANCEL events go straight to it.
 * The container listener is registered on attach and removed on detach, and the copies are
 * recycled on UP, CANCEL or after replay.
 */
package com.alrivik.feature.video.player.manipulator.minimanipulator.gestureoperate;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.gestureoperate.GestureDispatcher;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.gestureoperate.GestureOperaterLayer;
import com.alrivik.feature.video.web.IVideoContainer;
import com.alrivik.feature.video.web.IWebVideoContainer;
import com.alrivik.feature.video.web.WebMediaPlayerManager;
import com.alrivik.ui.resource.ResourceUtil;

import app.context2.Logger2;

import viewutil.ViewHitUtils;

import java.util.ArrayList;
import java.util.List;

import app.sysinfo.DimenUtil;

public class MiniGestureOperaterLayer extends GestureOperaterLayer implements IVideoContainer.TouchListener {

    /**
     * Switch between buffering and forwarding, shared by dispatchTouch and onTouchEvent. It is set
     * when the gesture enters volume or brightness adjustment and cleared on DOWN, UP or CANCEL.
     */
    private boolean intercepting = false;

    /**
     * Copies made with MotionEvent.obtain, released only through clearCachedEvents.
     */
    private List<MotionEvent> cachedEvents = new ArrayList<>();

    private IWebVideoContainer videoContainer;

    public MiniGestureOperaterLayer(Context context) {
        super(context);
    }

    @Override
    public void dispatchTouch(MotionEvent event) {
        // 根据点击区域决定，是否传递事件给webCoreView
        if (!ViewHitUtils.isTouchInView(this, event.getRawX(), event.getRawY())) {
            // Hit testing uses raw screen coordinates; events outside the layer are neither
            // buffered nor forwarded.
            return;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // DOWN starts a new gesture: interception is reset and the DOWN copy goes into the
                // buffer, so a later replay begins with it.
                intercepting = false;
                cachedEvents.add(MotionEvent.obtain(event));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // While intercepting, the end event also goes to the core view so its gesture is
                // closed; the buffer is released either way.
                if (intercepting) {
                    intercepting = false;
                    View webCoreView = getWebCoreView();
                    if (webCoreView != null) {
                        webCoreView.onTouchEvent(event);
                    }
                }
                clearCachedEvents();
                break;
            case MotionEvent.ACTION_MOVE:
                // 未拦截时缓存事件，拦截后直接转发给webCoreView
                if (!intercepting) {
                    cachedEvents.add(MotionEvent.obtain(event));
                } else {
                    View webCoreView = getWebCoreView();
                    if (webCoreView != null) {
                        webCoreView.onTouchEvent(event);
                    }
                }
                break;
        }
    }

    private View getWebCoreView() {
        // A null anywhere along the container, web view, browser view and core view chain yields
        // null, and callers then skip forwarding.
        if (videoContainer == null || videoContainer.getWebView() == null
                || videoContainer.getWebView().getBrowserWebView() == null
                || videoContainer.getWebView().getBrowserWebView().getCoreView() == null) {
            return null;
        }
        return videoContainer.getWebView().getBrowserWebView().getCoreView();
    }

    private void clearCachedEvents() {
        for (MotionEvent cached : cachedEvents) {
            cached.recycle();
        }
        cachedEvents.clear();
    }

    @Override
    protected int getForwardBackwardHintViewMarginTop() {
        int screenWidth = ResourceUtil.screenWidth;
        // Fixed 50 dp offset for the forward/backward hint, converted to pixels.
        return DimenUtil.dpToPx(50.0F);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IWebVideoContainer container = WebMediaPlayerManager.getCurrentContainer();
        // Only a container that allows video touch listeners is kept, and this layer then
        // registers to get its touches through dispatchTouch.
        if (container != null && container.isCanInitVideoTouchListener()) {
            videoContainer = container;
            if (container.getVideoContainerTouchListener() != null) {
                videoContainer.getVideoContainerTouchListener().addTouchListener(this);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters from the container stored on attach; the videoContainer field itself is not
        // cleared.
        if (videoContainer != null && videoContainer.getVideoContainerTouchListener() != null) {
            videoContainer.getVideoContainerTouchListener().removeTouchListener(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int actionMasked = event.getAction();
        // The dispatcher sees the event first, so its current state already reflects this MOVE
        // when it is checked below.
        operater.onTouchEvent(event);
        callSuperTouchEvent(event);

        switch (actionMasked) {
            case MotionEvent.ACTION_MOVE: {
                // 进入音量或亮度调节时，把缓存的事件补发给webCoreView
                if (!intercepting) {
                    // On the first MOVE that puts the dispatcher in volume or brightness state,
                    // the buffered DOWN and MOVEs are replayed to the core view. Errors during
                    // replay are logged, not thrown, and this MOVE returns false.
                    if (operater.getCurrentState() instanceof GestureDispatcher.VolumeState || operater.getCurrentState() instanceof GestureDispatcher.BrightnessState) {
                        intercepting = true;
                        try {
                            View webCoreView = getWebCoreView();
                            if (webCoreView != null) {
                                for (int index = 0; index < cachedEvents.size(); index++) {
                                    webCoreView.onTouchEvent(cachedEvents.get(index));
                                }
                            }
                        } catch (Throwable e) {
                            Logger2.error("resumeCacheMotionEvents error: ", e);
                        }
                        clearCachedEvents();
                        return false;
                    }
                }
                // Every other path returns true, so this view keeps handling the gesture.
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (intercepting) {
                    intercepting = false;
                    View webCoreView = getWebCoreView();
                    if (webCoreView != null) {
                        webCoreView.onTouchEvent(event);
                    }
                }
                clearCachedEvents();
                return true;
            default:
                return true;
        }
    }
}
