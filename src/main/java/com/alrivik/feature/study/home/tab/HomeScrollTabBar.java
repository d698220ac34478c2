/*
 * Stacks an expand arrow on top, a row of sub tabs below it and a row of main tabs at the bottom,
 * and keeps the two rows in step. A main tab change resets the sub selection and loads that tab's
 * sub tabs. A sub tab change is passed to the listener, plays haptic feedback after the first
 * change, and expands the sub row. The sub row collapses into the arrow through hideSubTabBar and
 * expands again through showSubTabBar or showSubTabBarNow, and barVisible records the state that
 * the fade animations check when they end. applyBarMargins and onBarMarginsApplied exchange pixel
 * heights with the caller through a map keyed by bar type.
 */
package com.alrivik.feature.study.home.tab;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.camera.stat2.SwitchTabTimer;
import camerastate.CameraTabStateModel;
import app.sysinfo.DimenUtil;
import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.main.tab.CameraTabID;
import com.alrivik.feature.study.main.tab.CameraTabManager2;
import com.alrivik.feature.study.main.util.StudyLog;
import com.alrivik.feature.study.main.util.VibrateHelper;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.ucweb.common.util.thread.ThreadManager;

import fps.FpsReporter;
import fps.FpsStatCollector;
import scanstep.CameraTabBarStateHelper;
import app.scan.step.ScanStepClipListener;

import java.util.List;
import java.util.Map;

public class HomeScrollTabBar extends LinearLayout implements ScanStepClipListener {

    private CameraTabRecyclerView tabRecycler;
    private NorsaNixRecyclerView subTabRecycler;
    private List<CameraTabManager2.CameraTabGroup> tabs;
    private HomeScrollTabView.TabChangeListener tabChangeListener;
    private HomeScrollSubTabView.TabChangeListener subTabChangeListener;

    /**
     * -1 until a main tab is reported; handleTabChange compares against it to detect a real
     * change.
     */
    private int tabIndex = -1;
    /**
     * -1 means no sub tab is selected; selectPrevious and selectNext do nothing while it is -1.
     */
    private int subTabIndex = -1;
    private Handler handler;
    private Runnable hideRunnable;
    private ImageView arrowView;
    /**
     * Kept so that a sub tab change can cancel a running fade before it expands the row.
     */
    private ValueAnimator alphaAnimator;
    /**
     * the sub tab bar's height in pixel. not include BottomBarHeight
     */
    private int subTabBarHeight;
    /**
     * Assigned true and false are autoboxed to the cached Boolean.TRUE and Boolean.FALSE, so the
     * == comparisons against those constants throughout the class hold.
     */
    private Boolean barVisible = true;
    private CameraTabStateModel stateListener;
    /**
     * While true, hideSubTabBar does nothing; hideRunnable clears it before hiding.
     */
    private boolean suppressHide;
    /**
     * Sub tab index to apply at the next updateSubTabs call instead of the tab's auto-select
     * index. -1 means none, and because its int default is 0, the first call selects index 0
     * unless a caller set it.
     */
    private int pendingSubTabIndex;

    public HomeScrollTabBar(Context context) {
        this(context, null);
    }

    public HomeScrollTabBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        handler = new Handler();
        // Clearing suppressHide first lets this delayed hide get past that guard; the timing,
        // visibility and count checks in hideSubTabBar still apply.
        hideRunnable = () -> {
            // The delayed hide is skipped if the bar is already hidden.
            if (barVisible == Boolean.FALSE) {
                return;
            }
            suppressHide = false;
            hideSubTabBar();
        };
        setGravity(Gravity.BOTTOM);
        //收起时显示的展开箭头
        {
            Context ctx = getContext();
            arrowView = new ImageView(ctx);
            arrowView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            arrowView.setImageDrawable(ResourceUtil.getDrawable("icon_btn_arrow_up.png"));
            Drawable bg = new RoundRectDrawable(DimenUtil.dpToPxI(8), DimenUtil.dpToPxI(8), 0, 0, Color.parseColor("#66000000"));
            arrowView.setBackground(bg);
            // Hidden until the sub row collapses; tapping it expands the row again.
            arrowView.setVisibility(View.GONE);
            arrowView.setOnClickListener(v -> showSubTabBar());

            LayoutParams lp = new LayoutParams(DimenUtil.dpToPxI(60), DimenUtil.dpToPxI(14));
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            addView(arrowView,lp);
        }
        //可以スクロール的sub tab
        {
            subTabRecycler = new NorsaNixRecyclerView(getContext());
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColors(new int[]{Color.TRANSPARENT, Color.parseColor("#32000000")});
            gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
            gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            subTabRecycler.setBackground(gradientDrawable);
            // The sub row's height comes from dd52, the same dimension applyBarMargins adds to the
            // tab row's height to size this whole bar.
            addView(subTabRecycler, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getContext().getResources().getDimensionPixelSize(R.dimen.dd52)));
        }

        {
            //可以スクロール的ホームタブ
            tabRecycler = new CameraTabRecyclerView(getContext());
            addView(tabRecycler, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getContext().getResources().getDimensionPixelSize(R.dimen.dd54)));
        }
        // Both rows report their selections back to the handlers below, which update the indices
        // and notify the outside listeners.
        tabRecycler.setTabChangeListener(this::handleTabChange);
        subTabRecycler.setTabChangeListener(this::handleSubTabChange);
        // Read from a config parameter that defaults to "1". This assignment wins over the field's
        // initializer because instance initializers run before the rest of the constructor body,
        // whatever their position in the source.
        delayNotify = "1".equalsIgnoreCase(CMSService.getInstance().getParamConfig("cms_sk_enable_notify_camera_data_delay", "1"));
    }

    /**
     * Time of the last expand; hideSubTabBar refuses to collapse within 2000 ms of it.
     */
    private long lastSwitchTime;
    private boolean delayNotify = true;

    /** Accessors for the listener holders that forward the recycler views' changes to a bar. */
    static void handleTabChange(HomeScrollTabBar bar, CameraTabManager2.CameraTabGroup group, int tabIndex, boolean fromUser) {
        bar.handleTabChange(group, tabIndex, fromUser);
    }

    static void handleSubTabChange(HomeScrollTabBar bar, CameraTabID.NorsaNix subTab, int subTabIndex, boolean fromUser) {
        bar.handleSubTabChange(subTab, subTabIndex, fromUser);
    }

    private void handleTabChange(CameraTabManager2.CameraTabGroup group, int tabIndex, boolean fromUser) {
        //如果父类的index改变了,默认选中它的第一个sub tab
        StudyLog.logInfo("StudyCameraWindow", "on camera tab change %s", group.getTabConfig().tabName);
        // Example: moving from tab 0 to tab 2 sets subTabIndex to -1, so the first sub selection
        // in tab 2 counts as a change even if it has the same index as the old one.
        boolean tabIndexChange = tabIndex != this.tabIndex;
        this.tabIndex = tabIndex;
        if (tabIndexChange) {
            this.subTabIndex = -1;
        }
        // Sub tabs are reloaded only when a tab listener is set; without one, the sub row keeps
        // its old list.
        if (tabIndexChange && tabChangeListener != null) {
            //update sub list
            SwitchTabTimer.markStartSwitchTab(group.getTabConfig().tabName);
            tabChangeListener.onTabChange(group, tabIndex, fromUser);
            updateSubTabs();
        }
    }

    private void handleSubTabChange(CameraTabID.NorsaNix subTab, int subTabIndex, boolean fromUser) {
        StudyLog.logInfo("StudyCameraWindow", "on camera subTab change %s", subTab.subName);
        FpsStatCollector.getInstance().putPending("key_fps_camera_switch_tab", "target_tab", subTab.function);
        // The FPS target is recorded even for a repeated selection; everything below runs only
        // when the index changes and a sub listener is set.
        boolean same = subTabIndex == this.subTabIndex;
        this.subTabIndex = subTabIndex;
        if (!same && subTabChangeListener != null) {
            SwitchTabTimer.markStartSwitchSubTab(subTab.subName);
            FpsStatCollector.getInstance().putPending("key_fps_camera_switch_tab", "first_open", "false");
            // The first change after construction skips the FPS event and the haptic feedback.
            if (firstSwitch) {
                firstSwitch = false;
            } else {
                FpsReporter.trackFpsEvent("key_fps_camera_after_switch_tab");
                // Haptic feedback runs on a ThreadManager worker. If the view reports that the
                // feedback was not performed, the vibrate helper is used instead, and any
                // exception is dropped.
                ThreadManager.m().execute(() -> {
                    try {
                        if (!performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)) {
                            VibrateHelper.vibrate();
                        }
                    } catch (Exception ignored) {}
                });
            }
            subTabChangeListener.onSubTabChange(subTab, subTabIndex, fromUser);
            // A pending delayed hide and any running fade are stopped before the row's visibility
            // is decided, so a late hide cannot collapse the row that is about to open.
            handler.removeCallbacks(hideRunnable);
            if (alphaAnimator != null) {
                alphaAnimator.cancel();
            }
            arrowView.setVisibility(View.GONE);
            int subCount = subTabRecycler.getTabSize();
            //sub tab少于2个或者还未测量出高度时不展开
            if (subCount >= 2 && subTabBarHeight != 0) {
                // showSubTabBarNow itself returns early when the row is already visible.
                this.showSubTabBarNow();
            }
        }
    }

    private boolean firstSwitch = true;

    /**
     * 切换tab时设置对应的sub tab列表
     */
    private void updateSubTabs() {
        // Requires that updateTabs has supplied tabs and that tabIndex is a valid index into it.
        CameraTabManager2.CameraTabGroup parentTab = tabs.get(tabIndex);
        List<CameraTabID.NorsaNix> subTabs = parentTab.getSubTabs();
        // A pending index from selectTab or updateTabs is used once and then cleared to -1.
        if (pendingSubTabIndex >= 0) {
            subTabRecycler.setTabList(subTabs, pendingSubTabIndex);
            pendingSubTabIndex = -1;
            return;
        } else {
            int initIndex = parentTab.getAutoSelectIndex();
            // An out-of-range auto index falls back to the first sub tab: an auto index of 5 with
            // 3 sub tabs selects 0.
            if (initIndex < 0 || initIndex >= subTabs.size()) {
                initIndex = 0;
            }
            subTabRecycler.setTabList(subTabs, initIndex);
            requestLayout();
        }

    }

    /**
     * distance only acts as a guard, so a height of 0 leaves the view untouched. The animator is
     * kept in alphaAnimator so it can be cancelled, and the listener is attached on this thread
     * right after start, so it still gets the end callback.
     */
    private void animateAlpha(View target, int distance, float from, float to, AnimatorListenerAdapter adapter) {
        if (target != null && distance != 0) {
            if (target.getVisibility() == View.GONE) {
                target.setVisibility(View.VISIBLE);
            }
            alphaAnimator = ValueAnimator.ofFloat(from, to);
            alphaAnimator.addUpdateListener(animation -> {
                float value = (float) animation.getAnimatedValue();
                target.setAlpha(value);
            });
            alphaAnimator.setInterpolator(new DecelerateInterpolator());
            alphaAnimator.setDuration(300).start();
            alphaAnimator.addListener(adapter);
        }
    }

    private void showSubTabBar() {
        lastSwitchTime = System.currentTimeMillis();
        subTabRecycler.setVisibility(View.VISIBLE);
        // Starting at alpha 0 keeps the row from drawing at full opacity before the fade begins.
        subTabRecycler.setAlpha(0);
        arrowView.setVisibility(GONE);
        barVisible = true;

        animateAlpha(subTabRecycler, subTabBarHeight, 0, 1, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A collapse begun before this fade finished has set barVisible to false, so this
                // end callback does not override it.
                if (barVisible == Boolean.FALSE) {
                    return;
                }
                subTabRecycler.setVisibility(View.VISIBLE);
            }
        });

        if (stateListener != null) {
            stateListener.getSubTabBarVisible().update(barVisible);
        }
    }

    /**
     * 列表滚动中时每10ms重试一次,重试次数用完后直接执行
     *
     * @param counter  剩余重试次数
     * @param runnable 要执行的刷新操作
     */
    private void tryNotifyDataChange(final int counter, final Runnable runnable) {
        CameraTabBarStateHelper manager = CameraTabBarStateHelper.getInstance();
        // Example: called with 8 while a scroll is in progress, it retries with counts 7 down to 0
        // about 10 ms apart, and at 0 it runs the refresh even if the scroll continues, so the
        // wait is capped near 80 ms.
        if (manager.isScrolling()) {
            Log.e("CameraTabBarStateHelper", "tryNotifyDataChange but isScrolling");
            if (counter <= 0) {
                runnable.run();
            } else {
                ThreadManager.x(2, () -> tryNotifyDataChange(counter - 1, runnable), 10L);
            }
        } else {
            Log.e("CameraTabBarStateHelper", "tryNotifyDataChange not isScrolling");
            runnable.run();
        }
    }

    /**
     *
     * @param map key 标志collector的类型,value为像素为单位的占用
     */
    @Override
    public void applyBarMargins(Map<Object, Integer> map) {
        // Both keys must be present; a missing value unboxes null and throws NullPointerException.
        int bottomHeight = map.get("BOTTOM_BAR_MARGIN");
        int tabRecyclerHeight = map.get("TAB_BAR_MARGIN");
        MarginLayoutParams selfLp = (MarginLayoutParams) getLayoutParams();
        ViewGroup.LayoutParams tabLp = tabRecycler.getLayoutParams();
        int prevTabBarHeight = tabLp.height;
        // Nothing changes when neither the tab row height nor the bottom margin has moved.
        if (prevTabBarHeight != tabRecyclerHeight || bottomHeight != selfLp.bottomMargin) {
            // The tab adapter is refreshed only when the previous height was positive; with
            // delayNotify set, the refresh waits until CameraTabBarStateHelper stops reporting a
            // scroll.
            boolean heightChanged = prevTabBarHeight > 0;
            tabLp.height = tabRecyclerHeight;
            tabRecycler.setLayoutParams(tabLp);
            if (heightChanged) {
                if (delayNotify) {
                    tryNotifyDataChange(8, () -> {
                        tabRecycler.getAdapter().notifyDataSetChanged();
                    });
                } else {
                    tabRecycler.getAdapter().notifyDataSetChanged();
                }
            }
            // Example: a 150 px tab row with dd52 at 156 px makes this bar 306 px tall; the
            // arrow's height is not counted.
            selfLp.height = tabRecyclerHeight + getContext().getResources().getDimensionPixelSize(R.dimen.dd52);
            selfLp.bottomMargin = bottomHeight;
            setLayoutParams(selfLp);
        }
    }

    @Override
    public void onBarMarginsApplied(Map<Object, Integer> map) {
        // The sub row's height is recorded once it measures non-zero and is published under
        // SUB_TAB_BAR_MARGIN. Until then it stays 0, which blocks expansion in handleSubTabChange
        // and makes animateAlpha do nothing.
        if (subTabBarHeight == 0) {
            int measuredHeight = subTabRecycler.getMeasuredHeight();
            map.put("SUB_TAB_BAR_MARGIN", measuredHeight);
            subTabBarHeight = measuredHeight;
        }
    }

    public void setStateListener(CameraTabStateModel l) {
        this.stateListener = l;
    }

    /**
     * 收起sub tab栏
     */
    public void hideSubTabBar() {
        // The guards, in order: the hide is suppressed, less than 2000 ms have passed since the
        // last expand, the row is already collapsed, or there are fewer than two sub tabs.
        if (suppressHide) {
            return;
        }

        if (System.currentTimeMillis() - lastSwitchTime < 2000) {
            return;
        }

        if (barVisible == Boolean.FALSE) {
            return;
        }
        if (subTabRecycler.getTabSize() < 2) {
            return;
        }
        // The row is marked hidden before the fade starts, so a showSubTabBar during the fade
        // flips the flag and the end callback then leaves the row visible.
        barVisible = false;
        animateAlpha(subTabRecycler, subTabBarHeight, 1, 0, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (barVisible == Boolean.TRUE) {
                    return;
                }
                subTabRecycler.setVisibility(View.GONE);
                arrowView.setVisibility(View.VISIBLE);
            }
        });
        if (stateListener != null) {
            stateListener.getSubTabBarVisible().update(barVisible);
        }
    }

    public void selectPrevious() {
        if (subTabIndex == -1) {
            return;
        }
        subTabRecycler.getDataList();
        // At the first sub tab, the move goes to the previous main tab instead; at the first main
        // tab, nothing happens.
        int prev = subTabIndex - 1;
        if (prev >= 0) {
            subTabRecycler.scrollToTab(prev, true);
            return;
        }
        prev = tabIndex - 1;
        if (prev < 0) {
            return;
        }
        tabRecycler.scrollToTab(prev, true);
    }

    public void selectNext() {
        if (subTabIndex == -1) {
            return;
        }
        List<CameraTabID.NorsaNix> list = subTabRecycler.getDataList();
        int next = subTabIndex + 1;
        // A null list counts as the end of the sub tabs, so the move goes to the next main tab,
        // bounded by the size of tabs.
        if (list != null && next < list.size()) {
            subTabRecycler.scrollToTab(next, true);
            return;
        }
        next = tabIndex + 1;
        if (next >= tabs.size()) {
            return;
        }
        tabRecycler.scrollToTab(next, true);
    }

    public void selectTab(int tabIndex, int subIndex) {
        // The sub index waits until updateSubTabs runs: at once for the current tab, or otherwise
        // when the resulting tab change reaches it.
        pendingSubTabIndex = subIndex;
        if (this.tabIndex == tabIndex) {
            updateSubTabs();
        } else {
            this.tabRecycler.scrollToTab(tabIndex, false);
        }
    }

    public void updateTabs(List<CameraTabManager2.CameraTabGroup> tabs, int tabIndex, int subIndex) {
        this.tabs = tabs;
        // subIndex waits in pendingSubTabIndex for the next updateSubTabs call.
        this.pendingSubTabIndex = subIndex;
        tabRecycler.setTabs(tabs, tabIndex);
        requestLayout();
    }

    public void setSubTabChangeListener(HomeScrollSubTabView.TabChangeListener tabChangeListener) {
        this.subTabChangeListener = tabChangeListener;
    }

    public void setTabChangeListener(HomeScrollTabView.TabChangeListener tabChangeListener) {
        this.tabChangeListener = tabChangeListener;
    }

    public void showSubTabBarNow() {
        // barVisible starts true, so this acts only after a collapse; it also drops any pending
        // delayed hide.
        if (barVisible == Boolean.TRUE) {
            return;
        }
        if (subTabRecycler.getTabSize() < 2) {
            return;
        }
        barVisible = true;
        handler.removeCallbacks(hideRunnable);
        showSubTabBar();
    }


}
