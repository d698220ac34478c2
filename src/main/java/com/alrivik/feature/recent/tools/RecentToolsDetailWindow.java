/*
 * A window listing recent tools in a five-column grid, with a recommended-tool view that opens
 * through the presenter. The constructor builds the UI, links the adapter back to this window and
 * queues a refresh through RecentToolsPresenter; updateTools hands a new list to the adapter. Taps
 * go to the presenter's onToolClick and long presses to its showToolMenu. The back key, the
 * title-bar back button and exit events all end in the WindowManager2 passed to the constructor.
 */
package com.alrivik.feature.recent.tools;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.recent.view.RecommendToolsView;
import com.alrivik.ui.DefaultWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TitleBar;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

import ui.decoration.GridSpacingDecoration;
import events.RecentToolsPresenter;
import events.RecentToolsContract;
import events.RecentToolsView;
import raldetec.RaldeTecRecord;
import app.stat4.PageIdentity;
import app.stat4.SpmUtils;
import app.recent.stats.RecentStats;
import app.sysinfo.DimenUtil;

public class RecentToolsDetailWindow extends DefaultWindow implements WindowCallbacks, RecentToolsView, RecentToolsAdapter.ToolItemListener, PageIdentity {

    private View contentView;

    private RecyclerView recyclerView;
    private RecentToolsContract presenter;
    private WindowManager2 windowManager;
    /**
     * Cleared only once; after that, every state-17 change queues a refresh.
     */
    private boolean skipNextStateChange = true;
    private RecentToolsAdapter adapter;

    public RecentToolsDetailWindow(Context context, WindowManager2 windowManager) {
        super(context);
        setWindowNickName("RecentToolsDetailWindow");
        this.windowManager = windowManager;
        setWindowCallBacks(this);
        presenter = new RecentToolsPresenter(this);

        mTitleBar.setTitle(ResourceUtil.getString(R.string.title_recent_tools));

        contentView = View.inflate(this.getContext(), R.layout.layout_recent_tools_detail_page, null);
        recyclerView = contentView.findViewById(R.id.listview);
        RecommendToolsView recommendView = contentView.findViewById(R.id.recommend_view);
        recommendView.setOnClickListener(v -> {
           if (presenter != null) {
               ((RecentToolsPresenter) presenter).openRecommendTool();
           }
        });
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this.getContext(), 5);
        recyclerView.setLayoutManager(gridLayoutManager);
        int itemW = (int) ResourceUtil.getDimension(R.dimen.recent_tool_item_width);
        int tabMarginLR = (int) ResourceUtil.getDimension(R.dimen.recent_tool_view_horizontal_margin);
        // The leftover width is split evenly across the 4 gaps between 5 columns. For example, a
        // 1080px screen with 180px items and 30px margins gives (1080 - 900 - 60) / 4 = 30px.
        // Integer division drops any remainder.
        int itemPadding = (ScreenMetrics.INSTANCE.getScreenWidth() - itemW * 5 - tabMarginLR * 2) / 4;
        int itemVecPadding = DimenUtil.dpToPx(20.0f);
        recyclerView.addItemDecoration(new GridSpacingDecoration(5, itemPadding, itemVecPadding));
        adapter = new RecentToolsAdapter(this.getContext());
        adapter.setItemListener(this);
        recyclerView.setAdapter(adapter);

        setContentView(contentView);
        // Called once here so the background and back icon are set before any theme change
        // arrives.
        onThemeChanged();

        RecentToolsPresenter presenterImpl = (RecentToolsPresenter) presenter;
        // Loading is handed to ThreadManager.execute instead of running inline, so the constructor
        // returns first and the grid stays empty until updateTools delivers a list.
        ThreadManager.execute(() -> RecentToolsPresenter.refreshTools(presenterImpl));
        RecentStats.reportGuideShow("tool_list");
    }

    @Override
    public void popBackgroundWindow(AbsWindow absWindow) {

    }


    public AbsWindow getAbsWindow() {
        return this;
    }

    @Override
    public String getPageName() {
        return "Page_home_recently_tool";
    }

    @Override
    public String getSpm() {
        return SpmUtils.withPrefixAndTwoParts("recently_tool", "list", "visit");
    }

    public void onToolClick(RaldeTecRecord item, int position) {
        ((RecentToolsPresenter) presenter).onToolClick(item, position);
    }

    public void onToolLongClick(RaldeTecRecord item, int position) {
        ((RecentToolsPresenter) presenter).showToolMenu(item, position);
    }

    @Override
    public void onWindowStateChange(AbsWindow absWindow, byte state) {
        if (state == 17) {
            // the constructor already loaded the tools, so the first change is skipped
            if (skipNextStateChange) {
                skipNextStateChange = false;
                return;
            }
            // Each later state-17 change queues another refresh the same way the constructor does.
            RecentToolsPresenter pres = (RecentToolsPresenter) this.presenter;
            ThreadManager.execute(() -> RecentToolsPresenter.refreshTools(pres));
        }
    }

    /**
     * Takes two windows off the stack. If the top window is a RecentToolsDetailWindow, the top is
     * popped with false and the window behind it is removed. Otherwise this window and the one
     * behind it are removed. In both cases the window behind is looked up before anything is
     * removed.
     */
    public void restoreWindowStack() {
        if (windowManager != null) {
            AbsWindow lastActivieWindow = windowManager.getCurrentWindow();
            if (lastActivieWindow instanceof RecentToolsDetailWindow) {
                AbsWindow beforeBackButtonWindow = windowManager.getWindowBehind(lastActivieWindow);
                windowManager.popWindow(false);
                windowManager.removeWindow(beforeBackButtonWindow);
            } else {
                AbsWindow beforeBackButtonWindow = windowManager.getWindowBehind(this.getAbsWindow());
                windowManager.removeWindow(this.getAbsWindow());
                windowManager.removeWindow(beforeBackButtonWindow);
            }
        }
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow absWindow, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Action 1 is KeyEvent.ACTION_UP, so the pop happens on release and the key-down event
            // is not consumed.
            if (event.getAction() == 1) {
                windowManager.popWindow(true);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onWindowExitEvent(boolean byUser) {
        windowManager.popWindow(byUser);
    }

    @Override
    public View onGetViewBehind(View view) {
        // Returns the window behind whichever window is current, which is not always the one
        // behind this window.
        return windowManager.getWindowBehind(windowManager.getCurrentWindow());
    }

    @Override
    public void onClickLeft(TitleBar titleBar, View view, TitleBar.LeftItem item) {
        // The title-bar back tap is sent through the UI callbacks' exit event as a user action.
        this.getUICallbacks().onWindowExitEvent(true);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        this.setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        mTitleBar.setLeftIcon(ResourceUtil.getSvgDrawable("back.svg"));
    }

    public void updateTools(List<RaldeTecRecord> tools) {
        // The adapter keeps the given list itself, so later changes to that list show on the next
        // rebind.
        adapter.setTools(tools);
    }

}
