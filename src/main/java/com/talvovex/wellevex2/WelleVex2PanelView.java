/*
 * Rounded, bordered panel made of a tab bar above a tab pager, both built from the same list of
 * tab items. setOpenParams passes the parameters to every tab, applies their panel mode and
 * selects the tab that matches the requested display type. changePanelMode animates the side and
 * bottom margins and the tab bar's height and alpha between the mini and wide layouts, or applies
 * them at once when the view is not shown. selectTab saves the chosen display type and moves focus
 * between tab widgets. Actions it cannot answer itself go to the handler given at construction.
 */
package com.talvovex.wellevex2;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import action.ActionHandler;
import action.ActionKeys;
import app.anim.easing.EaseOutQuintInterpolator;
import app.sysinfo.DimenUtil;
import com.talvovex.wellevex.WelleVexHelper;
import com.talvovex.wellevex.WelleVexOpenParams;
import com.talvovex.wellevex.WelleVexSizeUtils;
import com.talvovex.wellevex.tab.TabItemData;
import com.talvovex.wellevex2.tab.WelleVex2AbsTabWidget;
import com.talvovex.wellevex2.tab.WelleVex2PanelTabBar;
import com.talvovex.wellevex2.tab.WelleVex2PanelTabPager;
import com.talvovex.base.ReverseLinearLayout;
import com.alrivik.feature.mellazo2.dialog.MellaZoPanelNavigateManger;
import com.alrivik.feature.searchpage.aipicvideo.MellaZoVideoDisplayType;
import com.alrivik.feature.searchpage.aivideo.MellaZoVideoDisplayPrefs;
import com.alrivik.ui.resource.ResourceUtil;
import com.uc.widget.round.RoundedFrameLayout;

import java.util.List;
import java.util.Map;

public class WelleVex2PanelView extends RoundedFrameLayout implements ActionHandler {

    private LinearLayout contentContainer;
    private WelleVexOpenParams openParams;
    private WelleVex2PanelTabBar tabBar;
    private WelleVex2PanelTabPager tabPager;
    /**
     * Starting at -1 means the first selectTab call does the focus switch for any index, including
     * 0.
     */
    private int selectedIndex = -1;
    /**
     * The tab widget that currently has focus. It is null before the first selection or when the
     * pager has no view at the index.
     */
    private WelleVex2AbsTabWidget currentTab;
    private ActionHandler actionHandler;

    /**
     * One animator is reused for every mode change. Its listeners are cleared and it is cancelled
     * before each new run.
     */
    private ValueAnimator layoutAnimator = ValueAnimator.ofPropertyValuesHolder();

    public WelleVex2PanelView(@NonNull Context context, ActionHandler actionHandler) {
        super(context);
        this.actionHandler = actionHandler;
        setClickable(true);
        contentContainer = new ReverseLinearLayout(getContext());
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the container fills the width and wraps its
        // height.
        addView(contentContainer, new FrameLayout.LayoutParams(-1, -2));
        tabBar = new WelleVex2PanelTabBar(getContext(), this);
        tabBar.setPadding(DimenUtil.dpToPx(10.0f), DimenUtil.dpToPx(10.0f), DimenUtil.dpToPx(10.0f), DimenUtil.dpToPx(3.0f));
        tabBar.setClipToPadding(false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        // The tab bar wraps its content and sits at the right edge.
        layoutParams.gravity = Gravity.RIGHT;
        contentContainer.addView(tabBar, layoutParams);
        tabPager = new WelleVex2PanelTabPager(getContext(), this);
        contentContainer.addView(tabPager, new LinearLayout.LayoutParams(-1, -2));

        //rounded border background
        int cornerRadius = WelleVexSizeUtils.getDefaultCornerRadius();
        int lineWidth = DimenUtil.dpToPx(1.0f);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setStroke(lineWidth, ResourceUtil.getColor("Line"));
        // All eight radii are equal, so every corner uses the same rounding.
        drawable.setCornerRadii(new float[] {
                cornerRadius, cornerRadius,
                cornerRadius, cornerRadius,
                cornerRadius, cornerRadius,
                cornerRadius, cornerRadius
        });
        drawable.setColor(ResourceUtil.getColor("OnPage_Bg_White1"));
        setBackground(drawable);

        // Shadow colors and the custom outline provider need API 28 or higher. Older versions keep
        // the default outline.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            setOutlineAmbientShadowColor(0x40000000);
            setOutlineSpotShadowColor(0x40000000);
            setOutlineProvider(new AccessibleManager(this, cornerRadius));
        }

        tabBar.setTabSelectedListener(new TabSelectListener(this));
    }

    /**
     * Static bridge that lets the listener classes in this package reach the private layout
     * method.
     */
    static void applyLayout(WelleVex2PanelView view, int marginLR, int marginB, float tabBarAlpha) {
        view.applyPanelLayout(marginLR, marginB, tabBarAlpha);
    }

    /**
     * The display type is saved on every call, even for the current index. Focus moves only when
     * the index changes, from the old tab to the new one.
     */
    static void selectTab(WelleVex2PanelView view, int index) {
        TabItemData tabItem = view.tabPager.getTabItem(index);
        if (tabItem != null) {
            MellaZoVideoDisplayPrefs.INSTANCE.saveDisplayType(tabItem.getDisplayType());
        }
        if (view.selectedIndex != index) {
            if (view.currentTab != null) {
                view.currentTab.setFocused(false);
            }
            view.currentTab = view.getTabPager().getTabView(index);
            if (view.currentTab != null) {
                view.currentTab.setFocused(true);
            }
            view.selectedIndex = index;
        }
    }

    private void applyPanelLayout(int marginLR, int marginB, float tabBarAlpha) {
        // Assumes the parent gives margin layout params. Margins are written and a layout
        // requested only when a value differs, so unchanged animation frames cause no layout pass.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        if (layoutParams != null &&
                (layoutParams.leftMargin != marginLR || layoutParams.rightMargin != marginLR || layoutParams.bottomMargin != marginB)) {
            layoutParams.setMargins(marginLR, 0, marginLR, marginB);
            requestLayout();
        }

        //tabBar alpha anim
        int tabBarHeight = (int) (tabBar.getDefaultHeight() * tabBarAlpha);
        if (tabBarHeight != tabBar.getLayoutParams().height) {
            tabBar.getLayoutParams().height = tabBarHeight;
            tabBar.requestLayout();
        }
        tabBar.setAlpha(tabBarAlpha);
    }

    public WelleVexOpenParams getOpenParams() {
        return openParams;
    }

    public WelleVex2PanelTabBar getTabBar() {
        return tabBar;
    }

    public WelleVex2PanelTabPager getTabPager() {
        return tabPager;
    }

    @Override
    public boolean handleAction(int action, Map<Object, Object> args, Map<Object, Object> values) {
        boolean handled = false;
        // Action 7 puts the open params into values and counts as handled even when values is
        // null. Every other action is forwarded to the outer handler, if there is one.
        switch (action) {
            case 7:
                if (values != null) {
                    values.put(ActionKeys.KEY_OPEN_PARAMS, openParams);
                }
                handled = true;
                break;
            default:
                break;
        }
        if (!handled && actionHandler != null) {
            handled = actionHandler.handleAction(action, args, values);
        }
        return handled;
    }

    /**
     * The bar and the pager get the same list, so their indices match.
     */
    public void setTabs(List<TabItemData> items) {
        tabBar.bindItems(items);
        tabPager.setItems(items);
    }

    public void changePanelMode(MellaZoPanelNavigateManger.MellaZoPanelMode mode) {
        // The mode is stored in the shared open params before any layout change.
        openParams.setPanelMode(mode);

        // Anything other than MINI_MODE counts as wide, including null.
        boolean isWideMode = mode != MellaZoPanelNavigateManger.MellaZoPanelMode.MINI_MODE;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Example on API 28 and above: mini mode gets 8 dp of elevation and wide mode 4 dp.
            // Older versions always get 1 dp.
            setElevation(DimenUtil.dpToPx(isWideMode ? 4.0f : 8.0f));
        } else {
            setElevation(DimenUtil.dpToPx(1.0f));
        }

        // The tab bar is fully visible only in mini mode. In wide mode it fades out and collapses.
        float targetAlpha = !isWideMode ? 1.0f : 0f;
        boolean showKeyBoard = mode != null && mode.getHideKeyboardStyle();
        // Wide mode uses 6 dp side margins and a bottom margin from the corner-radius size, chosen
        // by the hide-keyboard style. Mini mode uses 12 dp and the default bottom margin.
        int targetMarginLR = DimenUtil.dpToPx(isWideMode ? 6.0f : 12.0f);
        int targetMarginB = isWideMode ? WelleVexSizeUtils.getCornerRadius(showKeyBoard) : WelleVexSizeUtils.getDefaultMarginBottom();

        // Listeners are removed before cancel, because cancelling a running ValueAnimator calls
        // onAnimationEnd. Otherwise the old run's target layout would be applied over the new one.
        layoutAnimator.removeAllListeners();
        layoutAnimator.removeAllUpdateListeners();
        layoutAnimator.cancel();

        LayoutAnimatorListener listener = new LayoutAnimatorListener(this, targetMarginLR, targetMarginB, targetAlpha);

        // A view that is not shown skips the animation and gets the final layout at once.
        boolean viewDisplayed = isShown();
        if (viewDisplayed) {
            layoutAnimator.addListener(listener);
            layoutAnimator.addUpdateListener(animation -> {
                WelleVex2PanelView.this.applyPanelLayout((Integer) animation.getAnimatedValue("marginLR"), (Integer) animation.getAnimatedValue("marginB"), (Float) animation.getAnimatedValue("tabBarAlpha"));
            });
            // Each run starts from the current margins and alpha, so a run cut short partway
            // continues smoothly toward the new target.
            layoutAnimator.setValues(
                    PropertyValuesHolder.ofInt("marginLR", ((ViewGroup.MarginLayoutParams) getLayoutParams()).leftMargin, targetMarginLR),
                    PropertyValuesHolder.ofInt("marginB", ((ViewGroup.MarginLayoutParams) getLayoutParams()).bottomMargin, targetMarginB),
                    PropertyValuesHolder.ofFloat("tabBarAlpha", tabBar.getAlpha(), targetAlpha));
            layoutAnimator.setDuration(400);
            layoutAnimator.setInterpolator(new EaseOutQuintInterpolator());
            layoutAnimator.start();
        } else {
            listener.onAnimationEnd(null);
        }

        // Every tab widget receives the same mode, whether or not it is the current one.
        for (WelleVex2AbsTabWidget tabPagerView : tabPager.getAllTabViews()) {
            tabPagerView.setPanelMode(mode);
        }
    }

    protected void setCurrentTab(int index) {
        tabPager.setCurrentItem(index);
    }

    public void setOpenParams(WelleVexOpenParams openParams) {
        this.openParams = openParams;
        // Tabs get the params before changePanelMode runs, so they already hold them when the mode
        // is passed on.
        for (WelleVex2AbsTabWidget tabPagerView : tabPager.getAllTabViews()) {
            tabPagerView.setOpenParams(this.openParams);
        }
        changePanelMode(this.openParams.getPanelMode());
        MellaZoVideoDisplayType displayType = this.openParams.getGenDisplayType();
        // A display type not found among the bar's items is clamped to the first tab. Example: an
        // index of -1 becomes 0.
        int index = Math.max(0, WelleVexHelper.indexOfDisplayType(tabBar.getItems(), displayType));
        tabBar.selectTab(index, false);
        setCurrentTab(index);
        // Focus selection is posted rather than run now, so it happens after this call returns.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                WelleVex2PanelView.selectTab(WelleVex2PanelView.this, index);
            }
        }, 0);
    }
}
