// Stand-in for the maker's job scheduler (com.taobao.android.job.core, not served by any registry): the timing
// record of one executed stage or node (start, end, node counts, whether it ran on the main thread).
package com.taobao.android.job.core.task;

public class c_2 {
    /** start time */
    public long a;
    /** end time */
    public long b;
    /** nodes in the stage */
    public int c;
    /** nodes executed */
    public int d;
    /** ran on the main thread */
    public boolean e;
}
