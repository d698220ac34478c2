package com.uc.picturemode.pictureviewer.interfaces;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * One page of the picture viewer. Subclasses show a picture (or a recommendation or ad page) and
 * override the hooks they need; the pager and its containers drive them through this class.
 */
public abstract class PictureTabView extends FrameLayout {

    /** Told when a tab is tapped, with the tab and the picture it shows. */
    public interface OnTabClickListener {
        void onTabClick(PictureTabView view, PictureInfo info);
    }

    /** Told when the picture in a tab is zoomed or panned. */
    public interface OnScaleChangedListener {
        void onScaleChanged(float scale, float focusX, float focusY, float deltaX, float deltaY);
    }

    protected OnTabClickListener callbacks;

    protected OnScaleChangedListener scaleListener;

    private PictureInfo pictureInfo;

    public PictureTabView(Context context) {
        super(context);
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.callbacks = listener;
    }

    public void setOnScaleChangedListener(OnScaleChangedListener listener) {
        this.scaleListener = listener;
    }

    public PictureInfo getPictureInfo() {
        return pictureInfo;
    }

    public void setPictureInfo(PictureInfo pictureInfo) {
        this.pictureInfo = pictureInfo;
    }

    /** Whether the tab keeps this touch for itself instead of letting the pager scroll. */
    public boolean consumesTouch(MotionEvent event) {
        return false;
    }

    /** A tab whose content does not scroll is always at its edges. */
    public boolean isReachLeftEdge() {
        return true;
    }

    public boolean isReachTopEdge() {
        return true;
    }

    public void setTabSelected(boolean selected) {
    }

    public void setScaleState(boolean enabled, boolean animate) {
    }

    public void setSensorEnabled(boolean enabled) {
    }

    public void setZoomLocked(boolean locked) {
    }

    public void onPageSwitched(boolean isLastPage, boolean isNextPage) {
    }

    public void onResumed() {
    }

    public void onTabHidden() {
    }

    public void reset() {
    }

    public void release() {
    }

    public void recycle() {
    }

    public final boolean onTabTouch(MotionEvent event) {
        return consumesTouch(event);
    }

    public final void setChecked(boolean checked) {
        setTabSelected(checked);
    }

    /** A focused tab may follow the device sensor; an unfocused one stops. */
    public final void setTabFocused(boolean focused) {
        setSensorEnabled(focused);
    }

    public final void setScaleAnimated(boolean enabled, boolean animate) {
        setScaleState(enabled, animate);
    }

    public final void resetTab() {
        reset();
    }

    public final void releaseTab() {
        release();
    }
}
