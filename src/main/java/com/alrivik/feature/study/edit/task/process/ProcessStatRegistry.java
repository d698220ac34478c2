/*
 * Process-wide lookup from a tag to its ProcessStatInfo; registering an existing tag replaces the
 * entry, and find returns null for a tag never registered.
 */
package com.alrivik.feature.study.edit.task.process;

import java.util.HashMap;
import java.util.Map;

public class ProcessStatRegistry {

    private static ProcessStatRegistry instance = new ProcessStatRegistry();
    private Map<String, ProcessStatInfo> stats = new HashMap<>();

    public static ProcessStatRegistry getInstance() {
        return instance;
    }

    public void register(String tag, ProcessStatInfo info) {
        stats.put(tag, info);
    }

    public ProcessStatInfo find(String tag) {
        return stats.get(tag);
    }
}
