// Stand-in for the maker's on-device AI SDK (com.tmall.android.dai, not served by any registry): there is no model
// engine here, so no trigger is registered (d returns the live, empty set per type) and a submitted run is only
// logged.
package com.tmall.android.dai.internal.compute;

import android.util.Log;

import com.tmall.android.dai.compute.DAIComputeService;
import com.tmall.android.dai.model.DAIModelTriggerType;

import java.util.EnumMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ComputeServiceImpl implements DAIComputeService {

    private static final String TAG = "ComputeServiceImpl";

    /** A trigger registration: the model code and its trigger condition. */
    public static class a_2 {
        public String a;
        public Object b;
    }

    private final Map<DAIModelTriggerType, Set<a_2>> triggers = new EnumMap<>(DAIModelTriggerType.class);

    /** The trigger registrations for one trigger type. */
    public synchronized Set<a_2> d(DAIModelTriggerType type) {
        Set<a_2> set = triggers.get(type);
        if (set == null) {
            set = new CopyOnWriteArraySet<>();
            triggers.put(type, set);
        }
        return set;
    }

    /** Submits a run of the model with this code; no model engine is present, so nothing runs. */
    public void a(String modelCode, Map<String, String> input, TaskPriority priority, Object callback) {
        Log.i(TAG, "model run not available: " + modelCode + " priority=" + priority + " input=" + input);
    }
}
