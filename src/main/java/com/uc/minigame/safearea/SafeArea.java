/*
 * Computes the screen rectangle a mini game may draw in, serialized as left, top, width, height,
 * right and bottom. The constructor first lets applyNotchInset put the status bar height on one
 * edge when the subclass's needsStatusBarInset allows it. It then derives width and height from
 * the screen size minus the insets, and last turns right and bottom from insets into edge
 * coordinates.
 */
package com.uc.minigame.safearea;

import android.app.Activity;

import com.alibaba.fastjson.annotation.JSONField;

import device.DeviceInfo2;
import app.miniprogram.StatusBarHeight;

public abstract class SafeArea {
    @JSONField(name = "left")
    public int left;
    @JSONField(name = "top")
    public int top;
    @JSONField(serialize = false)
    protected Activity mActivity;
    @JSONField(name = "width")
    public int width;
    @JSONField(name = "height")
    public int height;
    @JSONField(name = "right")
    public int right;
    @JSONField(name = "bottom")
    public int bottom;

    public SafeArea(Activity mActivity) {
        this.mActivity = mActivity;
        applyNotchInset();
        // Orientation 1 is portrait, and in landscape the screen dimensions are swapped. A
        // portrait 1080x2340 screen with an 80 px top inset gives width 1080 and height 2260.
        if (this.mActivity.getResources().getConfiguration().orientation == 1) {
            width = DeviceInfo2.screenWidth - left - right;
            height = DeviceInfo2.screenHeight - top - bottom;
        } else {
            width = DeviceInfo2.screenHeight - left - right;
            height = DeviceInfo2.screenWidth - top - bottom;
        }
        // These lines replace the inset values with edge coordinates: in the example above right
        // becomes 1080 and bottom 2340.
        right = width + left;
        bottom = height + top;
    }

    @JSONField(serialize = false)
    public int getStatusBarHeight() {
        return StatusBarHeight.getStatusBarHeight(mActivity);
    }

    // Puts the notch inset on the edge that the current rotation places it on
    protected void applyNotchInset() {
        if (needsStatusBarInset()) {
            int notchHeight = getStatusBarHeight();
            int rotation = mActivity.getWindowManager().getDefaultDisplay().getRotation();
            // Rotations 1, 2 and 3 are 90, 180 and 270 degrees and put the inset on the left,
            // bottom and right edges; rotation 0 puts it on top.
            if (rotation != 1) {
                if (rotation != 2) {
                    if (rotation != 3) {
                        top = notchHeight;
                    } else {
                        right = notchHeight;
                    }
                } else {
                    bottom = notchHeight;
                }
            } else {
                left = notchHeight;
            }
        }
    }

    @JSONField(serialize = false)
    public abstract boolean needsStatusBarInset();
}
