/*
 * Builds and drives a tabbed history screen, stacking a search bar, a tab strip, a divider, one
 * banner (incognito or login), a view pager and a bottom toolbar inside mLinearLayout. Each page
 * is registered in tabItems and given a string type key in tabIndexByType, and getTabTypeByIndex
 * maps a pager position back to that key. onPageSelected keeps currentTabIndex in step with the
 * pager and resets the toolbar for the new page. Toolbar clicks go through onToolBarClick to the
 * current page's view, then through handleToolBarClick to enterEditMode or exitEditMode, and
 * updateSelectAllState enables the delete button. Static helpers handle adding this page to
 * navigation and showing the toasts that follow.
 */
package com.alrivik.feature.bookmarkhis.history.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.uc.util.base.thread.ThreadManager;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.appwidget.AddNaviAndWidgetCmsData;
import com.alrivik.feature.appwidget.AddNaviAndWidgetManager;
import com.alrivik.feature.audio.tts.history.model.TTSHistoryModelManager;
import com.alrivik.feature.bookmarkhis.bookmark.BookmarkStats;
import com.alrivik.feature.bookmarkhis.bookmark.view.BookmarkLoginBanner;
import com.alrivik.feature.bookmarkhis.bookmarkhistorymerge.BookmarkHistoryLayout;
import com.alrivik.feature.bookmarkhis.bookmarkhistorymerge.view.HistoryPagerAdapter;
import com.alrivik.feature.bookmarkhis.bookmarkhistorymerge.view.searchbar.BkSearchBar;
import com.alrivik.feature.bookmarkhis.bookmarkhistorymerge.view.searchbar.BkSearchBarContract;
import com.alrivik.feature.bookmarkhis.history.aitool.AiToolView;
import com.alrivik.feature.bookmarkhis.history.model.HistoryModelManager;
import com.alrivik.feature.bookmarkhis.history.model.IncognitoModeManager;
import com.alrivik.feature.bookmarkhis.history.search.SearchView;
import com.alrivik.feature.bookmarkhis.history.video.VideoHistoryManager;
import com.alrivik.feature.bookmarkhis.history.video.VideoHistoryView;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.widget.BaseTitleBarView;
import com.alrivik.ui.widget.TitleBar;
import com.alrivik.ui.widget.tablayout.ProTabLayout;
import com.alrivik.ui.widget.viewpager.ProViewPager;

import cms.PelreTo;
import widget.install.DesktopWidgetManager;
import app.sysinfo.DimenUtil;
import dochistory.DocSettingsManager;
import app.history2.HistoryStats;
import history.sync.HistorySyncManager;
import incognito.IncognitoHelper;
import bookmark.SaveDateTask;
import com.alrivik.feature.bookmarkhis.history.model.HistoryLoginBannerConfig;
import bookmark.BannerLoginTask;
import message.EventDispatcher;
import event.EventDispatcher2;
import message.MessageIds;
import event.NotificationIds;
import app.stat4.PageIdentity;
import app.stat4.SpmUtils;
import pushhistory.PushHistoryManager;
import app.zalbetro.SecureModeChecker;
import appwidget.guide.WidgetAddHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("ViewConstructor")
public class HistoryWindow extends BaseTitleBarView implements PageIdentity, BookmarkHistoryLayout, ProViewPager.PageChangeListener, HistoryToolBar.OnToolBarClickListener, BookmarkLoginBanner.BookmarkLoginBannerListener {

    /**
     * Pager pages in display order; position i here must match the value stored for the same page
     * in tabIndexByType, because both are filled together in the constructor.
     */
    private final ArrayList<HistoryPagerAdapter.HistoryPageItem> tabItems = new ArrayList<>();
    private final Context context;
    private HistoryView webHistoryView;
    private VideoHistoryView videoHistoryView;
    private SearchView searchView;
    private AiToolView aiToolView;
    private View historySyncMenu;
    private BkSearchBarContract.View searchBar;
    /**
     * Static, so it is shared by every instance; the constructor resets it to 0 before numbering
     * its own tabs, and each tab added takes the current value and then increments it.
     */
    private static int nextTabIndex = 0;
    /**
     * Tab type key to pager position. The constructor fills it with "search", "web", optionally
     * "ai_tool", then "video", in that order.
     */
    private final Map<String, Integer> tabIndexByType = new HashMap<>(8);
    /**
     * Position of the selected page. Only onPageSelected writes it, and the toolbar click routing,
     * exitEditMode, resetEditState and the sync bar all read it.
     */
    private int currentTabIndex = 0;
    /**
     * Receives the current tab index for sync requests and for updating the sync bar.
     */
    private final HistorySyncHelper historySyncHelper;
    private ProTabLayout tabLayout;
    private View divider;
    /**
     * Created only when incognito is enabled at construction; if it stays null, loginBanner is
     * built instead, so at most one of the two banners exists.
     */
    private RelativeLayout tracelessBanner = null;
    private ImageView tracelessIcon;
    private TextView tracelessTitle;
    private TextView tracelessAction;
    private BookmarkLoginBanner loginBanner;

    private ProViewPager viewPager;
    private HistoryPagerAdapter pagerAdapter;
    private HistoryToolBar toolBar;

    /**
     * The order of addView calls here fixes the vertical order on screen: search bar, tabs,
     * divider, banner, pager, toolbar.
     */
    public HistoryWindow(Context context, WindowManager2 windowManager) {
        super(context);
        this.context = context;
        this.historySyncHelper = new HistorySyncHelper();
        // Numbering restarts for this window, so its first tab gets 0 whatever earlier windows
        // left in the shared counter.
        nextTabIndex = 0;

        webHistoryView = new HistoryView(context, windowManager, this);
        videoHistoryView = new VideoHistoryView(context, windowManager, this);
        searchView = new SearchView(context, windowManager, this);

        // 输入记录
        tabItems.add(new HistoryPagerAdapter.HistoryPageItem(ResourceUtil.getString(R.string.text_history_input_history), searchView));
        // Positions come out as search 0, web 1, then ai_tool 2 and video 3 when the AI tab is on,
        // or video 2 when it is off.
        tabIndexByType.put("search", nextTabIndex++);

        // 链接
        tabItems.add(new HistoryPagerAdapter.HistoryPageItem(ResourceUtil.getString(R.string.text_history_web), webHistoryView));
        tabIndexByType.put("web", nextTabIndex++);

        // AI工具历史（cms开关控制）
        boolean isAiToolHistoryEnable = PelreTo.getBoolean("cms_ai_tool_history_enable", false);
        // The switch is read once here. When it is false, aiToolView stays null for the life of
        // the window, which is why every later use of it is null-checked.
        if (isAiToolHistoryEnable) {
            // AI工具
            aiToolView = new AiToolView(context, windowManager, this);
            tabItems.add(new HistoryPagerAdapter.HistoryPageItem(ResourceUtil.getString(R.string.text_history_ai_tool), aiToolView));
            tabIndexByType.put("ai_tool", nextTabIndex++);
        }

        // 视频
        tabItems.add(new HistoryPagerAdapter.HistoryPageItem(ResourceUtil.getString(R.string.text_history_video), videoHistoryView));
        tabIndexByType.put("video", nextTabIndex++);

        // An Android view can have only one parent, so any existing parent is detached before the
        // bar is added to mLinearLayout.
        searchBar = new BkSearchBar(getContext());
        if (searchBar.getParent() != null) {
            ((ViewGroup) searchBar.getParent()).removeView(searchBar);
        }
        searchBar.getEditText().setHint(ResourceUtil.getString(R.string.text_history_search));
        mLinearLayout.addView(searchBar);

        tabLayout = new ProTabLayout(context);
        tabLayout.setTabColors(ResourceUtil.getColor("text_grey2"), ResourceUtil.getColor("default_maintext_gray"));
        tabLayout.setDrawBottomLine(true);
        //指示器的样式相关
        tabLayout.setSelectedTabIndicatorHeight(DimenUtil.dpToPx(4));
        tabLayout.setSelectedTabIndicatorWidth(DimenUtil.dpToPx(30));
        tabLayout.setSelectedTabIndicatorRadius(10);
        tabLayout.setSelectedTabIndicatorColor(ResourceUtil.getColor("icon_black"));

        tabLayout.setTabMode(1);

        tabLayout.setTabPaddingStartEnd((int) ResourceUtil.getPaddingPx(getContext(), 0f));
        tabLayout.setDrawBottomLine(true);
        tabLayout.setTabTextSize(ResourceUtil.getSize(14));
        // Each tab gets at least the screen width divided by one more than the tab count; for
        // example, 1080 px with 4 tabs gives 1080 / 5 = 216 px.
        tabLayout.setRequestedTabMinWidth(ScreenMetrics.instance.getScreenWidth() / (tabItems.size() + 1));

        FrameLayout.LayoutParams tabLayoutLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(38));
        tabLayoutLp.leftMargin = tabLayoutLp.rightMargin = DimenUtil.dpToPx(10);
        mLinearLayout.addView(tabLayout, tabLayoutLp);

        divider = new View(getContext());
        FrameLayout.LayoutParams dividerLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(0.5f));
        mLinearLayout.addView(divider, dividerLp);

        // Chosen once at construction: the incognito banner when incognito is enabled, otherwise
        // the login banner. Switching incognito later does not rebuild this part of the layout.
        if (IncognitoHelper.getInstance().isEnabled()) {
            LinearLayout.LayoutParams tracelessLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(37));
            tracelessBanner = new RelativeLayout(getContext());

            tracelessIcon = new ImageView(getContext());
            tracelessIcon.setId(View.generateViewId());
            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(DimenUtil.dpToPx(16), DimenUtil.dpToPx(16));
            lp1.leftMargin = DimenUtil.dpToPx(12);
            lp1.addRule(RelativeLayout.CENTER_VERTICAL);
            tracelessBanner.addView(tracelessIcon, lp1);

            tracelessTitle = new TextView(getContext());
            tracelessTitle.setSingleLine(true);
            tracelessTitle.setText(IncognitoModeManager.getInstance().getTitle());
            tracelessTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12));
            tracelessTitle.setGravity(Gravity.CENTER_VERTICAL);
            tracelessTitle.setTypeface(Typeface.DEFAULT_BOLD);
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            lp2.leftMargin = DimenUtil.dpToPx(6);
            lp2.rightMargin = DimenUtil.dpToPx(12);
            lp2.addRule(RelativeLayout.CENTER_VERTICAL);
            lp2.addRule(RelativeLayout.RIGHT_OF, tracelessIcon.getId());
            tracelessBanner.addView(tracelessTitle, lp2);

            tracelessAction = new TextView(getContext());
            tracelessAction.setText(ResourceUtil.getString(R.string.text_close_traceless_mode));
            tracelessAction.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12));
            tracelessAction.setGravity(Gravity.CENTER_VERTICAL);
            tracelessAction.setTypeface(Typeface.DEFAULT_BOLD);
            RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            lp3.rightMargin = DimenUtil.dpToPx(12);
            lp3.addRule(RelativeLayout.CENTER_VERTICAL);
            lp3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            tracelessBanner.addView(tracelessAction, lp3);
            // The banner is hidden and incognito is turned off only when secure mode is not on.
            // Turning it off broadcasts the change on both dispatchers and shows a toast. The
            // click stat is recorded in every case.
            tracelessAction.setOnClickListener(v -> {
                View view = tracelessBanner;

                if (!SecureModeChecker.getInstance().isSecureModeEnabled(false)) {
                    view.setVisibility(GONE);
                    IncognitoHelper.getInstance().disable();
                    EventDispatcher.getInstance().dispatch(MessageIds.SWITCH_INCOGNITO_MODE, 0, 0, false);
                    EventDispatcher2.getInstance().post(NotificationIds.INCOGNITO_STATE_CHANGED);
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.disable_incognito_tip), Toast.LENGTH_SHORT);
                }

                StatAgent.onClick(HistoryStats.incognitoTipExitClick);

            });

            tracelessLp.leftMargin = DimenUtil.dpToPx(20);
            tracelessLp.rightMargin = DimenUtil.dpToPx(20);
            tracelessLp.topMargin = DimenUtil.dpToPx(12);
            tracelessLp.bottomMargin = DimenUtil.dpToPx(5);

            // Starts hidden; updateIncognitoBanner, onPageSelected and refreshIncognitoBanner
            // decide later whether to show it.
            tracelessBanner.setVisibility(GONE);
            mLinearLayout.addView(tracelessBanner, tracelessLp);

            updateTracelessBannerTheme();
        } else {
            LinearLayout.LayoutParams loginBannerLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ResourceUtil.getDimension(R.dimen.bookmark_login_banner_height));
            loginBanner = new BookmarkLoginBanner(getContext());
            loginBannerLp.leftMargin = DimenUtil.dpToPx(20);
            loginBannerLp.rightMargin = DimenUtil.dpToPx(20);
            loginBannerLp.topMargin = DimenUtil.dpToPx(12);
            loginBannerLp.bottomMargin = DimenUtil.dpToPx(5);
            loginBanner.setBannerClickListener(this);
            // Starts hidden; the BannerLoginTask posted from updateIncognitoBanner receives this
            // view.
            loginBanner.setVisibility(GONE);
            mLinearLayout.addView(loginBanner, loginBannerLp);
        }

        // Zero height with weight 1 makes the pager take all vertical space left between the
        // banner and the toolbar.
        LinearLayout.LayoutParams viewPagerLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        viewPagerLp.weight = 1;

        viewPager = new ProViewPager(context);
        mLinearLayout.addView(viewPager, viewPagerLp);

        // Keeps every page alive off screen; with 4 tabs the limit is 3, so no page is torn down
        // when the user moves between tabs.
        viewPager.setOffscreenPageLimit(tabItems.size() - 1);  // 保留屏幕外的页面，保证了UI处于最新等待下次显示
        viewPager.setPageChangeListener(this);

        pagerAdapter = new HistoryPagerAdapter(tabItems);
        viewPager.setAdapter(pagerAdapter);
        // Runs after setAdapter so the tab strip can read the pages from the adapter.
        tabLayout.setupWithViewPager(viewPager);
        pagerAdapter.notifyPages();
        int height = DimenUtil.dpToPx(60);
        LinearLayout.LayoutParams toolBarLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        toolBar = new HistoryToolBar(getContext());
        mLinearLayout.addView(toolBar, toolBarLp);
        toolBar.setOnClick(this);

        // Opens the first page, which is the search tab.
        viewPager.setCurrentItem(0);

        // Sets the toolbar labels and enabled state for page 0 directly in the constructor.
        updateToolBarForTab(0);
        if (!HistorySyncManager.getInstance().isSyncEnabled()) {
            // INVISIBLE rather than GONE keeps the sync area's space in the toolbar layout.
            toolBar.getSyncLayout().setVisibility(INVISIBLE);
        }

        setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        divider.setBackgroundColor(ResourceUtil.getColor("line_grey4"));

        setWindowNickName("HistoryWindow");
    }

    /**
     * Applies theme colours and drawables to the incognito banner's parts. It dereferences
     * tracelessTitle, tracelessIcon and tracelessAction, so call it only when tracelessBanner was
     * created.
     */
    private void updateTracelessBannerTheme() {
        tracelessTitle.setTextColor(ResourceUtil.getColor("text_black"));
        int radius = DimenUtil.dpToPx(8);
        tracelessBanner.setBackground(ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, ResourceUtil.getColor("onpage_bg_grey2")));
        tracelessIcon.setImageDrawable(ResourceUtil.getDrawable("history_traceless_icon.png"));
        tracelessAction.setTextColor(ResourceUtil.getColor("quark_blue"));
    }

    /**
     * 根据当前tab设置工具栏状态
     */
    private void updateToolBarForTab(int tabIndex) {
        // 重置编辑状态，确保切换tab时回到初始状态
        toolBar.setInEditState(false);

        // 重置所有视图的编辑模式
        webHistoryView.setCanEnterEditMode(true);
        // Every page is reset, not only the one being shown, so leaving a page in edit mode never
        // carries that state onto another page.
        HistoryListView mHistoryListView = webHistoryView.mHistoryListView;
        if (mHistoryListView != null) {
            mHistoryListView.quitEditMode();
        }
        webHistoryView.unSelectAll();
        videoHistoryView.setCanEnterEditMode(true);
        videoHistoryView.quitEditModel();
        if (searchView != null) {
            searchView.setCanEnterEditMode(true);
            searchView.quitEditModel();
        }
        if (aiToolView != null) {
            aiToolView.setCanEnterEditMode(true);
            aiToolView.quitEditModel();
        }

        // The type key picks the clear-all label and decides whether the toolbar starts disabled
        // (empty page) or in its normal state.
        String tabType = getTabTypeByIndex(tabIndex);
        String deleteText;
        if ("video".equals(tabType)) {
            deleteText = ResourceUtil.getString(R.string.text_video_clear_visit_record);
            if (videoHistoryView.isEmpty()) {
                toolBar.disableAllTabs();
            } else {
                toolBar.resetTabState();
            }
        } else if ("tts".equals(tabType)) {
            deleteText = ResourceUtil.getString(R.string.text_tts_clear_visit_record);
            throw null;
        } else if ("push".equals(tabType)) {
            deleteText = ResourceUtil.getString(R.string.text_push_clear_visit_record);
            toolBar.resetTabState();
        } else if ("doc".equals(tabType)) {
            deleteText = ResourceUtil.getString(R.string.text_document_clear_visit_record);
            toolBar.resetTabState();
        } else if ("novel".equals(tabType)) {
            deleteText = ResourceUtil.getString(R.string.text_document_clear_novel_record);
            toolBar.resetTabState();
        } else if ("search".equals(tabType)) {
            deleteText = ResourceUtil.getString(R.string.text_history_clear_search_record);
            // If searchView were null, the else branch runs and the toolbar is reset rather than
            // disabled.
            if (searchView != null && searchView.isEmpty()) {
                toolBar.disableAllTabs();
            } else {
                toolBar.resetTabState();
            }
        } else if ("ai_tool".equals(tabType)) {
            deleteText = ResourceUtil.getString(R.string.text_history_clear_ai_tool_record);
            if (aiToolView != null && aiToolView.isEmpty()) {
                toolBar.disableAllTabs();
            } else {
                toolBar.resetTabState();
            }
        } else {
            // Any key not matched above, including the "web" fallback from getTabTypeByIndex, uses
            // the link history label and emptiness check.
            deleteText = ResourceUtil.getString(R.string.text_history_clear_visit_record);
            if (webHistoryView.isEmpty()) {
                toolBar.disableAllTabs();
            } else {
                toolBar.resetTabState();
            }
        }

        // Outside edit mode, button THREE reads edit, ONE holds the clear label chosen above, and
        // TWO (delete selected) is hidden.
        toolBar.getTab(HistoryToolBar.ClickType.THREE).setText(ResourceUtil.getString(R.string.bookmark_edit));
        toolBar.getTab(HistoryToolBar.ClickType.ONE).setText(deleteText);
        toolBar.getTab(HistoryToolBar.ClickType.TWO).setVisibility(GONE);
        // Hands the sync bar update to HistorySyncHelper with isSelectAll false.
        updateToolBarState(false);
    }

    /**
     * A message of 1 or 2 means a matching navigation entry already exists, so only a toast is
     * shown. message must be non-null, because comparing it with an int unboxes it.
     */
    public static void addToNavi(String url, String title, ValueCallback valueCallback, Integer message) {
        boolean need = message == 1 || message == 2;
        if (need) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.exist_same_navi), Toast.LENGTH_SHORT);
        } else {
            // Builds a positional payload for ADD_TO_NAVI: url, title, an empty third slot, the
            // callback, then a fixed code.
            Object[] arr = new Object[5];
            arr[0] = url;
            arr[1] = title;
            arr[2] = null;
            arr[3] = valueCallback;
            arr[4] = 6;
            EventDispatcher.getInstance().dispatch(MessageIds.ADD_TO_NAVI, 0, 0, arr);
        }
    }

    /**
     * A null result is reported as zero matches, so the no-result stat still fires for the
     * keyword.
     */
    public static void showVideoHistorySearchResult(HistoryWindow historyWindow, String keyword, VideoHistoryManager.DateGroupedHistory dateGroupedHistory) {
        historyWindow.videoHistoryView.showVideoHistoryList(dateGroupedHistory, keyword);
        int searchCount = dateGroupedHistory == null ? 0 : dateGroupedHistory.getCount();
        HistoryStats.reportSearchNoResult("search", searchCount, keyword);
    }

    public static void showVideoHistoryList(HistoryWindow historyWindow, VideoHistoryManager.DateGroupedHistory dateGroupedHistory) {
        historyWindow.videoHistoryView.showVideoHistoryList(dateGroupedHistory, null);
    }

    /**
     * The lookup and the toasts run through ThreadManager.post. addSuccess is unboxed, so it must
     * not be null.
     */
    public static void addToNaviAsync(String pageTitle, Boolean addSuccess) {
        ThreadManager.post(
                () -> {
                    // 查找匹配的卡片数据
                    AddNaviAndWidgetCmsData.AddData matchedWidget =
                            AddNaviAndWidgetManager.getInstance()
                                    .findAddDataByUrl(pageTitle);
                    // The widget offer is shown only when a card matches, has a widget id, and
                    // that widget is not already on the desktop.
                    if (matchedWidget != null
                            && !TextUtils.isEmpty(matchedWidget.widgetId)
                            && !DesktopWidgetManager
                            .getInstance()
                            .isWidgetAdded(matchedWidget.widgetId)) {
                        // On success the card's own title heads the clickable toast; on failure
                        // the navigation-full message replaces it. Both keep the button that adds
                        // the widget.
                        if (addSuccess) {
                            ToastManager.getInstance()
                                    .showClickableToast(
                                            ResourceUtil.getDrawable(
                                                    WidgetAddHelper.getWidgetIconRes(
                                                            matchedWidget.widgetId)),
                                            matchedWidget.title,
                                            matchedWidget.subtitle,
                                            matchedWidget.clickText,
                                            Toast.LENGTH_LONG,
                                            v -> {
                                                WidgetAddHelper.addWidgetByType(
                                                        matchedWidget.widgetId,
                                                        "add_navigation");
                                            }, DimenUtil.dpToPx(36),
                                            DimenUtil.dpToPx(36));
                        } else {
                            ToastManager.getInstance()
                                    .showClickableToast(
                                            ResourceUtil.getDrawable(
                                                    WidgetAddHelper.getWidgetIconRes(
                                                            matchedWidget.widgetId)),
                                            ResourceUtil.getString(
                                                    R.string.discover_bookmark_nav_full_tips),
                                            matchedWidget.subtitle,
                                            matchedWidget.clickText,
                                            Toast.LENGTH_LONG,
                                            v -> {
                                                WidgetAddHelper.addWidgetByType(
                                                        matchedWidget.widgetId,
                                                        "add_navigation");
                                            }, DimenUtil.dpToPx(36),
                                            DimenUtil.dpToPx(36));
                        }
                    } else {
                        // With no widget to offer, only a short plain toast reports success or
                        // that navigation is full.
                        if (addSuccess) {
                            ToastManager.getInstance()
                                    .showToast(
                                            ResourceUtil.getString(
                                                    R.string.discover_bookmark_nav_add_success),
                                            Toast.LENGTH_SHORT);
                        } else {
                            ToastManager.getInstance()
                                    .showToast(
                                            ResourceUtil.getString(
                                                    R.string.discover_bookmark_nav_full_tips),
                                            Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    /**
     * The banner may show only when it was built, incognito is still enabled, and the incognito
     * mode manager also reports it on; any one failing returns false.
     */
    private boolean isEnableIncognitoBanner() {
        if (tracelessBanner == null) {
            return false;
        }

        if (!IncognitoHelper.getInstance().isEnabled()) {
            return false;
        }

        if (!IncognitoModeManager.getInstance().isIncognitoEnabled()) {
            return false;
        }

        return true;
    }

    /**
     * 处理工具栏点击事件
     */
    private void handleToolBarClick(HistoryToolBar.ClickType clickType) {
        // 直接使用当前选中的tab来确定操作类型
        String tabType = getTabTypeByIndex(currentTabIndex);
        // For the four editable pages, button THREE toggles edit mode. A true can-enter flag means
        // the page is not editing yet, so the flag is flipped to false and the toolbar enters edit
        // mode, and the reverse on the next press. Every page case then refreshes the delete
        // button.
        switch (tabType) {
            case "ai_tool":
                if (clickType == HistoryToolBar.ClickType.THREE) {
                    if (aiToolView.isCanEnterEditMode()) {
                        aiToolView.setCanEnterEditMode(false);
                        enterEditMode();
                    } else {
                        aiToolView.setCanEnterEditMode(true);
                        exitEditMode();
                    }
                }
                updateSelectAllState();
                break;
            case "search":
                if (clickType == HistoryToolBar.ClickType.THREE) {
                    if (searchView.isCanEnterEditMode()) {
                        searchView.setCanEnterEditMode(false);
                        enterEditMode();
                    } else {
                        searchView.setCanEnterEditMode(true);
                        exitEditMode();
                    }
                }
                updateSelectAllState();
                break;
            case "tts":
                if (clickType == HistoryToolBar.ClickType.THREE) {
                    throw null;
                }
                updateSelectAllState();
                break;
            case "web":
                if (clickType == HistoryToolBar.ClickType.THREE) {
                    if (webHistoryView.isCanEnterEditMode()) {
                        webHistoryView.setCanEnterEditMode(false);
                        enterEditMode();
                    } else {
                        webHistoryView.setCanEnterEditMode(true);
                        exitEditMode();
                    }
                }
                updateSelectAllState();
                break;
            // The novel page has no edit mode here and only refreshes the delete button state.
            case "novel":
                updateSelectAllState();
                break;
            case "video":
                if (clickType == HistoryToolBar.ClickType.THREE) {
                    if (videoHistoryView.isCanEnterEditMode()) {
                        videoHistoryView.setCanEnterEditMode(false);
                        enterEditMode();
                    } else {
                        videoHistoryView.setCanEnterEditMode(true);
                        exitEditMode();
                    }
                }
                updateSelectAllState();
                break;
            default:
                break;
        }
    }

    /**
     * Asks, synchronously, for the novel tab to open, passing the tab title in a bundle, then
     * records the click.
     */
    private static void onNovelBannerClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("tab", ResourceUtil.getString(R.string.novel));
        EventDispatcher.getInstance().dispatchSync(MessageIds.OPEN_NOVEL_TAB, 0, 0, bundle);
        StatAgent.onClick(HistoryStats.NOVEL_BANNER_CLICK);
    }

    private void ttsHistoryItemClick(TTSHistoryModelManager.TTSHistoryHistoriesClassifyByDate ttsHistoryClassifyByDate) {
        throw null;
    }

    private void documentHistoryItemClick(DocSettingsManager.Listener listener) {
    }

    private void pushHistoryItemClick(PushHistoryManager.Listener listener) {
        throw null;
    }

    private void ttsHistorySearchClick(String keyword, TTSHistoryModelManager.TTSHistoryHistoriesClassifyByDate ttsHistoryClassifyByDate) {
        throw null;
    }

    private void documentHistorySearchClick(String keyword, DocSettingsManager.Listener listener) {
    }

    private void pushHistorySearchClick(String keyword, PushHistoryManager.Listener listener) {
        throw null;
    }

    /**
     * In edit mode, THREE becomes done, ONE becomes select all, TWO (delete selected) appears, and
     * the sync area is removed from the layout.
     */
    private void enterEditMode() {
        toolBar.setInEditState(true);
        toolBar.getTab(HistoryToolBar.ClickType.THREE).setText(ResourceUtil.getString(R.string.bookmark_complete));
        toolBar.getTab(HistoryToolBar.ClickType.ONE).setText(ResourceUtil.getString(R.string.bookmark_all_select));
        toolBar.getTab(HistoryToolBar.ClickType.TWO).setVisibility(VISIBLE);
        toolBar.getSyncLayout().setVisibility(GONE);
    }

    /**
     * Restores the labels used outside edit mode; this mapping must stay the same as the one in
     * updateToolBarForTab, or the label would change after one round of edit mode.
     */
    private void exitEditMode() {
        String tabType = getTabTypeByIndex(currentTabIndex);
        toolBar.setInEditState(false);
        toolBar.getTab(HistoryToolBar.ClickType.THREE).setText(ResourceUtil.getString(R.string.bookmark_edit));
        String deleteText;
        if ("video".equals(tabType)) {
            deleteText = ResourceUtil.getString(R.string.text_video_clear_visit_record);
        } else if ("tts".equals(tabType)) {
            deleteText = ResourceUtil.getString(R.string.text_tts_clear_visit_record);
        } else if ("push".equals(tabType)) {
            deleteText = ResourceUtil.getString(R.string.text_push_clear_visit_record);
        } else if ("doc".equals(tabType)) {
            deleteText = ResourceUtil.getString(R.string.text_document_clear_visit_record);
        } else if ("novel".equals(tabType)) {
            deleteText = ResourceUtil.getString(R.string.text_document_clear_novel_record);
        } else if ("search".equals(tabType)) {
            deleteText = ResourceUtil.getString(R.string.text_history_clear_search_record);
        } else if ("ai_tool".equals(tabType)) {
            deleteText = ResourceUtil.getString(R.string.text_history_clear_ai_tool_record);
        } else {
            deleteText = ResourceUtil.getString(R.string.text_history_clear_visit_record);
        }
        toolBar.getTab(HistoryToolBar.ClickType.ONE).setText(deleteText);
        toolBar.getTab(HistoryToolBar.ClickType.TWO).setVisibility(GONE);
        // The sync area is set INVISIBLE here only when sync is off; when sync is on, this method
        // does not touch it and the call below updates the sync bar.
        if (!HistorySyncManager.getInstance().isSyncEnabled()) {
            toolBar.getSyncLayout().setVisibility(INVISIBLE);
        }
        updateToolBarState(false);
    }

    /**
     * 刷新 tab 内容
     */
    private void refreshTabContent(String tabType) {
        // Only the page matching the key reloads. The AI page is shown with true here, while
        // refreshAiToolAndSearch passes false. An unknown key does nothing.
        if (videoHistoryView != null && "video".equals(tabType)) {
            videoHistoryView.loadHistoryData();
        } else if (searchView != null && "search".equals(tabType)) {
            searchView.loadHistoryData();
        } else if (aiToolView != null && "ai_tool".equals(tabType)) {
            aiToolView.onShow(true);
        } else if (webHistoryView != null && "web".equals(tabType)) {
            webHistoryView.reloadHistory();
        }
    }

    /**
     * Routes a toolbar press by the current page. THREE toggles edit mode, TWO asks to delete the
     * selected items, ONE clears all outside edit mode or selects all inside it, and SYNC starts a
     * sync on the web and video pages.
     */
    public void onToolBarClick(View img, HistoryToolBar.ClickType clickType) {
        String tabType = getTabTypeByIndex(currentTabIndex);
        HistorySyncHelper syncHelper = historySyncHelper;
        switch (tabType) {
            case "tts":
                if (clickType == HistoryToolBar.ClickType.THREE) {
                    throw null;
                } else if (clickType == HistoryToolBar.ClickType.TWO) {
                    throw null;
                } else if (clickType == HistoryToolBar.ClickType.ONE) {
                    throw null;
                }
                break;
            case "web":
                HistoryView view = webHistoryView;
                if (clickType == HistoryToolBar.ClickType.THREE) {
                    // The flag is read before handleToolBarClick flips it, so the list enters edit
                    // mode exactly when the toolbar does; reversing the order would put the list
                    // and the toolbar in opposite states.
                    if (view.mCanEnterEditMode) {
                        HistoryListView mHistoryListView = view.mHistoryListView;
                        if (mHistoryListView != null) {
                            mHistoryListView.enterEditMode();
                        }
                    } else {
                        HistoryListView mHistoryListView = view.mHistoryListView;
                        if (mHistoryListView != null) {
                            mHistoryListView.quitEditMode();
                        }
                        view.unSelectAll();
                    }
                    handleToolBarClick(clickType);
                    // handleToolBarClick has already switched the toolbar, so the edit stat is
                    // sent only when this press entered edit mode, not when it left it.
                    if (toolBar != null && toolBar.isInEditState()) {
                        HistoryStats.reportEditHistoryClick("link");
                    }
                } else if (clickType == HistoryToolBar.ClickType.TWO) {
                    view.showDeleteDialog(true);
                    HistoryStats.reportDeleteClick("link");
                } else if (clickType == HistoryToolBar.ClickType.ONE) {
                    // A true can-enter flag means the page is not editing and ONE is the clear-all
                    // button: everything is selected and the dialog opens with false. In edit mode
                    // ONE is select all, so the items are selected and the select-all state is
                    // refreshed.
                    if (webHistoryView.isCanEnterEditMode()) {
                        webHistoryView.handleSelectAll();
                        view.showDeleteDialog(false);
                        HistoryStats.reportClearHistory("link");
                    } else {
                        webHistoryView.handleSelectAll();
                        handleToolBarClick(clickType);
                    }
                } else if (clickType == HistoryToolBar.ClickType.SYNC) {
                    // The sync request uses the current tab index, and any open sync menu is
                    // removed as a layer.
                    syncHelper.startSync(currentTabIndex);
                    View syncMenu = historySyncMenu;
                    if (syncMenu != null) {
                        removeLayer(syncMenu);
                    }
                }
                break;
            case "video":
                VideoHistoryView videoHistoryView = this.videoHistoryView;
                if (clickType == HistoryToolBar.ClickType.THREE) {
                    videoHistoryView.handleEditMode();
                    handleToolBarClick(clickType);
                    if (toolBar != null && toolBar.isInEditState()) {
                        HistoryStats.reportEditHistoryClick("video");
                    }
                } else if (clickType == HistoryToolBar.ClickType.TWO) {
                    videoHistoryView.showDeleteDialog(true);
                    HistoryStats.reportDeleteClick("video");
                } else if (clickType == HistoryToolBar.ClickType.ONE) {
                    if (videoHistoryView.isCanEnterEditMode()) {
                        videoHistoryView.handleSelectAll();
                        videoHistoryView.showDeleteDialog(false);
                        HistoryStats.reportClearHistory("video");
                    } else {
                        videoHistoryView.handleSelectAll();
                        handleToolBarClick(clickType);
                    }
                } else if (clickType == HistoryToolBar.ClickType.SYNC) {
                    syncHelper.startSync(currentTabIndex);
                    View syncMenu = historySyncMenu;
                    if (syncMenu != null) {
                        removeLayer(syncMenu);
                    }
                }
                break;
            case "search":
                SearchView searchView = this.searchView;
                // No sync case exists for the search and AI pages; SYNC presses there fall through
                // with no action.
                if (searchView == null) {
                    break;
                }
                if (clickType == HistoryToolBar.ClickType.THREE) {
                    searchView.handleEditMode();
                    handleToolBarClick(clickType);
                    if (toolBar != null && toolBar.isInEditState()) {
                        HistoryStats.reportEditHistoryClick("search");
                    }
                } else if (clickType == HistoryToolBar.ClickType.TWO) {
                    searchView.showDeleteDialog(true);
                    HistoryStats.reportDeleteClick("search");
                } else if (clickType == HistoryToolBar.ClickType.ONE) {
                    if (searchView.isCanEnterEditMode()) {
                        this.searchView.handleSelectAll();
                        this.searchView.showDeleteDialog(false);
                        HistoryStats.reportClearHistory("search");
                    } else {
                        this.searchView.handleSelectAll();
                        handleToolBarClick(clickType);
                    }
                }
                break;
            case "ai_tool":
                AiToolView aiToolView = this.aiToolView;
                if (aiToolView == null) {
                    break;
                }
                if (clickType == HistoryToolBar.ClickType.THREE) {
                    aiToolView.handleEditMode();
                    handleToolBarClick(clickType);
                    if (toolBar != null && toolBar.isInEditState()) {
                        HistoryStats.reportEditHistoryClick("ai");
                    }
                } else if (clickType == HistoryToolBar.ClickType.TWO) {
                    aiToolView.showDeleteDialog(true);
                    HistoryStats.reportDeleteClick("ai");
                } else if (clickType == HistoryToolBar.ClickType.ONE) { // 全选
                    if (aiToolView.isCanEnterEditMode()) {
                        this.aiToolView.handleSelectAll();
                        this.aiToolView.showDeleteDialog(false);
                        HistoryStats.reportClearHistory("ai");
                    } else {
                        this.aiToolView.handleSelectAll();
                        handleToolBarClick(clickType);
                    }
                }
                break;
            default:
                break;

        }

        // Any THREE press also dismisses an open sync menu, whichever page is shown.
        if (clickType == HistoryToolBar.ClickType.THREE) {
            View syncMenu = historySyncMenu;
            if (syncMenu != null) {
                removeLayer(syncMenu);
            }
        }
    }

    /**
     * Forwards the login change to the AI page only when that tab exists.
     */
    public void setAiToolLoginStatus(boolean isLogin) {
        if (aiToolView != null) {
            aiToolView.onLoginStatusChange(isLogin);
        }
    }

    @Override
    public void onBannerClose(View view) {
        if (loginBanner != null) {
            loginBanner.setVisibility(GONE);
        }
        HistoryLoginBannerConfig.getInstance();
        com.ucweb.common.util.thread.ThreadManager.post(0, new SaveDateTask());
        HistoryStats.onLoginBannerClose();
    }

    /**
     * Takes only the current page out of edit mode and clears its selection, then restores the
     * toolbar labels through exitEditMode.
     */
    public void resetEditState() {
        String tabType = getTabTypeByIndex(currentTabIndex);
        toolBar.setInEditState(false);
        if ("web".equals(tabType)) {
            webHistoryView.setCanEnterEditMode(true);
            HistoryListView mHistoryListView = webHistoryView.mHistoryListView;
            if (mHistoryListView != null) {
                mHistoryListView.quitEditMode();
            }
            webHistoryView.unSelectAll();
        } else if ("video".equals(tabType)) {
            videoHistoryView.setCanEnterEditMode(true);
            videoHistoryView.quitEditModel();
        } else if ("search".equals(tabType)) {
            if (searchView != null) {
                searchView.setCanEnterEditMode(true);
                searchView.quitEditModel();
            }
        } else if ("ai_tool".equals(tabType)) {
            if (aiToolView != null) {
                aiToolView.setCanEnterEditMode(true);
                aiToolView.quitEditModel();
            }
        } else if (!"doc".equals(tabType) && !"push".equals(tabType) && !"novel".equals(tabType) && "tts".equals(tabType)) {
            throw null;
        }
        exitEditMode();
    }

    /**
     * The delete-selected button TWO is enabled when any page, including pages not on screen, has
     * a selection. Null search or AI views count as having none.
     */
    public void updateSelectAllState() {
        boolean isSearchSelect = searchView != null && searchView.isSelect();
        boolean isAiToolSelect = aiToolView != null && aiToolView.isSelect();

        boolean isEnable = webHistoryView.isSelect() || videoHistoryView.isSelect() || isSearchSelect || isAiToolSelect;

        if (isEnable) {
            toolBar.setTabEnabled(HistoryToolBar.ClickType.TWO, true);
        } else {
            toolBar.setTabEnabled(HistoryToolBar.ClickType.TWO, false);
        }
    }

    /**
     * Reloads the AI list with no keyword, which drops any filter.
     */
    public void resetAiToolFilter() {
        if (aiToolView == null) {
            return;
        }
        aiToolView.refreshWithKeyword(null);
    }

    @Override
    public void onBannerLogin(View v) {
        EventDispatcher.getInstance().dispatchSync(MessageIds.OPEN_LOGIN, 0, 0, null);
        HistoryStats.reportLoginBannerLogin();
    }

    /**
     * Filters the AI list by keyword; nothing happens when the AI tab is off.
     */
    public void filterAiTool(String keyword) {
        AiToolView aiToolView = this.aiToolView;
        if (aiToolView != null) {
            aiToolView.showHistoryList(keyword);
        }
    }

    public void showHistoryEmptyView() {
        if (webHistoryView != null) {
            webHistoryView.showEmptyView();
        }
    }

    /**
     * The incognito banner takes priority. The login banner task is posted only when sync is
     * enabled, and it receives the isShow value. When both checks fail, nothing changes.
     */
    public void updateIncognitoBanner(boolean isShow) {
        if (isEnableIncognitoBanner()) {
            tracelessBanner.setVisibility(VISIBLE);
            StatAgent.onExposure(HistoryStats.TRACELESS_BANNER_SHOW);
        } else if (loginBanner != null) {
            HistoryLoginBannerConfig.getInstance();
            BookmarkLoginBanner view = loginBanner;
            if (HistorySyncManager.getInstance().isSyncEnabled()) {
                com.ucweb.common.util.thread.ThreadManager.post(0, new BannerLoginTask(isShow, view));
            }
        }
    }

    public void showLinkHistoryFilter(HistoryModelManager.GroupedHistory data, String keyword) {
        if (webHistoryView != null) {
            webHistoryView.showHistoryList(data, keyword);
            // The stat counts the manager's current search result items, not the data argument.
            HistoryStats.reportSearchNoResult("link", HistoryModelManager.getInstance().getSearchResult().getItems().size(), keyword);
        }

    }

    /**
     * An unknown or null tab name falls back to position 0. The keyword reaches the search page
     * only for "search" or an empty name. For example, ("video", "x") opens video and ignores "x",
     * and (null, "x") opens position 0 and applies "x".
     */
    public void selectTab(String tabName, String keyword) {
        Integer defaultObj = 0;
        Integer tabIndex = tabIndexByType.get(tabName);
        if (tabIndex == null) {
            tabIndex = defaultObj;
        }
        setCurrentItem(tabIndex);
        if (!"search".equals(tabName) && !TextUtils.isEmpty(tabName)) return;
        if (!TextUtils.isEmpty(keyword)) {
            searchView.selectToolById(keyword);
        }
    }

    /**
     * Clears the search page's keyword.
     */
    public void clearSearchInput() {
        if (searchView == null) {
            return;
        }
        searchView.setKeyword(null);
    }

    public void setSearchText(String text) {
        if (searchView != null) {
            searchView.filterByKeyword(text);
        }
    }

    /**
     * Clears the selection on the video and web pages only; search and AI selections are kept.
     */
    public void unSelectAllItems() {
        videoHistoryView.unSelectAll();
        webHistoryView.unSelectAll();
    }

    /**
     * HistorySyncHelper decides the sync bar's look from the current tab and whether everything is
     * selected.
     */
    public void updateToolBarState(boolean isSelectAll) {
        HistoryToolBar toolBar = this.toolBar;
        int currentTabIndex = this.currentTabIndex;
        HistorySyncHelper syncHelper = historySyncHelper;
        syncHelper.updateSyncBar(toolBar, currentTabIndex, isSelectAll);
    }

    @Override
    public void onAddNavClick() {
        String url = "http://www.navhome.example?qk_biz=bookmark_history&qk_module=history";
        String title = ResourceUtil.getString(R.string.history);
        HistoryWindowBoolCallback addNavCallback = new HistoryWindowBoolCallback(url);
        HistoryWindowIntCallback request2 = new HistoryWindowIntCallback(title, url, addNavCallback);
        // The MSG_CHECK_WIDGET_EXIST_TYPE payload is positional: url, title, false, request.
        Object[] args = new Object[4];
        args[0] = url;
        args[1] = title;
        args[2] = false;
        args[3] = request2;
        EventDispatcher.getInstance().dispatch(MessageIds.MSG_CHECK_WIDGET_EXIST_TYPE, 0, 0, args);
        // The stat map tags this click as a bookmark event from the add-navigation button.
        HashMap<String, String> ut = new HashMap<>();
        ut.put("ev_ct", "bookmark");
        ut.put("ev_ac", "add_nav_button");
        StatAgent.q(BookmarkStats.addNavButton, ut);
    }

    /**
     * Returns the link history page view.
     */
    public HistoryView getHistoryView() {
        return webHistoryView;
    }

    @Override
    public String getPageName() {
        return "Page_quark_history";
    }

    @Override
    public String getSpm() {
        return SpmUtils.withPrefix("8995230");
    }

    public BkSearchBarContract.View getSearchBar() {
        return searchBar;
    }

    /** Reloads the content of the tab on show (the layout refresh BookmarkHistoryLayout callers ask for). */
    @Override
    public void refreshLayout() {
        // Reloads only the current page's content.
        refreshTabContent(getTabTypeByIndex(currentTabIndex));
    }

    @Override
    public int getTopMargin() {
        return DimenUtil.dpToPx(0);
    }

    /**
     * Shows or removes the title bar view; GONE also gives its space to the content below.
     */
    @Override
    public void isShowTitleBar(boolean isShow) {
        mTitleBar.getTitleBarView().setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * An unknown tab name maps to 0, so its toolbar effect applies only while position 0 is shown.
     * The toolbar is disabled only when the reporting page is the one on screen.
     */
    public void onTabContentEmpty(String tab) {
        int tabIndex = tabIndexByType.get(tab) != null ? tabIndexByType.get(tab) : 0;
        if (currentTabIndex == tabIndex) {
            if (toolBar != null) {
                toolBar.disableAllTabs();
            }
        }
    }

    public void hideLoginBanner() {
        if (loginBanner != null) {
            loginBanner.setVisibility(View.GONE);
        }
    }

    /**
     * Mirror of onTabContentEmpty: the toolbar is re-enabled only when the page that now has
     * content is the one on screen.
     */
    public void onTabContentNotEmpty(String tab) {
        int tabIndex = tabIndexByType.get(tab) != null ? tabIndexByType.get(tab) : 0;
        if (currentTabIndex == tabIndex) {
            if (toolBar != null) {
                toolBar.resetTabState();
            }
        }
    }

    @Override
    public void onClickLeft(TitleBar titleBar, View v, TitleBar.LeftItem item) {
        EventDispatcher.getInstance().dispatchEmpty(MessageIds.HISTORY_TITLE_LEFT_CLICK);
    }

    @Override
    public void onClickRight(TitleBar titleBar, View v, TitleBar.RightItem item) {
        EventDispatcher ed = EventDispatcher.getInstance();
        ed.dispatchEmpty(MessageIds.HISTORY_TITLE_RIGHT_CLICK);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        VideoHistoryManager.getInstance().clearItems();
        PushHistoryManager.getInstance().release();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // The swipe stat is sent only when the scroll state becomes 0, using the page already
        // recorded by onPageSelected.
        if (state == 0) {
            String tabType = getTabTypeByIndex(currentTabIndex);
            HistoryStats.reportSwipeSwitchPage(tabType);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Set first, because the toolbar code called next, and later clicks, read currentTabIndex.
        currentTabIndex = position;

        updateToolBarForTab(currentTabIndex);

        // While the login banner is visible, the incognito banner is left as it is. Otherwise the
        // novel page hides it, and other pages show it if allowed; this branch never hides it for
        // other pages.
        if (loginBanner != null && loginBanner.getVisibility() != GONE) {
            // do nothing
        } else {
            if ("novel".equals(getTabTypeByIndex(currentTabIndex))) {
                if (tracelessBanner != null) {
                    tracelessBanner.setVisibility(GONE);
                }
            } else if (isEnableIncognitoBanner()) {
                tracelessBanner.setVisibility(VISIBLE);
            }
        }

        String tabType = getTabTypeByIndex(currentTabIndex);
        // Tells the AI page which page is active before the content refresh below.
        if (aiToolView != null) {
            aiToolView.setCurrentTabType(tabType);
        }
        refreshTabContent(tabType);

        HistoryStats.reportTabVisit(tabType);

        // The sync menu is only allowed on the pages that offer sync. Any other page removes it.
        if (!"web".equals(tabType) && !"video".equals(tabType) && historySyncMenu != null) {
            removeLayer(historySyncMenu);
        }

        if ("search".equals(tabType)) {
            if (searchView != null) {
                searchView.reportToolShow();
            }
        }

        if ("ai_tool".equals(tabType)) {
            if (aiToolView != null) {
                aiToolView.onPageShow();
            }
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        if (webHistoryView != null) {
            webHistoryView.onThemeChange();
        }
        if (mTitleBar != null) {
            mTitleBar.onThemeChanged();
        }
        if (videoHistoryView != null) {
            videoHistoryView.onThemeChange();
        }
        if (searchView != null) {
            searchView.onThemeChange();
        }
        if (aiToolView != null) {
            aiToolView.onThemeChange();
        }

        setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        divider.setBackgroundColor(ResourceUtil.getColor("line_grey4"));
        tabLayout.setTabColors(ResourceUtil.getColor("text_grey2"), ResourceUtil.getColor("default_maintext_gray"));
        tabLayout.setSelectedTabIndicatorColor(ResourceUtil.getColor("icon_black"));

        if (searchBar != null) {
            searchBar.onThemeChanged();
        }
        if (toolBar != null) {
            toolBar.onThemeChanged();
        }
        if (loginBanner != null) {
            loginBanner.onThemeChanged();
        }
        if (tracelessBanner != null) {
            updateTracelessBannerTheme();
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // When the window becomes visible, the web and video lists are refreshed and the page
        // stats are updated with an empty property map.
        if (visibility == VISIBLE) {
            if (webHistoryView != null) {
                webHistoryView.notifyDataSetChanged();
            }
            if (videoHistoryView != null) {
                videoHistoryView.refreshAdapter();
            }
            StatAgent.updatePageProperties(this, new HashMap<>());
        }
    }

    /**
     * Scans the map for the entry whose value equals index. An index with no entry returns "web";
     * for example, index 3 with the AI tab off (tabs 0 to 2) yields "web", so callers treat it as
     * the link page.
     */
    public String getTabTypeByIndex(int index) {
        for (Map.Entry<String, Integer> entry : tabIndexByType.entrySet()) {
            Integer value = entry.getValue();
            if (value != null && value == index) {
                return entry.getKey();
            }
        }
        return "web";
    }

    /**
     * Unlike updateIncognitoBanner, this can hide the banner as well as show it.
     */
    public void refreshIncognitoBanner() {
        if (tracelessBanner != null) {
            tracelessBanner.setVisibility(isEnableIncognitoBanner() ? VISIBLE : GONE);
        }
    }

    /**
     * Out-of-range positions and a missing pager are ignored. On a valid move, the page content is
     * refreshed and a tab-visit stat is sent; search and AI pages have no case in this switch.
     */
    public void setCurrentItem(int tab) {
        if (viewPager != null && tab >= 0 && tab < tabItems.size()) {
            viewPager.setCurrentItem(tab);
            String tabType = getTabTypeByIndex(tab);
            refreshTabContent(tabType);
            switch (tabType) {
                case "doc":
                    HistoryStats.reportDocTabVisit();
                    break;
                case "novel":
                    HistoryStats.reportCurrentPage();
                    break;
                case "push":
                    HistoryStats.reportPushTabVisit();
                    break;
                case "tts":
                    HistoryStats.reportTtsTabVisit();
                    break;
                case "web":
                    HistoryStats.reportLinkTabShow();
                    break;
                case "video":
                    HistoryStats.reportVideoTabVisit();
                    break;
            }
        }
    }

    /**
     * The menu stored here is removed as a layer by sync presses, edit toggles and page changes.
     */
    public void setHistorySyncMenu(View view) {
        historySyncMenu = view;
    }

    /**
     * The same entry value goes to both the search and AI pages when they exist.
     */
    public void setSearchViewEntry(String entry) {
        SearchView searchView = this.searchView;
        if (searchView != null) {
            searchView.setEntry(entry);
        }
        AiToolView aiToolView = this.aiToolView;
        if (aiToolView != null) {
            aiToolView.setEntry(entry);
        }
    }

    /**
     * False when there is no search bar or its text is empty.
     */
    public boolean hasSearchText() {
        boolean hasText = false;
        if (searchBar != null) {
            hasText = !TextUtils.isEmpty(searchBar.getEditText().getText());
        }
        return hasText;
    }

    /**
     * The search page always reloads. The AI page reloads with false only while its switch, which
     * defaults to true, allows preloading.
     */
    public void refreshAiToolAndSearch() {
        SearchView searchView = this.searchView;
        if (searchView != null) {
            searchView.loadHistoryData();
        }

        if (aiToolView != null && PelreTo.getBoolean("cms_ai_tool_history_per_load", true)) {
            aiToolView.onShow(false);
        }
    }

    /**
     * Tells the search page's list that its data changed; nothing happens when searchView is null.
     */
    public void notifySearchDataChanged() {
        if (searchView != null) {
            searchView.notifyDataSetChanged();
        }
    }

}
