/*
 * Captures the seven arguments of a member-info request so that the call can run later as a
 * Runnable. The constructor stores each argument in a final field. run passes them unchanged, in
 * the same order, to the static ScanMemberInfoRequest.requestMemberInfoByMtop, with owner first.
 * Each run repeats the same call with the same values.
 */
package camera.member;

import com.alrivik.feature.study.main.member.ScanMemberInfoRequest;

import java.util.Map;

public final class FallbackRequestTask implements Runnable {
    public final ScanMemberInfoRequest owner;
    public final boolean silent;
    public final boolean forceRefresh;
    public final Map extras;
    public final MemberInfoCallback callback;
    public final boolean keepWindow;
    public final boolean reload;

    public FallbackRequestTask(ScanMemberInfoRequest owner, boolean silent, boolean forceRefresh, Map extras, MemberInfoCallback callback, boolean keepWindow, boolean reload) {
        this.owner = owner;
        this.silent = silent;
        this.forceRefresh = forceRefresh;
        this.extras = extras;
        this.callback = callback;
        this.keepWindow = keepWindow;
        this.reload = reload;
    }

    @Override
    public final void run() {
        ScanMemberInfoRequest.requestMemberInfoByMtop(this.owner, this.silent, this.forceRefresh, this.extras, this.callback, this.keepWindow, this.reload);
    }
}
