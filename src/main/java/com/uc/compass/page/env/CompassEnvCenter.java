/*
 * Process-wide registry of environment items: providers, keyed by their JS item name, supply each
 * item's raw value and its string form for JavaScript. String forms are cached in a concurrent
 * map, filled lazily by getCachedJSValue, ahead of time by an idle handler for the configured item
 * names, and refreshed or dropped by refreshEnvCache when a change is emitted. Change listeners
 * are added, removed and notified only in tasks posted to the UI thread.
 */
package com.uc.compass.page.env;

import android.os.MessageQueue;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.compass.base.task.TaskRunner;
import com.uc.compass.export.view.ICompassWebView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.weakref.WeakList;

public class CompassEnvCenter {

    /**
     * Accessed only from UI-thread tasks: register, unregister and change notification.
     */
    final WeakList<IEnvItemChangedListener> listeners = new WeakList<>();
    private EnvItemBridgeImpl bridge = new EnvItemBridgeImpl();
    /**
     * Item name to cached JS string; the concurrent map cannot hold null, so a missing value is
     * stored as an absent key.
     */
    private Map<String, String> envValueCache = new ConcurrentHashMap<>();
    private String[] envItemNames;
    private MessageQueue.IdleHandler envIdleHandler = new MessageQueue.IdleHandler() {
        @Override
        public boolean queueIdle() {
            if (envItemNames != null && envItemNames.length > 0) {
                for (String name : envItemNames) {
                    getCachedJSValue(name);
                }
            }
            // Returning false removes the handler after one run, so the prefetch happens once per
            // setEnvItemNames call.
            return false;
        }
    };

    public static CompassEnvCenter get() {
        return Holder.instance;
    }

    protected <T extends IEnvItemProvider> void registerProvider(T provider) {
        bridge.addProvider(provider);
    }

    @NonNull
    protected IEnvItemBridge getEnvItemBridge() {
        return bridge;
    }

    protected String getCachedJSValue(String envItemName) {
        String itemValue = envValueCache.get(envItemName);
        // An empty cached string counts as a miss too, so the provider is asked again.
        if (TextUtils.isEmpty(itemValue)) {
            // 如果环境变量中不存在或没有提前初始化到环境变量中，这里兜底
            Object envItemValue = bridge.getEnvItem(envItemName);
            itemValue = bridge.getJSItemValue(envItemName, envItemValue);
            // A null value from a missing provider is not cached, since the ConcurrentHashMap
            // rejects null.
            if (itemValue != null) {
                envValueCache.put(envItemName, itemValue);
            }
        }
        return itemValue;
    }

    protected String[] getEnvItemNames() {
        return envItemNames;
    }

    @Nullable
    public Object getEnvItem(String name) {
        return bridge.getEnvItem(name);
    }

    @Nullable
    public <T> T getEnvItem(String name, Class<T> type) {
        return getEnvItem(name, type, null);
    }

    @Nullable
    public <T> T getEnvItem(String name, Class<T> type, T defaultVal) {
        Object res = getEnvItem(name);
        // Returns the item only if it is an instance of type; a null value, null type or other
        // class yields defaultVal. E.g. asking for networkOnLine as String.class with default "x"
        // returns "x", since that provider supplies a Boolean.
        if (type != null && type.isInstance(res)){
            return (T) res;
        }
        return defaultVal;
    }



    protected void setEnvItemNames(String[] itemNames) {
        this.envItemNames = itemNames;
        // A null or empty array is stored but schedules no prefetch; removing before adding keeps
        // one copy of the handler queued when names are set again before the UI thread idles.
        if (envItemNames != null && envItemNames.length > 0) {
            TaskRunner.removeUIIdleHandler(envIdleHandler);
            TaskRunner.addUIIdleHandler(envIdleHandler);
        }
    }

    public void handleEnvItemChangedFromListener(ICompassWebView webView, String itemName, Object itemValue) {
        WebEnvChangedSender.send(webView, itemName, itemValue);
    }

    /**
     * On the UI thread: refreshes the item's cached JS value, then tells every listener.
     */
    public void emitEnvItemChanged(String envItemName, Object value) {
        TaskRunner.runOnUiThread(new CompassEnvCenter$4(this, envItemName, value));
    }

    public void registerListener(IEnvItemChangedListener listener) {
        if (listener == null) {
            return;
        }
        TaskRunner.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The indexOf check keeps a listener from being added twice, so it is notified
                // once per change.
                final boolean hasAdded = listeners.indexOf(listener) >= 0;
                if (!hasAdded) {
                    listeners.add(listener);
                }
            }
        });
    }

    public void unregisterListener(IEnvItemChangedListener listener) {
        if (listener == null) {
            return;
        }

        TaskRunner.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Removal also runs on the UI thread, like every other access to the list.
                listeners.remove(listener);
            }
        });
    }

    private CompassEnvCenter() {
    }

    /**
     * Holder is initialized on the first get() call, giving one lazily created instance.
     */
    private static class Holder {
        static CompassEnvCenter instance = new CompassEnvCenter();
    }

    private static class EnvItemBridgeImpl implements IEnvItemBridge {
        private final HashMap<String, IEnvItemProvider> providers = new HashMap<>();

        public void addProvider(IEnvItemProvider provider) {
            if (provider == null) {
                return;
            }
            // Providers are keyed by getJSItemName, so a second provider with the same name
            // replaces the first.
            providers.put(provider.getJSItemName(), provider);
        }


        @Override
        public String envItemNotifyEventJs(String envItemName, Object extra) {
            IEnvItemProvider provider = providers.get(envItemName);
            // Each bridge lookup returns null when no provider is registered for the name.
            return provider != null ? provider.envItemDispatchEventJs(extra) : null;
        }

        @Override
        public Object getEnvItem(String envItemName) {
            IEnvItemProvider provider = providers.get(envItemName);
            return provider != null ? provider.getEnvItemValue() : null;
        }

        @Override
        public String getJSItemValue(String envItemName, Object envItemValue) {
            IEnvItemProvider provider = providers.get(envItemName);
            return provider != null ? provider.getJSItemValue(envItemValue) : null;
        }
    }

    static String refreshEnvCache(CompassEnvCenter center, String envItemName, @Nullable Object envItemValue) {
        // A null value, such as an emit made without one, is replaced by the provider's current
        // value before conversion.
        if (envItemValue == null) {
            envItemValue = center.bridge.getEnvItem(envItemName);
        }
        String jsValue = center.bridge.getJSItemValue(envItemName, envItemValue);
        // A null JS value removes the entry instead of leaving a stale string, so the next
        // getCachedJSValue asks the provider again.
        if (jsValue != null) {
            center.envValueCache.put(envItemName, jsValue);
        } else {
            center.envValueCache.remove(envItemName);
        }
        return jsValue;
    }
}
