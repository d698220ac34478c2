// Stand-in for com.uc.hook.TagMonitorSwitchTask of the maker's traffic-hook library: stops
// monitoring one tag.
package com.uc.hook;

public class TagMonitorSwitchTask implements Runnable {
    private final TrafficManager mManager;
    private final String mTag;
    private final boolean mRemoveData;

    public TagMonitorSwitchTask(TrafficManager manager, String tag, boolean removeData) {
        mManager = manager;
        mTag = tag;
        mRemoveData = removeData;
    }

    @Override
    public void run() {
        TrafficHook.removeTag(mTag);
    }
}
