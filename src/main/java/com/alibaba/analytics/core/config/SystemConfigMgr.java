package com.alibaba.analytics.core.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.alibaba.analytics.core.Variables;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * System config values by key. A value is the last one {@link ConfigManager2} broadcast for the key;
 * listeners registered for a key hear each later broadcast of it.
 */
public class SystemConfigMgr {

    public interface IKVChangeListener {
        void onChange(String key, String value);
    }

    private static final String ACTION_CONFIG_CHANGE = "com.alibaba.analytics.config.change";
    private static final SystemConfigMgr INSTANCE = new SystemConfigMgr();

    private final Map<String, String> values = new HashMap<>();
    private final Map<String, List<IKVChangeListener>> listeners = new HashMap<>();
    private boolean receiverRegistered;

    public static SystemConfigMgr getInstance() {
        return INSTANCE;
    }

    public synchronized String get(String key) {
        if (values.containsKey(key)) {
            return values.get(key);
        }
        return ConfigManager2.getCached(key);
    }

    public synchronized void register(String key, IKVChangeListener listener) {
        if (key == null || listener == null) {
            return;
        }
        List<IKVChangeListener> list = listeners.get(key);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(key, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
        registerReceiver();
    }

    private void registerReceiver() {
        if (receiverRegistered) {
            return;
        }
        Context context = Variables.INSTANCE.getContext();
        if (context == null) {
            return;
        }
        IntentFilter filter = new IntentFilter(ACTION_CONFIG_CHANGE);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                onChange(intent.getStringExtra("key"), intent.getStringExtra("value"));
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        receiverRegistered = true;
    }

    private void onChange(String key, String value) {
        if (key == null) {
            return;
        }
        List<IKVChangeListener> copy;
        synchronized (this) {
            values.put(key, value);
            List<IKVChangeListener> list = listeners.get(key);
            copy = list == null ? null : new ArrayList<>(list);
        }
        if (copy != null) {
            for (IKVChangeListener listener : copy) {
                listener.onChange(key, value);
            }
        }
    }
}
