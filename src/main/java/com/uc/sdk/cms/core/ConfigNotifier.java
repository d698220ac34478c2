/*
 * Singleton registry that maps a config key to a list of notify holders and fans out data, param
 * and deletion events to them. Registration wraps each listener in a holder of the matching kind
 * and sets its loaded flag; unregistration removes holders by listener identity and drops the key
 * once its list is empty. Notification methods take a copy of the list under the object lock and
 * call holders outside it, so a callback may register or unregister without disturbing the loop.
 * After a data change reaches a holder, the item's start and end times are handed to the update
 * checker.
 */
package com.uc.sdk.cms.core;

import androidx.annotation.NonNull;

import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.listener.BaseConfigListener;
import com.uc.sdk.cms.listener.DataConfigListener;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.uc.sdk.cms.listener.ParamConfigListener;
import com.uc.sdk.cms.model.CMSDataItemChecker;
import com.uc.sdk.cms.model.bean.CMSDataItem;
import com.uc.sdk.cms.notify.BaseNotifyHolder;
import com.uc.sdk.cms.notify.DataConfigNotifyHolder;
import com.uc.sdk.cms.notify.MultiDataConfigNotifyHolder;
import com.uc.sdk.cms.notify.ParamConfigNotifyHolder;
import com.uc.sdk.cms.ut.StatReporter;
import com.uc.sdk.cms.utils.Logger;

import util.StringUtils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 通知控制器
 *
 */
public class ConfigNotifier {

    /**
     * The nested holder class creates the instance lazily on first getInstance, with thread safety
     * coming from class initialization.
     */
    static class InstanceHolder {
        static final ConfigNotifier INSTANCE = new ConfigNotifier();
    }

    public static ConfigNotifier getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ConfigNotifier() {
    }

    /**
     * The inner lists are plain ArrayLists, so every change to them happens inside synchronized
     * methods, and readers copy them under the same lock.
     */
    private final ConcurrentHashMap<String, List<BaseNotifyHolder>> listenersByKey = new ConcurrentHashMap();

    /**
     * Returns a fresh list that is empty when the key is absent or has no holders, so callers can
     * iterate it without holding the lock.
     */
    private synchronized List<BaseNotifyHolder> getListenersCopy(String configKey) {
        List data = listenersByKey.get(configKey);
        if (data != null && !data.isEmpty()) {
            return new ArrayList(data);
        } else {
            return new ArrayList();
        }
    }

    /**
     * Has no lock of its own; it is reached only from the synchronized register methods. It
     * appends to the key's existing list or creates one with capacity 8, and registering the same
     * listener twice leaves two holders.
     */
    private void addListener(String configKey, BaseNotifyHolder baseNotifyHolder) {
        boolean result = listenersByKey.containsKey(configKey);
        if (result) {
            List<BaseNotifyHolder> holders = listenersByKey.get(configKey);
            if (holders == null) {
                holders = new ArrayList<>(8);
            }
            holders.add(baseNotifyHolder);
            listenersByKey.put(configKey, holders);
        } else {
            ArrayList<BaseNotifyHolder> holders =  new ArrayList<>(8);
            holders.add(baseNotifyHolder);
            listenersByKey.put(configKey, holders);
        }
    }

    /**
     * Parses startTime and endTime as longs and schedules an update-checker task for the key over
     * that range. A parse failure is logged and reported as a parse error instead of propagating,
     * so the remaining holders are still notified.
     */
    private void recordTimeRange(String configKey, CMSDataItem dataItem) {
        if (CMSDataItemChecker.isValid(dataItem)) {
            try {
                final long startTime = Long.parseLong(dataItem.startTime);
                final long endTime = Long.parseLong(dataItem.endTime);

                UpdateChecker.UpdateCheckerHolder.INSTANCE.addTask(configKey, startTime, endTime);
            } catch (Throwable t) {
                Logger.e( t);
                HashMap<String, String> args = new HashMap<>(8);
                args.put("msg", "parse_time:" + t.getMessage());
                StatReporter.getInstance().reportError("parse", args);
            }
        }
    }

    /**
     * Calls clear on every holder but keeps all keys and holders registered, unlike
     * clearListeners, which removes them without clearing.
     */
    public synchronized void resetListeners() {
        if (listenersByKey.isEmpty()) {
            return;
        }

        Set<Map.Entry<String, List<BaseNotifyHolder>>> entries = listenersByKey.entrySet();
        for (Map.Entry<String, List<BaseNotifyHolder>> entry : entries) {
            if (entry == null) {
                continue;
            }
            List<BaseNotifyHolder> holders = entry.getValue();
            if (holders == null || holders.isEmpty()) {
                continue;
            }

            for (BaseNotifyHolder holder : holders) {
                if (holder == null) {
                    continue;
                }

                holder.clear();
            }
        }
    }

    /**
     * Returns the map's live key view, not a copy, so it reflects later registrations and
     * removals.
     */
    public Set<String> getKeys() {
        return ((AbstractMap<String, List<BaseNotifyHolder>>) listenersByKey).keySet();
    }

    public boolean hasListeners() {
        return !listenersByKey.isEmpty();
    }

    /**
     * Delivers the item to every non-null holder whatever its loaded flag. addTask runs once per
     * holder, so a key with three holders calls it three times for the same range.
     */
    public void notifyDataChanged(String configKey, CMSDataItem dataItem) {
        if (StringUtils.isEmpty(configKey)) {
            return;
        }

        if (listenersByKey.containsKey(configKey)) {
            List<BaseNotifyHolder> holders = getListenersCopy(configKey);
            if (holders.isEmpty()) {
                return;
            }
            for (BaseNotifyHolder holder : holders) {
                if (holder == null) {
                    continue;
                }
                holder.onItemChanged(configKey, dataItem);
                recordTimeRange(configKey, dataItem);
            }
        }
    }



    /**
     * Works like notifyDataChanged but skips holders whose isLoaded is false, and records the time
     * range only for holders that were notified.
     */
    public void notifyDataIfEnabled(final String configKey, CMSDataItem dataItem) {
        if (StringUtils.isEmpty(configKey)) {
            return;
        }

        if (listenersByKey.containsKey(configKey)) {
            List<BaseNotifyHolder> holders = getListenersCopy(configKey);
            if (holders.isEmpty()) {
                return;
            }
            for (BaseNotifyHolder holder : holders) {
                if (holder == null) {
                    continue;
                }

                if (holder.isLoaded()) {
                    holder.onItemChanged(configKey, dataItem);
                    recordTimeRange(configKey, dataItem);
                }
            }
        }
    }

    /**
     * Only calls onItemRemoved on each holder; the registrations and any scheduled time-range
     * tasks are left in place.
     */
    public void notifyDataDeleted(String configKey) {
        if (StringUtils.isEmpty(configKey)) {
            return;
        }

        if (listenersByKey.containsKey(configKey)) {
            List<BaseNotifyHolder> holders = getListenersCopy(configKey);
            if (holders.isEmpty()) {
                return;
            }

            for (BaseNotifyHolder holder : holders) {
                if (holder == null) {
                    continue;
                }
                holder.onItemRemoved(configKey);
            }
        }
    }

    /**
     * An empty value is dropped, and only ParamConfigNotifyHolder instances are called, so data
     * holders under the same key receive nothing.
     */
    public void notifyParamChanged(String configKey, String value) {
        if (StringUtils.isEmpty(configKey)) {
            return;
        }

        if (StringUtils.isEmpty(value)) {
            return;
        }

        if (listenersByKey.containsKey(configKey)) {
            List<BaseNotifyHolder> holders = getListenersCopy(configKey);
            if (holders.isEmpty()) {
                return;
            }
            for (BaseNotifyHolder holder : holders) {
                if (holder == null || !(holder instanceof ParamConfigNotifyHolder)) {
                    continue;
                }
                ((ParamConfigNotifyHolder) holder).notifyChanged(configKey, value);
            }
        }
    }


    /**
     * Null listeners are ignored. The key is not checked here: an empty key is stored like any
     * other, and a null key makes ConcurrentHashMap throw NullPointerException.
     */
    public synchronized <T extends BaseCMSBizData> void registerDataListener(String configKey, boolean isLoaded, Class<T> clazz, DataConfigListener<T> listener) {
        if (listener == null) {
            return;
        }

        DataConfigNotifyHolder notifyHolder = new DataConfigNotifyHolder(listener, clazz);
        notifyHolder.setLoaded(isLoaded);
        addListener(configKey, notifyHolder);
    }

    /**
     * Follows the same path as registerDataListener but wraps the listener in a
     * MultiDataConfigNotifyHolder.
     */
    public synchronized <T extends BaseCMSBizData> void registerMultiDataListener(String configKey, boolean isLoaded, Class<T> clazz, MultiDataConfigListener<T> listener) {
        if (listener == null) {
            return;
        }
        MultiDataConfigNotifyHolder notifyHolder = new MultiDataConfigNotifyHolder(listener, clazz);
        notifyHolder.setLoaded(isLoaded);
        addListener(configKey, notifyHolder);
    }

    /**
     * Follows the same path as the data registrations, with a ParamConfigNotifyHolder that
     * notifyParamChanged will reach.
     */
    public synchronized void registerParamListener(String configKey, boolean isLoaded, ParamConfigListener listener) {
        if (listener == null) {
            return;
        }

        ParamConfigNotifyHolder notifyHolder = new ParamConfigNotifyHolder(listener);
        notifyHolder.setLoaded(isLoaded);
        addListener(configKey, notifyHolder);
    }

    /**
     * Drops every key and holder without calling clear on them, which is the opposite of
     * resetListeners.
     */
    public synchronized void clearListeners() {
        listenersByKey.clear();
    }

    /**
     * Drops all holders of one key at once; an empty key is ignored.
     */
    public synchronized void removeListeners(String configKey) {
        if (StringUtils.isNotEmpty(configKey)) {
            listenersByKey.remove(configKey);
        }
    }

    /**
     * Removes every holder whose listener is the same object, compared by identity rather than
     * equals. A listener registered twice under the key is therefore removed in one call.
     */
    public synchronized void unregisterListener(String configKey, @NonNull BaseConfigListener listener) {
        if (StringUtils.isEmpty(configKey)) {
            return;
        }

        boolean result = listenersByKey.containsKey(configKey);
        if (result) {
            List<BaseNotifyHolder> holders = listenersByKey.get(configKey);
            if (holders == null || holders.isEmpty()) {
                return;
            }
            // Removal goes through the iterator because removing from the list inside a for-each
            // loop would throw ConcurrentModificationException.
            for (Iterator<BaseNotifyHolder> iterator = holders.iterator(); iterator.hasNext();) {
                BaseNotifyHolder holder = iterator.next();
                if (holder == null) {
                    continue;
                }

                if (listener == holder.getListener()) {
                    iterator.remove();
                }
            }
            // Removing an emptied key keeps hasListeners and getKeys from counting keys that have
            // no holders left.
            if (holders.isEmpty()) {
                listenersByKey.remove(configKey);
            }
        }
    }

    /**
     * Works like recordTimeRange but is public, schedules through addDeferredTask and passes the
     * caller's needCheckBizData flag through. Invalid items are ignored, and parse failures are
     * reported as parse errors.
     */
    public void recordTimeRangeWithFlag(String configKey, CMSDataItem dataItem, boolean needCheckBizData) {
        if (CMSDataItemChecker.isValid(dataItem)) {
            try {
                final long startTime = Long.parseLong(dataItem.startTime);
                final long endTime = Long.parseLong(dataItem.endTime);

                UpdateChecker.UpdateCheckerHolder.INSTANCE.addDeferredTask(configKey, startTime, endTime, needCheckBizData);
            } catch (Throwable t) {
                Logger.e( t);
                HashMap<String, String> args = new HashMap<>(8);
                args.put("msg", "parse_time:" + t.getMessage());
                StatReporter.getInstance().reportError("parse", args);
            }
        }
    }
}
