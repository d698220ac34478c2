/*
 * On construction, passes itself to MemoryPressureListener.a. For each pressure level it receives,
 * it opens two nested trace scopes tagged with that level. It schedules a PruneEntriesTask only
 * while the static NavigationController2.pruneScheduled flag is false.
 */
package com.uc.webkit.impl;

import org.chromium.base.MemoryPressureListener;
import org.chromium.base.TraceEvent;
import org.chromium.base.memory.a_2;
import org.chromium.base.task.g_2;

public final class MemoryPressureHandler implements a_2 {
    public MemoryPressureHandler(){
        MemoryPressureListener.a(this);
    }

    @Override
    public final void a(int i) {
        try (TraceEvent unused = TraceEvent.scoped("MemoryPressureCallback.onPressure", String.valueOf(i))) {
            try (TraceEvent pruneEvent = TraceEvent.scoped("WebViewNavigationManager.tryToPruneEntries", String.valueOf(i))) {
                // Only one pruning task is scheduled at a time.
                if (!NavigationController2.pruneScheduled) {
                    // The flag is set before the task is started; nothing in this method resets
                    // it, so another task is scheduled only after some other code clears the flag.
                    NavigationController2.pruneScheduled = true;
                    // The same level i is passed to PruneEntriesTask and recorded on both trace
                    // events; for example, level 15 is traced as the string "15".
                    new PruneEntriesTask(i).a(g_2.f);
                }
            }
        }
    }
}
