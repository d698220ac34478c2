// Stand-in for the maker's model-runtime task scheduler (not served by any registry), under the shrinker's name the
// code calls: a process-wide registry of task names marked as safe to run without the crash guard.
package com.taobao.mrt.thread;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    private final Set<String> buggyFreeTasks = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    /** The shared scheduler. */
    public static a_2 h() {
        return INSTANCE;
    }

    /** Marks a task as buggy-free. */
    public void f(String taskName) {
        if (taskName != null) {
            buggyFreeTasks.add(taskName);
        }
    }
}
