/*
 * Base view for pages in this module: a frame layout holding an arguments bundle, a byte page
 * state and an optional listener that receives status-bar and full-screen requests. Subclasses
 * react to state changes through onPageStateChanged and may pad their top by the status-bar
 * height.
 */
package com.uc.lamy.base;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import app.media.helper.ImageDisplayHelper;

public class BaseLamyPage extends FrameLayout {
    private boolean autoFitStatusBar;
	protected byte pageState = 0;
    protected PageListener listener;
    protected final Bundle arguments;

    public BaseLamyPage(Context context, Bundle arguments, PageListener listener) {
        super(context);
        // Never null, so subclasses can read arguments without checks.
        this.arguments = arguments != null ? arguments : new Bundle();
        this.listener = listener;
    }

    public void setFullScreen(boolean fullScreen) {
        if (listener != null) {
            listener.onFullScreenChanged(fullScreen);
        }
    }

    protected void onPageStateChanged(byte state) {
        // implement by subclasses
    }

    /**
     * Repeating the current state is ignored. The hook runs before the field updates, so inside
     * onPageStateChanged getPageState still returns the old state.
     */
    public final void setPageState(byte state) {
        if (state == pageState) {
            return;
        }
        onPageStateChanged(state);
        pageState = state;
    }

    protected void applyStatusBarStyle(StatusBarStyle style, boolean darkText) {
        if (listener != null) {
            listener.onStatusBarStyleChanged(style, darkText);
        }
    }

    public final Bundle getArguments() {
        return arguments;
    }

    public final int getPageState() {
        return pageState;
    }

    public enum StatusBarStyle {
        FULLSCREEN, IMMERSIVE, NORMAL
    }

    public interface PageListener {
        void onStatusBarStyleChanged(StatusBarStyle style, boolean darkText);
        void onFullScreenChanged(boolean fullScreen);
    }

    protected int getStatusBarHeight() {
        return ImageDisplayHelper.getStatusBarHeight(getContext());
    }

    /**
     * Replaces only the top padding, with the status-bar height when on and 0 when off, and
     * discards any earlier top padding.
     */
    public void setAutoFitImmersiveStatusBar(boolean autoFitStatusBar) {
        this.autoFitStatusBar = autoFitStatusBar;
        setPadding(getPaddingLeft(), this.autoFitStatusBar?getStatusBarHeight():0, getPaddingRight(), getPaddingBottom());
    }
}
