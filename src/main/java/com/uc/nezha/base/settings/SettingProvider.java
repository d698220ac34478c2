/*
 * Process-wide key-value settings backed by a Bundle in a lazily built singleton, with weakly held
 * listeners for each key. The static getters read with defaults. putBoolean, putInt and putString
 * skip values that have not changed, and perform the write and notifyChanged on the main thread,
 * either directly or by posting to a main-looper Handler. The short-named methods at the end are
 * aliases.
 */
package com.uc.nezha.base.settings;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.weakref2.WeakReferenceList;

import java.util.HashMap;
import java.util.Map;

public class SettingProvider {
    private Bundle values;
    /**
     * One WeakReferenceList per key, created by the first addListener for that key; no code here
     * removes a list.
     */
    private Map<String, WeakReferenceList<SettingProvider.SettingListener>> listeners;
    private Handler mainHandler;

    SettingProvider() {
        this.values = new Bundle();
        this.listeners = new HashMap(128);
        // Bound to the main looper at construction, so runnables posted from any thread run on the
        // main thread.
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return Holder.instance.values.getBoolean(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return Holder.instance.values.getInt(key, defValue);
    }

    public static String getString(String key) {
        return Holder.instance.values.getString(key, "");
    }

    /**
     * Iterates over a copy, so listeners added or dropped during a callback do not disturb this
     * pass; null entries and listeners whose isAlive is false are skipped.
     */
    public static void notifyChanged(String key) {
        WeakReferenceList<SettingProvider.SettingListener> listenerList = Holder.instance.listeners.get(key);
        if (listenerList != null) {
            WeakReferenceList<SettingProvider.SettingListener> innerList = new WeakReferenceList();
            innerList.addAll(listenerList);
            int count = innerList.size();

            for(int i = 0; i < count; i++) {
                SettingProvider.SettingListener settingListener = innerList.get(i);
                if (settingListener != null && settingListener.isAlive()) {
                    settingListener.onSettingChanged(key);
                }
            }
        }

    }

    /**
     * Adds a listener at most once per key, comparing by identity (==); the check scans a copy of
     * the key's list.
     */
    public static void addListener(String key, SettingProvider.SettingListener listener) {
        Map<String, WeakReferenceList<SettingProvider.SettingListener>> listenerMap = Holder.instance.listeners;
        WeakReferenceList<SettingProvider.SettingListener> listenerList = listenerMap.get(key);
        if (listenerList != null) {
            WeakReferenceList<SettingProvider.SettingListener> innerList = new WeakReferenceList();
            innerList.addAll(listenerList);
            boolean found = false;
            int count = innerList.size();

            for(int i = 0; i < count; i++) {
                SettingProvider.SettingListener l = innerList.get(i);
                if (l == listener) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                listenerList.add(listener);
            }
        } else {
            listenerList = new WeakReferenceList();
            listenerList.add(listener);
            listenerMap.put(key, listenerList);
        }

    }

    /**
     * Writes only when the key is absent or holds a different value. The check runs on the
     * caller's thread, but the posted write is unconditional, so two off-main calls with the same
     * new value both write and both notify.
     */
    public static void putBoolean(String key, boolean value) {
        Bundle bundle = Holder.instance.values;
        if (!bundle.containsKey(key) || bundle.getBoolean(key) != value) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                bundle.putBoolean(key, value);
                notifyChanged(key);
            } else {
                Holder.instance.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        bundle.putBoolean(key, value);
                        SettingProvider.notifyChanged(key);
                    }
                });
            }
        }

    }

    /**
     * Absence alone counts as a change: putInt(k, 0) on an absent key still writes and notifies,
     * even though getInt would already return 0.
     */
    public static void putInt(String key, int value) {
        Bundle bundle = Holder.instance.values;
        if (!bundle.containsKey(key) || bundle.getInt(key) != value) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                bundle.putInt(key, value);
                notifyChanged(key);
            } else {
                Holder.instance.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        bundle.putInt(key, value);
                        SettingProvider.notifyChanged(key);
                    }
                });
            }
        }

    }

    /**
     * Compares against getString without a default, which gives null for an absent key, so
     * putString(k, null) on an absent key does nothing.
     */
    public static void putString(String key, String value) {
        Bundle bundle = Holder.instance.values;
        if (!TextUtils.equals(bundle.getString(key), value)) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                bundle.putString(key, value);
                notifyChanged(key);
            } else {
                Holder.instance.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        bundle.putString(key, value);
                        SettingProvider.notifyChanged(key);
                    }
                });
            }
        }

    }

    /**
     * From here on, each alias forwards unchanged to the matching getter or put method above.
     */
    public static boolean a(String key, boolean defValue) {
        return getBoolean(key, defValue);
    }

    public static String c(String key) {
        return getString(key);
    }

    /** Same as getString: the ad-block code reads its string settings under these names. */
    public static String getSetting(String key) {
        return getString(key);
    }

    public static String getValue(String key) {
        return getString(key);
    }

    public static void f(String key, boolean value) {
        putBoolean(key, value);
    }

    public static void g(String key, int value) {
        putInt(key, value);
    }

    public static void h(String key, String value) {
        putString(key, value);
    }

    private static final class Holder {
        private static final SettingProvider instance = new SettingProvider();

        private Holder() {
        }
    }

    /**
     * Callbacks are delivered only while isAlive returns true; onSettingChanged receives only the
     * key, so a listener reads the new value through the getters.
     */
    public interface SettingListener {
        boolean isAlive();

        void onSettingChanged(String key);
    }
}
