/*
 * Keeps the number of live search-result windows bounded and reloads released ones, driven by
 * window-switch and window-stack-switch callbacks. The constructor registers this object with both
 * the window manager and the stack manager, and release() unregisters it and drops both
 * references; most later work checks windowManager for null and stops once it is gone. Pushing a
 * search window triggers a max-count check on the current stack, switching stacks trims every
 * other stack down to the preserve count, and popping or switching can reload released pages near
 * the top of the current stack. The configured page manage type chooses between removing and
 * destroying windows or only releasing their content, and the work is handed to ThreadManager
 * tasks rather than run inside the callbacks.
 */
package com.alrivik.feature.searchweb;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.searchweb.webview.ContentWebView;
import com.alrivik.feature.searchweb.window.BaseContentContainer;
import com.alrivik.feature.searchweb.window.BaseSearchWebPresenter;
import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.searchweb.window.SearchWebPresenter;
import com.alrivik.feature.searchweb.window.SearchWebWindow;
import com.alrivik.feature.searchweb.window.WindowRestoreHelper;
import com.alrivik.feature.searchweb.window.suggest.SGIWebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.SwitchType;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.base.environment.windowmanager.WindowStack;
import com.alrivik.ui.base.environment.windowmanager.WindowSwitchListener;
import com.ucweb.common.util.thread.ThreadManager;

import app.searchweb2.SearchWebManageConfig;
import fps.DevicePerformance;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import window.stack.WindowStackApi;
import window.stack.WindowStackManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 搜索结果页窗口的回收与恢复控制
 * <p>
 * pageManageType: 0=不处理, 1=直接销毁窗口并从栈中移除, 其他=释放页面内容;
 * 为2时会恢复当前栈栈顶附近已释放的页面
 */
public class SearchWebRecycleController implements WindowStackApi.WindowStackListener, WindowSwitchListener {

    /**
     * Statistics event for finished restores, sent when restoreWindow flushes the entries held by
     * WindowRestoreHelper.
     */
    private static final StatEvent restoreConfig = StatEvent.create("", "web_view_restore", SpmUtils.withPrefixAndTwoParts("search_recycle", "0", "0"), "search_recycle");

    /**
     * Statistics event for the memory report sent from onWindowSwitch.
     */
    private static final StatEvent memoryInfoConfig = StatEvent.create("", "web_window_memory_info", SpmUtils.withPrefixAndTwoParts("search_recycle", "0", "0"), "search_recycle");

    private WindowManager2 windowManager;
    private WindowStackApi stackListenerRegistry;
    /**
     * Index of the current window stack, refreshed inside posted tasks and read by the memory
     * report task, hence volatile; it stays -1 until the first pop or stack switch refreshes it.
     */
    private volatile int switchIndex = -1;
    // 类型1下累计直接销毁的窗口数量，切换栈时清零
    private int destroyedCount;

    /**
     * Registers with both sources; the stack API must be a WindowStackManager because of the cast
     * below.
     */
    public SearchWebRecycleController(WindowManager2 windowManager, WindowStackApi windowStackApi) {
        this.windowManager = windowManager;
        this.stackListenerRegistry = windowStackApi;
        if (stackListenerRegistry != null) {
            ((WindowStackManager) stackListenerRegistry).addListener(this);
        }
        if (this.windowManager != null) {
            this.windowManager.addWindowSwitchListener(this);
        }
    }


    /**
     * Unregisters from both sources and nulls the references, so pending and later tasks that
     * check windowManager return early.
     */
    public void release() {
        if (stackListenerRegistry != null) {
            ((WindowStackManager) stackListenerRegistry).removeListener(this);
        }
        stackListenerRegistry = null;
        if (windowManager != null) {
            windowManager.removeWindowSwitchListener(this);
        }
        windowManager = null;
    }

    @Override
    public void onWindowSwitch(SwitchType switchType, AbsWindow targetWindow, AbsWindow sourceWindow, boolean forceChange) {
        // A pop only runs the restore path with forward=false, so at most one released page is
        // reloaded, and the pushed-window bookkeeping below is skipped.
        if (switchType == SwitchType.Pop) {
            ThreadManager.post(new Runnable() {
                @Override
                public void run() {
                    // The field is read once into a local so a concurrent release() cannot null it
                    // between the check and the call.
                    WindowManager2 manager = windowManager;
                    if (manager != null) {
                        switchIndex = manager.getCurrentWindowStackIndex();
                    }
                    recycleHistoryWebBySwitchStack(false);
                }
            });
            return;
        }
        if (targetWindow instanceof BaseSearchWebWindow) {
            final BaseSearchWebWindow newWindow = (BaseSearchWebWindow) targetWindow;
            // Tells the new window how many search windows the current stack holds and, as its
            // index, how many windows of any kind that stack holds.
            newWindow.setWindowCount(countSearchWebWindows());
            if (windowManager != null) {
                WindowStack windowStack = windowManager.getWindowStack(windowManager.getCurrentWindowStackIndex());
                if (windowStack != null) {
                    newWindow.setCurrentIndex(windowStack.getWindowCount());
                }
            }

            // 打开新的搜索页后，检查当前栈是否超过最大页面数
            ThreadManager.post(new Runnable() {
                @Override
                public void run() {
                    recycleSearchWebByMaxCount();
                }
            });
            // The report fires only at 10, 15, 20 and so on; for example 12 or 13 search windows
            // send nothing.
            final int searchWebCount = countSearchWebWindows();
            // 搜索页数量较多时，每增加5个上报一次内存信息
            if (searchWebCount >= 10 && searchWebCount % 5 == 0) {
                ThreadManager.post(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> memoryArgs = new HashMap<>();
                        memoryArgs.put("current_window_count", String.valueOf(searchWebCount));
                        // This may still be -1 if no pop or stack switch has refreshed switchIndex
                        // yet.
                        memoryArgs.put("current_window_stack_index", String.valueOf(switchIndex));
                        StatAgent.onEvent(19999, memoryInfoConfig, memoryArgs);
                    }
                });
            }
        }
    }

    /**
     * Stack additions and removals need no handling here.
     */
    @Override
    public void onAddWindowStack(int stackIndex, AbsWindow window) {
    }

    @Override
    public void onRemoveWindowStack(int stackIndex, AbsWindow window) {
    }

    /**
     * Posts restore work for the newly current stack and queues a trim for every other stack;
     * destroyedCount is reset on every exit path, so the type-1 destroy tally restarts with each
     * stack switch.
     */
    @Override
    public void onSwitchWindowStack(int stackIndex, AbsWindow window) {
        // 非当前栈只做回收处理，当前栈恢复栈顶附近的页面
        if (stackIndex < 0 || stackListenerRegistry == null || windowManager == null) {
            destroyedCount = 0;
            return;
        }
        int pageManageType = SearchWebManageConfig.getPageManageType();

        if (pageManageType == 0) {
            destroyedCount = 0;
            return;
        }
        int wsCount = windowManager.getWindowStackCount();

        Map<String, String> monitorArgs = new HashMap<>();
        monitorArgs.put("window_stack_count", String.valueOf(windowManager.getWindowStackCount()));

        // Each non-current stack's runnable gets its own copy of monitorArgs.
        for (int i = 0; i < wsCount; i++) {
            // For the current stack the posted task refreshes switchIndex and reloads released
            // pages from currentIndex - preRestoreCount up to the top.
            if (i == stackIndex) {
                ThreadManager.post(new Runnable() {
                    @Override
                    public void run() {
                        WindowManager2 manager = windowManager;
                        if (manager != null) {
                            switchIndex = manager.getCurrentWindowStackIndex();
                        }
                        recycleHistoryWebBySwitchStack(true);
                    }
                });
                continue;
            }
            monitorArgs.put("current_window_stack_index", String.valueOf(i));
            // The stack is looked up before the task is queued, so the task works on that stack
            // object rather than on an index.
            final WindowStack windowStack = windowManager.getWindowStack(i);
            final int finalPageManageType = pageManageType;
            final Map<String, String> finalMonitorArgs = new HashMap<>(monitorArgs);

            ThreadManager.execute(new Runnable() {
                @Override
                public void run() {
                    handleHistoryWindowStackRecycle(finalMonitorArgs, windowStack, finalPageManageType);
                }
            });
        }
        destroyedCount = 0;
    }

    /**
     * Trims the current stack when it holds more search windows than the configured maximum,
     * handing the excess to recycleWindows, which starts from index 0. Example: 14 search windows
     * with a maximum of 10 gives recycleCount 4.
     */
    private void recycleSearchWebByMaxCount() {
        if (windowManager == null) {
            return;
        }
        final int pageManageType = SearchWebManageConfig.getPageManageType();
        if (pageManageType == 0) {
            return;
        }
        int wsIndex = windowManager.getCurrentWindowStackIndex();
        final WindowStack windowStack = windowManager.getWindowStack(wsIndex);
        if (windowStack == null) {
            return;
        }
        int searchWebCount = countSearchWebWindows();
        int maxPageCount = SearchWebManageConfig.getMaxPageCount();
        if (searchWebCount <= maxPageCount) {
            return;
        }
        final Map<String, String> monitorArgs = new HashMap<>();
        // Adding destroyedCount reports how many search windows the stack would hold if the type-1
        // destroys since the last stack switch had not happened.
        monitorArgs.put("current_window_count", String.valueOf(destroyedCount + searchWebCount));
        monitorArgs.put("current_window_stack_index", String.valueOf(wsIndex));
        monitorArgs.put("window_stack_count", String.valueOf(windowManager.getWindowStackCount()));
        monitorArgs.put("current_window_index", String.valueOf(searchWebCount));
        final int recycleCount = searchWebCount - maxPageCount;
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                recycleWindows(recycleCount, windowStack, pageManageType, monitorArgs);
            }
        });
    }

    /**
     * Only acts for page manage type 2. Example: 8 windows and preRestoreCount 2 give
     * firstRecycleIndex 7 - 2 = 5, so forward=true reloads indices 5, 6 and 7, while forward=false
     * reloads only index 5.
     */
    private void recycleHistoryWebBySwitchStack(boolean forward) {
        if (windowManager == null) {
            return;
        }
        int pageManageType = SearchWebManageConfig.getPageManageType();
        if (pageManageType != 2) {
            return;
        }
        int wsIndex = windowManager.getCurrentWindowStackIndex();
        Map<String, String> monitorArgs = new HashMap<>();
        monitorArgs.put("current_window_count", String.valueOf(countSearchWebWindows()));
        monitorArgs.put("current_window_stack_index", String.valueOf(wsIndex));
        monitorArgs.put("window_stack_count", String.valueOf(windowManager.getWindowStackCount()));
        WindowStack windowStack = windowManager.getWindowStack(wsIndex);
        if (windowStack == null) {
            return;
        }
        int end = windowStack.getWindowCount();
        int currentIndex = end - 1;
        int firstRecycleIndex = currentIndex - SearchWebManageConfig.getPreRestoreCount();
        if (forward) {
            // Clamped so a short stack reloads from the bottom; for example 2 windows with
            // preRestoreCount 3 give -2, which becomes 0.
            if (firstRecycleIndex < 0) {
                firstRecycleIndex = 0;
            }
            for (int i = firstRecycleIndex; i < end; i++) {
                monitorArgs.put("is_switch_stack", String.valueOf(1));
                // Each task gets its own copy because restoreWindow writes index-specific keys
                // into the map it is given.
                final Map<String, String> finalMonitorArgs = new HashMap<>(monitorArgs);
                final int index = i;
                ThreadManager.post(new Runnable() {
                    @Override
                    public void run() {
                        restoreWindow(windowStack, index, finalMonitorArgs);
                    }
                });
            }
        } else {
            // In the pop case an index outside the stack means there is nothing to reload, so no
            // task is posted.
            if (firstRecycleIndex < 0 || firstRecycleIndex >= end) {
                return;
            }
            monitorArgs.put("is_switch_stack", String.valueOf(0));
            // Only one task uses this map, so no copy is taken.
            final Map<String, String> finalMonitorArgs = monitorArgs;
            final int index = firstRecycleIndex;
            ThreadManager.post(new Runnable() {
                @Override
                public void run() {
                    restoreWindow(windowStack, index, finalMonitorArgs);
                }
            });
        }
    }

    /**
     * First flushes finished restore stats, then reloads the window at index if it is a search
     * window whose content has state -1, and stores this restore's stats under the new web view
     * ID. The index is checked again because the stack can change between posting and running.
     */
    private void restoreWindow(final WindowStack windowStack, final int index, final Map<String, String> stats) {
        if (index >= windowStack.getWindowCount() || index < 0) {
            return;
        }
        Map<Integer, Map<String, String>> stats1 = WindowRestoreHelper.getStatsRegistry();
        // Iterates over a ConcurrentHashMap copy so entries can be removed from the registry
        // inside the loop; entries without is_has_restore_success stay in the registry for a later
        // flush.
        for (Map.Entry<Integer, Map<String, String>> entry : new ConcurrentHashMap<>(stats1).entrySet()) {
            if (entry == null) {
                break;
            }
            Map<String, String> stats2 = entry.getValue();
            if (stats2 != null) {
                if (!stats2.containsKey("is_has_restore_success")) {   // 未成功的内容不上报
                    continue;
                }
                stats1.remove(entry.getKey());
                StatAgent.onEvent(19999, restoreConfig, stats2);
            }
        }
        stats.put("restore_page_index", String.valueOf(index));
        stats.put("current_window_index", String.valueOf(index));
        AbsWindow window = windowStack.getWindowAt(index);
        if (!(window instanceof BaseSearchWebWindow)) {
            return;
        }
        if (window instanceof SGIWebWindow) {
            stats.put("window_type", String.valueOf(1));
        } else if (window instanceof SearchWebWindow) {
            stats.put("window_type", String.valueOf(0));
        }
        BaseSearchWebWindow searchWebWindow = (BaseSearchWebWindow) window;
        BaseContentContainer container = searchWebWindow.getContentContainer();
        if (container == null || container.getCurrentState() != -1) {
            // 只恢复已释放的页面
            return;
        }
        SearchWebPresenter presenter = searchWebWindow.getPresenter();
        if (!(presenter instanceof BaseSearchWebPresenter)) {
            return;
        }
        String url = searchWebWindow.getCompleteUrl();

        // Position and search window count are updated before loadWindow, so the reloaded page
        // gets the current values.
        searchWebWindow.setCurrentIndex(index);
        searchWebWindow.setWindowCount(countSearchWebWindows());

        // Reloads with the window's complete URL and its extra JS, then tells the container about
        // the navigation.
        presenter.loadWindow(searchWebWindow, null, url, searchWebWindow.getExtJs());
        container.onNavigate(url);
        ContentWebView contentWebView = container.getMainContentWebView();
        if (contentWebView == null) {
            return;
        }
        stats.put("current_url", String.valueOf(searchWebWindow.getCompleteUrl()));
        int webViewId = contentWebView.getID();
        stats.put("page_manage_type", String.valueOf(SearchWebManageConfig.getPageManageType()));
        stats.put("max_page_count", String.valueOf(SearchWebManageConfig.getMaxPageCount()));
        stats.put("preserve_page_count", String.valueOf(SearchWebManageConfig.getPreservePageCount()));
        stats.put("device_level", String.valueOf(DevicePerformance.getPerformanceLevel()));
        int preRestoreCount = SearchWebManageConfig.getPreRestoreCount();
        stats.put("pre_restore_count", String.valueOf(preRestoreCount));
        stats.put("is_pre_restore", String.valueOf(preRestoreCount > 0 ? 1 : 0));
        // Stats are keyed by web view ID and sent at the start of a later restoreWindow call, once
        // the entry contains is_has_restore_success.
        WindowRestoreHelper.putStats(webViewId, stats);
    }

    /**
     * Trims a non-current stack so that only its last preservePageCount search windows remain,
     * walking from index 0. Example: 7 search windows with a preserve count of 3 gives
     * recycleCount 4; a count of 0 or less does nothing.
     */
    private void handleHistoryWindowStackRecycle(
            Map<String, String> monitorArgs,
            WindowStack windowStack,
            int pageManageType) {
        if (windowStack == null) {
            return;
        }

        try {
            int windowCount = windowStack.getWindowCount();
            int searchWebCount = 0;
            try {
                for (int i = 0; i < windowCount; i++) {
                    if (windowStack.getWindowAt(i) instanceof BaseSearchWebWindow) {
                        searchWebCount += 1;
                    }
                }
            } catch (Exception e) {
                // 异常时按栈内窗口总数处理
                searchWebCount = windowStack.getWindowCount();
            }
            // 只保留最后的若干个搜索页
            int recycleCount = searchWebCount - SearchWebManageConfig.getPreservePageCount();
            // A false result adds one to recycleCount so skipped windows do not use up the quota;
            // when a destroy removes the window, the next one slides into index i, so i is stepped
            // back and the bound lowered to revisit that slot.
            for (int i = 0; i < recycleCount; i++) {
                // Checked against the live size because type-1 removals shrink the stack during
                // the loop.
                if (i < windowStack.getWindowCount()) {
                    monitorArgs.put("destroy_window_index", String.valueOf(i));
                    // This counts search windows in the current stack, not in the stack being
                    // trimmed.
                    monitorArgs.put("current_window_count", String.valueOf(countSearchWebWindows()));
                    AbsWindow historyWindow = windowStack.getWindowAt(i);
                    if (!destroyWindow(windowStack, pageManageType, historyWindow, monitorArgs)) {
                        recycleCount += 1;
                    } else if (i < windowStack.getWindowCount() && windowStack.getWindowAt(i) != historyWindow) {
                        i--;
                        recycleCount--;
                    }
                }
            }
        } catch (Throwable e) {
            // 回收失败时放弃本次回收
        }
    }

    /**
     * Handles the oldest recycleCount search windows of the given stack, moving past non-search
     * windows. Example in type 2: recycleCount 2 with a non-search window at index 0 grows to 3,
     * so indices 1 and 2 are released.
     */
    private void recycleWindows(int recycleCount, WindowStack windowStack, int pageManageType, Map<String, String> monitorArgs) {
        try {
            for (int i = 0; i < recycleCount && i < windowStack.getWindowCount(); i++) {
                AbsWindow historyWindow = windowStack.getWindowAt(i);
                monitorArgs.put("destroy_window_index", String.valueOf(i));
                monitorArgs.put("is_switch_stack", String.valueOf(0));
                if (!destroyWindow(windowStack, pageManageType, historyWindow, monitorArgs)) {
                    recycleCount += 1; // 跳过非搜索窗口时，扩大遍历范围（保证能回收到足够数量）
                } else {
                    if (pageManageType == 1) {  // 类型1下窗口被直接销毁，累计销毁数量
                        destroyedCount += 1;
                        // Removal shifts the next window into index i, so i is held in place and
                        // the bound lowered, keeping the number of handled windows unchanged.
                        if (i < windowStack.getWindowCount() && windowStack.getWindowAt(i) != historyWindow) {
                            i--;
                            recycleCount--;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure ends the pass; windows already removed or released stay that way.
            return;
        }
    }


    /**
     * Counts BaseSearchWebWindow instances in the current stack only. It returns 0 when there is
     * no manager, when the current index is outside the stack range or when the stack is null, and
     * returns the stack's total window count if iteration throws.
     */
    private int countSearchWebWindows() {
        if (windowManager == null) {
            return 0;
        }
        int count = 0;
        int currentWindowStackIndex = windowManager.getCurrentWindowStackIndex();
        int windowStackCount = windowManager.getWindowStackCount();
        if (currentWindowStackIndex < 0 || currentWindowStackIndex >= windowStackCount) {
            return 0;
        }
        WindowStack wsCurrent = windowManager.getWindowStack(currentWindowStackIndex);
        if (wsCurrent == null) {
            return 0;
        }
        int windowCount = wsCurrent.getWindowCount();
        try {
            for (int wIndex = 0; wIndex < windowCount; wIndex++) {
                AbsWindow window = wsCurrent.getWindowAt(wIndex);
                if (window instanceof BaseSearchWebWindow) {
                    count += 1;
                }
            }
        } catch (Exception e) {
            // 异常时按栈内窗口总数处理
            return wsCurrent.getWindowCount();
        }
        return count;

    }

    /**
     * Returns false for null, for non-search windows, and for a window with no content container
     * when the type is not 1; callers widen their range on false. Already destroyed windows and
     * content already in state -1 count as handled and nothing is done to them. Type 1 removes the
     * window from its stack and destroys it; any other type calls onRelease on the content
     * container.
     */
    private boolean destroyWindow(WindowStack windowStack, int pageManageType, AbsWindow window, Map<String, String> monitorArgs) {
        if (window == null) {
            return false;
        }
        if (!(window instanceof BaseSearchWebWindow)) {
            return false;
        }
        // window_type is 1 for SGIWebWindow and 0 for SearchWebWindow; other subclasses leave any
        // earlier value in the shared map.
        if (window instanceof SGIWebWindow) {
            monitorArgs.put("window_type", String.valueOf(1));
        } else if (window instanceof SearchWebWindow) {
            monitorArgs.put("window_type", String.valueOf(0));
        }
        BaseSearchWebWindow searchWebWindow = (BaseSearchWebWindow) window;
        monitorArgs.put("current_url", String.valueOf(searchWebWindow.getCompleteUrl()));

        if (searchWebWindow.isDestroyed()) {
            return true;
        }

        if (pageManageType == 1) {
            // 直接销毁和从WindowStack中移除
            windowStack.removeWindow(window, false);
            // Removed from the stack before being destroyed, so callers see the next window move
            // into the same index.
            searchWebWindow.destroy();
            return true;
        } else {
            BaseContentContainer contentContainer = searchWebWindow.getContentContainer();
            if (contentContainer == null) {
                return false;
            }
            if (contentContainer.getCurrentState() == -1) {
                return true;
            }
            contentContainer.onRelease();
            return true;
        }
    }

}
