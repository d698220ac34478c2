/*
 * Shows a bottom sheet: a vertical stack of a weighted mask view that fills the space above, then
 * a content column holding the tab panel and a spacer view whose height follows the soft keyboard.
 * setOpenState flips three shared flags (open, latchedOpen, closedFlag), and one reused background
 * animator fades a translucent black backdrop in or out. When a fade ends without being cancelled,
 * onOpenStateChangeEnd reports stats, arms or disarms tap-to-close on the mask, and toggles tab
 * activity. setKeyboardPanelOpen animates the spacer toward a target height, and handleAction
 * answers child requests before falling back to the parent handler.
 */
package com.talvovex.wellevex;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import action.ActionHandler;
import action.ActionKeys;
import analytics.EventListener2;
import analytics.EventRegistry;
import cms.PelreTo;
import com.talvovex.wellevex.tab.WelleVexAbsTabWidget;
import com.talvovex.wellevex.tab.WelleVexBaseTabWidget;
import com.talvovex.wellevex.tab.TabItemData;
import com.talvovex.wellevex.tab.common.WelleVexPanelEditView;
import com.talvovex.input.InputUtils;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.ui.resource.ResourceUtil;
import app.keyboard3.KeyboardHeightObserver;
import event.NotificationIds;
import app.sysinfo.DimenUtil;

import java.util.Map;

public class WelleVexPanelLayer extends FrameLayout implements ActionHandler, EventListener2 {
    private LinearLayout wholeLayout;
    private View maskView;
    private LinearLayout contentLayout;
    private WelleVexPanelView panelView;
    private ActionHandler parentHandler;
    /**
     * Set together with open in setOpenState; setKeyboardPanelOpen starts the fade-in only while
     * this is false, so repeated keyboard-open calls do not restart it.
     */
    private boolean latchedOpen = false;
    /**
     * True after any close; in setKeyboardPanelOpen it makes a keyboard hide skip the
     * close-the-panel branch.
     */
    private boolean closedFlag = false;
    private WelleVexKeyboardView keyboardView;
    /**
     * Reset to true whenever the keyboard opens; while false, a keyboard hide leaves the panel
     * open.
     */
    private boolean closeWhenHideKB = true;
    private ValueAnimator bgAnimator;
    private ValueAnimator kbAnimator;
    /**
     * The background animator's end callback reads this field rather than a captured value, so the
     * reported end state matches the latest setOpenState call.
     */
    private boolean open = false;
    private WelleVexOpenParams openParams;

    public WelleVexPanelLayer(@NonNull Context context, ActionHandler parentHandler) {
        super(context);
        this.parentHandler = parentHandler;
        wholeLayout = new LinearLayout(getContext());
        wholeLayout.setOrientation(LinearLayout.VERTICAL);
        addView(wholeLayout);

        maskView = new View(getContext());
        // Height 0 with weight 1 makes the mask take all height that contentLayout leaves, which
        // pins the content to the bottom edge.
        wholeLayout.addView(maskView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                0, 1));

        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // Clickable, so taps on empty parts of the content are consumed here and do not reach the
        // mask behind it.
        contentLayout.setClickable(true);
        wholeLayout.addView(contentLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        panelView = new WelleVexPanelView(getContext(), this) {
            @Override
            protected void selectPage(int pos) {
                super.selectPage(pos);
                // Exposure is reported only while open; page selection done by setOpenParams
                // before opening reports nothing here and is covered later by
                // onOpenStateChangeEnd.
                if (WelleVexPanelLayer.this.isOpen()) {
                    WelleVexStatKt.reportCreatePanelExpose(openParams, getTabPager().getCurrentTabItemData());
                }
            }

            @Override
            protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                super.onSizeChanged(w, h, oldw, oldh);
                // Passes the panel's new measured height to the callback set through
                // setPanelViewHeightChangeCallback; with no callback set, nothing happens.
                if (heightCallback != null) {
                    heightCallback.onReceiveValue(h);
                }
            }
        };
        contentLayout.addView(panelView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        keyboardView = new WelleVexKeyboardView(getContext());
        // Starts at height 0; the keyboard animator rewrites this layout param's height on every
        // frame.
        contentLayout.addView(keyboardView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));

        setBackgroundColor(ResourceUtil.getColorWithAlpha(Color.BLACK, 0.3f));
        // The backdrop starts invisible, and the background animator raises the drawable alpha
        // toward 255 on open and back to 0 on close.
        getBackground().setAlpha(0);

        int cornerRadius = WelleVexSizeUtils.getDefaultCornerRadius();
        int frameSize = DimenUtil.dpToPx(1.0f);
        // From API 23 any view can have a foreground, so the border is drawn above the content.
        // Below 23 the border shares the background, and the panel's radius grows by two frame
        // widths, for example radius 24 px and frame 3 px give 30 px.
        if (Build.VERSION.SDK_INT >= 23) {
            panelView.setRadius(cornerRadius, cornerRadius, 0, 0);
            GradientDrawable gdd = new GradientDrawable();
            // Radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left, so
            // only the two top corners are rounded.
            gdd.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0});
            gdd.setColor(ResourceUtil.getColor("OnPage_Bg_White1"));
            getContentLayout().setBackground(gdd);

            GradientDrawable fgd = new GradientDrawable();
            fgd.setStroke(frameSize, ResourceUtil.getColor("Line"));
            fgd.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0});
            getContentLayout().setForeground(fgd);
        } else {
            int panelRadius = cornerRadius + frameSize * 2;
            panelView.setRadius(panelRadius, panelRadius, 0, 0);
            GradientDrawable gdd = new GradientDrawable();
            gdd.setStroke(frameSize, ResourceUtil.getColor("Line"));
            gdd.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0});
            gdd.setColor(ResourceUtil.getColor("OnPage_Bg_White1"));
            getContentLayout().setBackground(gdd);
        }

        EventRegistry.instance.addListener(String.valueOf(NotificationIds.FOREGROUND_STATE_CHANGED), this);
        // The watcher is added to the view tree observer in onAttachedToWindow and removed in
        // onDetachedFromWindow.
        layoutWatcher = new WelleVexPanelInputHelper(this);
        layoutWatcher.addListener(new PanelHeightCallback(this));
    }

    private KeyboardHeightObserver layoutWatcher;

    private ValueCallback<Integer> heightCallback;

    @CallSuper
    protected void setOpenState(boolean open, boolean withAnim) {
        this.open = open;
        this.latchedOpen = open;
        this.closedFlag = !open;
    }

    /**
     * Created lazily and reused for both directions; each caller resets its values, and where
     * needed its duration and delay, before start.
     */
    private ValueAnimator getBgAnimator() {
        if (bgAnimator == null) {
            bgAnimator = ValueAnimator.ofInt(0, 255);
            bgAnimator.setDuration(250);
            bgAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator valueAnimator) {
                    WelleVexPanelLayer panelLayer = WelleVexPanelLayer.this;
                    Drawable bg = panelLayer.getBackground();
                    if (bg == null) return;
                    int alpha = (int) valueAnimator.getAnimatedValue();
                    bg.setAlpha(alpha);
                    panelLayer.invalidate();
                }
            });
            bgAnimator.addListener(new AnimatorListenerAdapter() {
                // Reset on every start. cancel() fires onAnimationEnd after onAnimationCancel, so
                // this flag keeps a fade that was cut off by a reversal from reporting an end
                // state.
                private boolean canceled;

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    canceled = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    canceled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (canceled) {
                        return;
                    }
                    WelleVexPanelLayer.this.onOpenStateChangeEnd(WelleVexPanelLayer.this.open, true);
                }
            });
        }
        return bgAnimator;
    }

    public LinearLayout getWholeLayout() {
        return wholeLayout;
    }

    public WelleVexPanelView getPanelView() {
        return panelView;
    }

    public LinearLayout getContentLayout() {
        return contentLayout;
    }

    /**
     * Returns null when the pager has no current tab or that tab has no edit view.
     */
    private WelleVexPanelEditView getCurrentEditView() {
        WelleVexAbsTabWidget tabView = panelView.getTabPager().getCurrentTab();
        return tabView != null ? tabView.getEditView() : null;
    }

    @Override
    public boolean handleAction(int action, Map<Object, Object> args, Map<Object, Object> values) {
        // 按照以下顺序给parent发事件：
        // 1. 自己
        // 2. parent

        boolean handled = false;
        switch (action) {
            case 6: {
                if (values != null) {
                    values.put(ActionKeys.VALUE, getCurrentEditView());
                }
                handled = true;
                break;
            }
            case 7: {
                if (values != null) {
                    values.put(ActionKeys.VALUE, openParams);
                }
                handled = true;
                break;
            }
            case 8: {
                close(true);
                handled = true;
                break;
            }
            case 13: {
                if (values != null) {
                    values.put(ActionKeys.VALUE, isOpen());
                }
                handled = true;
                break;
            }
            case 15: {
                // Any FLAG other than Boolean.TRUE, including a missing one, hides the keyboard.
                boolean show = Boolean.TRUE == args.get(ActionKeys.FLAG);
                WelleVexPanelEditView inputView = getCurrentEditView();
                if (inputView != null) {
                    inputView.toggleKeyboard(show, 0, null);
                }
                handled = true;
                break;
            }
            case 18: {
                if (values != null) {
                    values.put(ActionKeys.VALUE, WelleVexPanelLayer.this);
                }
                handled = true;
                break;
            }
        }

        if (!handled && parentHandler != null) {
            return parentHandler.handleAction(action, args, values);
        }

        return handled;
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * Subclasses can narrow this check; onEvent ignores foreground changes while it returns false.
     */
    protected boolean isShownForPanel() {
        return isShown();
    }

    public boolean isLatchedOpen() {
        return latchedOpen;
    }

    @CallSuper
    protected void onOpenStateChangeEnd(boolean open, boolean withAnim) {
        if (open) {
            TabItemData tabItemData = getPanelView().getTabPager().getCurrentTabItemData();
            WelleVexStatKt.startPanelStat(openParams, tabItemData);
            WelleVexStatKt.reportCreatePanelExpose(openParams, tabItemData);
            maskView.setClickable(true);
            // The mask closes the panel only while open; on close its listener is removed and it
            // is made non-clickable so taps pass through.
            maskView.setOnClickListener(v -> close(true));
        } else {
            WelleVexStatKt.reportPageStay(openParams);
            maskView.setOnClickListener(null);
            maskView.setClickable(false);
            WelleVexPanelEditView inputView = getCurrentEditView();
            if (inputView != null) {
                inputView.clearFocus();
            }
        }

        // Only tabs that are WelleVexBaseTabWidget instances are switched active or inactive.
        for (int i = 0; i < panelView.getTabPager().getAllTabViews().size(); i++) {
            WelleVexAbsTabWidget tabWidget = panelView.getTabPager().getTabView(i);
            if (tabWidget instanceof WelleVexBaseTabWidget) {
                tabWidget.setActive(open);
            }
        }
    }

    public void setCloseWhenHideKB(boolean closeWhenHideKB) {
        this.closeWhenHideKB = closeWhenHideKB;
    }

    /**
     * On open, clears the hide guard and fades the backdrop in from its current alpha, so a
     * reversed fade continues smoothly. On hide, a panel opened from create input closes, and
     * otherwise an unforced hide may keep the spacer height. Finally the spacer animates to
     * keyboardHeight or 0.
     */
    public void setKeyboardPanelOpen(boolean open, int keyboardHeight, boolean force) {
        WelleVexAbsTabWidget tabWidget = panelView.getTabPager().getCurrentTab();
        if (tabWidget != null) {
            tabWidget.onBeforeInput();
        }

        if (open) {
            closeWhenHideKB = true;
            if (!latchedOpen) {
                setOpenState(true, true);
                getBgAnimator().cancel();
                getBgAnimator().setStartDelay(0);
                getBgAnimator().setDuration(250);
                getBgAnimator().setIntValues(getBackground().getAlpha(), 255);
                getBgAnimator().start();
            }
        } else {
            // True when the panel has already been closed or closeWhenHideKB was cleared; only the
            // false case can close the panel here.
            boolean openedByHideKb = closedFlag || !closeWhenHideKB;

            if (!openedByHideKb) {
                if (getOpenParams() != null && getOpenParams().isFromCreateInput()) {
                    close(true);
                    return;
                }
            } else {
                // 键盘占位开启时，非强制情况下保持当前高度
                boolean kbPlaceholder = PelreTo.getInt("cms_ai_gen_kb_placeholder", 1) == 1;
                // The setting defaults to 1, so unless it is changed an unforced hide returns
                // early and the spacer keeps its height.
                if (kbPlaceholder && !force) {
                    return;
                }
            }
        }

        int targetHeight = open ? keyboardHeight : 0;
        // A running animation already headed to the same height is left alone; for example, two
        // calls with 800 in a row start only one animation.
        if (getKbAnimator().isRunning() && kbTargetHeight == keyboardHeight) {
            return;
        }

        kbTargetHeight = targetHeight;
        // Starts from the spacer's current layout height, so an interrupted animation continues
        // from where it stopped rather than jumping.
        PropertyValuesHolder holder = PropertyValuesHolder.ofInt("height", keyboardView.getLayoutParams().height, targetHeight);
        getKbAnimator().setValues(holder);

        // Opening uses 250 ms with ease in and out; closing uses a faster 150 ms linear collapse.
        if (open) {
            getKbAnimator().setDuration(250);
            getKbAnimator().setInterpolator(new AccelerateDecelerateInterpolator());
        } else {
            getKbAnimator().setDuration(150);
            getKbAnimator().setInterpolator(new LinearInterpolator());
        }

        getKbAnimator().start();
    }

    /**
     * The height the most recently started keyboard animation is heading to.
     */
    private int kbTargetHeight;

    private ValueAnimator getKbAnimator() {
        if (kbAnimator == null) {
            // The 0 to 0 range is only a placeholder; setKeyboardPanelOpen replaces it with a
            // holder named "height", which the update listener reads by that name.
            kbAnimator = ValueAnimator.ofInt(0, 0);
            kbAnimator.setDuration(250);
            kbAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator valueAnimator) {
                    int height = (int) valueAnimator.getAnimatedValue("height");
                    keyboardView.getLayoutParams().height = height;
                    keyboardView.requestLayout();
                }
            });
        }

        return kbAnimator;
    }

    public void setPanelViewHeightChangeCallback(ValueCallback<Integer> heightCallback) {
        this.heightCallback = heightCallback;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (layoutWatcher != null) {
            getViewTreeObserver().addOnGlobalLayoutListener(layoutWatcher);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (layoutWatcher != null) {
            getViewTreeObserver().removeOnGlobalLayoutListener(layoutWatcher);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onEvent(@NonNull String eventName, @Nullable Object eventData) {
        if (String.valueOf(NotificationIds.FOREGROUND_STATE_CHANGED).equals(eventName)) {
            if (!isShownForPanel()) {
                return;
            }

            boolean rt = RuntimeSettings.sIsForeground;
            WelleVexPanelEditView inputView = getCurrentEditView();
            if (inputView != null) {
                inputView.toggleKeyboard(rt, rt ? 100 : 0, null);
            }
        }
    }

    public WelleVexOpenParams getOpenParams() {
        return openParams;
    }

    public void onWindowExitEvent(boolean withAnim) {
        close(withAnim);
    }

    /** IAIGenPanel's collapse (window back key, the panel's close button): closes the panel like a window exit. */
    public void setPanelExpanded(boolean withAnim) {
        onWindowExitEvent(withAnim);
    }

    /**
     * Flags go first so the fade's end callback and subclass overrides see the closed state. The
     * keyboard is hidden, then a forced spacer collapse is posted to a later main-loop pass. Any
     * fade in progress is cancelled so it cannot report open.
     */
    public void close(boolean withAnim) {
        setOpenState(false, withAnim);

        // Sampled before the keyboard is hidden, so an animated close uses 150 ms when the
        // keyboard was up and 100 ms otherwise.
        boolean kbShown = InputUtils.isKeyboardShown();

        WelleVexPanelEditView inputView = getCurrentEditView();
        if (inputView != null) {
            inputView.toggleKeyboard(false, 0, null);
        }
        // force = true skips the keep-height setting, so the spacer always collapses to 0 after a
        // close.
        post(() -> setKeyboardPanelOpen(false, 0, true));

        getBgAnimator().cancel();
        if (withAnim) {
            getBgAnimator().setIntValues(getBackground().getAlpha(), 0);
            getBgAnimator().setDuration(kbShown ? 150 : 100);
            getBgAnimator().start();
        } else {
            getBackground().setAlpha(0);
            invalidate();
            // Without animation the end state is applied at once, because no animator end will
            // call onOpenStateChangeEnd.
            onOpenStateChangeEnd(false, withAnim);
        }
    }

    public void onWindowStateChange(byte state) {
        // States 12, 2 and 0 ask for the keyboard, and when it is already shown with a saved
        // height above 0 the spacer is forced straight to that height.
        if (state == 12 || state == 2 || state == 0) {
            WelleVexPanelEditView inputView = getCurrentEditView();
            if (inputView != null) {
                inputView.toggleKeyboard(true, 0, null);
                int savedHeight = InputUtils.getSavedKeyboardHeight();
                if (InputUtils.isKeyboardShown() && savedHeight > 0) {
                    setKeyboardPanelOpen(true, savedHeight, true);
                }
            }
        }

        // States 13, 3 and 5 notify the current tab, then hide the keyboard and spacer without
        // force, so the keep-height setting may leave the spacer as it is.
        if (state == 13 || state == 3 || state == 5) {
            WelleVexAbsTabWidget widget = panelView.getTabPager().getCurrentTab();
            if (widget != null) {
                widget.onBeforeInput();
            }
            WelleVexPanelEditView inputView = getCurrentEditView();
            if (inputView != null) {
                inputView.toggleKeyboard(false, 0, null);
                setKeyboardPanelOpen(false, 0, false);
            }
        }
    }

    public void setBlurTargetView(View targetView) {

    }

    /**
     * The panel view applies the mode and selects the tab that matches the parameters.
     */
    public void setOpenParams(WelleVexOpenParams openParams) {
        this.openParams = openParams;
        panelView.setOpenParams(openParams);
    }
}
