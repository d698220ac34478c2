package app.event5;

import android.text.TextUtils;

import com.uc.nezha.base.event.CandidatorList;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import web.view.BrowserWebView;
import app.task.flags.ResultHolder;

public class EventDispatcher {

    /**
     * One reusable candidate list per thread avoids an allocation on every dispatch.
     */
    private ThreadLocal<CandidatorList> candidatorLists = new ThreadLocal<>();
    /**
     * The outer key is a web view hashCode, or 0 for listeners on every view; the inner key is a
     * method name or a code as a string.
     */
    private final Map<Integer, Map<String, CopyOnWriteArrayList<EventListener2>>> listenersByCode = new ConcurrentHashMap<>();

    private EventDispatcher() {
    }

    private static class SingletonHolder {
        private static EventDispatcher instance = new EventDispatcher();
    }

    public static EventDispatcher getInstance() {
        return EventDispatcher.SingletonHolder.instance;
    }

    public boolean dispatch(BrowserWebView webView, int code, final String methodName, ResultHolder result, Object... args) {
        CandidatorList candidatorList = candidatorLists.get();
        if (candidatorList == null) {
            candidatorLists.set(new CandidatorList());
        }
        candidatorList = candidatorLists.get();
        // A nested dispatch on the same thread finds the list in use and gets a fresh list, which
        // is not stored.
        if (candidatorList.isUseing()) {
            candidatorList = new CandidatorList();
        }
        candidatorList.setUseing(true);
        // Candidates are gathered in priority order: this view by name, this view by code, then
        // global by name and global by code. A listener found again keeps its first position.
        candidatorList.clear();

        // 获取同名同code列表
        this.collectListeners(webView.hashCode(), methodName, candidatorList);
        // 获取同名sysCode列表
        this.collectListeners(webView.hashCode(), String.valueOf(code), candidatorList);
        // 获取同名全局列表
        this.collectListeners(0, methodName, candidatorList);
        // 获取 sysCode 全局列表
        this.collectListeners(0, String.valueOf(code), candidatorList);
        boolean hasConsumed = false;
        if (candidatorList.size() > 0) {
            // 以下事件在某个监听者给出结果后即停止分发
            switch (methodName) {
                case "shouldOverrideUrlLoading_1_1":
                case "shouldOverrideUrlLoading_1_2":
                case "shouldInterceptRequest_1_2":
                case "shouldInterceptRequest_1_1":
                case "onJsConfirm_2":
                case "onJsAlert_2":
                case "onRenderProcessGone_1":
                case "onCreateWindow_2":
                case "onMediaMessage_4":
                    for (EventListener2 listener : candidatorList) {
                        listener.onEvent(webView, code, methodName, result, args);
                        // A listener consumes the event by leaving true or any non-null,
                        // non-Boolean value; false or null passes it on.
                        Object o = result.getValue();
                        if (o instanceof Boolean) {
                            if ((Boolean) o) {
                                hasConsumed = true;
                                break;
                            }
                        } else if (o != null) {
                            hasConsumed = true;
                            break;
                        }
                    }
                    break;
                default:
                    // Other methods always reach every candidate and never report the event as
                    // consumed.
                    for (EventListener2 listener : candidatorList) {
                        listener.onEvent(webView, code, methodName, result, args);
                    }
                    break;
            }
        }
        // Clearing drops listener references, so the thread-local list holds none between
        // dispatches.
        candidatorList.clear();
        candidatorList.setUseing(false);
        return hasConsumed;
    }

    private void collectListeners(int webViewCode, String methodName, List<EventListener2> listenerList) {
        Map<String, CopyOnWriteArrayList<EventListener2>> listeners = listenersByCode.get(webViewCode);
        if (listeners == null) {
            return;
        }
        CopyOnWriteArrayList<EventListener2> listenerList2 = listeners.get(methodName);
        if (listenerList2 == null) {
            return;
        }
        for (EventListener2 listener : listenerList2) {
            // contains is a linear scan; it keeps each listener once across all four lookups.
            if (listener != null && !listenerList.contains(listener)) {
                listenerList.add(listener);
            }
        }
    }

    public void register(RegistrationTable registrationTable, EventListener2 listener) {
        if (registrationTable == null || listener == null) {
            return;
        }
        for (RegistrationTable.Registration registration : registrationTable.getRegistrations()) {
            for (Integer code : registration.codes) {
                if (code == null) {
                    continue;
                }
                Map<String, CopyOnWriteArrayList<EventListener2>> listeners;
                synchronized (listenersByCode) {
                    listeners = listenersByCode.get(code);
                    if (listeners == null) {
                        listeners = new ConcurrentHashMap<>();
                        listenersByCode.put(code, listeners);
                    }
                    // Every code gets every name, so the listener is added once per code and name
                    // pair. Registering it twice puts it twice in the same list; dispatch still
                    // calls it only once.
                    for (String method : registration.names) {
                        if (TextUtils.isEmpty(method)) {
                            continue;
                        }
                        CopyOnWriteArrayList<EventListener2> listenerList = listeners.get(method);
                        if (listenerList == null) {
                            listenerList = new CopyOnWriteArrayList<>();
                            listeners.put(method, listenerList);
                        }
                        listenerList.add(listener);
                    }
                }
            }
        }
    }

    public void unregister(BrowserWebView webView) {
        if (webView == null) {
            return;
        }
        // Drops every listener bound to this view's hashCode; global listeners under 0 remain.
        listenersByCode.remove(webView.hashCode());
    }

    public void removeListener(EventListener2 listener) {
        // Removes the listener under every code and name; the emptied lists and maps stay in
        // place.
        for (Map<String, CopyOnWriteArrayList<EventListener2>> map : listenersByCode.values()) {
            for (List<EventListener2> listenerList : map.values()) {
                if (listenerList != null) {
                    listenerList.removeAll(Collections.singleton(listener));
                }
            }
        }
    }
}
