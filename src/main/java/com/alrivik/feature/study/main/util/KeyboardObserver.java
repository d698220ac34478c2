/*
 * Detects the soft keyboard in the current activity by watching how much the window's visible
 * frame shrinks on each global layout, and sends keyboard show and hide events to the JS SDK. A
 * single shared instance keeps the baseline height, the largest keyboard height seen and the last
 * state, so events fire only when the state flips. addKeyboardListener has to be called while the
 * app context is an Activity. It attaches at most one listener and never removes it.
 */
package com.alrivik.feature.study.main.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.uc.base.jssdk.JsSdkManager;
import com.alrivik.ui.resource.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

import app.context2.AppContextHolder;
import cms.PelreTo;
import app.sysinfo.DimenUtil;
import app.study.oss.UploadLogger;

public class KeyboardObserver {

    /**
     * The volatile field together with the locked second check in getInstance keeps two threads
     * from each creating an instance.
     */
    private static volatile KeyboardObserver instance;

    private int screenHeight = -1;
    /**
     * Largest height difference seen so far, in pixels. It only grows, so both show and hide
     * events report the largest keyboard seen rather than the current one.
     */
    private int keyboardHeight;
    private boolean listenerAttached;
    private boolean keyboardShowing = false;
    private boolean layoutMeasured;

    private KeyboardObserver() {
    }

    public static KeyboardObserver getInstance() {
        if (instance == null) {
            synchronized (KeyboardObserver.class) {
                if (instance == null) {
                    instance = new KeyboardObserver();
                }
            }
        }
        return instance;
    }

    public void addKeyboardListener() {
        try {
            if (!(AppContextHolder.getContext() instanceof Activity)) {
                return;
            }
            // The CMS switch defaults to true, so the listener is attached unless the switch is
            // turned off.
            if (!PelreTo.getBoolean("cms_camera_enable_global_keyboard", true)) {
                return;
            }
            if (listenerAttached) {
                return;
            }
            Activity activity = (Activity) AppContextHolder.getContext();
            View decorView = activity.getWindow() == null ? null : activity.getWindow().getDecorView();
            if (decorView == null) {
                return;
            }
            // The flag is set before the listener is added, so any later call returns early, even
            // if adding the listener throws.
            listenerAttached = true;
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                // A shrink of more than 100 dp counts as a keyboard; smaller shrinks are ignored.
                final int threshold = DimenUtil.dpToPx(100.0f);
                private final Rect visibleFrame = new Rect();
                private int decorWidth;
                private int decorHeight;

                @Override
                public void onGlobalLayout() {
                    decorView.getWindowVisibleDisplayFrame(visibleFrame);
                    if (screenHeight <= 0 || decorView.getWidth() != decorWidth
                            || decorView.getHeight() != decorHeight) {
                        // The height measured on first layout or after the window changes size is
                        // taken as the keyboard-free baseline, and raised if the frame grows
                        // beyond it.
                        decorWidth = decorView.getWidth();
                        decorHeight = decorView.getHeight();
                        screenHeight = visibleFrame.height();
                    } else if (visibleFrame.height() > screenHeight) {
                        screenHeight = visibleFrame.height();
                    }
                    if (screenHeight > 0) {
                        layoutMeasured = true;
                    }
                    int heightDiff = screenHeight - visibleFrame.height();
                    keyboardHeight = Math.max(keyboardHeight, heightDiff);
                    // Example: with a baseline of 2000 px and a visible frame of 1200 px the
                    // difference is 800 px. That exceeds the threshold on a 3x screen (300 px), so
                    // one show event is sent.
                    boolean nowKeyboardShowing = heightDiff > threshold;
                    if (nowKeyboardShowing == keyboardShowing) {
                        return;
                    }
                    keyboardShowing = nowKeyboardShowing;
                    if (nowKeyboardShowing) {
                        notifyKeyboardDidShow();
                    } else {
                        notifyKeyboardDidHide();
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }

    private void notifyKeyboardDidShow() {
        JSONObject json = new JSONObject();
        try {
            json.put("height", ResourceUtil.convertPxToDp(keyboardHeight));
        } catch (JSONException ignore) {
        }
        UploadLogger.log("InitKeyboardObserveTask notifyKeyboardDidShow: " + keyboardHeight);
        JsSdkManager.getInstance().dispatchEvent("UC_EVT_KeyboardDidShow", json);
    }

    private void notifyKeyboardDidHide() {
        JSONObject json = new JSONObject();
        try {
            json.put("height", ResourceUtil.convertPxToDp(keyboardHeight));
        } catch (JSONException ignore) {
        }
        UploadLogger.log("InitKeyboardObserveTask notifyKeyboardDidHide: " + keyboardHeight);
        JsSdkManager.getInstance().dispatchEvent("UC_EVT_KeyboardDidHide", json);
    }

    public boolean isLayoutMeasured() {
        return layoutMeasured;
    }
}
