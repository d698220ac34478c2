/*
 * Keeps a short list of weak references to cacheable windows per window stack id, so that pop can
 * push the latest one onto the window stack again. onWindowSwitch adds a window when a pop lands
 * on it. On a push away from a cacheable window, it either drops that window's entry at the head
 * of the list or destroys the whole list, then prunes the forward history of the nearest cacheable
 * window below. Removing a stack destroys its cached windows. The single instance comes from
 * getInstance, and environment must be set before hasCachedWindow or onWindowSwitch run, since
 * they use it without a null check.
 */
package com.alrivik.feature.webwindow;

import android.text.TextUtils;
import android.util.SparseArray;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.searchweb.SearchWebInterceptor;
import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.ui.base.environment.Environment2;
import com.alrivik.ui.base.environment.WindowEnvironment;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.SwitchType;
import com.alrivik.ui.base.environment.windowmanager.WindowSwitchListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import collection.CollectionUtils;
import message.EventDispatcher;
import message.MessageIds;
import math.random.NumberParser;
import app.velreria.params.VelreRiaParams;
import webwindow.WebWindowConfig;
import window.stack.WindowStackApi;

/**
 * 管理webWindow的前进后退功能
 */
public class WindowBackForwardCache implements WindowSwitchListener, WindowStackApi.WindowStackListener {

    /**
     * The head of each list is the newest entry, because push adds at the front and removeLast
     * drops the oldest. Because the references are weak, an entry can read null once its window
     * has been collected.
     */
    SparseArray<LinkedList<WeakReference<AbsWindow>>> cache = new SparseArray<>();

    Environment2 environment;

    /**
     * The argument is ignored; the holder passes null.
     */
    WindowBackForwardCache(BackForwardCacheAccessor accessor) {
    }

    /**
     * Holder idiom: class initialization creates the instance once, on the first getInstance call.
     */
    static final class WindowBackForwardCacheHolder {
        private static final WindowBackForwardCache INSTANCE = new WindowBackForwardCache(null);

        static WindowBackForwardCache get() {
            return INSTANCE;
        }
    }

    public static WindowBackForwardCache getInstance() {
        return WindowBackForwardCacheHolder.get();
    }

    /**
     * An unknown id does nothing; with destroy true, every live WebWindow or BaseSearchWebWindow
     * in the list is destroyed before the list is emptied and removed.
     */
    private void clearStack(int stackId, boolean destroy) {
        LinkedList<WeakReference<AbsWindow>> stack = cache.get(stackId);
        if (stack != null) {
            if (destroy) {
                // 本栈销毁 销毁其中所有缓存的webWindow
                CollectionUtils.forEach(stack, new WindowDestroyConsumer());
            }
            stack.clear();
            cache.remove(stackId);
        }
    }

    /**
     * True only when search-web is enabled and the latest entry in the current stack's list is
     * still alive.
     */
    public boolean hasCachedWindow() {
        if (SearchWebInterceptor.isSearchWebEnabled()) {
            int stackId = ((WindowEnvironment) environment).getWindowManager().getCurrentStackId();
            LinkedList<WeakReference<AbsWindow>> stack = cache.get(stackId);
            // A collected head makes this false even when older entries are still alive.
            return stack != null && stack.size() > 0 && stack.getFirst().get() != null;
        }
        return false;
    }

    public void clearCurrentStack() {
        // The methods that do check for an environment return quietly without one.
        if (environment == null) return;
        int stackId = ((WindowEnvironment) environment).getWindowManager().getCurrentStackId();
        clearStack(stackId, true);
    }

    /**
     * 缓存栈顶窗口为预加载窗口时重新发送预加载消息，否则退出该窗口
     */
    public void refreshPreload() {
        // Acts only on a cacheable top window. A WebWindow whose params mark it as a preload, with
        // a non-empty LK_PRELOAD_ID, has its request posted again as a PRELOAD message; any other
        // cacheable top window is exited through the window manager.
        AbsWindow topWindow = getTopWindow();
        if (WebWindowFinder.isCacheable(topWindow)) {
            //预加载单独处理
            Map<String, String> params = null;
            //是否为预加载窗口
            boolean isPreLoad = false;
            String preloadId = null;
            if (topWindow instanceof WebWindow) {
                WebWindowPresenterContract presenter = ((WebWindow) topWindow).getPresenter();
                if (presenter != null && presenter.getWindowParams() != null) {
                    params = presenter.getWindowParams();
                    isPreLoad = VelreRiaParams.getBooleanParam(params, "LK_IS_PRELOAD", false);
                    preloadId = params.get("LK_PRELOAD_ID");
                }
            }
            if (isPreLoad && !TextUtils.isEmpty(preloadId)) {
                Map<String, String> preDic;
                if (topWindow instanceof WebWindow && ((WebWindow) topWindow).getPresenter() != null && ((WebWindow) topWindow).getPresenter().getWindowParams() != null) {
                    preDic = ((WebWindow) topWindow).getPresenter().getWindowParams();
                } else {
                    preDic = new HashMap<>();
                }
                String preloadUrl = preDic.get("LK_PRELOAD_URL");
                String preloadData = preDic.get("LK_PRELOAD_DATA");
                JSONObject jData;
                // Missing or malformed LK_PRELOAD_DATA becomes an empty JSON object, so the
                // message is still sent.
                try {
                    jData = new JSONObject(preloadData == null ? "{}" : preloadData);
                } catch (JSONException e) {
                    jData = new JSONObject();
                }
                String referId = preDic.get("LK_PRELOAD_ID");
                Map<String, Object> datas = new HashMap<>();
                datas.put("url", preloadUrl);
                datas.put("preloadId", referId);
                datas.put("data", jData);
                EventDispatcher.getInstance().postMessage(MessageIds.PRELOAD, 0, 0, datas);
            } else {
                ((WindowEnvironment) environment).getWindowManager().exitWindow(topWindow, false);
            }
        }
    }

    public AbsWindow getTopWindow() {
        // Gives null when there is no environment, no list for the current stack, or a collected
        // head.
        if (environment == null) return null;
        int stackId = ((WindowEnvironment) environment).getWindowManager().getCurrentStackId();
        LinkedList<WeakReference<AbsWindow>> stack = cache.get(stackId);
        // peek returns the head, which is the latest push, the same entry checked by hasCachedWindow.
        if (stack != null && stack.size() > 0) {
            WeakReference<AbsWindow> top = stack.peek();
            return top == null ? null : top.get();
        }
        return null;
    }

    /**
     * Forward step from the home window: takes the latest cached window off the current stack's
     * list and pushes it back onto the window stack.
     */
    public void pop() {
        if (environment == null) return;
        int stackId = ((WindowEnvironment) environment).getWindowManager().getCurrentStackId();
        LinkedList<WeakReference<AbsWindow>> stack = cache.get(stackId);
        if (stack == null || stack.isEmpty()) {
            return;
        }
        // The head is removed even if its window was collected; in that case nothing is pushed.
        AbsWindow window = stack.pop().get();
        if (window != null) {
            ((WindowEnvironment) environment).getWindowManager().pushWindow(window, true);
        }
    }

    /**
     * The window is turned into a string that is then discarded, so adding a stack changes no
     * cache state.
     */
    @Override
    public void onAddWindowStack(int pid, AbsWindow window) {
        Objects.toString(window);
    }

    /**
     * 窗口栈移除时，销毁该栈中缓存的窗口
     */
    @Override
    public void onRemoveWindowStack(int pid, AbsWindow window) {
        Objects.toString(window);
        clearStack(pid, true);
    }

    /**
     * The cache needs nothing here because each method reads the current stack id when it is
     * called.
     */
    @Override
    public void onSwitchWindowStack(int pid, AbsWindow window) {
        Objects.toString(window);
    }


    @Override
    public void onWindowSwitch(SwitchType type, AbsWindow oldWindow, AbsWindow newWindow, boolean back) {

        AbsWindow prevWindow;

        if (type == SwitchType.Push && WebWindowFinder.isCacheable(oldWindow)) {
            Objects.toString(type);
            Objects.toString(oldWindow);
            // Webwindow的创建操作
            int stackId = ((WindowEnvironment) environment).getWindowManager().getCurrentStackId();
            LinkedList<WeakReference<AbsWindow>> stack = cache.get(stackId);
            if (stack != null) {
                WeakReference<AbsWindow> top = stack.peek();
                boolean dismiss = true;
                // If the window being left is the newest entry, only that entry goes; otherwise,
                // including an empty list or a collected head, the whole list is destroyed. With
                // [B, A], leaving B keeps [A], and leaving C destroys both.
                if (top == null || top.get() == null || !top.get().equals(oldWindow)) {
                    dismiss = true;
                } else {
                    dismiss = false;
                    stack.pop();
                }
                if (dismiss) {
                    clearStack(stackId, true);
                }
            }
            // Walks down from the window being left to the first cacheable window and stops there.
            // Only a WebWindow or BaseSearchWebWindow is pruned, and the walk ends at the bottom
            // of the stack.
            prevWindow = oldWindow;
            do {
                prevWindow = ((WindowEnvironment) environment).getWindowManager().getPreviousWindow(prevWindow);
                if (prevWindow == null) {
                    break;
                } else if (WebWindowFinder.isCacheable(prevWindow)) {
                    //销毁旧window的前进栈
                    if (prevWindow instanceof BaseSearchWebWindow) {
                        BaseSearchWebWindow p = (BaseSearchWebWindow) prevWindow;
                        p.pruneForwardHistory();
                    } else if (prevWindow instanceof WebWindow) {
                        WebWindow p = (WebWindow) prevWindow;
                        p.pruneForwardHistory();
                    }
                    break;
                }
            } while (prevWindow != null);
        } else if (type == SwitchType.Pop && WebWindowFinder.isCacheable(newWindow)) {
            Objects.toString(type);
            Objects.toString(newWindow);
            // A switchable WebWindow, or one with a non-empty hideId URL param while hiding is
            // enabled, is never cached.
            if (newWindow instanceof WebWindow) {
                boolean hideWebWindows = WebWindowConfig.isHideEnabled() && (((WebWindow) newWindow).getPresenter() != null
                        && !TextUtils.isEmpty(((WebWindow) newWindow).getPresenter().getUrlParam("hideId")));
                if (((WebWindow) newWindow).getSwitcher().switchable || hideWebWindows) {
                    // 可切换窗口或隐藏窗口不加入缓存
                    return;
                }
            }

            int stackId = ((WindowEnvironment) environment).getWindowManager().getCurrentStackId();
            LinkedList<WeakReference<AbsWindow>> stack = cache.get(stackId);
            if (stack == null) {
                stack = new LinkedList<>();
                cache.append(stackId, stack);
            }
            int maxCacheSize = NumberParser.parseIntOr(
                    CMSService.getInstance().getParamConfig("cms_back_forward_cache_size", "3"), 0);
            // Removing the oldest entry before the push keeps the size at the cap. With a cap of 0
            // an empty list is never touched, because the check also needs a non-empty list.
            if (stack.size() >= maxCacheSize && !stack.isEmpty()) {
                // With a cap of 3, [C, B, A] becomes [D, C, B]. A cap of 0 still keeps one entry,
                // and only one entry goes per push, so a list above a lowered cap keeps its size.
                stack.removeLast();
            }
            stack.push(new WeakReference<>(newWindow));
        }
    }
}
