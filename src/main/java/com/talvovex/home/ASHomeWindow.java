/*
 * Builds and runs the tabbed home window, with a title bar on top, a bottom tab bar and a
 * ViewPager2 whose pages are the tab widgets. The constructor reads the tab list from
 * NaviTabConfig and hands it to the adapter and the bottom bar. It then works out a landing tab
 * from the OpenParams and selects it. Tab changes from the bottom bar or the pager go through
 * selectTabOf and selectTab. These place the pager between the bars and, in a posted runnable,
 * move visibility from the old tab widget to the new one. Window states, back presses,
 * notifications and updated open params are forwarded to the current tab widget or to all of them.
 */
package com.talvovex.home;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.talvovex.home.detail.ASDetailContainer;
import com.talvovex.home.detail.card.ASDetailAbsCard;
import com.talvovex.home.tab.ASHomeTabAdapter;
import com.talvovex.home.tab.ASHomeTabWidgetBase;
import com.talvovex.home.tab.TabItem;
import com.talvovex.home.tab.create_v2.ASHomeCreateTabContainer;
import com.talvovex.home.tab.editor.RetouchGuideLoadCallback;
import com.talvovex.home.tab.editor.RetouchGuideManager;
import com.talvovex.home.tab.recommend.ASHomeRecommendTabContainer;
import com.bririlin.kmp_ai_studio.credit.ASCreditManager;
import com.bririlin.kmp_ai_studio.image_editor_v2.provider.AsEditorManager;
import com.bririlin.kmp_ai_studio.task.PollingManagerV2;
import com.bririlin.kmp_ai_studio.zone.config.NaviTabConfig;
import com.uc.sdk.cms.CMSService;
import com.alrivik.business.stat.UtStatReporter;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.navigationbar.NavigationBarManager;
import com.alrivik.main.ExitManager;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.ui.edittext.ContextMenuItem;

import action.ActionHandler;
import action.ActionKeys;
import app.studio.config.AiStudioConfig;
import ui.resource.constants.ResourceDimens;
import immersive.ImmersiveBarUtil;
import livephoto.loader.LivePhotoLoader;
import message.EventDispatcher;
import message.MessageIds;
import event.NotificationIds;
import app.prefs2.PrefsUtil;
import app.stat4.ExtraPageInfo;
import app.stat4.PageRecord;
import ai.cut.config.AsBottomToolManager;
import ai.cut.config.AsCreatorToolManager;
import app.view2.ViewUtilsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * AI Studio 首页窗口，使用 ViewPager2 管理多 Tab：
 * <p>
 * - {@link ASHomeTitleBar}：顶部标题栏；<br>
 * - {@link ViewPager2}：承载各 Tab 的具体内容；<br>
 * - {@link ASHomeBottomBar}：底部 Tab 栏。<br>
 * </p>
 * <ul>
 *   <li>根据 {@link NaviTabConfig} 的配置构建 {@link TabItem} 列表与 {@link ASHomeTabAdapter}；</li>
 *   <li>在页面切换时调用各 {@link ASHomeTabWidgetBase} 的 {@code onVisibilityChanged2(...)}；</li>
 *   <li>对外暴露 {@link #getCurrentTabItem()}、{@link #getCurrentTabWidget()} 等便捷方法；</li>
 *   <li>实现 {@link ActionHandler}，通过 {@code handleAction} 提供当前的 {@link OpenParams}。</li>
 * </ul>
 */
public class ASHomeWindow extends AbsWindow implements ActionHandler, ExtraPageInfo {
    /** 未找到匹配 Tab 时的索引 */
    private static final int TAB_DEFAULT = -1;
    /**
     * CMS parameter naming the landing tab type; it is read at most once per install, guarded by
     * the "is_landing_ai_zone_default_tab" preference.
     */
    private static final String CMS_AI_ZONE_DEFAULT_LANDING_TAB = "cms_ai_zone_default_landing_tab";

    /** 标题栏 */
    private ASHomeTitleBar titleBar;
    /**
     * Used to test whether this is the top window, to count the windows in the current stack on
     * back, and to find the view behind a child window.
     */
    private final WindowManager2 windowManager;

    /** 底部 Tab 栏：与 ViewPager2 配合实现 Tab 切换与状态高亮 */
    private ASHomeBottomBar bottomBar;

    /** 内容容器：承载各 Tab 的具体视图 */
    private ViewPager2 viewPager;

    /** ViewPager2 的布局参数：针对不同 Tab 动态调整上下边距以适应标题栏/底栏高度 */
    private FrameLayout.LayoutParams pagerLayoutParams;

    /**
     * Tab 元数据列表：每个元素包含图标、文案、Tab 类型等信息，
     * 由 {@link #fetchTabInfoList()} 根据 {@link NaviTabConfig} 构建。
     */
    private List<TabItem> tabItems = new ArrayList<>();
    /** ViewPager2 的适配器，负责根据 Tab 类型创建对应的页面 View */
    private ASHomeTabAdapter tabAdapter;

    /** 当前选中的 Tab 在列表中的索引，用于避免重复处理同一 Tab 的切换逻辑 */
    private int currentTabIndex = -1;

    /**
     * 当前处于前台的 Tab 内容容器。
     *
     * <p>用于将生命周期（{@code onVisibilityChanged2}）与窗口状态变化统一委托给当前 Tab widget 处理。</p>
     */
    private ASHomeTabWidgetBase currentTabWidget;
    /**
     * 是否是首次打开首页窗口。
     *
     * <p>用于在窗口显示时区分首次进入与再次显示，从而决定是否需要执行一次性的初始化逻辑。</p>
     */
    private boolean firstShow = true;
    /** 当前 Activity 实例，用于状态栏 / 导航栏等系统级样式设置 */
    private Activity activity;

    /**
     * One callbacks instance is registered in the constructor and also called directly by the
     * close button and by dispatchKeyEventPreIme, so every exit path runs the same
     * onWindowExitEvent.
     */
    @Keep
    private final WindowCallbacks mWindowCallBacks = new WindowCallbacks() {
        @Override
        public void onWindowStateChange(final AbsWindow window, final byte newState) {
            // The raw state is forwarded first, so the tab widget sees every state before the
            // window's own handling below.
            if (currentTabWidget != null) {
                currentTabWidget.onFlagChanged(newState);
            }
            // On state 13, the card shown in the recommend tab's detail container is told it is no
            // longer visible; each step is null-checked because the tab may not be the recommend
            // one or may have no detail container or card yet.
            if (newState == 13) {
                final ASHomeTabWidgetBase tab = getCurrentTabWidget();
                if (tab instanceof ASHomeRecommendTabContainer){
                    ASDetailContainer asDetailContainer = ((ASHomeRecommendTabContainer) tab).getAsDetailContainer();
                    if(asDetailContainer != null){
                        ASDetailAbsCard currentCard = asDetailContainer.getCurrentCard();
                        if(currentCard != null){
                            currentCard.onVisibilityChanged(false, 1);
                        }
                    }
                }
            } else if (newState == 1) {
                // State 1 does the one-time setup only the first time; later arrivals just refresh
                // the credit. firstShow also stops selectTab from reporting page shows until this
                // first arrival.
                if (firstShow) {
                    firstShow = false;
                    ASCreditManager.INSTANCE.initCredit();
                    // Runs the pending action of the constructor's open params. An
                    // "ai.openMellaZoEditor" action is cleared after use, so it does not run again.
                    OpenParams.handleOpenParams(openParams);
                    // The live photo module is installed with a callback that holds this window,
                    // only on the first show.
                    LivePhotoLoader.Companion.getInstance().installModule2(new LivePhotoLoadCallback(ASHomeWindow.this), false);
                } else {
                    ASCreditManager.INSTANCE.refreshCredit();
                }
            }
        }

        @Override
        public boolean onWindowKeyEvent(final AbsWindow window, final int keyCode, final KeyEvent event) {
            // Only the key-up of BACK is handled here; key-down and other keys return false and
            // continue through normal dispatch.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                onWindowExitEvent(true);
                // When the current window stack holds one window or fewer, this home window is the
                // last one, so the back key also goes to ExitManager after the exit event.
                final int i = windowManager.getCurrentWindowStackIndex();
                if (windowManager.getWindowStack(i).getWindowCount() <= 1) {
                    ExitManager.getInstance().handleBackKey(activity, event);
                }
                // BACK key-up is always consumed, even when the tab widget handled it in
                // onWindowExitEvent.
                return true;
            }
            return false;
        }

        @Override
        public void popBackgroundWindow(final AbsWindow window) {

        }

        @Override
        public View onGetViewBehind(final View child) {
            // Returns null for children that are not AbsWindow or when there is no window manager.
            if (child instanceof AbsWindow && windowManager != null) {
                return windowManager.getViewBehind((AbsWindow) child);
            }
            return null;
        }

        @Override
        public void onContextMenuShow() {

        }

        @Override
        public void onContextMenuHide() {

        }

        @Override
        public void onContextMenuItemClick(final ContextMenuItem contextMenuItem, final Object o) {

        }

        @Override
        public void onWindowExitEvent(boolean isAuto) {
            // Polling tasks are cancelled before the tab widget is asked, so they stop even if the
            // widget consumes the back press and the window stays open.
            PollingManagerV2.INSTANCE.cancelAll();
            ASHomeTabWidgetBase tab = getCurrentTabWidget();
            // The EXIT_AS_HOME_WINDOW message is sent only when there is no tab widget or the
            // widget returns false from onBackPressed. arg1 carries isAuto as 1 or 0.
            if (tab == null || !tab.onBackPressed(isAuto)) {
                EventDispatcher.getInstance().sendMessage(MessageIds.EXIT_AS_HOME_WINDOW, isAuto ? 1 : 0, 0, ASHomeWindow.this);
            }
        }
    };

    /** 窗口的打开参数，其中的 Tab 类型决定首次进入时的落地页 */
    private OpenParams openParams;

    /**
     * Builds the window, which is expected to be shown later. openParams must be non-null, because
     * its tab type and page source are read without a check.
     */
    public ASHomeWindow(final Activity activity, final Context context, final WindowManager2 windowManager, final OpenParams openParams) {
        super(context);
        this.activity = activity;
        this.windowManager = windowManager;
        this.openParams = openParams;
        setWindowCallBacks(mWindowCallBacks);
        setTransparent(false);
        setEnableSwipeGesture(false);
        setEnableEdgeSlide(true);

        setStatusBarShow(false);
        // 顶部标题栏：固定高度，顶部对齐
        titleBar = new ASHomeTitleBar(getContext(), this);
        {
            final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ASHomeTitleBar.getWholeHeight());
            addLayer(titleBar, layoutParams);
        }

        // 底部 Tab 栏：固定高度，底部对齐
        bottomBar = new ASHomeBottomBar(getContext(), openParams);
        {
            final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourceDimens.DEFAULT_ICON_SIZE, Gravity.BOTTOM);
            addLayer(bottomBar, layoutParams);
        }

        // 内容区域：占满窗口，并由 ViewPager2 承载多个 Tab 视图
        viewPager = new ViewPager2(getContext());
        // Swiping is disabled, so pages change only through selectTab, which is called from the
        // bottom bar listener and from code.
        viewPager.setUserInputEnabled(false);
        pagerLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addLayer(viewPager, pagerLayoutParams);

        // 标题栏关闭按钮点击时，统一走窗口退出逻辑（与返回键逻辑一致）
        titleBar.setCloseListener(v -> mWindowCallBacks.onWindowExitEvent(true));
        // Both listeners hold this window and route selections back to it.
        viewPager.registerOnPageChangeCallback(new PageChangeListener(this));
        bottomBar.setTabSelectedListener(new BottomBarListener(this));
        AsEditorManager.INSTANCE.preloadResource();
        // 根据 Tab 配置构建 Tab 列表
        fetchTabInfoList();
        // tabs is the same list object as tabItems, not a copy, so the adapter and the bottom bar
        // share the list built by fetchTabInfoList.
        final List<TabItem> tabs = tabItems;
        // 将 Tab 列表注入适配器，并交给 ViewPager2 管理页面视图
        tabAdapter = new ASHomeTabAdapter(getContext(), this, openParams);
        tabAdapter.setItems(tabs);
        viewPager.setAdapter(tabAdapter);
        // The offscreen limit equals the tab count, so every page is kept alive; this lets
        // getTabWidget find any tab's view, for example in onNotification, and not just the
        // visible one.
        viewPager.setOffscreenPageLimit(tabs.size());
        // 将底部栏与当前 Tab 列表绑定，以便展示图标与文案
        bottomBar.bind(tabs);

        // defaultIndex stays -1 when no tab has the wanted type, and selectTab ignores
        // out-of-range indexes. In that case the constructor does not bind the title bar or the
        // bottom bar.
        int defaultIndex = TAB_DEFAULT;
        int tabType = openParams.getTabType();
        // For one specific page source, and only the first time, the landing tab type comes from
        // CMS. The flag is written before the CMS read, so a later open from the same source uses
        // the open params. For example, a CMS value "3" makes tabType 3. The default "-1" falls
        // back to the open params' type.
        if("quark_homepage_nav_bar".equals(openParams.getPageSource()) && !PrefsUtil.getBoolean("is_landing_ai_zone_default_tab", false)){
            PrefsUtil.putBoolean("is_landing_ai_zone_default_tab", true);
            tabType = Integer.parseInt(CMSService.getInstance().getParamConfig(CMS_AI_ZONE_DEFAULT_LANDING_TAB, "-1"));
            if(tabType == -1){
                tabType = openParams.getTabType();
            }
        }

        if (tabs != null) {
            for (int i = 0; i < tabs.size(); i++) {
                if (tabs.get(i).getType() == tabType) {
                    defaultIndex = i;
                    break;
                }
            }
        }

        // 首次进入时根据 openParams 选中对应 Tab
        selectTab(defaultIndex);
        RetouchGuideManager editorTips = RetouchGuideManager.INSTANCE;
        editorTips.init(getContext());
        // The callback result is cast to kotlin.Unit so the lambda fits the Kotlin function type
        // expected by getAndUpdateResourceWith.
        editorTips.getCacheManager().getAndUpdateResourceWith("", (code, msg, info) -> (kotlin.Unit) new RetouchGuideLoadCallback().invoke(code, msg, info));
        AsCreatorToolManager.getInstance().preload();
        AsBottomToolManager.getInstance().preload();
    }

    @Override
    public String getPageName() {
        // The stat page name, spm and extras all come from the current tab item. Each falls back
        // to a fixed value when resolveTabStat returns null.
        PageRecord record = HomeStatReporter.resolveTabStat(getCurrentTabItem(), openParams);
        if (record != null) {
            return record.getPageName();
        }
        return "dont_stat_pagename";
    }

    @Override
    public String getSpm() {
        PageRecord record = HomeStatReporter.resolveTabStat(getCurrentTabItem(), openParams);
        if (record != null) {
            return record.getSpm();
        }
        return "dont_stat_spm";
    }

    @Override
    public Map<String, String> getExtras() {
        PageRecord record = HomeStatReporter.resolveTabStat(getCurrentTabItem(), openParams);
        if (record != null) {
            return record.getExtras();
        }
        return new HashMap<>();
    }

    @Override
    public boolean dispatchKeyEventPreIme(final KeyEvent event) {
        // AI 生图视图打开时，返回键交给窗口退出逻辑处理，在 super.dispatchKeyEventPreIme 之前拦截。
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && windowManager.getCurrentWindow() == this) {
            // Only the create tab is checked, and only when this window is the top window. Its
            // open view is closed through the exit logic before the view hierarchy sees the key.
            ASHomeTabWidgetBase currentTab = getCurrentTabWidget();
            if (currentTab instanceof ASHomeCreateTabContainer) {
                if (((ASHomeCreateTabContainer) currentTab).getWelleVexView().isOpen()) {
                    mWindowCallBacks.onWindowExitEvent(true);
                    return true;
                }
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }

    @Override
    public boolean handleAction(final int action, final Map<Object, Object> args, final Map<Object, Object> extra) {
        // 3：获取当前的打开参数
        if (action == 3 && extra != null) {
            // The constructor's open params are written to the extra map even after
            // applyOpenParams, because applyOpenParams does not replace this field.
            extra.put(ActionKeys.KEY_OPEN_PARAMS, openParams);
        }
        // Any action, including ones not handled, is reported as handled.
        return true;
    }

    public void onNotification(final int type, final Message msg) {
        // Credit is refreshed only while the app is in the foreground; the message is still passed
        // to the tabs either way.
        if (type == NotificationIds.REFRESH_CREDIT && RuntimeSettings.sIsForeground) {
            ASCreditManager.INSTANCE.refreshCredit();
        }
        // Every tab page gets every notification type, not only REFRESH_CREDIT; positions without
        // a tab widget view are skipped.
        for (int i = 0; i < tabAdapter.getItemCount(); i++) {
            final ASHomeTabWidgetBase tabWidget = getTabWidget(i);
            if (tabWidget != null) {
                tabWidget.onMessage(type, msg);
            }
        }
    }

    public void onThemeChange() {
        // The style follows the bottom bar's selected item, not the pager's, so selectTab sets the
        // bottom bar before this runs.
        final TabItem current = tabItems.get(bottomBar.getCurrentItem());
        // 推荐 Tab 使用深色样式
        final boolean isDark = current.getType() == 4;
        // Recommend (type 4) gets a black bottom bar, a dark window background and a dark
        // navigation bar. Every other type gets the white background on both and a light
        // navigation bar.
        if (isDark) {
            bottomBar.setBackgroundColor(0xFF000000);
            setBackgroundColor(ResourceUtil.getColor("default_dark"));
        } else {
            bottomBar.setBackgroundColor(ResourceUtil.getColor("default_background_white"));
            setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        }
        setNavigationBarDark(isDark);
    }

    @Override
    protected void onVisibilityChanged(@NonNull final View changedView, final int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * 根据 {@link NaviTabConfig} 的配置构造底部 Tab 列表，
     * 未开启入口的 AI修图 / 推荐 Tab 会被跳过。
     */
    private void fetchTabInfoList() {
        // The list is cleared and refilled in place rather than replaced, because the adapter and
        // bottom bar may already hold the same list object.
        tabItems.clear();
        final List<TabItem> tabItemList = new ArrayList<>();
        final List<com.bririlin.kmp_ai_studio.zone.config.NaviTabConfig.Item> list = NaviTabConfig.Companion.getNaviTabConfig().getTabList();
        // 根据配置逐个构建 Tab
        // Tab 类型：0 灵感，1 AI创作，2 我的，3 AI修图，4 推荐
        for (com.bririlin.kmp_ai_studio.zone.config.NaviTabConfig.Item tabItem : list) {
            // String.valueOf turns a null id into "null", which, like any unknown id, falls to the
            // idea tab (type 0). The config order is kept.
            String tabInfoId = String.valueOf(tabItem.getTabId());
            int tabType;
            String tabTitle;
            if (!"idea".equals(tabInfoId)) {
                if ("creator".equals(tabInfoId)) {
                    tabTitle = "AI创作";
                    tabType = 1;
                } else if ("retouch".equals(tabInfoId)) {
                    tabTitle = "AI修图";
                    tabType = 3;
                } else if ("space".equals(tabInfoId)) {
                    tabTitle = "我的";
                    tabType = 2;
                } else if ("recommend".equals(tabInfoId)) {
                    tabTitle = "推荐";
                    tabType = 4;
                } else {
                    // Unknown tab ids become type 0, so several config entries can map to the same
                    // type; a type search then finds only the first of them.
                    tabTitle = "灵感";
                    tabType = 0;
                }
            } else {
                tabTitle = "灵感";
                tabType = 0;
            }

            // Name and icons also go through String.valueOf, so a null becomes the text "null";
            // only the guide icon keeps null.
            TabItem instance = new TabItem(tabType,
                    String.valueOf(tabItem.getName()),
                    String.valueOf(tabItem.getUnselectedIcon()),
                    String.valueOf(tabItem.getSelectedIcon()),
                    tabTitle,
                    tabItem.getGuideIcon() == null ? null : String.valueOf(tabItem.getGuideIcon()));
            // Types 3 and 4 are dropped when their entry switches are off. OpenParams.setTabType
            // redirects those types to 1 by the same switches.
            if (instance.getType() == 3 && !AiStudioConfig.instance.isEditEntryEnabled()) continue;
            if (instance.getType() == 4 && !AiStudioConfig.instance.isRecommendEntryEnabled()) continue;
            tabItemList.add(instance);
        }
        tabItems.addAll(tabItemList);
    }

    /**
     * 在内容区域中获取指定位置 Tab 对应的具体视图容器（继承自 {@link ASHomeTabWidgetBase}）。
     */
    public ASHomeTabWidgetBase getTabWidget(int index) {
        // Returns null when the page view is not found or is not a tab widget, so every caller
        // must check for null.
        final View view = ViewUtilsKt.findPageView(viewPager, index);
        if (view instanceof ASHomeTabWidgetBase) {
            return (ASHomeTabWidgetBase) view;
        }
        return null;
    }

    public ASHomeTabWidgetBase getCurrentTabWidget() {
        // Reads the pager's position directly; this can differ from currentTabWidget until
        // selectTab's posted runnable has run.
        return getTabWidget(viewPager.getCurrentItem());
    }

    // 记录当前 Tab 类型；切到推荐 Tab 时按上一个 Tab 记录来源标识
    private void setCurrentTabId(int index) {
        try {
            if (tabItems != null) {
                TabItem tabItem = tabItems.get(index);
                int type = tabItem.getType();
                if (type == 4) {
                    // cachedSize still holds the previous tab's type here, so entering recommend
                    // records where it came from. For example, a switch from type 1 gives
                    // "create_tab", and a previous type 3 or 4 falls to the default id.
                    switch (ASHomeUtil.cachedSize) {
                        case 0:
                            ASHomeUtil.quarkZaodianTabId = "muse_tab";
                            break;
                        case 1:
                            ASHomeUtil.quarkZaodianTabId = "create_tab";
                            break;
                        case 2:
                            ASHomeUtil.quarkZaodianTabId = "profile_tab";
                            break;
                        default:
                            ASHomeUtil.quarkZaodianTabId = "quark_zaodian";
                            break;
                    }
                }
                // Every exception, including an out-of-range index, is swallowed, so cachedSize is
                // left unchanged on failure.
                ASHomeUtil.cachedSize = type;
            }
        } catch (Throwable ignore) {
        }
    }

    /** Selection from the bar or the pager: records where the recommend tab is entered from, then switches. */
    public void selectTabOf(final int index) {
        // This call must come before selectTab, because selectTab overwrites cachedSize with the
        // new type and the previous one would be lost.
        setCurrentTabId(index);
        selectTab(index);
    }

    private void selectTab(final int index) {
        // Indexes outside the list, including TAB_DEFAULT, are ignored with no change.
        if (index < 0 || index >= tabItems.size()) {
            return;
        }
        titleBar.bindTab(index, tabItems.get(index));
        // The pager and bottom bar are switched without animation.
        viewPager.setCurrentItem(index, false);
        bottomBar.selectTab(index, false);
        final int type = tabItems.get(index).getType();
        // The new type is recorded here too, so selectTab calls that skip setCurrentTabId (the
        // constructor and applyOpenParams) keep cachedSize current.
        ASHomeUtil.cachedSize = type;
        // 我的(2) 与推荐(4) Tab 不显示标题栏
        titleBar.setVisibility(type == 2 || type == 4 ? GONE : VISIBLE);
        bottomBar.hideBlueDot(index);
        // AI creation (type 1) gets no margins and so fills the window behind both bars. My and
        // recommend get only a bottom margin of the bar height. Other types are also pushed below
        // the title bar, for example top = title height and bottom = bar height for type 0.
        if (type == 1) {
            pagerLayoutParams.setMargins(0, 0, 0, 0);
        } else {
            final int top = type == 2 || type == 4 ? 0 : ASHomeTitleBar.getWholeHeight();
            pagerLayoutParams.setMargins(0, top, 0, ResourceDimens.DEFAULT_ICON_SIZE);
        }
        viewPager.requestLayout();
        // The visibility handoff is posted so the pager has switched and laid out first;
        // getTabWidget can then find the new page's view.
        post(new Runnable() {
            @Override
            public void run() {
                onThemeChange();
                // Re-selecting the same index skips the handoff, so a tab is not told twice that
                // it became visible; onThemeChange still runs every time.
                if (currentTabIndex != index) {
                    if (currentTabWidget != null) {
                        currentTabWidget.onVisibilityChanged2(false);
                    }
                    currentTabWidget = getTabWidget(index);
                    if (currentTabWidget != null) {
                        currentTabWidget.onVisibilityChanged2(true);
                    }
                    currentTabIndex = index;
                    // Page shows are reported only after the window's first state-1 callback.
                    if (!firstShow) {
                        UtStatReporter.onPageShow(ASHomeWindow.this, false);
                    }
                    final TabItem tabItem = getCurrentTabItem();
                    if (tabItem != null) {
                        // The selected tab type is saved under this setting key.
                        SettingFlags.setIntValue("282D53F427BE9F7EE5C5CE3AAD7DD5B8", tabItem.getType());
                    }
                }
            }
        });
    }

    public int getCurrentTabIndex() {
        // Reads the pager, not currentTabIndex, which changes only after the posted runnable in
        // selectTab.
        return viewPager.getCurrentItem();
    }

    public TabItem getCurrentTabItem() {
        final int current = viewPager.getCurrentItem();
        // Returns null for an out-of-range position, such as when the tab list is empty.
        if (current >= 0 && current < tabItems.size()) {
            return tabItems.get(current);
        }
        return null;
    }

    public OpenParams getOpenParams() {
        return openParams;
    }

    public void applyOpenParams(final OpenParams openParams1) {
        if (openParams1 == null) {
            return;
        }
        // Picks the first tab of the wanted type and switches only if it is not already shown.
        int target = -1;
        final int type = openParams1.getTabType();
        if (tabItems != null) {
            for (int i = 0; i < tabItems.size(); i++) {
                if (tabItems.get(i).getType() == type) {
                    target = i;
                    break;
                }
            }
        }
        if (target >= 0) {
            if (target != viewPager.getCurrentItem()) {
                selectTab(target);
            }
            // The params are passed to the tab widget even when no switch was needed. The widget
            // may be null if its page view does not exist yet.
            final ASHomeTabWidgetBase container = getTabWidget(target);
            if (container != null) {
                container.onParamsUpdate(openParams1);
            }
        }
        // The action runs even when no tab matches the type. It runs before the posted visibility
        // change from selectTab.
        OpenParams.handleOpenParams(openParams1);
    }

    public void setNavigationBarDark(boolean black) {
        // Sets both the status bar style and the navigation bar style for the activity.
        if (black) {
            ImmersiveBarUtil.applyDarkStyle(activity);
            NavigationBarManager.getInstance().applyDarkNavBar(activity);
        } else {
            ImmersiveBarUtil.applyLightStyle(activity);
            NavigationBarManager.getInstance().applyLightNavBar(activity);
        }
    }

}
