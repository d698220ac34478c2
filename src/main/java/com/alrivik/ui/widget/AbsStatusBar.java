/*
 * Base view group that holds an optional status bar child and a StatusBarController carrying the
 * bar settings: background colour, the enabled flag and pending colours. One factory shared by
 * every instance creates the child and applies the settings. When no factory is set, setup, init
 * and theme updates do nothing. Changes are applied at once while the view is attached to a window
 * and are otherwise posted for later. Subclasses call measureStatusBarView and layoutStatusBarView
 * from their own measure and layout passes, which pin the bar to the top-left corner.
 */
package com.alrivik.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.alrivik.ui.base.environment.windowmanager.StatusBarFactory;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.statusbar.StatusBarView;

import statusbar.StatusBarController;

public abstract class AbsStatusBar extends ViewGroup {
    public static final int DARK_MODE = 1;
    public static final int LIGHT_MODE = 0;

    /**
     * Static, so setStatusBarFactory must run before setupStatusBar or initStatusBar, and one
     * factory serves every instance.
     */
    private static StatusBarFactory sStatusBarFactory = null;
    protected int mStatusBarOriginBgColor;

    protected View mStatusBarView;
    /**
     * Created in the constructor and final, so it is never null; the controller methods edit it in
     * place before handing it to the factory.
     */
    protected final StatusBarController mStatusBarParam;

    public AbsStatusBar(Context context) {
        super(context);
        mStatusBarParam = new StatusBarController(context);
    }

    static StatusBarFactory getStatusBarFactory() {
        return sStatusBarFactory;
    }

    private void adjustStatusBarIcons(int bgColor) {
        if (!isCanAdjustIconByBg()) {
            return;
        }
        double r = (double) Color.red(bgColor);
        double g = (double) Color.green(bgColor);
        double b = (double) Color.blue(bgColor);
        // Weighted luma from the well-known 0.299/0.587/0.114 weights; for 0x336699 it gives
        // 51*0.299 + 102*0.587 + 153*0.114, about 92.6, which is below 128 and enables the
        // controller.
        double v = ((r * 0.299d) + (g * 0.587d) + (b * 0.114d));
        // A pure black background gives 0 and leaves the settings untouched.
        if (v == 0d) {
            return;
        } else if (v < 128.0d) {
            mStatusBarParam.setEnabled(true);
            changeStatusBarTheme(mStatusBarParam);
        } else {
            mStatusBarParam.setEnabled(false);
            changeStatusBarTheme(mStatusBarParam);
        }
    }

    public static void setStatusBarFactory(StatusBarFactory factory) {
        sStatusBarFactory = factory;
    }

    public void changeStatusBarTheme(final StatusBarController paramObj) {
        if (sStatusBarFactory == null) {
            return;
        }
        // While detached, the update is posted and attachment is checked again when it runs; if
        // the view is still detached, the update is dropped.
        if (!isCanChangeState()) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (isCanChangeState()) {
                        getStatusBarFactory().updateStatusBar(paramObj);
                    }
                }
            });
        } else {
            sStatusBarFactory.updateStatusBar(paramObj);
        }
    }

    protected int getBackgroundColor(View view) {
        if (view == null) {
            // -1 is the result both for a missing view and for any background that is not a plain
            // colour.
            return -1;
        }
        Drawable background = view.getBackground();
        if (background instanceof ColorDrawable) {
            return ((ColorDrawable) background).getColor();
        }
        return -1;
    }

    public int getStatusBarHeight() {
        if (mStatusBarView == null) {
            return 0;
        }
        // 8 is View.GONE; an INVISIBLE bar still reports its height because it keeps its space.
        if (mStatusBarView.getVisibility() == 8) {
            return 0;
        }
        return mStatusBarView.getHeight();
    }

    public StatusBarController getStatusBarParam() {
        return mStatusBarParam;
    }

    public void initStatusBar() {
        if (sStatusBarFactory == null) {
            return;
        }
        if (!isCanChangeState()) {
            // The posted init runs without checking attachment again, unlike changeStatusBarTheme.
            post(new Runnable() {
                @Override
                public void run() {
                    getStatusBarFactory().initStatusBar(mStatusBarParam);
                }
            });
        } else {
            sStatusBarFactory.initStatusBar(mStatusBarParam);
        }
    }

    protected boolean isCanAdjustIconByBg() {
        return true;
    }

    protected boolean isCanChangeState() {
        return isAttachedToWindow();
    }

    protected boolean isStatusBarVisible() {
        if (mStatusBarView == null) {
            return false;
        }
        // 0 is View.VISIBLE, so both INVISIBLE and GONE count as hidden here.
        if (mStatusBarView.getVisibility() == 0) {
            return true;
        }
        return false;
    }

    protected boolean isWindowShow(byte windowLayerType) {
        return false;
    }

    protected void layoutStatusBarView() {
        if (!isStatusBarVisible()) {
            return;
        }
        mStatusBarView
                .layout(
                        0,
                        0,
                        mStatusBarView.getMeasuredWidth(),
                        mStatusBarView.getMeasuredHeight());
    }

    protected void measureStatusBarView(int widthMeasureSpec) {
        if (isStatusBarVisible()) {
            // The height comes from the bar's layout params as an exact size, so those params must
            // hold a concrete pixel height.
            mStatusBarView.measure(
                    widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(
                            mStatusBarView.getLayoutParams().height,
                            MeasureSpec.EXACTLY));
        }
    }

    public void onStatusBarShow() {
        if (sStatusBarFactory == null) {
            return;
        } else if (mStatusBarParam == null) {
            return;
        }
        int statusColor = mStatusBarParam.getStatusColor();
        int textStyle = mStatusBarParam.getTextColor();
        // -1 in both fields means no pending colours, so only the current settings are pushed
        // again.
        if (textStyle == -1 && statusColor == -1) {
            changeStatusBarTheme(mStatusBarParam);
        } else {
            // Pending values are applied once: the status colour becomes the background, a text
            // style of 1 sets the enabled flag, and both fields are reset to -1 so the next show
            // only reapplies.
            mStatusBarParam.setBackgroundColor(statusColor);
            mStatusBarParam.setEnabled(textStyle == 1);
            mStatusBarParam.setTextColor(-1);
            mStatusBarParam.setStatusColor(-1);
            changeStatusBarTheme(mStatusBarParam);
        }
    }

    public void onThemeChanged() {
        // The enabled flag follows whether the theme is dark, and the background takes the theme
        // colour of that name.
        mStatusBarParam.setEnabled(ResourceUtil.isDarkTheme());
        mStatusBarParam.setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        changeStatusBarTheme(mStatusBarParam);
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    public void setStatusBarShow(boolean show) {
        if (mStatusBarView == null) {
            return;
        }
        mStatusBarView.setVisibility(!show ? 8 : 0);
    }

    public void setWindowStatusBarMode(int window) {
        StatusBarController param = mStatusBarParam;
        if (param == null) {
            return;
        }
        // Only 1 (DARK_MODE) sets the flag; every other value clears it.
        param.setEnabled(window == 1);
    }

    protected void setupStatusBar() {
        StatusBarFactory factory = sStatusBarFactory;
        if (factory == null) {
            return;
        }
        mStatusBarView = factory.createStatusBarView(getContext());
        // The bar is added with the width and height from its own layout params.
        addView(
                mStatusBarView,
                mStatusBarView.getLayoutParams().width,
                mStatusBarView.getLayoutParams().height);
        // Only a StatusBarView is linked into the controller; other view types are added but not
        // linked.
        if (mStatusBarView instanceof StatusBarView) {
            mStatusBarParam.setStatusBarView((StatusBarView) mStatusBarView);
        }
    }
}
