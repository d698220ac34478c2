// Stand-in for the maker's mobile runtime (MRT, not taken from any registry): the task registry. It holds the task
// descriptions the runtime knows by name and the tasks allowed to run on their own worker threads.
package com.taobao.mrt.task;

import com.taobao.mrt.task.desc.MRTTaskDescription;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MRTTaskManager {
    private static final MRTTaskManager INSTANCE = new MRTTaskManager();

    private final Map<String, MRTTaskDescription> tasks = new ConcurrentHashMap<>();
    private final Map<String, int[]> threadedTasks = new ConcurrentHashMap<>();

    public static MRTTaskManager getInstance() {
        return INSTANCE;
    }

    /** The description registered under this name, or null. */
    public MRTTaskDescription getTaskDescription(String name) {
        return name == null ? null : tasks.get(name);
    }

    /** A snapshot of every registered task description. */
    public Collection<MRTTaskDescription> getAllTaskDescriptions() {
        return new java.util.ArrayList<>(tasks.values());
    }

    /** Lets the named task run on its own threads: how many, and at which priority. */
    public void registerMultiThreadTask(int threadCount, int priority, String taskName) {
        if (taskName != null) {
            threadedTasks.put(taskName, new int[]{threadCount, priority});
        }
    }
}
