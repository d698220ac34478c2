/*
 * Shows a mirrored copy of the home page that zooms in and out in response to dispatcher events.
 * It registers with the EventDispatcher only while attached to a window. On either zoom event it
 * builds a gray backdrop and a MirrorView of the home page's Android view the first time, then
 * animates the mirror's scale.
 */
package com.alrivik.feature.flutter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.alrivik.feature.homepage.HomePage2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.MirrorView;

import message.EventDispatcher;

import java.util.Map;

public class FlutterPage extends FrameLayout implements EventDispatcher.EventObserver {
    private HomePage2 homePageProvider;
    private View backgroundView;
    private MirrorView mirrorView;

    public FlutterPage(Context context, HomePage2 homePage) {
        super(context);
        homePageProvider = homePage;
    }

    @Override
    public Map<String, Object> onEvent(String type, Map<String, Object> parameters) {
        // Zoom-out shrinks the mirror to half size over 500 ms, and zoom-in restores full scale
        // over 300 ms; other event types are ignored and every call returns null.
        if ("zoomOutHomepage".equalsIgnoreCase(type)) {
            updateMirror();
            if (mirrorView != null) {
                mirrorView.animate().scaleX(0.5f).scaleY(0.5f).setDuration(500).start();
            }
        } else if ("zoomInHomepage".equalsIgnoreCase(type)) {
            updateMirror();
            if (mirrorView != null) {
                mirrorView.animate().scaleX(1f).scaleY(1f).setDuration(300).start();
            }
        }
        return null;
    }

    public void updateMirror() {
        // Once the mirror exists the method returns at once, so the backdrop colour, source view
        // and alpha are set only on the first call and later zooms reuse them.
        if (mirrorView != null) {
            return;
        } if (backgroundView == null) {
            backgroundView = new View(getContext());
            addView(backgroundView, new LayoutParams(-1, -1));
        }
        backgroundView.setBackgroundColor(ResourceUtil.getColor("default_frame_gray"));

        if (mirrorView == null) {
            mirrorView = new MirrorView(getContext());
            addView(mirrorView, new LayoutParams(-1, -1));
        }
        mirrorView.setSourceView(homePageProvider.getAndroidView());
        // Copies the home page view's current alpha so the mirror starts at the same opacity.
        mirrorView.setAlpha(mirrorView.getSourceView().getAlpha());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventDispatcher.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventDispatcher.getInstance().unregister(this);
    }
}
