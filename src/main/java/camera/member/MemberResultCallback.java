/*
 * Turns a member-info result into a VipCheckTask and posts it through ThreadManager with the value
 * 2, so the check runs apart from this onResult call. The task carries the shared flag array, the
 * boolean callback and the member info. The status code and the map are not used.
 */
package camera.member;

import com.alrivik.feature.study.main.member.ScanMemberInfo;
import com.alrivik.feature.study.main.member.VipCheckTask;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Map;

public final class MemberResultCallback implements MemberInfoCallback {
    public final boolean[] doneFlag;
    public final BoolCallback callback;

    public MemberResultCallback(boolean[] doneFlag, BoolCallback callback) {
        this.doneFlag = doneFlag;
        this.callback = callback;
    }

    @Override
    public final void onResult(int resultCode, ScanMemberInfo scanMemberInfo, Map resultMap) {
        VipCheckTask task = new VipCheckTask(this.doneFlag, this.callback, scanMemberInfo);
        ThreadManager.post(2, task);
    }
}
