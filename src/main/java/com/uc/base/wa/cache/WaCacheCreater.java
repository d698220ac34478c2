/*
 * Creates per-session WaCache objects and builds, once per session and layout class, a
 * WelleVex2LayoutObserver telling which tag keys to read on which thread. getOrCreate gathers head
 * and body keys from the layout and from the current CropContext event. It splits each set by its
 * integer type into immediate (0), worker (2) and main (anything else) groups, stores them in
 * three WaConfigKeys and caches the observer in the WaCache. The splits of the global keys live in
 * static arrays, are computed once and are then shared by all sessions.
 */
package com.uc.base.wa.cache;

import android.util.Log;

import com.uc.base.wa.WaEvent;
import com.uc.base.wa.config.WaConfigKeys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;

import wacore.WelleVex2LayoutCallback;
import wacore.WelleVex2LayoutObserver;
import wacore.AccessibleManager;
import wacore.CropContext;

public class WaCacheCreater {
    /**
     * The six static arrays hold the split of the global event keys. forcedKeys, fixedKeys and
     * optionalKeys hold the head keys (immediate, worker, main); defaultKeys, extraKeys and
     * systemKeys hold the head-plus-body keys in the same order. They start null and are filled on
     * the first getOrCreate call.
     */
    private static String[] defaultKeys = null;
    private static String[] extraKeys = null;
    private static String[] forcedKeys = null;
    private static String[] fixedKeys = null;
    private static String[] systemKeys = null;
    private static String[] optionalKeys = null;

    /**
     * Each call returns a new WaCache, which getOrCreate needs back as its callback argument so it
     * can store observers in it.
     */
    public static WelleVex2LayoutCallback newSession(String callbackId) {
        return new WaCache(callbackId);
    }

    /**
     * Returns the cached observer for this session and layout class, or builds one. It logs a
     * stack trace and returns null when the callback is not a WaCache or the id is null.
     */
    public static WelleVex2LayoutObserver getOrCreate(String callbackId, WelleVex2LayoutCallback callback, AccessibleManager layout) {
        if (!(callback instanceof WaCache)) {
            Log.e("qtv_wa_WaCacheCreater", "", new Throwable());
            return null;
        } else if (callbackId == null) {
            Log.e("qtv_wa_WaCacheCreater", "", new Throwable());
            return null;
        } else {
            String cacheKey = callbackId;
            WaCache waCache = (WaCache) callback;
            if (layout != null) {
                // Observers are keyed per layout class: id abc with a layout of class a.b.C uses
                // key abc#a.b.C, while a null layout uses plain abc.
                cacheKey = callbackId + "#" + layout.getClass().getCanonicalName();
            }
            WelleVex2LayoutObserver existing = waCache.getKeyConfig(cacheKey);
            if (existing != null) {
                return existing;
            }
            HashMap<String, Integer> itemHeadMap;
            HashMap<String, Integer> itemAllMap;
            if (layout != null) {
                itemHeadMap = new HashMap<>();
                // The all-keys map receives the head keys too, so head keys also show up among the
                // item body keys; each map is filled by its own calls into a fresh map.
                layout.collectHeadKeys(itemHeadMap);
                itemAllMap = new HashMap<>();
                layout.collectHeadKeys(itemAllMap);
                layout.collectBodyKeys(itemAllMap);
            } else {
                itemHeadMap = null;
                itemAllMap = null;
            }
            // With no current event, both global maps stay empty.
            WaEvent event = CropContext.getEvent();
            HashMap<String, Integer> globalHeadMap = new HashMap<>();
            if (event != null) {
                event.collectHeadKeys(globalHeadMap);
            }
            HashMap<String, Integer> globalAllMap = new HashMap<>();
            if (event != null) {
                event.collectHeadKeys(globalAllMap);
                event.collectBodyKeys(globalAllMap);
            }
            WaConfigKeys immediateKeys = new WaConfigKeys();
            WaConfigKeys workerKeys = new WaConfigKeys();
            WaConfigKeys mainKeys = new WaConfigKeys();
            String[] empty = new String[0];
            if (itemHeadMap != null) {
                List immediateList = new ArrayList();
                List workerList = new ArrayList();
                List mainList = new ArrayList();
                // A value of 0 sends the key to the immediate group and 2 to the worker group.
                // Null, any other number, or a value that fails the Integer cast sends it to the
                // main group: {a=0, b=2, c=5} gives immediate [a], worker [b], main [c].
                for (Entry entry : itemHeadMap.entrySet()) {
                    Integer type;
                    try {
                        type = (Integer) entry.getValue();
                    } catch (Throwable ignored) {
                        type = null;
                    }
                    if (type == null || type.intValue() != 0) {
                        if (type == null || type.intValue() != 2) {
                            mainList.add(entry.getKey());
                        } else {
                            workerList.add(entry.getKey());
                        }
                    } else {
                        immediateList.add(entry.getKey());
                    }
                }
                immediateKeys.setItemHeadKeys((String[]) immediateList.toArray(empty));
                workerKeys.setItemHeadKeys((String[]) workerList.toArray(empty));
                mainKeys.setItemHeadKeys((String[]) mainList.toArray(empty));
            }
            if (itemAllMap != null) {
                List immediateList = new ArrayList();
                List workerList = new ArrayList();
                List mainList = new ArrayList();
                for (Entry entry : itemAllMap.entrySet()) {
                    Integer type;
                    try {
                        type = (Integer) entry.getValue();
                    } catch (Throwable ignored) {
                        type = null;
                    }
                    if (type == null || type.intValue() != 0) {
                        if (type == null || type.intValue() != 2) {
                            mainList.add(entry.getKey());
                        } else {
                            workerList.add(entry.getKey());
                        }
                    } else {
                        immediateList.add(entry.getKey());
                    }
                }
                immediateKeys.setItemBodyKeys((String[]) immediateList.toArray(empty));
                workerKeys.setItemBodyKeys((String[]) workerList.toArray(empty));
                mainKeys.setItemBodyKeys((String[]) mainList.toArray(empty));
            }
            List immediateList;
            List workerList;
            List mainList;
            // The global head split is computed only while one of its arrays is null. Because
            // toArray always yields a non-null array, the first call fixes the split for all later
            // calls, even if that call had no event, and keys of later events are not re-read.
            if (forcedKeys == null || fixedKeys == null || optionalKeys == null) {
                immediateList = new ArrayList();
                workerList = new ArrayList();
                mainList = new ArrayList();
                for (Entry entry : globalHeadMap.entrySet()) {
                    Integer type;
                    try {
                        type = (Integer) entry.getValue();
                    } catch (Throwable ignored) {
                        type = null;
                    }
                    if (type == null || type.intValue() != 0) {
                        if (type == null || type.intValue() != 2) {
                            mainList.add(entry.getKey());
                        } else {
                            workerList.add(entry.getKey());
                        }
                    } else {
                        immediateList.add(entry.getKey());
                    }
                }
                forcedKeys = (String[]) immediateList.toArray(empty);
                fixedKeys = (String[]) workerList.toArray(empty);
                optionalKeys = (String[]) mainList.toArray(empty);
            }
            immediateKeys.setGlobalHeadKeys(forcedKeys);
            workerKeys.setGlobalHeadKeys(fixedKeys);
            mainKeys.setGlobalHeadKeys(optionalKeys);
            // This is the same one-time split, applied to the global head-plus-body keys.
            if (defaultKeys == null || extraKeys == null || systemKeys == null) {
                immediateList = new ArrayList();
                workerList = new ArrayList();
                mainList = new ArrayList();
                for (Entry entry : globalAllMap.entrySet()) {
                    Integer type;
                    try {
                        type = (Integer) entry.getValue();
                    } catch (Throwable ignored) {
                        type = null;
                    }
                    if (type == null || type.intValue() != 0) {
                        if (type == null || type.intValue() != 2) {
                            mainList.add(entry.getKey());
                        } else {
                            workerList.add(entry.getKey());
                        }
                    } else {
                        immediateList.add(entry.getKey());
                    }
                }
                defaultKeys = (String[]) immediateList.toArray(empty);
                extraKeys = (String[]) workerList.toArray(empty);
                systemKeys = (String[]) mainList.toArray(empty);
            }
            immediateKeys.setGlobalBodyKeys(defaultKeys);
            workerKeys.setGlobalBodyKeys(extraKeys);
            mainKeys.setGlobalBodyKeys(systemKeys);
            // A group whose WaConfigKeys reports isEmpty is not set on the observer.
            WelleVex2LayoutObserver observer = new WelleVex2LayoutObserver(callbackId);
            if (!immediateKeys.isEmpty()) {
                observer.setImmediateKeys(immediateKeys);
            }
            if (!workerKeys.isEmpty()) {
                observer.setWorkerKeys(workerKeys);
            }
            if (!mainKeys.isEmpty()) {
                observer.setMainKeys(mainKeys);
            }
            // Storing the observer before returning it makes a later call with the same id and
            // layout class reuse it instead of rebuilding it.
            waCache.putKeyConfig(cacheKey, observer);
            return observer;
        }
    }
}
