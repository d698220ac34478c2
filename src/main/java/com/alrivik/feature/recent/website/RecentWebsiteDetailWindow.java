/*
 * A full-screen window that lists recently visited websites. The constructor wires a RecyclerView
 * to a RecentWebsiteAdapter and registers this window as both the adapter's item listener and its
 * own window callbacks. It then applies the theme and starts loading the list on a background
 * thread through RecentContextMenuController; the list arrives later through updateList. A tap
 * opens the site, leaves this window and reports the click, while a long press asks the controller
 * for a context menu. Releasing the back key and pressing the title bar's left item both exit
 * through the window manager.
 */
package com.alrivik.feature.recent.website;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.feature.recent.RecentUtils;
import com.alrivik.feature.recent.tools.RecentToolsDetailWindow;
import com.alrivik.ui.DefaultWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TitleBar;
import com.ucweb.common.util.thread.ThreadManager;

import app.stat4.PageIdentity;
import app.recent.stats.RecentStats;
import app.recent.RecentContextMenuController;
import app.recent.RecentContextMenuListener;
import app.recent.RecentWindowCallback;
import app.miniprogram2.SpmBuilder;

import java.util.List;

import app.recent.model.RecentWebsiteItem;

public class RecentWebsiteDetailWindow extends DefaultWindow
        implements
        WindowCallbacks, RecentWindowCallback, RecentWebsiteAdapter.ItemListener, PageIdentity {

    private RecentWebsiteAdapter adapter;
    private RecyclerView recyclerView;
    private RecentContextMenuListener presenter;
    private WindowManager2 windowManager;

    public RecentWebsiteDetailWindow(Context context, WindowManager2 windowManager) {
        super(context);
        setWindowNickName("RecentWebsiteDetailWindow");
        this.windowManager = windowManager;
        setWindowCallBacks(this);

        // The controller is given this window, which onItemClick reads back as controller.window;
        // the field is cast to the concrete controller wherever it is used.
        presenter = new RecentContextMenuController(this);

        mTitleBar.setTitle(ResourceUtil.getString(R.string.title_recent_website));

        recyclerView = new RecyclerView(getContext());
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RecentWebsiteAdapter(getContext());
        adapter.setItemListener(this);
        recyclerView.setAdapter(adapter);
        setContentView(recyclerView);

        // Called once here so the background color and back icon are set from the start, not only
        // after a theme switch.
        onThemeChanged();

        RecentContextMenuController controller = (RecentContextMenuController) presenter;
        // The load runs on a ThreadManager worker; the lambda captures the cast local controller.
        ThreadManager.execute(() -> RecentContextMenuController.loadRecentList(controller));
    }

    public void onItemClick(RecentWebsiteItem item, int position) {
        RecentContextMenuController controller = (RecentContextMenuController) presenter;
        // A null item does nothing, and no click is reported.
        if (item != null) {
            RecentUtils.openWebsite(item.getUrl());
            // The exit goes through the controller's window reference and is skipped when that
            // reference is null; the site is opened and the stats call runs either way.
            RecentWindowCallback view = controller.window;
            if (view != null) {
                ((RecentWebsiteDetailWindow) view).exitToPreviousWindow();
            }
            RecentStats.reportWebClick(item, position);
        }
    }

    public void onItemLongClick(RecentWebsiteItem item, int position) {
        ((RecentContextMenuController) presenter).showMenu(item, position);
    }

    /**
     * When the top window is a RecentToolsDetailWindow, that window is exited with pop false and
     * the window below it is shown. Otherwise the window below this one is looked up, this window
     * is shown and then that lower window is shown. Nothing happens without a window manager.
     */
    public void exitToPreviousWindow() {
        if (windowManager != null) {
            AbsWindow window = windowManager.getTopWindow();
            if (window instanceof RecentToolsDetailWindow) {
                AbsWindow lastWindow = windowManager.getWindowBelow(window);
                windowManager.exitWindow(false);
                windowManager.showWindow(lastWindow);
            } else {
                AbsWindow lastWindow = windowManager.getWindowBelow(getAbsWindow());
                windowManager.showWindow(getAbsWindow());
                windowManager.showWindow(lastWindow);
            }
        }
    }

    public void updateList(List<RecentWebsiteItem> list) {
        // The list is handed to the adapter, which keeps it and rebinds all rows.
        adapter.setItems(list);
    }

    @Override
    public String getPageName() {
        // Fixed page name and spm returned through PageIdentity.
        return "Page_home_recently_web";
    }

    @Override
    public String getSpm() {
        return SpmBuilder.buildSpm("recently_web", "list", "visit");
    }

    public AbsWindow getAbsWindow() {
        return this;
    }

    @Override
    public void onClickLeft(TitleBar titleBar, View v, TitleBar.LeftItem leftItem) {
        // The left item is the back icon set in onThemeChanged; pressing it asks the UI callbacks
        // to exit with pop set to true.
        getUICallbacks().onWindowExitEvent(true);
    }

    @Override
    public View onGetViewBehind(View currentWindowView) {
        // The view argument is ignored; the result is whatever window sits below the manager's
        // current top window.
        return windowManager.getWindowBelow(windowManager.getTopWindow());
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Re-read from resources on each theme change along with the back icon.
        setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        mTitleBar.setLeftIcon(ResourceUtil.getDrawable("back.svg"));
    }

    @Override
    public void onWindowExitEvent(boolean pop) {
        windowManager.exitWindow(pop);
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        // Only the key-up of back is handled, so a single press exits once; the key-down and all
        // other keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            windowManager.exitWindow(true);
            return true;
        }
        return false;
    }

    @Override
    public void popBackgroundWindow(AbsWindow popedWindow) {

    }

    @Override
    public void onWindowStateChange(AbsWindow window, byte windowState) {

    }
}
