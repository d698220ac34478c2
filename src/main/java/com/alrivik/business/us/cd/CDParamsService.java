package com.alrivik.business.us.cd;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import cms.CmsUtil;

/**
 * Server-delivered parameters by key, read through the CMS parameter config (CmsUtil) with the caller's
 * default for a missing or unparsable value. Listeners registered for a key hear when it changes once
 * {@link #init()} has taken the current values and {@link #refresh()} finds another one.
 */
public final class CDParamsService {

    private static final CDParamsService INSTANCE = new CDParamsService();

    private final Map<String, List<ICDParamChangeListener>> mListeners = new ConcurrentHashMap<>();
    private final Map<String, String> mKnownValues = new ConcurrentHashMap<>();

    private CDParamsService() {
    }

    public static CDParamsService getInstance() {
        return INSTANCE;
    }

    /** Takes the current value of every registered key, so later changes can be told. */
    public void init() {
        for (String key : mListeners.keySet()) {
            String value = CmsUtil.getString(key, null);
            if (value != null) {
                mKnownValues.put(key, value);
            }
        }
    }

    /** Compares the registered keys with their last known values and tells the listeners of changes. */
    public void refresh() {
        for (Map.Entry<String, List<ICDParamChangeListener>> entry : mListeners.entrySet()) {
            String key = entry.getKey();
            String value = CmsUtil.getString(key, null);
            String old = mKnownValues.get(key);
            if (TextUtils.equals(value, old)) {
                continue;
            }
            ICDParamChangeListener.ParamChangeType type = old == null ? ICDParamChangeListener.ParamChangeType.ADDED
                    : value == null ? ICDParamChangeListener.ParamChangeType.REMOVED
                    : ICDParamChangeListener.ParamChangeType.CHANGED;
            if (value == null) {
                mKnownValues.remove(key);
            } else {
                mKnownValues.put(key, value);
            }
            for (ICDParamChangeListener listener : entry.getValue()) {
                listener.onUcParamChange(type, key, value);
            }
        }
    }

    public void register(String key, ICDParamChangeListener listener) {
        if (key == null || listener == null) {
            return;
        }
        List<ICDParamChangeListener> list = mListeners.get(key);
        if (list == null) {
            List<ICDParamChangeListener> created = new CopyOnWriteArrayList<>();
            list = mListeners.putIfAbsent(key, created);
            if (list == null) {
                list = created;
            }
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
        String value = CmsUtil.getString(key, null);
        if (value != null) {
            mKnownValues.put(key, value);
        }
    }

    /** Drops every listener of the key. */
    public void unregister(String key) {
        if (key != null) {
            mListeners.remove(key);
        }
    }

    public void unregister(String key, ICDParamChangeListener listener) {
        List<ICDParamChangeListener> list = key != null ? mListeners.get(key) : null;
        if (list != null) {
            list.remove(listener);
        }
    }

    // ---------------------------------------------------------------- strings

    public String getParam(String key, String defaultValue) {
        return CmsUtil.getString(key, defaultValue);
    }

    public String getParam(String key) {
        return getParam(key, null);
    }

    public String getParamConfig(String key, String defaultValue) {
        return getParam(key, defaultValue);
    }

    public String getParamValue(String key, String defaultValue) {
        return getParam(key, defaultValue);
    }

    public String getParamValue(String key) {
        return getParam(key, null);
    }

    public String getParamWithDefault(String key, String defaultValue) {
        return getParam(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return getParam(key, defaultValue);
    }

    public String getStringConfig(String key, String defaultValue) {
        return getParam(key, defaultValue);
    }

    public String getStringValue(String key, String defaultValue) {
        return getParam(key, defaultValue);
    }

    public String getValue(String key, String defaultValue) {
        return getParam(key, defaultValue);
    }

    public String getConfig(String key, String defaultValue) {
        return getParam(key, defaultValue);
    }

    // ---------------------------------------------------------------- numbers and switches

    public int getIntValue(String key, int defaultValue) {
        return CmsUtil.getInt(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return getIntValue(key, defaultValue);
    }

    public int getIntConfig(String key, int defaultValue) {
        return getIntValue(key, defaultValue);
    }

    public int getIntParam(String key, int defaultValue) {
        return getIntValue(key, defaultValue);
    }

    public long getLongValue(String key, long defaultValue) {
        return CmsUtil.getLong(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return getLongValue(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return CmsUtil.getBoolean(key, defaultValue);
    }
}
