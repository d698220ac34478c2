/*
 * Tracks a capacity state for each of two download channels (normal and immediate), reports every
 * change through ConditionResult, and passes the new capacity to each registered
 * CapacityController. The results are OR-ed together. One shared instance is created by the holder
 * class on the first getInstance call. The two state fields connect the calls: each update sets a
 * field, and the matching stop method reports that field's value before resetting it to NORMAL.
 */
package com.alrivik.feature.bandwidth.signallamp.concurrency.strategies;

import capacity.AIGen2CollapseClickListener;
import app.download.capacity.CapacityController;
import app.download.capacity.DefaultCapacityController;
import transform.ConditionResult;

import com.uc.quark.DownloadChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CapacityStateManager {
    public static CapacityStateManager getInstance() {
        return SingletonHolder.get();
    }

    private static class SingletonHolder {
        private static final CapacityStateManager instance = new CapacityStateManager(null);

        static CapacityStateManager get() {
            return instance;
        }
    }

    public enum CapacityState {
        NORMAL(0),
        SHRINK(1),
        EXPAND(2);

        private int mValue;

        CapacityState(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * Value 1 gives SHRINK and 2 gives EXPAND. Any other value, including 0 and negatives,
         * gives NORMAL rather than an error.
         */
        public static CapacityState map(int value) throws IllegalArgumentException {
            switch (value) {
                case 1:
                    return SHRINK;
                case 2:
                    return EXPAND;
                default:
                    return NORMAL;
            }
        }
    }

    /**
     * Holds the state set by the last updateNormalCapacity call, which stopNormal reports.
     */
    private CapacityState normalState = CapacityState.NORMAL;
    /**
     * Holds the state set by the last updateImmediateCapacity call, which stopImmediate reports.
     */
    private CapacityState immediateState = CapacityState.NORMAL;
    /**
     * Every capacity change is sent to each controller in this list, in insertion order.
     */
    List<CapacityController> listeners = new ArrayList<>();

    /**
     * The constructor registers one DefaultCapacityController as the only listener.
     */
    CapacityStateManager(AIGen2CollapseClickListener clickListener) {
        DefaultCapacityController controller = new DefaultCapacityController();
        if (!listeners.contains(controller)) {
            listeners.add(controller);
        }
    }

    /**
     * Reports the state from before the reset, then sets every listener's normal capacity back to
     * 4. Returns true if any listener returned true, or false if there are no listeners.
     */
    public boolean stopNormal(String module, String eventId, Map<String, String> params) {
        ConditionResult.reportNormal(module, DownloadChannel.NORMAL.getValue(), eventId, normalState, params);
        normalState = CapacityState.NORMAL;
        boolean ret = false;
        for (CapacityController listener : listeners) {
            ret |= listener.setDownloaderCapacity(4);
        }
        return ret;
    }

    /**
     * Mirrors stopNormal for the immediate channel, restoring capacity 3 on every listener.
     */
    public boolean stopImmediate(String module, String eventId, Map<String, String> params) {
        ConditionResult.reportNormal(module, DownloadChannel.IMMEDIATELY.getValue(), eventId, immediateState, params);
        immediateState = CapacityState.NORMAL;
        boolean ret = false;
        for (CapacityController listener : listeners) {
            ret |= listener.setImmDownloaderCapacity(3);
        }
        return ret;
    }

    /**
     * Capacity 4 is the baseline. For example, 2 gives SHRINK, 6 gives EXPAND and 4 gives NORMAL.
     * The report is sent before the listeners get the capacity.
     */
    public boolean updateNormalCapacity(String module, String eventId, int capacity, Map<String, String> params) {
        if (capacity < 4) {
            normalState = CapacityState.SHRINK;
            ConditionResult.reportShrink(module, DownloadChannel.NORMAL.getValue(), normalState, capacity, params);
        } else if (capacity > 4) {
            normalState = CapacityState.EXPAND;
            ConditionResult.reportExpand(module, DownloadChannel.NORMAL.getValue(), eventId, normalState, "", capacity, params);
        } else {
            normalState = CapacityState.NORMAL;
            ConditionResult.reportNormal(module, DownloadChannel.NORMAL.getValue(), eventId, normalState, params);
        }
        boolean ret = false;
        for (CapacityController listener : listeners) {
            ret |= listener.setDownloaderCapacity(capacity);
        }
        return ret;
    }

    /**
     * Any positive capacity counts as EXPAND, while 0 or -1 counts as NORMAL. The raw value,
     * negatives included, still goes to the listeners.
     */
    public boolean updateImmediateCapacity(String module, String eventId, int capacity, Map<String, String> params) {
        if (capacity <= 0) {
            immediateState = CapacityState.NORMAL;
            ConditionResult.reportNormal(module, DownloadChannel.IMMEDIATELY.getValue(), eventId, immediateState, params);
        } else {
            immediateState = CapacityState.EXPAND;
            ConditionResult.reportExpand(module, DownloadChannel.IMMEDIATELY.getValue(), eventId, immediateState, "", capacity, params);
        }
        boolean ret = false;
        for (CapacityController listener : listeners) {
            ret |= listener.setImmDownloaderCapacity(capacity);
        }
        return ret;
    }
}
