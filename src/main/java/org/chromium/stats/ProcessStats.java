/*
 * Reports one process list under proc_stats2. report commits it when the stat is enabled and then
 * leaves clearing to the subclass through reset.
 */
package org.chromium.stats;

import java.util.HashMap;

public abstract class ProcessStats {
    public String processes;

    public void report() {
        if (CoreStats.isStatEnabled("proc_stats2")) {
            HashMap hashMap = new HashMap();
            String reportedProcesses = this.processes;
            // A null processes value is sent as "".
            if (reportedProcesses == null) {
                reportedProcesses = "";
            }
            hashMap.put("procs", reportedProcesses);
            CoreStats.commit("proc_stats2", hashMap);
        }
        // The subclass's reset runs after every report call, whether or not anything was
        // committed.
        reset();
    }

    public abstract void reset();

    @Override
    public final String toString() {
        HashMap hashMap = new HashMap();
        String reportedProcesses = this.processes;
        if (reportedProcesses == null) {
            reportedProcesses = "";
        }
        hashMap.put("procs", reportedProcesses);
        return org.chromium.base.utils.d_2.a("proc_stats2", hashMap);
    }
}
