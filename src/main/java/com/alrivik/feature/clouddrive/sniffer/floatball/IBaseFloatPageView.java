/*
 * Abstract floating page view that hosts the sniff float bar and ball and implements
 * SniffFloatBarView. Setting the presenter, reporting isShowing and driving the ball's style,
 * count and count-badge visibility are left abstract. Every other hook has an empty default, so a
 * subclass overrides only what it supports. The one field, floatBarStyle, starts at NORMAL and is
 * written here only by setFloatBarStyle.
 */
package com.alrivik.feature.clouddrive.sniffer.floatball;

import presenter.BasePresenter;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alrivik.feature.clouddrive.sniffer.SnifferCallback;

public abstract class IBaseFloatPageView extends FrameLayout implements SniffFloatBarView {

    public enum FloatBarStyle {NORMAL, AUTHORIZE, SAVE_TO, SPEED, FREEZES}

    protected FloatBarStyle floatBarStyle = FloatBarStyle.NORMAL;

    public IBaseFloatPageView(@NonNull Context context) {
        super(context);
    }

    @Override
    public abstract void setPresenter(BasePresenter presenter);

    @Override
    public abstract boolean isShowing();

    /**
     * Empty default: it neither applies nor stores the style, so getFloatBarStyle keeps its old
     * value unless a subclass overrides this or calls setFloatBarStyle.
     */
    public void updateBarStyle(boolean showFreezes, FloatBarStyle style) {
    }

    public void setFloatData(SnifferCallback callback) {
    }

    public void setDuringDrag(boolean duringDrag) {
    }

    public void setTitles(String title, String subTitle) {
    }

    public void setTitleSpan(String title, int color, int start, int end) {
    }

    public void setSubtitleSpan(String subtitle, int color, int start, int end) {
    }

    public void onThemeChanged() {
    }

    /**
     * Pairs with the empty setDuringDrag, so a subclass that tracks dragging must override both or
     * this keeps answering false.
     */
    public boolean isDuringDrag() {
        return false;
    }

    @Override
    public FloatBarStyle getFloatBarStyle() {
        return floatBarStyle;
    }

    public void setFloatBarStyle(FloatBarStyle style) {
        floatBarStyle = style;
    }

    public void setTitle(String title) {
    }

    public void setSubtitle(String subtitle) {
    }

    public void setTitleAndSubtitle(String title, String subtitle) {
    }

    public void bindPrimaryAction(String url, int ua, int proxyType, int formatId) {
    }

    public void bindSecondaryAction(String url, int ua, int proxyType, int formatId) {
    }

    public void resetFloatBar(boolean updateLayoutParams) {
    }

    public void requestExpandFloatBar(boolean bUseAnim, FloatBarStyle style) {
    }

    public void packUpFloatBar(SnifferCallback callback) {
    }

    @Override
    public abstract void setFloatBallStyle(SniffFloatBall.BallStyle ballStyle);

    @Override
    public abstract void setFloatBallCount(int count);

    @Override
    public abstract void setCountTextVisibility(int visibility);
}
