/*
 * Turns a membership check into a one-shot Runnable. Of the tasks sharing one done array, the
 * first to run answers through the callback.
 */
package com.alrivik.feature.study.main.member;

import camera.member.BoolCallback;

public final class VipCheckTask implements Runnable {
    public final boolean[] done;
    public final BoolCallback callback;
    public final ScanMemberInfo memberInfo;

    public VipCheckTask(boolean[] bool, BoolCallback callback, ScanMemberInfo info) {
        this.done = bool;
        this.callback = callback;
        this.memberInfo = info;
    }

    @Override
    public final void run() {
        // The shared flag makes sure the result is delivered only once
        if (!done[0]) {
            done[0] = true;
            // Judges the info captured at construction, not the manager's cache, and ignores login
            // state; null info yields false.
            boolean isVip = ScanMemberManager.getInstance().isMember(memberInfo);
            callback.onResult(isVip);
        }
    }
}
