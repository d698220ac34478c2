/*
 * Drives a text bubble on the launcher grid's type 5 widget, with settings stored as preference
 * strings. init keeps weak references to the controller and launcher view and registers
 * applyNaviBubble with AiBubbleManager. applyNaviBubble stores new text, display limit and time
 * window, and resets the shown counter, whenever the data id differs from the stored one. In
 * either case it then requests the current window with a HomeWindowCallback, which leads to
 * handleBubbleWhenHomeVisible to show and count the bubble. updateBubbleWhenHomeInvisible only
 * hides a bubble that is no longer allowed, and handleBubbleClick hides it and records a click.
 */
package app.evdevik;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.navigation.NavigationController;
import com.alrivik.feature.navigation.NavigationStatHelper;
import com.alrivik.feature.navigation.cms.data.AiNavigationBubbleCmsData;
import com.alrivik.feature.navigation.model.IDataSource;
import com.alrivik.feature.navigation.model.NavigationDataSource;
import com.alrivik.feature.navigation.view.AbstractWidget;
import com.alrivik.feature.navigation.view.LauncherView;
import com.alrivik.feature.navigation.view.RecentWidget;
import com.alrivik.feature.navigation.view.WidgetInfo;
import com.alrivik.feature.navigation.view.state.IdleState;
import com.ucweb.common.util.thread.ThreadManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import app.context2.AppContextHolder;
import message.EventDispatcher;
import message.MessageIds;
import app.navi2.AiBubbleManager;
import app.prefs2.PrefsUtil;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import cmsutil.Clock2;
import app.util5.StringUtils2;

/**
 * 智能tab气泡
 */

public class NaviBubbleManager {

    /**
     * Public so HomeWindowCallback can read it as the force flag. handleBubbleWhenHomeVisible sets
     * it false after showing a bubble, and this class never sets it back to true.
     */
    public boolean canShowBubble = true;
    /**
     * Milliseconds of the last pass that got past the throttle. updateBubbleWhenHomeInvisible and
     * handleBubbleWhenHomeVisible share it, so a pass of either blocks both for 300 ms.
     */
    private long lastCheckTime;

    /**
     * Weak references, so the process-wide singleton does not keep the controller and view
     * reachable. Both fields stay null until init runs, and readers check for a null field or a
     * cleared reference.
     */
    WeakReference<NavigationController> navigationController;
    WeakReference<LauncherView> launcherView;

    /**
     * The holder is initialized, and the instance built, the first time getInstance reads it; the
     * JVM runs that initialization once.
     */
    private static class SingletonHolder {
        static NaviBubbleManager instance = new NaviBubbleManager(null);
    }

    public static NaviBubbleManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Package-private, and the holder passes a null token, so code outside the package goes
     * through getInstance.
     */
    NaviBubbleManager(NoOpToken token) {
    }

    /**
     * Must run before applyNaviBubble can do anything, since that method returns early while
     * navigationController is null. The method reference set here is how AiBubbleManager pushes
     * bubble data in.
     */
    public void init(NavigationController nsc, LauncherView v) {
        navigationController = new WeakReference<>(nsc);
        launcherView = new WeakReference<>(v);
        AiBubbleManager.getInstance().setBubbleCallback(this::applyNaviBubble);
    }

    // 图标气泡点击处理
    public void handleBubbleClick(LauncherView launcherView) {
        // Acts only in IdleState. Each type 5 child whose bubble is visible gets a click event
        // logged, with the stored text as title, and then its bubble is hidden. The shown counter
        // is left unchanged.
        if (launcherView == null || launcherView.getCurrentState() != IdleState.getInstance()) { return; }
        ViewGroup launch = launcherView.getLauncherGridView();
        if (launch == null) { return; }

        for (int i = 0; i < launch.getChildCount(); i++) {
            // Assumes every grid child is an AbstractWidget; the cast throws for any other view.
            AbstractWidget widget = (AbstractWidget) launch.getChildAt(i);
            WidgetInfo info = widget.getWidgetInfo();
            if (info != null && info.getType() == 5) {
                RecentWidget recentWidget = (RecentWidget) widget;
                if (recentWidget.isBubbleVisibility()) {
                    ULog.i("NaviIntelligenceBubble", "NaviIntelligenceBubbleManager onAiWidgetClick");
                    String value = getConfigString("bubble_content_text");
                    int statType = NavigationStatHelper.NONE;
                    StatEvent statEvent = StatEvent.create("Page_home_default", "intelligence_entry_bubble_click", SpmUtils.buildSpm("8937521", "navigation", "intelligence"), "ai_intelligence");
                    HashMap<String, String> params = new HashMap<>();
                    params.put("title", value);
                    StatAgent.click(statEvent, params);
                    recentWidget.setBubbleVisibility(View.GONE);
                }
            }
        }
    }

    // HOME不可见的情况优化
    public void updateBubbleWhenHomeInvisible(LauncherView launcherView) {
        // The catch ignores the exception, so any failure, such as a cast error on a grid child,
        // ends the pass without a trace.
        try {
            long curTime = System.currentTimeMillis();
            // Throttle example: with lastCheckTime 1000 and the current time 1200, 200 is not over
            // 300, so the call returns. At 1301 it passes and records 1301. This method has no
            // force override.
            if (curTime - lastCheckTime > 300) {
                lastCheckTime = curTime;
            } else {
                return;
            }
            if (!AiBubbleManager.getInstance().shouldShowBubble()) {
                ULog.i("NaviIntelligenceBubble", "NaviIntelligenceBubbleManager updateBubbleWhenHomeInvisible disable");
                return;
            }
            ULog.i("NaviIntelligenceBubble", "NaviIntelligenceBubbleManager updateBubbleWhenHomeInvisible");
            if (launcherView == null || launcherView.getCurrentState() != IdleState.getInstance()) { return; }
            ViewGroup launch = launcherView.getLauncherGridView();
            if (launch == null) { return; }

            for (int i = 0; i < launch.getChildCount(); i++) {
                AbstractWidget widget = (AbstractWidget) launch.getChildAt(i);
                WidgetInfo info = widget.getWidgetInfo();
                if (info != null && info.getType() == 5) {
                    RecentWidget recentWidget = (RecentWidget) widget;
                    long startTime = getConfigLong("bubble_starttime", 0);
                    long endTime = getConfigLong("bubble_endtime", 0);
                    int count = getConfigInt("bubble_had_show_count", 0);
                    boolean aiEnable = true;
                    // A zero start or end time means no bound on that side. With start 100, end
                    // 200 and Clock2.currentTime() at 250, aiEnable becomes false.
                    if (startTime != 0 && Clock2.currentTime() < startTime) {
                        aiEnable = false;
                    }
                    if (endTime != 0 && Clock2.currentTime() > endTime) {
                        aiEnable = false;
                    }
                    // All three must hold: non-empty text, a shown count below the display limit,
                    // and the time window. With a limit of 3 and a count of 3, 3 < 3 is false. A
                    // missing limit reads as 0, so nothing passes.
                    boolean canShowBubble = StringUtils2.isNotEmpty(getConfigString("bubble_content_text")) && count < getConfigInt("bubble_display_count", 0) && aiEnable;
                    ULog.i("NaviIntelligenceBubble", "NaviIntelligenceBubbleManager updateBubbleWhenHomeInvisible ai:" + aiEnable + "|" + canShowBubble + "|" + count);

                    // This path only hides a bubble; it never makes one visible or changes the
                    // count.
                    if (!canShowBubble && recentWidget.isBubbleVisibility()) {
                        recentWidget.setBubbleVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    // home可见的情况更新逻辑
    public void handleBubbleWhenHomeVisible(LauncherView launcherView, boolean force) {
        // As in updateBubbleWhenHomeInvisible, an exception anywhere ends the pass silently.
        try {
            long curTime = System.currentTimeMillis();
            // force lets the call through inside the 300 ms window, and the time is still
            // recorded, so an updateBubbleWhenHomeInvisible call right after it is throttled.
            if (curTime - lastCheckTime > 300 || force) {
                lastCheckTime = curTime;
            } else {
                return;
            }
            if (!AiBubbleManager.getInstance().shouldShowBubble()) {
                ULog.i("NaviIntelligenceBubble", "NaviIntelligenceBubbleManager handleNaviBubbleWhenHomeVisible disable");
                return;
            }
            ULog.i("NaviIntelligenceBubble", "NaviIntelligenceBubbleManager handleNaviBubbleWhenHomeVisible:" + (launcherView != null && launcherView.getCurrentState() == IdleState.getInstance()));
            if (launcherView == null || launcherView.getCurrentState() != IdleState.getInstance()) { return; }
            ViewGroup launch = launcherView.getLauncherGridView();
            if (launch == null) {
                ULog.i("NaviIntelligenceBubble", "NaviIntelligenceBubbleManager handleNaviBubbleWhenHomeVisible launch null");
                return;
            }

            for (int i = 0; i < launch.getChildCount(); i++) {
                AbstractWidget widget = (AbstractWidget) launch.getChildAt(i);
                WidgetInfo info = widget.getWidgetInfo();
                if (info != null && info.getType() == 5) {
                    RecentWidget recentWidget = (RecentWidget) widget;
                    long startTime = getConfigLong("bubble_starttime", 0);
                    long endTime = getConfigLong("bubble_endtime", 0);
                    int count = getConfigInt("bubble_had_show_count", 0);
                    boolean aiEnable = true;
                    if (startTime != 0 && Clock2.currentTime() < startTime) {
                        aiEnable = false;
                    }
                    if (endTime != 0 && Clock2.currentTime() > endTime) {
                        aiEnable = false;
                    }
                    boolean canShowBubble = StringUtils2.isNotEmpty(getConfigString("bubble_content_text")) && count < getConfigInt("bubble_display_count", 0) && aiEnable;
                    ULog.i("NaviIntelligenceBubble", "NaviIntelligenceBubbleManager handleNaviBubbleWhenHomeVisible ai:" + aiEnable + "|" + canShowBubble + "|" + count + "|" + startTime + "|" + endTime);
                    if (canShowBubble) {
                        // Text and visibility are set only when the bubble is hidden. The count
                        // and display event below still run when it is already visible.
                        if (!recentWidget.isBubbleVisibility()) {
                            recentWidget.setBubbleText(getConfigString("bubble_content_text"));
                            recentWidget.setBubbleVisibility(View.VISIBLE);
                        }
                        // Clears the force flag, so later HomeWindowCallback passes go through the
                        // throttle.
                        this.canShowBubble = false;
                        // If the controller is gone, the bubble stays visible, but the count is
                        // not raised and no display event is sent.
                        if (navigationController == null || navigationController.get() == null) {
                            return;
                        }
                        IDataSource dataSource = navigationController.get().getDataSource();
                        if (dataSource == null) { return; }
                        NavigationDataSource navigationDataSource = (NavigationDataSource) dataSource;
                        boolean needSave = false;
                        for (WidgetInfo widgetInfo : navigationDataSource.getWidgetInfos()) {
                            if (widgetInfo.getType() == 5) {
                                // Every type 5 entry writes the same value, so one pass raises the
                                // count by exactly one: a count read as 2 is stored as "3".
                                setConfigString("bubble_had_show_count", String.valueOf(count + 1));
                                needSave = true;
                            }
                        }
                        // saveData runs only when the data source held at least one type 5 entry.
                        if (needSave) {
                            navigationDataSource.saveData();
                        }
                        String value = getConfigString("bubble_content_text");
                        int statType = NavigationStatHelper.NONE;
                        // The display event carries the stored bubble text as title, matching the
                        // click event in handleBubbleClick.
                        StatEvent statEvent = StatEvent.create("Page_home_default", "intelligence_entry_bubble_display", SpmUtils.buildSpm("8937521", "navigation", "intelligence"), "ai_intelligence");
                        HashMap<String, String> params = new HashMap<>();
                        params.put("title", value);
                        StatAgent.expose(statEvent, params);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 配置获取
     * @param key 配置key
     * @return 配置
     */
    private String getConfigString(String key) {
        // All config helpers use the same fixed preferences name. A missing key reads as the empty
        // string.
        Context context = AppContextHolder.getContext();
        return PrefsUtil.getStringIn(context, "DBE0520AB9FDF567D46F5E824D0EBDAE", key, "");
    }

    /**
     * 配置存储
     * @param key 配置key
     * @param value 配置值
     */
    private void setConfigString(String key, String value) {
        Context context = AppContextHolder.getContext();
        PrefsUtil.putStringIn(context, "DBE0520AB9FDF567D46F5E824D0EBDAE", key, value);
    }

    /**
     * 配置获取
     * @param key 配置key
     * @param defValue 配置获取默认值
     * @return 配置
     */
    public int getConfigInt(String key, int defValue) {
        Context context = AppContextHolder.getContext();
        // A missing key yields "", which fails to parse, so defValue is returned. A stored "abc"
        // does the same, while "4" gives 4.
        String sValue = PrefsUtil.getStringIn(context, "DBE0520AB9FDF567D46F5E824D0EBDAE", key, "");
        int result = defValue;
        if (sValue != null) {
            try {
                result = Integer.parseInt(sValue);
            } catch (Exception e) {
                return defValue;
            }
        }
        return result;
    }

    /**
     * 配置获取
     * @param key 配置key
     * @param defValue 配置获取默认值
     * @return 配置
     */
    public long getConfigLong(String key, int defValue) {
        Context context = AppContextHolder.getContext();
        // Same parsing as getConfigInt, with the int default widened to long. A missing
        // bubble_starttime reads as 0, which callers treat as no bound.
        String sValue = PrefsUtil.getStringIn(context, "DBE0520AB9FDF567D46F5E824D0EBDAE", key, "");
        long result = defValue;
        if (sValue != null) {
            try {
                result = Long.parseLong(sValue);
            } catch (Exception e) {
                return defValue;
            }
        }
        return result;
    }

    /**
     * 应用气泡配置
     * @param bubbleCmsData 气泡配置数据
     */
    public void applyNaviBubble(AiNavigationBubbleCmsData bubbleCmsData) {
        ULog.i("NaviIntelligenceBubble", "NaviIntelligenceBubbleManager applyNaviBubble");
        // When bubbles are disallowed, nothing is stored and no window request is sent.
        if (!AiBubbleManager.getInstance().shouldShowBubble()) {
            ULog.i("NaviIntelligenceBubble", "NaviIntelligenceBubbleManager applyNaviBubble: disable");
            return;
        }
        if (navigationController == null || navigationController.get() == null) {
            ULog.i("NaviIntelligenceBubble", "NaviIntelligenceBubbleManager applyNaviBubble: reference null");
            return;
        }
        IDataSource dataSource = navigationController.get().getDataSource();
        // A null data source or null bubble data also stops here, before any preference is
        // written.
        if (dataSource == null || bubbleCmsData == null) {
            ULog.i("NaviIntelligenceBubble", "NaviIntelligenceBubbleManager applyNaviBubble: " + (dataSource == null) + "|" + (bubbleCmsData == null));
            return;
        }
        NavigationDataSource navigationDataSource = (NavigationDataSource) dataSource;
        boolean needSave = false;
        for (WidgetInfo widgetInfo : navigationDataSource.getWidgetInfos()) {
            if (widgetInfo.getType() == 5) {
                ULog.i("NaviIntelligenceBubble", "NaviIntelligenceBubbleManager applyNaviBubble: " + ((bubbleCmsData.dataId == null) ? "" : bubbleCmsData.dataId) + "|" + bubbleCmsData.title + "|" + bubbleCmsData.displayTime + "|" + bubbleCmsData.startTime + bubbleCmsData.endTime);
                String dataId = getConfigString("bubble_data_id");
                // An unchanged data id keeps the current counter and settings. TextUtils.equals
                // also treats two nulls as equal.
                if (TextUtils.equals(dataId, bubbleCmsData.dataId)) {
                    ULog.i("NaviIntelligenceBubble", "NaviIntelligenceBubbleManager applyNaviBubble: same data id");
                    // break only leaves the loop. needSave stays false, but the window request
                    // below is still sent, so the bubble can be shown again from the settings
                    // already stored.
                    break;
                }
                needSave = true;
                // A new data id restarts counting: the counter goes back to "0" and the limit is
                // taken from displayTime. With displayTime 2, the bubble can be shown on two
                // passes.
                setConfigString("bubble_had_show_count", "0");
                setConfigString("bubble_display_count", "" + bubbleCmsData.displayTime);
                setConfigString("bubble_content_text", bubbleCmsData.title);
                setConfigString("bubble_data_id", bubbleCmsData.dataId);
                setConfigString("bubble_starttime", String.valueOf(bubbleCmsData.startTime));
                setConfigString("bubble_endtime", String.valueOf(bubbleCmsData.endTime));
            }
        }
        if (needSave) {
            navigationDataSource.saveData();
        }
        // Sent after the settings are written, so the resulting home-visible pass reads the new
        // values.
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_GET_CURRENT_WINDOW, 0, 0, new HomeWindowCallback(this));
    }


    public void refreshData() {
        AiBubbleManager aiBubbleManager = AiBubbleManager.getInstance();
        // The AiBubbleManager monitor is held only while the task is handed to ThreadManager.
        // loadBubbleData itself runs later on a ThreadManager thread, outside this block.
        synchronized (aiBubbleManager) {
            ThreadManager.execute(() -> AiBubbleManager.loadBubbleData(aiBubbleManager));
        }
    }
}
