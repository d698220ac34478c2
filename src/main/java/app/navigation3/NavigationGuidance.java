/*
 * Decides when the new-user guidance popup is shown on the navigation home page and carries out
 * the widget additions the popup asks for. Guidance data arrives in one of two ways: a
 * GuidanceConfig callback registered in the constructor, or startGuidance pulling it directly.
 * Both paths store the data in guidanceInfo and then call refreshGuidance, which loads the popup's
 * widgets only when the "setting_navigation_guidance_had_show" preference is false, the current
 * window is a WebWindow on its home page, and the popup is not already showing. Additions go
 * through NavigationController, and each successful one is reported as a "cms_new_user_guide"
 * stat.
 */
package app.navigation3;

import com.bririlin.browser.R;
import com.alrivik.feature.navigation.NavigationController;
import com.alrivik.feature.navigation.NavigationStatHelper;
import com.alrivik.feature.navigation.model.IDataSource;
import com.alrivik.feature.navigation.model.NavigationDataSource;
import com.alrivik.feature.navigation.view.GuidancePopup;
import com.alrivik.feature.navigation.view.WidgetInfo;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import java.util.List;

import app.context2.AppContextHolder;
import app.navi.NaviGuidanceGroup;
import app.navi2.GuidanceConfig;
import app.prefs2.SharedPrefs;

public class NavigationGuidance {
    /**
     * Created lazily by refreshGuidance once guidance data exists, then reused so that isShowing
     * can be checked on the same popup.
     */
    private GuidancePopup guidancePopup;
    /**
     * The guidance data currently in use; while it is null, refreshGuidance does nothing.
     */
    private NaviGuidanceGroup guidanceInfo;
    protected final NavigationController navigationController;
    private final WindowManager2 windowManager;

    /**
     * The callback is registered only while guidance has never been shown. Its null check means
     * only the first delivered data is kept; later deliveries are ignored once guidanceInfo has
     * been set here or by startGuidance.
     */
    public NavigationGuidance(NavigationController controller, NavigationPageView pageView, WindowManager2 windowManager) {
        this.navigationController = controller;
        this.windowManager = windowManager;
        if (!SharedPrefs.getBoolean("setting_navigation_guidance_had_show", false)) {
            GuidanceConfig.getInstance().setCallback(info -> {
                if (guidanceInfo == null) {
                    guidanceInfo = info;
                    refreshGuidance();
                }
            });
        }
    }

    private void refreshGuidance() {
        if (this.guidanceInfo == null) {
            return;
        }
        // The popup is created before the shown-flag and home-page checks, so it exists even when
        // those checks stop the load.
        if (this.guidancePopup == null) {
            this.guidancePopup = new GuidancePopup(AppContextHolder.getContext(), this.navigationController, this);
        }
        if (SharedPrefs.getBoolean("setting_navigation_guidance_had_show", false)) {
            return;
        }
        if (!this.isOnHomePage()) {
            return;
        }
        if (this.guidancePopup.isShowing()) {
            return;
        }
        this.guidancePopup.loadWidgets();
    }

    /**
     * Adds a batch of CMS widgets to the data source, saves it, and reloads the launcher view if
     * one is attached. When the grid is already full, a toast is shown and nothing is added. A
     * null data source or a null or empty list is a silent no-op, and any exception is swallowed,
     * so callers get no failure signal. The widget count is read before adding and passed to
     * addWidgets. For example, 14 widgets arriving while 5 are present become addWidgets(first 10,
     * 5, ...).
     */
    public void addWidgetsFromCms(List<WidgetInfo> wd, String biz, String title) {
        if (this.navigationController.isReachMaxWidgetNum()) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.home_navigation_full), 1);
            return;
        }
        try {
            IDataSource ds = this.navigationController.getDataSource();
            int preCount = this.navigationController.getWidgetCount();
            if (ds == null || wd == null || wd.isEmpty()) {
                return;
            }
            // At most ten widgets are added at once.
            List<WidgetInfo> items = wd.size() > 10 ? wd.subList(0, 10) : wd;
            WidgetInfo mainWidget = ((NavigationDataSource) ds).addWidgets(items, preCount, biz, title, true);
            if (mainWidget != null) {
                NavigationStatHelper.statAddWidget(mainWidget, "cms_new_user_guide", "", "");
            }
            // Saving happens before the reload, so the reloaded view reflects the data that was
            // just persisted.
            this.navigationController.saveDataSource();
            if (this.navigationController.getLauncherViewPresenter() != null) {
                this.navigationController.getLauncherViewPresenter().reloadData();
            }
        }
        catch (Exception ex) {
            return;
        }
    }

    /**
     * Skips a widget whose URL already exists, so a repeated tap on the same guide item never adds
     * it twice. The stat is sent only when the controller returns a non-null widget.
     */
    public void addGuideWidget(WidgetInfo info) {
        if (this.navigationController.isWidgetExist(info.getUrl())) {
            return;
        }
        WidgetInfo widget = this.navigationController.addWidget(info, true);
        if (widget != null) {
            NavigationStatHelper.statAddWidget(widget, "cms_new_user_guide", "", "");
        }
    }

    /**
     * Pulls the current guidance data synchronously, replacing whatever the constructor callback
     * may have stored, and then runs the same checks as refreshGuidance.
     */
    public void startGuidance() {
        if (SharedPrefs.getBoolean("setting_navigation_guidance_had_show", false)) {
            return;
        }
        this.guidanceInfo = GuidanceConfig.getInstance().getGuidanceData();
        this.refreshGuidance();
    }

    /**
     * True only when the current window is a WebWindow and that window reports being on its home
     * page; any other window type gives false.
     */
    public boolean isOnHomePage() {
        WindowManager2 windowManager2 = this.windowManager;
        return windowManager2.getCurrentWindow() instanceof WebWindow && ((WebWindow) windowManager2.getCurrentWindow()).isInHomePage();
    }

    public boolean hasWidget(WidgetInfo info) {
        return this.navigationController.isWidgetExist(info.getUrl());
    }

    // The guidance popup's names for the members above.
    public boolean isAdded(WidgetInfo info) {
        return hasWidget(info);
    }

    public void addWidget(WidgetInfo info) {
        addGuideWidget(info);
    }

    public void addFolder(List<WidgetInfo> widgets, String biz, String title) {
        addWidgetsFromCms(widgets, biz, title);
    }

    /** The popup may show only over the home page (the condition refreshGuidance checks). */
    public boolean canShowGuidance() {
        return isOnHomePage();
    }
}
