/*
 * Computes a screen's safe area in pixels, to be serialized to JSON by fastjson. Subclasses decide
 * through isStatusBarInsetEnabled whether the status bar height is reserved. If it is, the
 * constructor puts that height on the edge matching the display rotation, then derives the usable
 * size from DeviceInfo2's screen size, swapping width and height outside portrait. In the end
 * right and bottom hold absolute coordinates, not insets, and only the six int fields are
 * serialized.
 */
package com.uc.miniprogram.safearea;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.Surface;

import com.alibaba.fastjson.annotation.JSONField;

import app.miniprogram.StatusBarHeight;

import device.DeviceInfo2;

abstract public class SafeArea {
    @JSONField(name = "left")
    public int left;

    @JSONField(name = "top")
    public int top;

    @JSONField(name = "right")
    public int right;

    @JSONField(name = "bottom")
    public int bottom;

    @JSONField(name = "width")
    public int width;

    @JSONField(name = "height")
    public int height;

    /**
     * Called during the base constructor, before any subclass constructor body has run.
     */
    @JSONField(serialize = false)
    abstract public boolean isStatusBarInsetEnabled();

    @JSONField(serialize = false)
    public int getStatusBarHeight() {
        return StatusBarHeight.getStatusBarHeight(mActivity);
    }

    @JSONField(serialize = false)
    protected Activity mActivity;

    public SafeArea(final Activity activity) {
        mActivity = activity;

        applyStatusBarInset();

        int orientation = mActivity.getResources().getConfiguration().orientation;
        // Example: a portrait 1080x2340 screen with a 63-pixel status bar on top gives width 1080,
        // height 2277, right 1080 and bottom 2340.
        if(orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            width = DeviceInfo2.screenWidth - left - right;
            height = DeviceInfo2.screenHeight - top - bottom;
        } else {
            // Outside portrait, width is taken from screenHeight and height from screenWidth.
            width = DeviceInfo2.screenHeight - left - right;
            height = DeviceInfo2.screenWidth - top - bottom;
        }
        // From here on, right and bottom are edge positions, no longer inset sizes.
        right = width + left;
        bottom = height + top;
    }

    protected void applyStatusBarInset() {
        if (isStatusBarInsetEnabled()) {
            int statusBarHeight = getStatusBarHeight();
            int rotation = mActivity.getWindowManager().getDefaultDisplay().getRotation();
            // ROTATION_0, or any value not listed, puts the inset on top.
            switch (rotation) {
                case Surface.ROTATION_90:
                    left = statusBarHeight;
                    break;
                case Surface.ROTATION_180:
                    bottom = statusBarHeight;
                    break;
                case Surface.ROTATION_270:
                    right = statusBarHeight;
                    break;
                default:
                    top = statusBarHeight;
                    break;
            }
        }
    }
}
