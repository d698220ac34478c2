// Stand-in for the maker's mobile runtime (MRT, not taken from any registry): one queued run of a task.
package com.taobao.mrt.task;

import com.taobao.mrt.task.desc.MRTTaskDescription;

public class MRTJob {
    public final MRTTaskDescription taskDescription;

    public MRTJob(MRTTaskDescription taskDescription) {
        this.taskDescription = taskDescription;
    }
}
