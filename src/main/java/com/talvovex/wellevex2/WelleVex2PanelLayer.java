/*
 * Builds and drives a full-screen panel layer: a mask holding a blurred snapshot, a top tab bar
 * linked to the panel's own tab bar, a content column pinned to the bottom (template widgets, the
 * panel view, then a keyboard spacer), and upload widgets centred between tab bar and content.
 * open and close set the state flags at once and fade the tab bar and mask over 400 ms. Only when
 * that fade ends does onOpenStateApplied enable taps, report stats and activate tabs. Keyboard
 * show and hide, from window-state callbacks, action 15 and close, ends in updateKeyboardHeight,
 * which animates the spacer's bottom padding and toggles the hide-keyboard panel mode. Actions
 * this class does not handle go to the ActionHandler given at construction.
 */
package com.talvovex.wellevex2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.transition.ChangeBounds;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import app.anim.easing.EaseOutQuintInterpolator;
import app.keyboard.StatusBarHelper;
import app.keyboard3.KeyboardHeightObserver;
import app.sysinfo.DimenUtil;
import analytics.EventListener2;
import analytics.EventRegistry;
import action.ActionHandler;
import action.ActionKeys;
import event.NotificationIds;
import cms.PelreTo;

import com.talvovex.wellevex.WelleVexHelper;
import com.talvovex.wellevex.WelleVexOpenParams;
import com.talvovex.wellevex.WelleVexSizeUtils;
import com.talvovex.wellevex.WelleVexStatKt;
import com.talvovex.wellevex.tab.TabItemData;
import com.talvovex.wellevex2.tab.WelleVex2AbsTabWidget;
import com.talvovex.wellevex2.tab.WelleVex2BaseTabWidget;
import com.talvovex.wellevex2.tab.WelleVex2PanelTabBar;
import com.talvovex.wellevex2.tab.common.WelleVex2PanelEditView;
import com.talvovex.wellevex2.tab.common.template.WelleVex2TemplateWidget;
import com.talvovex.wellevex2.tab.common.upload.WelleVex2UploadWidget;
import com.talvovex.input.InputUtils;
import com.bririlin.browser.R;
import com.uc.util.BitmapFactoryUtils;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.mellazo2.dialog.MellaZoPanelNavigateManger;
import com.alrivik.ui.blur.BlurFactory;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.HashMap;
import java.util.Map;

public class WelleVex2PanelLayer extends FrameLayout implements ActionHandler, EventListener2 {

    /**
     * Owns the upload and template widgets per tab; it and the panel view are both bound to the
     * same topTabBar item list, which is what lets pager index i look up widget i.
     */
    protected WelleVex2WidgetManager widgetHelper;
    /**
     * Backdrop holding bgImage; its alpha follows the tab bar's during every fade and starts at 0,
     * so nothing shows before the first open.
     */
    private FrameLayout maskLayer;
    private ImageView bgImage;
    /**
     * Constraint root for tab bar, content and upload widgets; it becomes clickable only after an
     * open fade completes.
     */
    private ConstraintLayout wholeLayout;
    private LinearLayout contentLayout;
    private WelleVex2PanelTabBar topTabBar;
    private WelleVex2PanelView panelView;
    private WelleVex2KeyboardView keyboardView;
    /**
     * Global-layout listener, registered on the view tree only while this layer is attached.
     */
    private KeyboardHeightObserver layoutObserver;
    /**
     * Receives the panel view's height on each size change; may stay null.
     */
    private ValueCallback<Integer> panelHeightCallback;

    private ImageView closeIcon;

    /**
     * opening and closing are always set together in updateOpenState as opposites; neither is
     * cleared when a fade ends, so opening stays true for as long as the panel is open.
     */
    private boolean opening = false;
    private boolean closing = false;
    /**
     * Set when the keyboard should return once the window is shown again; consumed by
     * onWindowStateChange and updateKeyboardHeight, and cleared when a close completes.
     */
    private boolean needShowKBAfterShow = false;
    /**
     * Becomes true as soon as open() is called, before its fade finishes.
     */
    private boolean open = false;
    /**
     * Shared fade animator; each animateAlpha call strips its listeners and cancels it before
     * reuse.
     */
    private ValueAnimator bgAnimator;
    /**
     * Animates the keyboard spacer's bottom padding; kbTargetHeight records the end value of its
     * current run.
     */
    private ValueAnimator kbAnimator;
    private int kbTargetHeight;
    private WelleVexOpenParams openParams;
    /**
     * Held weakly; once the view is collected, getBlurTargetView returns null and the blur is
     * skipped.
     */
    private WeakReference<View> blurTargetRef;
    /**
     * Fallback for actions handleAction does not consume itself.
     */
    private ActionHandler listener;

    public WelleVex2PanelLayer(@NonNull Context context, ActionHandler actionHandler) {
        super(context);
        listener = actionHandler;
        // Z-order follows add order: maskLayer behind wholeLayout; inside wholeLayout content goes
        // first, upload widgets next and the tab bar last, so the tab bar draws on top.
        maskLayer = new FrameLayout(getContext());
        maskLayer.setAlpha(0f);
        addView(maskLayer);
        bgImage = new ImageView(getContext());
        bgImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        maskLayer.addView(bgImage);
        wholeLayout = new ConstraintLayout(getContext());
        addView(wholeLayout);

        // Both tab bars and the widget manager index into this one list.
        List<TabItemData> tabItems = WelleVexHelper.getMellaZoTypeTabs();
        topTabBar = new WelleVex2PanelTabBar(getContext(), this);
        topTabBar.setClickable(true);
        topTabBar.setAlpha(0f);
        // Generated ids are what the ConstraintSet below refers to; a view without one could not
        // be constrained.
        topTabBar.setId(View.generateViewId());
        topTabBar.bindItems(tabItems);

        closeIcon = new ImageView(getContext());
        int res = ResourceUtil.resourceValue;
        // A 24 dp icon plus 20 dp horizontal and 18 dp vertical padding gives a 64 by 60 dp touch
        // target, the same height as the 60 dp tab bar it sits in at the right edge.
        closeIcon.setPadding(DimenUtil.dpToPx(20f), DimenUtil.dpToPx(18f), DimenUtil.dpToPx(20f),
                DimenUtil.dpToPx(18f));
        FrameLayout.LayoutParams closeLp = new FrameLayout.LayoutParams(
                DimenUtil.dpToPx(24f) + closeIcon.getPaddingLeft() + closeIcon.getPaddingRight(),
                DimenUtil.dpToPx(24f) + closeIcon.getPaddingTop() + closeIcon.getPaddingBottom());
        closeLp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        topTabBar.addView(closeIcon, closeLp);

        contentLayout = new LinearLayout(getContext());
        contentLayout.setId(View.generateViewId());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // Anonymous subclass hooks tab switches and size changes so the layer can animate, update
        // widgets and report them.
        panelView = new WelleVex2PanelView(getContext(), this) {
            @Override
            protected void setCurrentTab(int index) {
                // Bounds are animated only when the layout is visible, already measured and the
                // panel open; otherwise, for example before first layout, the switch applies
                // instantly.
                if (wholeLayout != null && wholeLayout.isShown() && wholeLayout.getMeasuredHeight() > 0
                        && WelleVex2PanelLayer.this.isOpen()) {
                    // beginDelayedTransition must run before super.setCurrentTab so the layout
                    // change the switch triggers is captured by the 150 ms ChangeBounds.
                    Transition changeBounds = new ChangeBounds().setDuration(150);
                    TransitionManager.beginDelayedTransition(wholeLayout, changeBounds);
                }
                super.setCurrentTab(index);
                // widgetHelper is assigned after panelView.setTabs in the constructor, so this
                // check covers any tab switch made before then.
                if (widgetHelper != null) {
                    widgetHelper.showSelectedTab(index);
                }
                // Only switches while open are reported here; the exposure at open time comes from
                // onOpenStateApplied.
                if (WelleVex2PanelLayer.this.isOpen()) {
                    WelleVexStatKt.reportCreatePanelExpose(openParams, getTabPager().getCurrentTabItemData());
                }
            }

            @Override
            protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                super.onSizeChanged(w, h, oldw, oldh);
                // Every height change, the first layout included, reaches the optional callback.
                if (panelHeightCallback != null) {
                    panelHeightCallback.onReceiveValue(h);
                }
            }
        };
        panelView.setId(View.generateViewId());
        // The corner radius doubles as side and bottom margin, insetting the panel from the screen
        // edges by that amount.
        int contentMargin = WelleVexSizeUtils.getCornerRadius(false);
        ViewGroup.MarginLayoutParams panelViewLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        panelViewLp.setMargins(contentMargin, 0, contentMargin, contentMargin);
        contentLayout.addView(panelView, panelViewLp);

        // Spacer under the panel; its bottom padding is animated to the keyboard height, pushing
        // the panel up above the keyboard.
        keyboardView = new WelleVex2KeyboardView(getContext());
        contentLayout.addView(keyboardView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Both tab bars show the same items and are linked to each other so a selection in one is
        // mirrored in the other.
        panelView.setTabs(topTabBar.getItems());
        panelView.getTabBar().setLinkageTabBar(topTabBar);
        topTabBar.setLinkageTabBar(panelView.getTabBar());

        widgetHelper = new WelleVex2WidgetManager(getContext(), this);
        widgetHelper.bindTabs(topTabBar.getItems());

        // Each base tab widget gets the upload and template widget with its own index; other tab
        // widget types get neither.
        for (int index = 0; index < panelView.getTabPager().getAllTabViews().size(); index++) {
            WelleVex2AbsTabWidget tabWidget = panelView.getTabPager().getTabView(index);
            if (tabWidget instanceof WelleVex2BaseTabWidget) {
                ((WelleVex2BaseTabWidget) tabWidget).setUploadWidget(widgetHelper.getUploadWidget(index));
                ((WelleVex2BaseTabWidget) tabWidget).setTemplateWidget(widgetHelper.getTemplateWidget(index));
            }
        }

        for (WelleVex2TemplateWidget templateWidget : widgetHelper.getTemplateWidgets()) {
            // Each is inserted at index 0, so all of them end up above the panel view, in reverse
            // of the manager's order.
            contentLayout.addView(templateWidget, 0);    // 模板样式在上方占位
        }

        wholeLayout.addView(contentLayout);

        for (WelleVex2UploadWidget uploadWidget : widgetHelper.getUploadWidgets()) {
            wholeLayout.addView(uploadWidget);
        }

        wholeLayout.addView(topTabBar);

        // ConstraintSet side codes: 3 top, 4 bottom, 6 start, 7 end; target id 0 is the parent,
        // width 0 means match constraint and height -2 wrap content.
        ConstraintSet set = new ConstraintSet();
        set.clone(wholeLayout);
        // The tab bar sits below the status bar, offset from the parent top by its height, full
        // width and 60 dp tall.
        set.connect(topTabBar.getId(), 3, 0, 3, StatusBarHelper.getStatusBarHeight());
        set.connect(topTabBar.getId(), 6, 0, 6);
        set.connect(topTabBar.getId(), 7, 0, 7);
        set.constrainHeight(topTabBar.getId(), DimenUtil.dpToPx(60f));
        set.constrainWidth(topTabBar.getId(), 0);

        // Content is pinned to the parent bottom at full width and wraps its height, so it grows
        // upward as the spacer padding grows.
        set.connect(contentLayout.getId(), 4, 0, 4);
        set.connect(contentLayout.getId(), 6, 0, 6);
        set.connect(contentLayout.getId(), 7, 0, 7);
        set.constrainHeight(contentLayout.getId(), -2);
        set.constrainWidth(contentLayout.getId(), 0);

        for (WelleVex2UploadWidget uploadWidget : widgetHelper.getUploadWidgets()) {
            // Each upload widget is centred in the gap between the tab bar's bottom and the
            // content's top, so it moves up as the content grows.
            set.connect(uploadWidget.getId(), 3, topTabBar.getId(), 4);
            set.connect(uploadWidget.getId(), 4, contentLayout.getId(), 3);
            set.connect(uploadWidget.getId(), 6, 0, 6);
            set.connect(uploadWidget.getId(), 7, 0, 7);
            set.constrainHeight(uploadWidget.getId(), -2);
            set.constrainWidth(uploadWidget.getId(), -2);
            set.setVerticalBias(uploadWidget.getId(), 0.5f);
            set.setHorizontalBias(uploadWidget.getId(), 0.5f);
        }

        set.applyTo(wholeLayout);

        // Colour and icon are resolved by name once here; nothing in this class applies them again
        // later.
        maskLayer.setBackgroundColor(ResourceUtil.getColor("OnPage_Bg_White1"));
        closeIcon.setImageDrawable(ResourceUtil.getTintedDrawable(R.drawable.as_ai_gen_down_24, "Text_Black"));

        // A non-animated close sets tab bar and mask alpha to 0 at once, so the layer starts
        // hidden; the null listener means onOpenStateApplied does not run.
        animateAlpha(false, false, null);

        // Foreground changes are handled in onEvent.
        EventRegistry.INSTANCE.addListener(String.valueOf(NotificationIds.FOREGROUND_CHANGED), this);
        closeIcon.setOnClickListener(new CloseClickListener(this));

        // The observer is only created here; onAttachedToWindow registers it.
        layoutObserver = new EditTextProvider(this);
        layoutObserver.addListener(new PanelHeightListener(this));
        // wholeLayout starts non-clickable, so taps pass through it until an open completes.
        wholeLayout.setOnClickListener(null);
        wholeLayout.setClickable(false);
    }

    private ValueAnimator getBgAnimator() {
        if (bgAnimator == null) {
            // The 250 ms set here is always replaced with 400 ms by animateAlpha before it is
            // started.
            bgAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(250);
        }
        return bgAnimator;
    }

    private WelleVex2PanelEditView getCurrentEditView() {
        // Null when the pager has no current tab; each keyboard path here checks for null before
        // using it.
        WelleVex2AbsTabWidget curTab = panelView.getTabPager().getCurrentTab();
        return curTab != null ? curTab.getEditView() : null;
    }

    private ValueAnimator getKbAnimator() {
        if (kbAnimator == null) {
            // The 0..0 range is replaced by setIntValues in updateKeyboardHeight before each
            // start.
            kbAnimator = ValueAnimator.ofInt(0, 0);
        }
        return kbAnimator;
    }

    /**
     * Listeners are removed before cancel, so cancelling a running fade does not fire the previous
     * caller's end callback, and an interrupted open or close never reaches its
     * onOpenStateApplied. The animated run starts from the tab bar's current alpha, e.g. a close
     * at alpha 0.6 fades from 0.6 to 0 over 400 ms. Without animation the alpha is set at once and
     * the listener gets a null animator.
     */
    private void animateAlpha(boolean open, boolean animate, Animator.AnimatorListener listener) {
        float targetAlpha = open ? 1f : 0f;
        ValueAnimator anim = getBgAnimator();
        anim.removeAllListeners();
        anim.removeAllUpdateListeners();
        anim.cancel();
        if (animate) {
            anim.setFloatValues(topTabBar.getAlpha(), targetAlpha);
            anim.setDuration(310 + 90); // 400
            anim.setInterpolator(new EaseOutQuintInterpolator());
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                    float alpha = (float) animation.getAnimatedValue();
                    applyAlpha(alpha);
                }
            });
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (listener != null) {
                        listener.onAnimationEnd(animation);
                    }
                }
            });
            anim.start();
        } else {
            applyAlpha(targetAlpha);
            if (listener != null) {
                listener.onAnimationEnd(null);
            }
        }
    }

    public void close(boolean animate) {
        // Flags are set first so the keyboard reset below sees closing as true.
        updateOpenState(false, animate);
        WelleVex2PanelEditView editView = getCurrentEditView();
        if (editView != null) {
            editView.setKeyboardVisible(false, 0, null);
        }
        // Posted to run after the current pass; because closing is set, it animates the spacer to
        // 0 without switching to the hide-keyboard panel mode.
        post(() -> updateKeyboardHeight(false, 0, true));
        // onOpenStateApplied(false) runs only when this fade ends, or immediately when animate is
        // false.
        animateAlpha(false, animate, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                onOpenStateApplied(false, animate);
            }
        });
    }

    public View getBlurTargetView() {
        // Null when never set or when the view has been collected.
        return blurTargetRef != null ? blurTargetRef.get() : null;
    }

    public LinearLayout getContentLayout() {
        return contentLayout;
    }

    public WelleVexOpenParams getOpenParams() {
        return openParams;
    }

    public WelleVex2PanelView getPanelView() {
        return panelView;
    }

    public WelleVex2PanelTabBar getTopTabBar() {
        return topTabBar;
    }

    public ConstraintLayout getWholeLayout() {
        return wholeLayout;
    }

    /** Keyboard state change as action 15 applies it (KeyboardClickListener hides the keyboard this way). */
    static void applyEditState(WelleVex2PanelLayer layer, boolean showKeyboard, boolean needShowKB, boolean hideKeyboard) {
        // Values are autoboxed, giving the Boolean.TRUE instance that the identity checks in
        // action 15 expect.
        Map<Object, Object> arguments = new HashMap<>();
        arguments.put(ActionKeys.SHOW_KEYBOARD, showKeyboard);
        arguments.put(ActionKeys.NEED_SHOW_KB, needShowKB);
        arguments.put(ActionKeys.HIDE_KEYBOARD, hideKeyboard);
        layer.handleAction(15, arguments, null);
    }

    @Override
    public boolean handleAction(int action, Map<Object, Object> arguments, Map<Object, Object> result) {
        boolean consumed = false;
        // Actions 18, 13, 7 and 6 write this layer, the open flag, the open params or the current
        // edit view into result under OUTPUT, writing nothing when result is null; 8 closes with
        // animation and 15 applies keyboard flags. All six are consumed; anything else goes to
        // listener, and false is returned when there is none.
        switch (action) {
            case 18:
                if (result != null) {
                    result.put(ActionKeys.OUTPUT, this);
                }
                consumed = true;
                break;
            case 13:
                if (result != null) {
                    result.put(ActionKeys.OUTPUT, isOpen());
                }
                consumed = true;
                break;
            case 7:
                if (result != null) {
                    result.put(ActionKeys.OUTPUT, openParams);
                }
                consumed = true;
                break;
            case 6:
                if (result != null) {
                    result.put(ActionKeys.OUTPUT, getCurrentEditView());
                }
                consumed = true;
                break;
            case 8:
                close(true);
                consumed = true;
                break;
            case 15:
                // Identity comparison, so only the Boolean.TRUE instance counts and missing keys
                // read as false; arguments must be non-null for this action.
                boolean showKeyboard = Boolean.TRUE == arguments.get(ActionKeys.SHOW_KEYBOARD);
                boolean needShowKB = Boolean.TRUE == arguments.get(ActionKeys.NEED_SHOW_KB);
                boolean hideKeyboard = Boolean.TRUE == arguments.get(ActionKeys.HIDE_KEYBOARD);
                WelleVex2PanelEditView editView = getCurrentEditView();
                if (editView != null) {
                    editView.setKeyboardVisible(showKeyboard, 0, null);
                }
                // The pending flag is stored before the hide below, so it decides whether the hide
                // switches to hide-keyboard mode.
                setNeedShowKBAfterShow(needShowKB);
                // Only a hide without a show collapses the spacer; with animate true it collapses
                // even while closing or with a return pending, though then the hide-keyboard mode
                // is not switched on.
                if (!showKeyboard && hideKeyboard) {
                    updateKeyboardHeight(false, 0, true);
                }
                consumed = true;
                break;
        }
        if (!consumed && listener != null) {
            consumed = listener.handleAction(action, arguments, result);
        }
        return consumed;
    }

    public boolean isOpen() {
        return open;
    }

    protected boolean isDisplayed() {
        // Overridable; onEvent uses it to decide whether to toggle the keyboard on foreground
        // changes.
        return isShown();
    }

    public boolean isOpening() {
        return opening;
    }

    @CallSuper
    protected void applyAlpha(float alpha) {
        // Runs for every fade frame; overrides must call super so tab bar and mask keep fading.
        topTabBar.setAlpha(alpha);
        maskLayer.setAlpha(alpha);
    }

    @CallSuper
    protected void updateOpenState(boolean open, boolean animate) {
        // Flags change immediately, before any fade starts.
        this.open = open;
        this.opening = open;
        this.closing = !open;
        if (open) {
            View blurTargetView = getBlurTargetView();
            // The blur runs only on open, with a live target, on API 23 or later
            // (View.setForeground needs it), and when the cms_ai_gen_blur_bg setting is 1, which
            // is also its default.
            if (blurTargetView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                WelleVexHelper helper = WelleVexHelper.INSTANCE;
                if (PelreTo.getInt("cms_ai_gen_blur_bg", 1) == 1) {
                    View setBgView = blurTargetView;
                    final Bitmap bitmap;
                    try {
                        // An unmeasured target is measured unconstrained and laid out at that size
                        // so it can be drawn into the snapshot.
                        if (setBgView.getMeasuredWidth() == 0) {
                            setBgView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                            setBgView.layout(0, 0, setBgView.getMeasuredWidth(), setBgView.getMeasuredHeight());
                        }
                        // The snapshot is taken on the calling thread into an RGB_565 bitmap
                        // pre-filled with the background colour.
                        bitmap = BitmapFactoryUtils.createBitmap(setBgView.getMeasuredWidth(), setBgView.getHeight(), Bitmap.Config.RGB_565);
                        Canvas canvas = new Canvas(bitmap);
                        canvas.drawColor(ResourceUtil.getColor("default_background_white"));
                        setBgView.draw(canvas);
                    } catch (Throwable e) {
                        // A failed snapshot leaves bgImage unchanged; the flags are already set,
                        // so the open carries on.
                        return;
                    }
                    // Blurring runs in a ThreadManager task, and the result is handed to a second
                    // task that sets it on bgImage.
                    ThreadManager.r(3, new Runnable() {
                        @Override
                        public void run() {
                            try {
                                BlurFactory.BlurConfig config = new BlurFactory.BlurConfig();
                                config.blur = BlurFactory.Blur.FAST_BLUR_BOX;
                                config.radius = 5.0f;
                                config.iterations = 2;
                                config.scale = 20.0f;
                                // The output bitmap is 1/100 of the source in each dimension, e.g.
                                // 1080x2340 becomes 10x23, and bgImage's CENTER_CROP scales it
                                // back up.
                                Bitmap blurred = BlurFactory.blur(bitmap,
                                        BitmapFactoryUtils.createBitmap(bitmap.getWidth() / 100, bitmap.getHeight() / 100, Bitmap.Config.RGB_565), config);
                                // If blur returns the source itself nothing is set; any blur error
                                // is swallowed and the background stays as it was.
                                if (blurred != bitmap) {
                                    ThreadManager.r(2, new Runnable() {
                                        @Override
                                        public void run() {
                                            bgImage.setImageBitmap(blurred);
                                            // An 80% alpha overlay of the page colour is drawn
                                            // over the blurred image.
                                            bgImage.setForeground(new ColorDrawable(ResourceUtil.getColorWithAlpha("OnPage_Bg_White1", 0.8f)));
                                        }
                                    });
                                }
                            } catch (Throwable e) {
                                // ignore
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on attach and removed on detach, so a re-attached layer registers again.
        if (layoutObserver != null) {
            getViewTreeObserver().addOnGlobalLayoutListener(layoutObserver);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (layoutObserver != null) {
            getViewTreeObserver().removeOnGlobalLayoutListener(layoutObserver);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onEvent(@NonNull String id, @Nullable Object data) {
        String foregroundId = String.valueOf(NotificationIds.FOREGROUND_CHANGED);
        if (foregroundId.equals(id)) {
            // On a foreground change while displayed and not in hide-keyboard style, the current
            // edit view's keyboard follows the app: shown with 100 on return, hidden with 0 when
            // leaving.
            boolean foreground = RuntimeSettings.sIsForeground;
            boolean hideKeyboard = getOpenParams() != null && getOpenParams().getPanelMode().getHideKeyboardStyle();
            if (isDisplayed() && !hideKeyboard) {
                WelleVex2PanelEditView editView = getCurrentEditView();
                if (editView != null) {
                    editView.setKeyboardVisible(foreground, foreground ? 100 : 0, null);
                }
            }
            // Going to the background sets the pending flag even when not displayed, so a later
            // window state change brings the keyboard back.
            if (!foreground && !hideKeyboard) {
                setNeedShowKBAfterShow(true);
            }
        }
    }

    public void onWindowExitEvent(boolean isSimpleMode) {
        // Animated only in simple mode; otherwise the panel hides at once and
        // onOpenStateApplied(false) runs synchronously.
        close(isSimpleMode);
    }

    /** IAIGenPanel's collapse (window back key, the panel's close button): closes the panel like a window exit. */
    public void setPanelExpanded(boolean isSimpleMode) {
        onWindowExitEvent(isSimpleMode);
    }

    public void onWindowStateChange(byte state) {
        // State 12 always brings the keyboard back, states 2 and 0 only when a return is pending;
        // the flag is cleared in this branch even without an edit view. The spacer is raised to
        // the saved height only if the keyboard is already reported shown and that height is
        // positive.
        if (state == 12 || state == 2 || state == 0) {
            if (needShowKBAfterShow || state == 12) {
                WelleVex2PanelEditView editView = getCurrentEditView();
                if (editView != null) {
                    editView.setKeyboardVisible(true, 0, null);
                    int keyboardHeight = InputUtils.getSavedKeyboardHeight();
                    if (InputUtils.isKeyboardShown() && keyboardHeight > 0) {
                        updateKeyboardHeight(true, keyboardHeight, true);
                    }
                }
                needShowKBAfterShow = false;
            }
        }
        // States 13, 3, 4 and 5 reset the current tab's input and, if the keyboard is up, hide it;
        // animate false means the spacer stays put while closing or with a return pending.
        if (state == 13 || state == 3 || state == 4 || state == 5) {
            WelleVex2AbsTabWidget curTab = panelView.getTabPager().getCurrentTab();
            if (curTab != null) {
                curTab.onInputReset();
            }
            WelleVex2PanelEditView editView = getCurrentEditView();
            if (editView != null && InputUtils.isKeyboardShown()) {
                editView.setKeyboardVisible(false, 0, null);
                updateKeyboardHeight(false, 0, false);
            }
        }
    }

    @CallSuper
    protected void onOpenStateApplied(boolean isOpen, boolean animate) {
        // Called only from a fade that was not cancelled, or at once without animation. On open,
        // wholeLayout taps go to the keyboard click listener and panel stats start; on close, stay
        // time is reported, focus cleared, and the pending flag and hide-keyboard style reset.
        // Either way each base tab widget is set active or inactive, and overrides must call
        // super.
        wholeLayout.setOnClickListener(isOpen ? new KeyboardClickListener(this) : null);
        wholeLayout.setClickable(isOpen);
        if (isOpen) {
            TabItemData tabItemData = getPanelView().getTabPager().getCurrentTabItemData();
            WelleVexStatKt.startPanelStat(openParams, tabItemData);
            WelleVexStatKt.reportCreatePanelExpose(openParams, tabItemData);
        } else {
            WelleVexStatKt.reportPageStay(openParams);
            View editView = getCurrentEditView();
            if (editView != null) {
                editView.clearFocus();
            }
            needShowKBAfterShow = false;
            if (getOpenParams() != null) {
                getOpenParams().getPanelMode().setHideKeyboardStyle(false);
            }
        }
        for (int index = 0; index < panelView.getTabPager().getAllTabViews().size(); index++) {
            WelleVex2AbsTabWidget tabWidget = panelView.getTabPager().getTabView(index);
            if (tabWidget instanceof WelleVex2BaseTabWidget) {
                ((WelleVex2BaseTabWidget) tabWidget).setActive(isOpen);
            }
        }
    }

    /**
     * Update keyboard frame position
     * @param kbShown True if keyboard is shown, else hidden
     * @param kbHeight Pixel number of keyboard frame height
     * @param animate Whether to update the frame even while closing or while the keyboard is pending
     */
    public void updateKeyboardHeight(boolean kbShown, int kbHeight, boolean animate) {
        // Every call first resets the current tab's input.
        WelleVex2AbsTabWidget tabWidget = panelView.getTabPager().getCurrentTab();
        if (tabWidget != null) {
            tabWidget.onInputReset();
        }
        boolean updateState = true;
        if (kbShown) {
            // A shown keyboard opens the panel with animation if it is neither open nor opening,
            // then clears the pending flag and leaves hide-keyboard style.
            if (!opening && !isOpen()) {
                open(true);
            }
            needShowKBAfterShow = false;
            // setPanelMode runs only when the style actually changes, so repeated reports don't
            // re-apply the mode.
            if (getOpenParams() != null && getOpenParams().getPanelMode().getHideKeyboardStyle()) {
                getOpenParams().getPanelMode().setHideKeyboardStyle(false);
                setPanelMode(getOpenParams().getPanelMode());
            }
        } else if (!closing && !needShowKBAfterShow) {
            if (getOpenParams() != null && !getOpenParams().getPanelMode().getHideKeyboardStyle()) {
                getOpenParams().getPanelMode().setHideKeyboardStyle(true);
                setPanelMode(getOpenParams().getPanelMode());
            }
        } else if (!animate) {
            updateState = false;
        }
        if (!updateState) {
            return;
        }
        int targetHeight = kbShown ? kbHeight : 0;
        // When the animator is running and the recorded target equals kbHeight, the call is
        // ignored so repeated reports don't restart it; otherwise it restarts from the spacer's
        // current padding, e.g. from 300 px partway up to a new target of 0.
        if (getKbAnimator().isRunning() && kbTargetHeight == kbHeight) {
            // Skip same target
        } else {
            // Record update
            kbTargetHeight = targetHeight;
            getKbAnimator().removeAllListeners();
            getKbAnimator().removeAllUpdateListeners();
            getKbAnimator().cancel();
            getKbAnimator().setIntValues(keyboardView.getPaddingBottom(), targetHeight);
            getKbAnimator().addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                    int paddingBottom = (int) animation.getAnimatedValue();
                    // Padding is set only when the int value changes, so frames where it did not
                    // move cause no relayout.
                    if (paddingBottom != keyboardView.getPaddingBottom()) {
                        keyboardView.setPadding(0, 0, 0, paddingBottom);
                    }
                }
            });
            getKbAnimator().setDuration(310 + 90); // 400
            getKbAnimator().setInterpolator(new EaseOutQuintInterpolator());
            getKbAnimator().start();
        }
    }

    public void open(boolean animate) {
        // Flags and the blur start now; onOpenStateApplied(true) waits for the fade, so taps and
        // stats only begin after it. The keyboard is not shown here.
        updateOpenState(true, animate);
        animateAlpha(true, animate, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                onOpenStateApplied(true, animate);
            }
        });
    }

    public void setBlurTargetView(View view) {
        // Must be set before open for the blurred background to appear.
        blurTargetRef = new WeakReference<>(view);
    }

    public void setNeedShowKBAfterShow(boolean needShowKB) {
        needShowKBAfterShow = needShowKB;
    }

    public void setOpenParams(WelleVexOpenParams openParams) {
        // openParams must be non-null, since its panel mode is read below.
        this.openParams = openParams;
        panelView.setOpenParams(openParams);
        widgetHelper.attachHost(openParams);
        MellaZoPanelNavigateManger.MellaZoPanelMode mode = openParams.getPanelMode();
        isShown();
        // LESS_MODE makes the tab bar's inner layout INVISIBLE; topTabBar keeps its size, so the
        // constraints hanging on it stay unchanged.
        if (mode == MellaZoPanelNavigateManger.MellaZoPanelMode.LESS_MODE) {
            topTabBar.getLayout().setVisibility(View.INVISIBLE);
        } else {
            topTabBar.getLayout().setVisibility(View.VISIBLE);
        }
    }

    public void setPanelViewHeightChangeCallback(ValueCallback<Integer> callback) {
        // Replaces any previous callback; null stops notifications.
        panelHeightCallback = callback;
    }

    public void setPanelMode(MellaZoPanelNavigateManger.MellaZoPanelMode mode) {
        // Requires setOpenParams first, since openParams is dereferenced. The mode goes to the
        // params, panel view and widget manager, and then the tab bar visibility rule from
        // setOpenParams is applied.
        openParams.setPanelMode(mode);
        panelView.changePanelMode(mode);
        widgetHelper.applyPanelMode(mode);
        isShown();
        if (mode == MellaZoPanelNavigateManger.MellaZoPanelMode.LESS_MODE) {
            topTabBar.getLayout().setVisibility(View.INVISIBLE);
        } else {
            topTabBar.getLayout().setVisibility(View.VISIBLE);
        }
    }

}
