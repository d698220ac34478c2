/*
 * Owns one AirShipUfoButton, created in the constructor with the given marker, and positions it by
 * translation. X is clamped to the screen width and lines up the button's right edge with it. Y
 * places the button above a point measured up from the bottom of the screen. attachButton adds the
 * button to a container. removeButton detaches it and drops it, after which every other method
 * does nothing.
 */
package com.alrivik.feature.airship;

import android.content.Context;
import android.view.ViewGroup;

import airship.util.AirShipUtils;
import app.sysinfo.DimenUtil;
import com.alrivik.ui.resource.ResourceUtil;

public class AirShipUfoController {

    private AirShipUfoButton button;

    public AirShipUfoController(Context context, AirShipMarker listener) {
        // The listener is assigned first because the button is built with this.listener.
        this.listener = listener;

        if (button == null) {
            button = new AirShipUfoButton(context, this.listener);
        }
    }

    public void setButtonX(int x) {
        if (button != null) {
            int maxRight = AirShipUtils.getScreenWidth() - 0;
            // For example, x 500 and button width 100 give translationX 400; an x beyond the
            // screen width is clamped to it first.
            x = Math.min(x, maxRight);
            int left = x - AirShipUfoButton.getButtonWidth();
            button.setTranslationX(left);
        }
    }

    public void setButtonY(int y) {
        int height = AirShipUtils.getScreenHeight() - y;
        int topOffset = ResourceUtil.topOffset;
        // For example, screen height 2000, y 300, 47dp of 141 px and button width 100 give a
        // translationY of 1459.
        int h = height - DimenUtil.dpToPx(47.0F) - AirShipUfoButton.getButtonWidth();
        if (button != null) {
            button.setTranslationY(h);
        }
    }

    /** The window's vertical scroll offset changed; the button follows it, as setButtonY. */
    public void onScrollOffsetChanged(int scrollY) {
        setButtonY(scrollY);
    }

    public void applyTheme() {
        if (button != null) {
            button.onThemeChanged();
        }
    }

    public void removeButton() {
        try {
            if (button != null && button.getParent() instanceof ViewGroup) {
                ((ViewGroup) button.getParent()).removeView(button);
                // The reference is dropped only when the button had a ViewGroup parent; if removal
                // throws, the exception is ignored and the reference is kept.
                button = null;
            }
        } catch (Exception e) {
        }
    }

    public void attachButton(ViewGroup container, int x) {
        if (button != null) {
            // The container must not already hold the button, since Android refuses to add a view
            // that already has a parent.
            container.addView(button);
            this.setButtonX(x);
        }
    }

    private AirShipMarker listener;

}
