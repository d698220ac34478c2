package com.uc.minigame.safearea;

import android.app.Activity;

import com.alibaba.fastjson.annotation.JSONField;

import display.ScreenInfo;
import notch.NotchUtil;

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
        if (this.mActivity.getResources().getConfiguration().orientation == 1) {
            width = ScreenInfo.screenWidth - left - right;
            height = ScreenInfo.screenHeight - top - bottom;
        } else {
            width = ScreenInfo.screenHeight - left - right;
            height = ScreenInfo.screenWidth - top - bottom;
        }
        right = width + left;
        bottom = height + top;
    }

    @JSONField(serialize = false)
    public int getNotchHeight() {
        return NotchUtil.getNotchHeight(mActivity);
    }

    // Puts the notch inset on the edge that the current rotation places it on
    protected void applyNotchInset() {
        if (hasNotch()) {
            int notchHeight = getNotchHeight();
            int rotation = mActivity.getWindowManager().getDefaultDisplay().getRotation();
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
    public abstract boolean hasNotch();
}
