/*
 * Drives a discovery navigation panel shown as a pop layer over the current web window. bindData
 * pushes data into the view, onPopupShow attaches the view and tints the status bar, and the user
 * callbacks hide the panel, open sites and send stats. The view is cast to
 * DiscoveryNavigationPanelView and to View, so it must be both. It is cleared by onDestroyView,
 * after which view work is skipped. naviSrc and the scroll flag feed every tab stat, which only
 * carries tab names and URLs after bindData.
 */
package discovery;

import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import app.navigation2.NaviContainerEvents;
import com.alrivik.business.crashsdk.CrashSDKWrapper;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.feature.discoverynavigation.view.DiscoveryNavigationPanelView;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.model.keepproguard.discnavi.DiscoveryNavigationData;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.network.URLUtil;

import java.util.HashMap;
import java.util.Map;

import message.EventDispatcher;
import message.MessageIds;
import statusbar.StatusBarController;

public class DiscoveryNavigationPresenter implements DiscoveryNavListener {

    private final WindowManager2 windowManager;
    /**
     * Set to null by onDestroyView; each method that touches the view checks for null first.
     */
    private DiscoveryNavView view;
    /**
     * A source tag that stays null until setNaviSrc. It is attached to tab and display stats and
     * to the crash-log note.
     */
    private String naviSrc;
    /**
     * True from the start of a drag until the pager reports idle, so tab changes in that span
     * count as swipes rather than taps.
     */
    private boolean pageScrolling = false;
    private DiscoveryNavigationData navigationData;

    public DiscoveryNavigationPresenter(WindowManager2 windowManager, DiscoveryNavView view) {
        this.windowManager = windowManager;
        this.view = view;
    }

    private void statTabClick(int position) {
        Map<String, String> map = new HashMap<>();
        // A null navigationData or an out-of-range position throws here. The exception is
        // swallowed, so the event still goes out carrying only navi_src.
        try {
            map.put("tabname", navigationData.array.get(position).tabTitle);
            map.put("url", navigationData.array.get(position).url);
        } catch (Exception e) {
        }
        map.put("navi_src", naviSrc);
        // A tab change during a drag is sent as a tab-switch event with priority 19999; otherwise
        // it is logged as a tab click.
        if (pageScrolling) {
            StatAgent.trackEventWithPriorityAndMap(19999, NaviContainerEvents.tabSwitchEvent, map);
        } else {
            StatAgent.trackEventWithMap(NaviContainerEvents.tabClickEvent, map);
        }
    }

    /**
     * Reverses onPopupShow: it hides the panel and fades the web window's status bar back to
     * transparent with the same 300 duration. It does nothing once the view is gone.
     */
    private void hidePanel() {
        if (view != null) {
            ((DiscoveryNavigationPanelView) view).hide();
            if (windowManager.getCurrentWindow() instanceof WebWindow) {
                StatusBarController statusBarParam = ((WebWindow) windowManager.getCurrentWindow()).getStatusBarParam();
                if (statusBarParam != null) {
                    statusBarParam.animateForegroundColor(Color.TRANSPARENT, 300);
                }
            }
        }
    }

    public void bindData(DiscoveryNavigationData data) {
        // Stored even when there is no view, so later tab stats can still read names and URLs.
        navigationData = data;
        if (view != null) {
            // The flag is true only on API 26 or later when the remote value
            // shortcut_enable_webview_snapshot is 1, and that value defaults to 1.
            boolean isAdjustContent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && CDParamsService.getInstance().getIntValue("shortcut_enable_webview_snapshot", 1) == 1;
            ((DiscoveryNavigationPanelView) view).setData(data, isAdjustContent);
            // Records the first tab right after binding; whether it counts as a click or a switch
            // depends on pageScrolling.
            statTabClick(0);
        }
    }

    @Override
    public void onCloseClick() {
        hidePanel();
        // Report codes used in this class: 1 settings, 2 more, 3 site, 4 close, 5 back.
        WelleVex2LayoutCallback.report(4);
    }

    @Override
    public void onSettingsClick() {
        WelleVex2LayoutCallback.report(1);
    }

    public void onPopupShow() {
        // The attach and the status-bar tint only happen when the current window is a WebWindow
        // and the view still exists. The display stat below is sent in every case.
        if (windowManager.getCurrentWindow() instanceof WebWindow && view != null) {
            WebWindow webWindow = (WebWindow) windowManager.getCurrentWindow();
            webWindow.addPopLayerView((View) view);
            //记录日志
            CrashSDKWrapper.addCachedInfo("user_action:", "onPoplayer: " + naviSrc);
            int statusBarColor = ResourceUtil.getColor("all_in_one_navi_bg_mask_color");
            StatusBarController statusBarParam = webWindow.getStatusBarParam();
            if (statusBarParam != null) {
                statusBarParam.animateForegroundColor(statusBarColor, 300);
            }
        }
        Map<String, String> map = new HashMap<>();
        map.put("navi_src", naviSrc);
        StatAgent.trackSimpleEventWithMap(NaviContainerEvents.containerDisplayEvent, map);
    }

    @Override
    public void onBackClick() {
        hidePanel();
        WelleVex2LayoutCallback.report(5);
    }

    @Override
    public void onDestroyView() {
        // Removes the pop layer from whichever WebWindow is current at teardown, then drops the
        // view so later calls skip view work.
        if (windowManager.getCurrentWindow() instanceof WebWindow) {
            WebWindow webWindow = (WebWindow) windowManager.getCurrentWindow();
            webWindow.removePopLayerView();
        }
        view = null;
    }

    @Override
    public void onSiteClick(String tabName, String siteName, String siteUrl) {
        // An empty or null URL ignores the click entirely: there is no hide, no navigation and no
        // stats.
        if (!TextUtils.isEmpty(siteUrl)) {
            hidePanel();
            WebWindowParams params = new WebWindowParams();
            params.channel = URLUtil.formatUrl(siteUrl);
            // The URL is normalised by URLUtil.formatUrl, and the open-window message is
            // dispatched with a 300 delay, after the panel has been told to hide.
            EventDispatcher.getInstance().dispatchDelayed(MessageIds.OPEN_WINDOW, params, 300L);

            Map<String, String> map = new HashMap<>();
            map.put("tab", tabName);
            map.put("name", siteName);
            map.put("url", siteUrl);
            StatAgent.sendImportantStat("allinonenavigation", "aion_ck_siteview", map);
            WelleVex2LayoutCallback.report(3);
        }
    }

    @Override
    public void onTabSelected(String tabName, int position) {
        Map<String, String> map = new HashMap<>();
        map.put("tab", tabName);
        StatAgent.sendImportantStat("allinonenavigation", "aion_select_tab", map);
        // This runs after the important stat and reads pageScrolling to tell a swipe from a tap at
        // this position.
        statTabClick(position);
    }

    @Override
    public void onMoreClick() {
        hidePanel();
        WelleVex2LayoutCallback.report(2);
    }

    public boolean isVisible() {
        // Returns false once the view is destroyed; otherwise it relies on View.isShown, which
        // also requires every ancestor to be visible and attached.
        return view != null && ((View) view).isShown();
    }

    @Override
    public void onStatShow() {
        StatAgent.sendImportantStatPairs("allinonenavigation", "aion_stfs");
    }

    public void setNaviSrc(String naviSrc) {
        this.naviSrc = naviSrc;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Any other state, such as 2, leaves the flag unchanged, so a drag keeps counting as a
        // swipe until idle is reported.
        if (state == 1) { // dragging
            pageScrolling = true;
        } else if (state == 0) { // idle
            pageScrolling = false;
        }
    }
}
